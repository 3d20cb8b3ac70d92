/*
 * Gson request body that holds a list of share entries under the "ShareList" JSON key.
 */
package com.quavivik.ralnotor.model.share;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import android.support.annotation.Keep;

@Keep
public class ShareReqData {
	@SerializedName("ShareList")
	public List<ShareReqVO> shareList;
}
