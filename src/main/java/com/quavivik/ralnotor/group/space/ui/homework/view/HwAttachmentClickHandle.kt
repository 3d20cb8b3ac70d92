/*
 * Decides what happens when a homework attachment is tapped. Images open in the image browser, and
 * other files open the download screen. objectId and commentId must be set first, because both the
 * download screen and the lookup use them. An image with no url is fetched from the server.
 * pendingAttachments blocks repeat lookups for the same file until the request ends, and
 * disposables holds the requests so reset can cancel them.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view

import android.content.Context
import android.view.View
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileInfoVo
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentFileItem
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.ui.homework.AttachmentDownloadActivity
import com.quavivik.ralnotor.widget.homework.AttachmentInfo
import kotlin.jvm.functions.Function4
import util.ClickUtils
import shared.ConfigManager
import o.ApiFactory
import o.ApiHeaderProvider as RetrofitConfig
import o.RequestTransformer
import o.ErrorCallback
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable as ResourceReleaser
import o.ServiceLocator2
import o.CommentApi
import o.ImageBrowserService
import o.FileTypeUtils
import o.ToastUtils

/**
 * Implements Function4 so an instance can be passed directly as the click lambda for attachment
 * views.
 */
class HwAttachmentClickHandle(val context: Context): Function4<View, Int, AttachmentInfo, Boolean, Unit>
{
    var objectId: String = ""
    var commentId: String = ""

    private val disposables = ResourceReleaser()
    /**
     * 正在查询的附件
     */
    private val pendingAttachments = mutableMapOf<String, AttachmentInfo>()

    override fun invoke(view: View, pos: Int, attachmentInfo: AttachmentInfo, isFailed: Boolean)
    {
        onAttachmentClick(view, pos, attachmentInfo, isFailed)
    }

    fun onAttachmentClick(itemView: View, i: Int, bean: AttachmentInfo, isFailed: Boolean)
    {
        // Rapid repeat taps and items flagged as failed are ignored before any branch runs.
        if (ClickUtils.isFastClick())
        {
            return
        }

        if (isFailed)
        {
            return
        }

        if (FileTypeUtils.isImage(bean.fileName))
        {
            val validDate = bean.expiredTime
            // An expiredTime of -1 means the image can no longer be viewed, so only a toast is
            // shown.
            if (validDate == -1L)
            {
                ToastUtils.show(context, context.getString(R.string.cc_group_space_attachment_expired_for_view))
                return
            }

            //没有内容
            if (bean.fileUrl.isNullOrEmpty())
            {
                // A second tap during a running lookup for the same fileId does nothing.
                if (pendingAttachments.containsKey(bean.fileId))
                {
                    return
                }
                pendingAttachments[bean.fileId] = bean
                fetchAttachmentInfo(bean.fileId)
            } else
            {
                val service = ServiceLocator2.getInstance().getService(ImageBrowserService::class.java)
                val images = arrayListOf<String>()
                images.add(bean.fileUrl)
                // The browser gets a list holding just this one image.
                service?.browseImage(context, bean.fileUrl, images)
            }
        } else {
            // Without a url, the download screen gets objectId and commentId, so it can look up
            // the file itself. With a url, it gets the url directly.
            if (bean.fileUrl.isNullOrEmpty())
            {
                AttachmentDownloadActivity.start(
                    context,
                    objectId,
                    commentId,
                    bean.fileId,
                    bean.fileName,
                    bean.fileSize,
                    bean.expiredTime
                )
            } else {
                AttachmentDownloadActivity.start(
                    context,
                    bean.fileId,
                    bean.fileName,
                    bean.fileUrl,
                    bean.fileSize,
                    bean.expiredTime
                )
            }
        }
    }

    /**
     * 查询到有链接时候的打开附件操作
     */
    private fun openAttachmentItem(item: AttachmentFileItem)
    {
        // Only image items are opened, so a non-image result from a lookup does nothing.
        if (FileTypeUtils.isImage(item.fileName))
        {
            val service = ServiceLocator2.getInstance().getService(ImageBrowserService::class.java)
            val images = arrayListOf<String>()
            images.add(item.url)
            service?.browseImage(context, item.url, images)
        }
    }
    /**
     * 向服务端请求附件信息
     */
    private fun fetchAttachmentInfo(fileId: String)
    {
        val body = mutableMapOf<String, Any>()
        // toLong throws NumberFormatException if objectId, commentId or fileId is empty or not
        // numeric. For example, objectId "42", commentId "" and fileId "7" give {objectId=42,
        // fileIds=[7]}, with commentId left out.
        body["objectId"] = objectId.toLong()
        if (commentId.isNotEmpty())
        {
            body["commentId"] = commentId.toLong()
        }
        body["fileIds"] = listOf<Long>(
            fileId.toLong()
        )

        // The base url is read from config on every lookup.
        val url = ConfigManager.getInstance().getValue("rating_base_url")
        val payload = ApiFactory.create(CommentApi::class.java, url, RetrofitConfig.getRetrofitConfig().getInterceptor()).getAttachmentFiles(
            "1",
            body
        )
        val disp = RequestTransformer.transform(payload)
                .doFinally {
                    pendingAttachments.remove(fileId)
                }
                .subscribe(Consumer<AttachmentFileInfoVo> { vo ->
                    if (vo.fileInfo.isNotEmpty())
                    {
                        openAttachmentItem(vo.fileInfo[0])
                    }
                },
            object : ErrorCallback()
            {
                override fun onError(code: Int, msg: String?)
                {
                    ToastUtils.show(context, context.getString(R.string.cc_group_space_get_attachment_info_error))
                }
            })

        // Tracking the request lets reset dispose it. Disposal also runs doFinally, which clears
        // the pending entry.
        disposables.add(disp)
    }

    fun reset()
    {
        objectId = ""
        commentId = ""
        // clear disposes every running lookup but leaves the container usable, so later clicks can
        // still add requests.
        if (disposables.size() > 0)
        {
            disposables.clear()
        }
    }
}
