package com.quavivik.ralnotor.richtext.business.base.vo

import java.io.Serializable

/**
 * A rich text's brief: its plain text, its images and audios and their counts, and whether it
 * holds more than the text (contentVideo). text, images and imageTotalCount read it back.
 */
class BriefVO(val brief: String = "", val imgItems: List<BriefImageItemVO> = listOf(),
              val audioItems: List<BriefAudioItemVO> = listOf(), val imgCount: Int = 0, val audioCount: Int = 0,
              val contentVideo: Boolean = false) : Serializable {
    val text: String
        get() = brief ?: ""
    val images: List<BriefImageItemVO>
        get() = imgItems ?: listOf()
    val imageTotalCount: Int
        get() = imgCount
    val audios: List<BriefAudioItemVO>
        get() = audioItems ?: listOf()
    val audioTotalCount: Int
        get() = audioCount
}
