package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * Serializable result holding a nullable success flag, which stays null until set.
 */
class RateAbility : Serializable {
    var isSuccess: Boolean? = null
}
