package com.quavivik.ralnotor.sale.model

import java.io.Serializable

/**
 * What a group sells with a course: its products, the first one shown in the bubble.
 */
class LiveSaleInfoVo : Serializable {
    var products: List<Product>? = null

    class Product : Serializable {
        var title: String? = null
        var imageUrl: String? = null
        var currentPrice: String? = null
        var originalPrice: String? = null
        var linkUrl: String? = null
    }
}
