/*
 * Base for chat-list delegates that show picture messages, turning a message into a sized, loaded
 * ImageView. bindImage is the entry point: resolveImageUrl picks a URL, buildThumbnailUrl appends
 * a thumbnail query, and displayImage2 loads it through the shared image loader. Each load tags
 * the ImageView with the URL it asked for, so callbacks for a rebound, recycled view are ignored.
 * A finished load may write the bitmap's size into the message's PictureVo, which applyImageSize
 * reads to fix the view's bounds between minImageSize and maxImageSize.
 */
package com.quavivik.ralnotor.module.discuss.ui.adapter.delegate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.quavivik.ralnotor.business.message.vo.PictureVo
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.model.business.MessageVo
import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

import o.DensityUtils
import o.DensityUtils2
import o.ImageLoaderProvider as ImageLoaderHolder
import o.JsonParser as JsonUtils
import o.Logger3 as Logger
import util.MsgHelper as MessageContentHelper
import util.MsgHelper

/**
 * 聊天内容 图片类消息 基类
 */
internal abstract class AbstractDiscussMsgImageDelegate(mContext: Context)
    : AdapterDelegate<MessageVo>() {

    protected val logTag = "DiscussMsgListAdapter"

    /**
     * Values written to the view's load-status tag: loadedStatus after a finished load, failStatus
     * after a failed one.
     */
    val loadedStatus = 0//加载成功
    val failStatus = 1//加载失败
    protected val retryStatus = 2

    val context = mContext

    protected var loadEnabled = true
    /**
     * Largest side in pixels for a fixed-size image, set in init to the display width divided by
     * 2.8; a 1080 px wide display gives 385.
     */
    var maxImageSize: Int
    var minImageSize: Int = 0//图片最小宽度/高度

    /**
     * 获取图片缩略图后缀
     */
    var thumbnailSuffix = ""

    private val largeSizePx = DensityUtils2.dpToPx(20f)
    private val smallSizePx = DensityUtils2.dpToPx(12f)

    /**
     * Placeholder options for the loader; whiteRetryOptions is used instead when bindImage is
     * called with white true.
     */
    private val retryOptions: DisplayImageOptions = ImageLoaderHolder.getInstance()
            .createOptions(R.drawable.live_image_show_retry, R.drawable.live_image_show_loading, R.drawable.live_image_show_retry)
    private val whiteRetryOptions: DisplayImageOptions = ImageLoaderHolder.getInstance()
            .createOptions(R.drawable.live_image_loading_fail_white, R.drawable.live_image_loading_white, R.drawable.live_image_loading_fail_white)


    init {
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
        maxImageSize = (size.x.toDouble() / 2.8).toInt()
        minImageSize = DensityUtils.dpToPx(context, 40f)
    }

    fun setLoadEnabledInternal(enabled: Boolean) {
        loadEnabled = enabled
    }

    open fun bindImage(vo: MessageVo?,
                       imageView: ImageView,
                       white: Boolean) {
        val realImageUrl = resolveImageUrl(vo)
        val imageUrl = buildThumbnailUrl(realImageUrl)
        displayImage2(vo, imageUrl, imageView, white)
    }


    open fun displayImage2(message: MessageVo?, imageUrl: String?, imageView: ImageView, white: Boolean) {
        var imageUrl = imageUrl
        if (imageUrl == null) {
            imageUrl = ""
        }
        // Records the URL this view now expects; the callbacks compare against it because a
        // recycled view may still get results from an earlier request.
        imageView.setTag(R.id.live_id_image_url, imageUrl)
        ImageLoaderHolder.getInstance().displayImage(imageUrl, imageView, if (white) whiteRetryOptions else retryOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(imageUrl: String, view: View) {
                MsgHelper.setLoadingState(imageView, false)
            }

            override fun onLoadingFailed(imageUrl: String, view: View, failReason: FailReason) {
                view.setTag(R.id.live_id_load_pic_status, failStatus)
                MsgHelper.setLoadingState(imageView, false)
            }

            override fun onLoadingComplete(imageUrl: String, view: View, loadedImage: Bitmap) {
                // Only for content types 4 and 2: the parsed PictureVo is cached in contentObject
                // so the JSON is parsed once, and its size is filled from the bitmap only when
                // both width and height are unset, giving applyImageSize real dimensions on the
                // next bind.
                if (message != null && (message.contentType == 4 || message.contentType == 2)) {
                    var pictureVo: PictureVo? = message.contentObject as PictureVo?
                    if (pictureVo == null) {
                        pictureVo = JsonUtils.fromJson(message.content, PictureVo::class.java)
                        message.contentObject = pictureVo
                    }
                    if (pictureVo != null && pictureVo.width <= 0 && pictureVo.height <= 0) {
                        pictureVo.width = loadedImage.width
                        pictureVo.height = loadedImage.height
                    }
                }

                // A mismatch means the view was rebound to another URL, so this bitmap is not
                // shown.
                if (imageUrl == view.getTag(R.id.live_id_image_url)) {
                    imageView.setImageBitmap(loadedImage)
                } else {
                    Logger.d(logTag, "imageUrl changed >> current_url: $imageUrl; real_url: ${view.getTag(R.id.live_id_image_url)}")
                }
                imageView.setTag(R.id.live_id_load_pic_status, loadedStatus)
                MsgHelper.setLoadingState(imageView, true)
            }

            override fun onLoadingCancelled(imageUrl: String, view: View) {
                // A cancelled load is restarted only if the view still wants the same URL; that
                // URL already carries the thumbnail suffix, so it is passed on unchanged.
                if (imageUrl == view.getTag(R.id.live_id_image_url)) {
                    displayImage2(message, imageUrl, view as ImageView, white)
                } else {
                    Logger.d(logTag, "onLoadingCancelled imageUrl changed >> current_url: $imageUrl; real_url: ${view.getTag(R.id.live_id_image_url)}")
                }
            }
        })
    }

    fun buildThumbnailUrl(imageUrl: String): String {
        // The suffix is built once and kept in the field; a non-empty value set from outside is
        // used as is.
        if (TextUtils.isEmpty(thumbnailSuffix)) {
            thumbnailSuffix = String.format("?imageMogr2/thumbnail/%sx/format/jpg/quality/50", DensityUtils2.dpToPx(150f))
        }
        return imageUrl + thumbnailSuffix
    }

    /**
     * 解析消息中的图片URL
     */
    fun resolveImageUrl(vo: MessageVo?): String {
        if (vo == null) {
            return ""
        }
        // Prefers the picture's upload URL; when the message has no PictureVo its raw content is
        // taken as the URL, and any null ends as an empty string.
        val pictureVo = MessageContentHelper.pictureOf(vo)
        return if (pictureVo != null) {
            pictureVo.getUploadUrl() ?: ""
        } else {
            vo.content ?: ""
        }
    }

    /**
     * 设置图片显示大小
     */
    protected fun applyImageSize(image: ImageView, vo: PictureVo?) {
        var imageWidth = 0
        var imageHeight = 0
        // A positive logicWidth wins, with logicHeight taken alongside it even if zero; otherwise
        // the stored width and height are used.
        if (vo == null) {
        } else if (vo.logicWidth > 0) {
            imageWidth = vo.logicWidth
            imageHeight = vo.logicHeight
        } else {
            imageWidth = vo.width
            imageHeight = vo.height
        }

        // Both sides must be positive, which also keeps computeScaledSize from dividing by zero.
        if (imageWidth > 0 && imageHeight > 0) {//固定图片宽高 显示
            val point = computeScaledSize(imageWidth, imageHeight)
            image.adjustViewBounds = false
            image.layoutParams.width = point.x
            image.layoutParams.height = point.y
        } else {
            // With no known size the view wraps the bitmap, bounded by minImageSize and
            // maxImageSize on each side.
            image.adjustViewBounds = true
            image.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            image.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            image.maxHeight = maxImageSize
            image.maxWidth = maxImageSize
            image.minimumHeight = minImageSize
            image.minimumWidth = minImageSize
        }
    }

    private fun computeScaledSize(x: Int, y: Int): Point {
        val point = Point()
        val max = Math.max(x, y)
        // Example with maxImageSize 385: 1000x500 has 1000 above it, so width becomes 385 and
        // height 500*385/1000 = 192, keeping the ratio.
        if (maxImageSize < max) {//太大了
            if (x > y) {//宽度相等 缩放
                point.x = maxImageSize
                point.y = y * maxImageSize / x
            } else {
                point.x = x * maxImageSize / y
                point.y = maxImageSize
            }
        } else if (minImageSize > max) {//太小了

            // The shorter side is raised to minImageSize; with 120, a 20x60 image becomes 120x360.
            // Equal sides go to the else branch and give a minImageSize square.
            if (x < y) {//宽度相等 缩放
                point.x = minImageSize
                point.y = y * minImageSize / x
            } else {
                point.x = x * minImageSize / y
                point.y = minImageSize
            }
        } else {
            point.x = x
            point.y = y
        }

        // After scaling a side can still fall below minImageSize (1000x100 with max 385 gives
        // 385x38), so each side is raised separately, which can change the ratio.
        if (point.x < minImageSize) {
            point.x = minImageSize
        }
        if (point.y < minImageSize) {
            point.y = minImageSize
        }
        return point
    }

}
