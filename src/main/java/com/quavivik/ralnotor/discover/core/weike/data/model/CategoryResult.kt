package com.quavivik.ralnotor.discover.core.weike.data.model

import com.quavivik.ralnotor.http.model.BaseResponseData

/**
 * The answer of the weike categories call.
 */
class CategoryResult : BaseResponseData() {
    var data: List<CategoryVo>? = null

    val code: Int
        get() = status
}
