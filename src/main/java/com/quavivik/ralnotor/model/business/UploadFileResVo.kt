package com.quavivik.ralnotor.model.business

/** The files an upload stored, each with its URL. */
class UploadFileResVo {
    var info: List<UploadFileItemInfoVo>? = null
}
