/*
 * Serializable pair of tag id and category id, compared by both values.
 */
package com.quavivik.ralnotor.interestguide.vo

import java.io.Serializable

data class UserTagVo(val tagId: Int, val categoryId: Int) : Serializable
