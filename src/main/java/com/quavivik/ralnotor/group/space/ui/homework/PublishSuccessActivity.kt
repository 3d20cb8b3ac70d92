/*
 * Confirmation screen opened through start, with the post id, publish status, thread type and
 * group id as intent extras. onCreate reads those extras, wires all four buttons to the single
 * onClick, and uses the publish status to choose whether sharing is offered. Share fetches the
 * article's share data from ArticleApi and turns it into ShareParams for a ShareDialog. The share
 * button stays disabled while that request is pending. The remaining buttons close the screen,
 * start another post, or open the published content through GroupPostNavigator, and each of those
 * ends by finishing this activity.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.ui.GroupSelectActivity
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.ActivityHelper
import o.ArticleApi
import o.GroupPostNavigator
import common.JsonParser
import o.NetworkUtils
import o.ServiceLocator2 as ServiceLocator
import o.ShareDialog
import common.ShareParams
import o.SimpleResponseCallback
import o.ToastUtils

class PublishSuccessActivity : AbstractActivity(), View.OnClickListener {
    /**
     * This and the next three fields are filled from extras in onCreate; -1, or 2 for threadType,
     * is used when an extra is absent.
     */
    private var id: Long = -1L
    private var publishStatus: Int = -1
    private var threadType: Int = 2
    private var groupId: Long = -1L
    private lateinit var mBtnOver: TextView
    private lateinit var mBtnShare: TextView
    private lateinit var mTvSubText: TextView
    private lateinit var mBtnNext: TextView
    private lateinit var mBtnCheckDetail: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_hw_publish_success)
        id = getIntent().getLongExtra(KEY_ID, -1L)
        publishStatus = getIntent().getIntExtra(KEY_PUBLISH_STATUS, -1)
        threadType =
            getIntent().getIntExtra(KEY_THREAD_TYPE, 2)
        groupId = getIntent().getLongExtra(KEY_GROUP_ID, -1L)
        bindViews()
        refreshButtons()
    }

    private fun bindViews() {
        mBtnOver = findViewById<View>(R.id.btn_over) as TextView
        mBtnShare = findViewById<View>(R.id.btn_share) as TextView
        mTvSubText = findViewById<View>(R.id.sub_text) as TextView
        mBtnNext = findViewById<View>(R.id.btn_next_publish) as TextView
        mBtnCheckDetail = findViewById<View>(R.id.btn_check_detail) as TextView
        mBtnOver.setOnClickListener(this)
        mBtnShare.setOnClickListener(this)
        mBtnNext.setOnClickListener(this)
        mBtnCheckDetail.setOnClickListener(this)
    }

    private fun refreshButtons() {
        // Only status 0 hides sharing; any other value, including the -1 fallback, shows the share
        // button and its sub text.
        if (publishStatus == 0) {
            mBtnShare.setVisibility(View.GONE)
            mTvSubText.setText(getString(R.string.cc_group_space_live_sub_text))
        } else {
            mBtnShare.setVisibility(View.VISIBLE)
            mTvSubText.setText(getString(R.string.cc_group_space_share_sub_text))
        }
    }

    private fun openShareDialog(articleShareVO: ArticleShareVO) {
        val shareParams: ShareParams = ShareParams()
        // Falls back to an empty BriefVO when parsing yields null, so the text and images reads
        // below have an object to work on.
        var briefVO: BriefVO? = JsonParser.parse<BriefVO>(articleShareVO.getSimpleContent(), BriefVO::class.java)
        if (briefVO == null) {
            briefVO = BriefVO()
        }
        var content: String? = null
        // When paper-work details exist, the text is built from the question count and estimated
        // time; otherwise the brief's text is used.
        if (articleShareVO.getExtend() != null && articleShareVO.getExtend().getPaperWorkExtend() != null) {
            content = getResources().getString(
                R.string.cc_group_space_test_paper_share_text,
                articleShareVO.getExtend().getPaperWorkExtend().getQuestionNum()
                    .toString(), articleShareVO.getExtend().getPaperWorkExtend().getShowEstimatedTime()
                    .toString()
            )
        } else {
            content = briefVO.text
        }
        // Thread types 1, 2 and 3 map to 105, 106 and 107; any other type leaves -1.
        var shareType: Int = -1
        if (1 == articleShareVO.getThreadType()) {
            shareType = 105
        } else if (2 == articleShareVO.getThreadType()) {
            shareType = 106
        } else if (3 == articleShareVO.getThreadType()) {
            shareType = 107
        }
        shareParams.title = articleShareVO.getTitle()
        shareParams.content = content
        // Uses the first brief image's src, and the article's default picture when the list is
        // null or empty.
        shareParams.imageUrl =
            if (briefVO.images == null || briefVO.images.isEmpty()) articleShareVO.getDefaultPic() else briefVO.images
                .get(0).src
        shareParams.shareType = shareType
        shareParams.url = articleShareVO.getUrl()
        // Example: title "Quiz" and url "u" give the dialog content "Quiz u".
        val text: String = shareParams.title + " " + shareParams.url
        val titleText: String = getString(R.string.cc_group_space_share_article_assignment)
        val shareDialog = ShareDialog.Builder()
            .setActivity(this)
            .setTitle(titleText)
            .setShareParams(shareParams)
            .setContent(text)
            .build()
        shareDialog.show()
        shareDialog.release()
    }

    private fun fetchShareArticle(articleId: Long) {
        // Without a network it returns before disabling the button, so the button stays usable.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastMessage(this, getResources().getString(R.string.cc_comment_toast_network_error_tip))
            return
        }
        // Disabled to block repeat requests; both callbacks re-enable it unless the activity is
        // finishing.
        mBtnShare.setEnabled(false)
        ArticleApi.shareArticle(
            "1",
            articleId,
            object : SimpleResponseCallback<ArticleShareResult>() {
                override fun onSuccess(result: ArticleShareResult) {
                    // A response that arrives while the activity is finishing touches no views.
                    if (isFinishing()) {
                        return
                    }
                    mBtnShare.setEnabled(true)
                    val vo: ArticleShareVO? = result.getData()
                    // Null data re-enables the button without showing a dialog.
                    if (vo != null) {
                        openShareDialog(vo)
                    }
                }

                override fun onError(errorCode: Int, resultMsg: String): Boolean {
                    if (isFinishing()) {
                        return true
                    }
                    mBtnShare.setEnabled(true)
                    // The same generic failure toast appears whatever errorCode and resultMsg
                    // contain.
                    ToastUtils.showToastMessage(
                        this@PublishSuccessActivity,
                        this@PublishSuccessActivity.getResources().getString(R.string.share_fail)
                    )
                    return true
                }
            })
    }

    /**
     * Sets the navigator source to "space", then opens the published post for thread type 3 and
     * the post list for any other type, passing id as a string. It finishes even when no navigator
     * is registered.
     */
    private fun refreshBottomBar() {
        val navigator: GroupPostNavigator? = ServiceLocator.getInstance().getService(GroupPostNavigator::class.java)
        if (navigator != null) {
            navigator.setSource("space")
        }
        if (threadType == 3) {
            if (navigator != null) {
                navigator.openPublishedPost(this, "" + id)
            }
        } else {
            if (navigator != null) {
                navigator.openPostList(this, "" + id)
            }
        }
        finish()
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        val integer = v?.id

        if (integer == R.id.btn_over) {
            finish()
            ActivityHelper.finishWithAnimation(this)
        } else if (integer == R.id.btn_share) {
            fetchShareArticle(id)
        } else if (integer == R.id.btn_next_publish) {
            // If no navigator is registered or its source is null, it returns without finishing.
            // Source "management" opens GroupSelectActivity, and any other source opens the posts
            // of groupId.
            val source: String? = ServiceLocator.getInstance().getService(GroupPostNavigator::class.java)?.getSource()
            if (source == null) return
            when (source) {
                "management" -> {
                    GroupSelectActivity.start(this)
                }

                else -> {
                    val navigator: GroupPostNavigator? = ServiceLocator.getInstance().getService(GroupPostNavigator::class.java)
                    if (navigator != null) {
                        navigator.openGroupPosts(this, groupId)
                    }
                }
            }
            finish()
        } else if (integer == R.id.btn_check_detail) {
            refreshBottomBar()
        }
    }

    companion object {
        private const val KEY_ID: String = "key_id"
        private const val KEY_PUBLISH_STATUS: String = "key_publish_status"
        private const val KEY_THREAD_TYPE: String = "key_thread_type"
        private const val KEY_GROUP_ID: String = "key_group_id"
        /**
         * Puts the four extras under the companion keys that onCreate reads, and applies the enter
         * animation only when context is an Activity.
         */
        fun start(context: Context, id: Long, publishStatus: Int, threadType: Int, groupId: Long) {
            val intent: Intent = Intent(context, PublishSuccessActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_PUBLISH_STATUS, publishStatus)
            intent.putExtra(KEY_THREAD_TYPE, threadType)
            intent.putExtra(KEY_GROUP_ID, groupId)
            context.startActivity(intent)
            if (context is Activity) {
                ActivityHelper.applyEnterAnimation(context)
            }
        }
    }
}
