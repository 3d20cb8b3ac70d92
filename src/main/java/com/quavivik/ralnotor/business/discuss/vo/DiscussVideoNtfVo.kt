/*
 * Adds a nullable video_list and operatorid to the discussion notification fields.
 */
package com.quavivik.ralnotor.business.discuss.vo

class DiscussVideoNtfVo : DiscussNtfVo() {
    var video_list : MutableList<Int>? = null
    var operatorid : Int? = null
}
