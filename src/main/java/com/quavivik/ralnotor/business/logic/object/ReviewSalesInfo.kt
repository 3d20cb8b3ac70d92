/*
 * Serializable holder for products, an activity item, shelf fields and buyer names. productList,
 * activityItem and buyUserList have private setters, so other Kotlin code can read them but not
 * assign them.
 */
package com.quavivik.ralnotor.business.logic.`object`

import com.quavivik.ralnotor.business.sales.`object`.ActivityInfoVo
import com.quavivik.ralnotor.business.sales.`object`.ProductInfoVo

import java.io.Serializable
import java.util.ArrayList

class ReviewSalesInfo : Serializable {

    var productList: List<ProductInfoVo>? = null
        private set

    var activityItem: ActivityInfoVo? = null
        private set

    var shelvesId: Int? = null

    var shelvesType: Int? = null

    var isShowSale: Boolean? = null

    var buyUserList: ArrayList<String>? = null
        private set
}
