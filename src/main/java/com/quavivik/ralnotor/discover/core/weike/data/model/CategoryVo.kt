package com.quavivik.ralnotor.discover.core.weike.data.model

/**
 * A weike category.
 */
class CategoryVo {
    var id: Long = 0
    var name: String? = null
}
