/*
 * Serializable list of attachment items, empty by default rather than null.
 */
package com.quavivik.ralnotor.comment.remote.model.vo

import java.io.Serializable

class AttachmentFileInfoVo(
        var fileInfo: List<AttachmentFileItem> = ArrayList()
) : Serializable
