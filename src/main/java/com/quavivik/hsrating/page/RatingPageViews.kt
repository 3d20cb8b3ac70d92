package com.quavivik.hsrating.page

import android.content.Context
import android.support.v4.app.Fragment

/** The page view's context: the fragment's, while it is attached. */
internal val RatingPageConstract.PageView.context: Context?
    get() = (this as? Fragment)?.context
