package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * Every rating tag the server offers.
 */
class RatingTagVo : Serializable {
    var data: MutableList<RatingTagInfo>? = null
}
