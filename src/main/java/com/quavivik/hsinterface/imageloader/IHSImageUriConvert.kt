/*
 * Contract mapping a nullable string to an HSURI that tags the resulting URI as FILE or HTTP.
 */
package com.quavivik.hsinterface.imageloader

interface IHSImageUriConvert {

    fun toImageUri(uri: String?): HSURI

    enum class URIType {
        FILE,
        HTTP
    }

    data class HSURI(val imageUri: String?, val type: URIType)
}
