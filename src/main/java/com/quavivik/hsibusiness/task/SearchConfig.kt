/*
 * Immutable, serializable value holding one search hint string; equality compares only that
 * string.
 */
package com.quavivik.hsibusiness.task

import java.io.Serializable

data class SearchConfig(val searchHint: String) : Serializable
