/*
 * Wraps a single nullable content string as JS model data.
 */
package com.quavivik.ralnotor.browser.vo

import com.quavivik.js.BaseJSModelData

class RewardDataVo : BaseJSModelData {
    var content:String? = null// 内容
}
