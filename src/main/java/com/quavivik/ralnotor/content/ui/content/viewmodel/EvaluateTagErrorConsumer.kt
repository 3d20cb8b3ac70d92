/*
 * Handles a failed evaluate-tag request by clearing the rating tags held in EvaluateStatusManager
 * and logging it. A null throwable does nothing. With the tags null again, a later load fetches
 * them anew.
 */
package com.quavivik.ralnotor.content.ui.content.viewmodel

import com.quavivik.ralnotor.model.business.RatingTagInfo

import o.EvaluateStatusManager
import o.Logger3
import io.reactivex.functions.Consumer

internal object EvaluateTagErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable?) {
        throwable?.clearEvaluateTags()
    }

    private fun Throwable.clearEvaluateTags() {
        EvaluateStatusManager.getInstance().setRatingTags(null as MutableList<RatingTagInfo>?)
        Logger3.d("EvaluateTAG", "get evaluate tag error...")
    }
}
