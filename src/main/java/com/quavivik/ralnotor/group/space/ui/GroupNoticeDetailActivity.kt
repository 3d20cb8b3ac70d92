/*
 * Hosts a GroupNoticeDetailFragment for one notice and adds a more menu for copying or deleting
 * it. The fragment calls back onNoticeLoaded, which shows the more button only for users who may
 * publish and replaces noticeType with the loaded notice's type. That type decides which menu
 * items appear and how a successful delete is broadcast. Deleting goes from the menu to a confirm
 * dialog, then deleteNotice, and on success ends the activity and notifies ZoneNotifier. onCreate
 * also sends a report request for the notice when GroupPermission allows it.
 */
package com.quavivik.ralnotor.group.space.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quavivik.ralnotor.api.im.notice.model.NoticeVO
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import o.ActivityHelper
import o.ApiFactory
import o.CenterDialogBuilder
import shared.ConfigManager
import o.ErrorCallback
import o.GroupPermission
import o.NoticeApi
import o.RequestTransformer
import o.ApiHeaderProvider as RetrofitConfig
import o.ServiceLocator2
import common.TrackEvent
import common.Tracker
import o.ZoneNotifier
import o.bindAutoDispose
import o.showToastAtCenter

class GroupNoticeDetailActivity : AbstractActivity(), View.OnClickListener, GroupNoticeDetailFragment.NoticeListener {
    private lateinit var noticeFragment: GroupNoticeDetailFragment
    private var groupId: Long = 0
    private var noticeId: Long = 0
    /**
     * Starts from the intent extra, defaulting to 2, and is replaced by the loaded notice's type
     * in onNoticeLoaded.
     */
    private var noticeType: Int = 0
    private lateinit var imageMore: ImageView

    /**
     * Built when the activity is constructed, before onCreate. The base URL comes from the
     * ConfigManager key shown and the interceptor from the header provider.
     */
    private val noticeApi: NoticeApi = ApiFactory.create(NoticeApi::class.java,
            ConfigManager.getInstance().getString("ct_web_url_v6"), RetrofitConfig.getRetrofitConfig().interceptor)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_notice_detail)
        noticeFragment = GroupNoticeDetailFragment()
        // The listener is set before the fragment is committed, so the fragment has it when it
        // reports the loaded notice.
        noticeFragment.listener = this
        groupId = intent.getLongExtra("groupId", 0)
        noticeId = intent.getLongExtra("noticeId", 0)
        noticeType = intent.getIntExtra("noticeType", 2)

        val back = findViewById<ImageView>(R.id.image_notice_back)
        imageMore = findViewById<ImageView>(R.id.image_notice_more)
        // Kept hidden until onNoticeLoaded decides, so the menu cannot open before the notice type
        // is known.
        imageMore.visibility = View.GONE
        back.setOnClickListener(this)
        imageMore.setOnClickListener(this)
        // A new fragment replaces the container on every onCreate. commitAllowingStateLoss lets
        // the commit go through even after the state has been saved.
        supportFragmentManager.beginTransaction()
                .replace(R.id.notice_container, noticeFragment)
                .commitAllowingStateLoss()
        reportNotice()
    }

    override fun onNoticeLoaded(noticeVO: NoticeVO?) {
        // A null notice or a missing publish permission hides the button, and noticeType keeps its
        // previous value.
        if (noticeVO != null && GroupPermission.canPublishNotice(groupId)) {
            noticeType = noticeVO.noticeType
            imageMore.visibility = View.VISIBLE
        } else {
            imageMore.visibility = View.GONE
        }
    }

    private fun reportNotice() {
        if (GroupPermission.canReportNotice(groupId)) {
            val params = HashMap<String, Any>()
            params["noticeId"] = noticeId
            // The success result is ignored and errors go to the no-op NoticeRequestErrorListener.
            // The subscription is tied to this activity through bindAutoDispose.
            RequestTransformer.transform(noticeApi.reportNotice(params))
                    .subscribe({}, NoticeRequestErrorListener())
                    .bindAutoDispose(this)
        }
    }

    override fun onClick(view: View?) {
        val clickedId = view?.id
        if (clickedId == R.id.image_notice_back) {
            finish()
            ActivityHelper.finishWithAnimation(this)
        } else if (clickedId == R.id.image_notice_more) {
            showMoreMenu(noticeId)
        }
    }

    private fun showMoreMenu(id: Long) {
        val menuList = ArrayList<String>(2)
        val copyStr = getString(R.string.cc_group_space_notice_copy)
        val deleteStr = getString(R.string.cc_group_space_notice_delete)
        // Example: when noticeType is 2 the items are copy, delete, cancel, and which = 1 picks
        // delete. When it is 1 they are delete, cancel.
        if (noticeType == 1) {
            menuList.add(deleteStr)
        } else {
            menuList.add(copyStr)
            menuList.add(deleteStr)
        }
        menuList.add(getString(R.string.cc_group_space_cancel))
        val builder = BottomItemDialog.Builder()
        builder.setContext(this)
                .setItems(menuList.toTypedArray())
                .setLineHeight(8)
                .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                    override fun onItemClick(which: Int) {
                        // Items are matched by title text, so cancel matches neither branch and
                        // does nothing here.
                        val title = menuList[which]
                        if (title == copyStr) {
                            reloadFragment()
                        } else if (title == deleteStr) {
                            showDeleteConfirm(id)
                        }
                    }
                })
        builder.build().show()
    }

    private fun showDeleteConfirm(id: Long) {
        // Any confirm dialog still showing is dismissed first, so only one stays on screen. Both
        // buttons clear the field after dismissing.
        if (deleteDialog?.isShowing == true) {
            deleteDialog?.dismiss()
            deleteDialog = null
        }
        deleteDialog = CenterDialogBuilder.Builder()
                .setLeftText(getString(R.string.cc_group_space_cancel))
                .setRightText(getString(R.string.cc_group_space_notice_delete))
                .setRightTextColor(R.color.cc_richtext_business_base_app_color)
                .setButtonListener(object : CenterDialogBuilder.ButtonListener {
                    override fun onConfirm(dialog: DialogInterface) {
                        deleteNotice(id)
                        dialog.dismiss()
                        deleteDialog = null
                    }

                    override fun onCancel(dialog: DialogInterface) {
                        dialog.dismiss()
                        deleteDialog = null
                    }

                })
                .setMessage(getString(R.string.cc_group_space_notice_delete_content))
                .create(this)
        deleteDialog?.show()
    }

    /**
     * Holds the open confirm dialog, or null. It is initialized at construction even though it is
     * declared below its first use.
     */
    private var deleteDialog: Dialog? = null

    private fun reloadFragment() {
        noticeFragment.openEditNotice()
    }

    private fun deleteNotice(id: Long) {
        val params = HashMap<String, Any>()
        params["noticeId"] = id
        RequestTransformer.transform(noticeApi.deleteNotice(params))
                .subscribe({ vo ->
                    if (vo.result) {
                        finish()
                        ActivityHelper.finishWithAnimation(this)
                        val zone = ZoneNotifyVO()
                        zone.noticeId = id
                        // Type 1 sends zone type 13 through notifyZone and also tracks a
                        // NewerNotice event with the group id. Any other type sends zone type 15
                        // through notifyZoneNotice.
                        if (noticeType == 1) {
                            zone.type = 13
                            ZoneNotifier.getInstance().notifyZone(zone)
                            val reportParams = TrackEvent("NewerNotice", groupId.toString(), "", "")
                            ServiceLocator2.getInstance().get(Tracker::class.java).track(reportParams)
                        } else {
                            zone.type = 15
                            ZoneNotifier.getInstance().notifyZoneNotice(zone)
                        }
                    } else {
                        showToastAtCenter(R.string.cc_group_space_notice_delete_failure)
                    }
                }, object : ErrorCallback() {
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        // This error code shows the publish-authority toast; every other code
                        // shows the generic delete-failure toast.
                        if (errorCode == -3410008) {
                            showToastAtCenter(R.string.cc_group_space_notice_publish_authority_error)
                        } else {
                            showToastAtCenter(R.string.cc_group_space_notice_delete_failure)
                        }
                    }
                })
                .bindAutoDispose(this)
    }
}
