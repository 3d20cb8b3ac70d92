package com.quavivik.ralnotor.business.content.vo

import java.io.Serializable

/**
 * A fresh signature for a course lesson's courseware (ocsId), to play its download.
 */
class OCSUserSignVo : Serializable {
    var ocsId: Long = 0
    var userSign: String = ""
    var tenantId: Long = 0
}

/**
 * A fresh signature for a program's courseware, to play its download.
 */
class OCSUserSignResVo : Serializable {
    var coursewareId: Long = 0
    var userSign: String = ""
    var tenantId: Long = 0
}
