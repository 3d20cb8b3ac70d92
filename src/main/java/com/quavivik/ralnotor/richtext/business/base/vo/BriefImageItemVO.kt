/*
 * Holds one image entry of a brief: its source and pixel size, in serializable form.
 */
package com.quavivik.ralnotor.richtext.business.base.vo

import java.io.Serializable

class BriefImageItemVO(val src: String, val width: Int, val height: Int) : Serializable
