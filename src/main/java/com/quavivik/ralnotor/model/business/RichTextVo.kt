package com.quavivik.ralnotor.model.business

import java.io.Serializable

/**
 * A rich text: sections whose contents refer to their text and image parts by ref.
 */
class RichTextVo : Serializable {
    var contentId: String? = null
    var section: Array<Section>? = null

    /** The texts of every section in order, one paragraph each. */
    fun plainText(): String {
        return section.orEmpty().flatMap { it.contentStruct?.txt.orEmpty().toList() }
                .mapNotNull { it.text }.joinToString("\n")
    }

    class Section : Serializable {
        var contents: Array<Content>? = null
        var contentStruct: ContentStruct? = null
    }

    class Content : Serializable {
        var type: String? = null
        var ref: Array<String>? = null
    }

    class ContentStruct : Serializable {
        var txt: Array<TxtContentStruct>? = null
        var img: Array<ImgContentStruct>? = null
    }

    class TxtContentStruct : Serializable {
        var ref: String? = null
        var text: String? = null
    }

    class ImgContentStruct(var ref: String?, var width: String?, var height: String?, var url: String?) : Serializable {
        /** The image's address (a local file's path until it is uploaded). */
        var src: String?
            get() = url
            set(value) {
                url = value
            }
    }
}
