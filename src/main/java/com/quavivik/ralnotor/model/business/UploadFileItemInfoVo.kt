/*
 * Holds the URL of one uploaded file, null until set.
 */
package com.quavivik.ralnotor.model.business

class UploadFileItemInfoVo {
    var url: String? = null
}
