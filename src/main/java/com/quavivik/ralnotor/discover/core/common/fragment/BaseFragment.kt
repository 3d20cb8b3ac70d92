package com.quavivik.ralnotor.discover.core.common.fragment

import com.quavivik.ralnotor.uikit.AbstractFragment

/**
 * Base of the discover fragments: tells a late answer whether it still has a view to show in.
 */
abstract class BaseFragment : AbstractFragment() {

    /** No view: before onCreateView or after onDestroyView. */
    val isViewDestroyed: Boolean
        get() = view == null

    /** Neither an activity nor a view to show an answer in. */
    fun isUnavailable(): Boolean {
        return activity == null || isDetached || isViewDestroyed
    }
}
