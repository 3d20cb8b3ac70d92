/*
 * Response share entry: whatever ShareCourseDetailVo carries, plus the share type read from
 * "ShareType".
 */
package com.quavivik.ralnotor.model.share;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.ShareCourseDetailVo;

import android.support.annotation.Keep;

@Keep
public class ShareResVO extends ShareCourseDetailVo {
	@SerializedName("ShareType")
	public int shareType;
}
