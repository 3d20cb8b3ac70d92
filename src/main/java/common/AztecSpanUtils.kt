package common

import org.wordpress.aztec.AztecAttributes

/** A media element's size from its width and height attributes (0 when missing). */
object AztecSpanUtils {
    @JvmStatic
    fun getWidth(attrs: AztecAttributes): Int = attrs.getValue("width")?.toIntOrNull() ?: 0

    @JvmStatic
    fun getHeight(attrs: AztecAttributes): Int = attrs.getValue("height")?.toIntOrNull() ?: 0
}
