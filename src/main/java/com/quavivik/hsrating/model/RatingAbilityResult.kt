package com.quavivik.hsrating.model

import java.io.Serializable

/**
 * The server's answer on whether the user may rate a content.
 */
class RatingAbilityResult : Serializable {
    var data: RateAbility = RateAbility()
}
