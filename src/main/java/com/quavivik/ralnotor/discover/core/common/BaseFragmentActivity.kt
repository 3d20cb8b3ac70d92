package com.quavivik.ralnotor.discover.core.common

import com.quavivik.ralnotor.uikit.AbstractActivity

/**
 * Base of the discover screens that host fragments under a navigation bar.
 */
abstract class BaseFragmentActivity : AbstractActivity()
