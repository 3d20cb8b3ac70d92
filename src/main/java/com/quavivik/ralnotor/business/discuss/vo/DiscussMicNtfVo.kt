/*
 * Adds a nullable integer list, mic_list, to the discussion notification fields.
 */
package com.quavivik.ralnotor.business.discuss.vo

class DiscussMicNtfVo : DiscussNtfVo() {
    var mic_list : MutableList<Int>? = null
}
