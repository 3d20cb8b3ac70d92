package com.quavivik.ralnotor.content.util.uploader

import java.io.Serializable

/**
 * 上传图片结果
 *
 */
data class ImageUploadResponse(val h: Int, val w: Int, val url: String) : Serializable
