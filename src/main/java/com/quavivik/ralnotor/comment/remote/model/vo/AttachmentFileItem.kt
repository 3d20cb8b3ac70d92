/*
 * One attachment's URL, size and name, defaulting to empty strings and zero.
 */
package com.quavivik.ralnotor.comment.remote.model.vo

import java.io.Serializable

class AttachmentFileItem(
        var url: String = "",
        var fileSize: Long = 0,
        var fileName: String = ""
) : Serializable
