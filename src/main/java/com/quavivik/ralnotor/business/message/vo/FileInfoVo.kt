package com.quavivik.ralnotor.business.message.vo

/** An uploaded file: the address the server stores it under. */
class FileInfoVo(val url: String?)
