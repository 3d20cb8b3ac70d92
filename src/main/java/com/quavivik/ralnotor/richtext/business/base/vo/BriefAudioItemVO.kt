/*
 * Holds one audio entry of a brief: its source, duration and type, in serializable form.
 */
package com.quavivik.ralnotor.richtext.business.base.vo

import java.io.Serializable

class BriefAudioItemVO(val src: String, val duration: Long, val type: String) : Serializable
