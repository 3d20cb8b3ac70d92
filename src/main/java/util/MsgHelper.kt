package util

import android.content.Context
import android.widget.ImageView
import com.quavivik.ralnotor.business.message.vo.PictureVo
import com.quavivik.ralnotor.model.business.MessageVo
import o.JsonParser

/** Helpers of the discussion's messages: a system message's prefix, a picture's content and address. */
object MsgHelper {
    /** A system message's prefix ("[系统]"), or empty without it. */
    @JvmStatic
    fun formatSystemText(vo: MessageVo, prefixEnabled: Boolean): String = if (prefixEnabled) "[系统]" else ""

    /** Marks an image view loaded or not (a loading image is half transparent). */
    @JvmStatic
    fun setLoadingState(imageView: ImageView, loaded: Boolean) {
        imageView.alpha = if (loaded) 1f else 0.5f
    }

    /** The picture of a picture message (types 2 and 4), read from its content once. */
    @JvmStatic
    fun pictureOf(vo: MessageVo): PictureVo? {
        if (vo.contentType != 2 && vo.contentType != 4) return null
        (vo.contentObject as? PictureVo)?.let { return it }
        return (try { JsonParser.fromJson(vo.content, PictureVo::class.java) } catch (e: Exception) { null })
                ?.also { vo.contentObject = it }
    }

    /** A picture message's address, or empty. */
    @JvmStatic
    fun getContentUrl(context: Context, vo: MessageVo): String = pictureOf(vo)?.uploadUrl ?: ""
}
