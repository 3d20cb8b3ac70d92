/*
 * Wraps a web view as a one-argument function that fires each received string to the page's
 * JavaScript as the set_faq_feedback_badge event.
 */
package com.quavivik.ralnotor.module.person.ui

import com.quavivik.browser.view.X5HJWebView
import kotlin.jvm.internal.Lambda
import o.JSCallback
import o.JSEventHelper

internal class FaqFeedbackBadgeCallback(
        private val webView: X5HJWebView?)
    : Lambda<Unit>(1),
        Function1<String, Unit> {
    override fun invoke(it: String) {
        JSEventHelper.callJSFireEvent(webView as JSCallback, "set_faq_feedback_badge", it)
    }

}
