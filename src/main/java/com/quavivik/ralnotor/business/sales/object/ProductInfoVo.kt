package com.quavivik.ralnotor.business.sales.`object`

import java.io.Serializable

/**
 * A product on sale in a review.
 */
class ProductInfoVo : Serializable
