/*
 * Carries a group id and a price string as JS model data; the price starts empty.
 */
package com.quavivik.ralnotor.browser.vo

import com.quavivik.js.BaseJSModelData

class BrowseGroupRecord : BaseJSModelData {
    var groupId = 0L
    var price: String? = ""
}
