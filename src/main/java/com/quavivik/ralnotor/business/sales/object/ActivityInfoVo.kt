package com.quavivik.ralnotor.business.sales.`object`

import java.io.Serializable

/**
 * The sales activity of a review.
 */
class ActivityInfoVo : Serializable
