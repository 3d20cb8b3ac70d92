/*
 * Holds one homework attachment's id, name, URL, local path, size and expiry time as mutable
 * fields; it implements Serializable so instances can go through Java serialization, and
 * HwAttachmentAdapter shows one row per instance.
 */
package com.quavivik.ralnotor.widget.homework

import java.io.Serializable

class AttachmentInfo(
    var fileId: String = "",
    var fileName: String = "",
    var fileUrl: String = "",
    var filePath: String = "",
    var fileSize: Long = 0L,
    var expiredTime: Long = EXPIRED
) : Serializable {

    /**
     * Same fields without an id, which is left as an empty string.
     */
    constructor(
        fileName: String = "",
        fileUrl: String = "",
        filePath: String = "",
        fileSize: Long = 0L,
        expiredTime: Long = EXPIRED
    ) : this("", fileName, fileUrl, filePath, fileSize, expiredTime)

    override fun toString(): String {
        return ("AttachmentInfo(fileId='" + fileId + '\''.toString() + ", fileName='" + fileName + '\''.toString() + ", fileUrl='" + fileUrl + '\''.toString() + ", filePath='" + filePath + '\''.toString() + ", fileSize=" + fileSize + ", expiredTime=" + expiredTime + ")")
    }

    companion object {
        /**
         * Default expiry value when none is given.
         */
        const val EXPIRED = -1L
    }
}
