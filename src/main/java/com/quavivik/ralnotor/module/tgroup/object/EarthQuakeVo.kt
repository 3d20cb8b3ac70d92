/*
 * Serializable holder for one earthquake notice: title, date, publisher and content, each
 * nullable.
 */
package com.quavivik.ralnotor.module.tgroup.`object`

import java.io.Serializable

class EarthQuakeVo:Serializable {
    var title: String? = null
    var date: String? = null
    var publisher: String? = null
    var content: String? = null
}
