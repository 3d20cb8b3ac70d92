package com.quavivik.ralnotor.module.emotion

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon

/** An emoticon of a message that a long press offers to add to the favourites. */
class EmoticonVo {
    var isHttpEmoticon = false
    var emoticonKey = ""
    var emoticon: Emoticon? = null
    /** Whether it may be added (not already a favourite, not too large). */
    private var collect = false

    fun setCollect(collect: Boolean) {
        this.collect = collect
    }

    fun isCollect(): Boolean = collect
}
