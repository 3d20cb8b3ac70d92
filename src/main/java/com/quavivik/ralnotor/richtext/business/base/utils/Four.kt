/*
 * Holds four values of independent types as one immutable data object with value equality.
 */
package com.quavivik.ralnotor.richtext.business.base.utils

data class Four<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
