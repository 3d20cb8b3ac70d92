/*
 * Puts the categories payload inside the shared response envelope; data stays null when the answer
 * carries none.
 */
package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.CategoryData
import com.quavivik.ralnotor.http.model.BaseResponseData

/**
 * The answer of the categories call.
 */
class CategoryRequestData : BaseResponseData() {
    var data: CategoryData? = null
}
