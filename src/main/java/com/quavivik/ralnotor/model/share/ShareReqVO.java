/*
 * A single share request entry that can be serialized. Gson writes its four int fields, event,
 * group, room and share type, under capitalised JSON keys.
 */
package com.quavivik.ralnotor.model.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import android.support.annotation.Keep;

@Keep
public class ShareReqVO implements Serializable {
	@SerializedName("EventID")
	public int eventID;
	@SerializedName("GroupID")
	public int groupID;
	@SerializedName("RoomID")
	public int roomID;
	@SerializedName("ShareType")
	public int shareType;
}
