/*
 * Runs the qualification review screen for one category: it reads a permission record and category
 * id from the launching intent, fetches the category's qualification info and shows one of three
 * panels (fill in, reviewing, rejected) chosen by its audit status. In the fill-in panel each list
 * item becomes a row; text rows register callbacks that copy the edited text back into the item,
 * and image rows go through a bottom dialog, the photo selector and an upload whose URL is written
 * into the item. Submitting runs those callbacks, validates the list, posts it and reloads.
 * qualInfo, auditStatus, qualIndex and unReviewCallbacks are shared across these steps.
 */
package com.quavivik.ralnotor.group.ui

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavivik.ralnotor.common.rxjava.exception.RxException
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.remote.vo.CategoryPermissionVO
import com.quavivik.ralnotor.group.remote.vo.CategoryQualInfo
import com.quavivik.ralnotor.group.remote.vo.QualInfo
import com.quavivik.ralnotor.model.business.UploadFileItemInfoVo
import com.quavivik.ralnotor.model.business.UploadFileResVo
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog

import java.util.Arrays

import o.ApiErrorSubscriber
import o.ApiFactory
import o.AutoDisposeHelper
import shared.CollectionUtils
import shared.ConfigManager
import o.DeviceUtils
import o.GroupApi
import o.ImageLoader2
import o.PhotoSelectCallback as PhotoUploadCallback
import o.PhotoSelectCallbackHolder as PhotoUploader
import o.ProxyFactory
import o.RequestTransformer
import o.ResultCallback
import o.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class GroupAuditActivity : AbstractActivity(), View.OnClickListener {

    companion object Launcher {
        /**
         * Map keys for the submit request body built in submitCategoryQualInfo.
         */
        private const val categoryIdKey: String = "categoryId"
        private const val qualListKey: String = "qualList"
        /**
         * Appended to the base URL read from ConfigManager under "ct_program_url" to form the
         * upload endpoint.
         */
        private const val uploadPath: String = "/file/v1/upload?type=seller.auth.watermark"
        private const val statusApproved: Int = 2
        private const val statusReviewing: Int = 1

        /**
         * startActivity
         */
        fun start(context: Context, mPermissionVO: CategoryPermissionVO, categoryId: Int) {
            // These extra keys must match the ones onCreate reads; onCreate finishes at once if
            // the permission extra does not come back as a CategoryPermissionVO.
            val intent = Intent(context, GroupAuditActivity::class.java).apply {
                putExtra("extra_category_info", mPermissionVO)
                putExtra("bi_category_id", categoryId)
            }
            context.startActivity(intent)
        }
    }

    /** 返回按钮 */
    private lateinit var ivBack: ImageView

    /** 标题 */
    private lateinit var tvTitle: TextView

    /** 未审核界面 */
    private lateinit var unReviewView: LinearLayout

    /** 未审核内容 */
    private lateinit var unReviewContainer: LinearLayout

    /** 审核失败界面 */
    private lateinit var reviewFailView: LinearLayout

    /** 不通过原因 */
    private lateinit var tvFailRemark: TextView

    /** 审核中界面 */
    private lateinit var reviewingView: LinearLayout

    /** 审核时间 */
    private lateinit var tvReviewTime: TextView

    /** 审核tip */
    private lateinit var tvReviewTip: TextView

    /** 提交资质 */
    private lateinit var btnConfirm: TextView

    /** loading view */
    private lateinit var loadingView: FrameLayout
    private lateinit var ivLoading: ImageView

    /** 网络异常 */
    private lateinit var errorView: LinearLayout
    private lateinit var tvRefresh: TextView

    /** 选择图片 dialog */
    private var dialog: BottomItemDialog? = null

    /**
     * Stays -1 when the intent carries no category id, and that value is then sent as-is to both
     * the load and the submit requests.
     */
    private var categoryId = -1
    /**
     * Drives updateView and the confirm button: 0 is the fill-in form, 1 is under review, -5 is
     * rejected. Any other value changes only the title and leaves the panels as they were.
     */
    private var auditStatus = 0
    private var permissionInfo: CategoryPermissionVO? = null
    private var qualInfo: CategoryQualInfo? = null
    private val groupApi: GroupApi =
        ApiFactory.create(GroupApi::class.java)
    /**
     * Index in qualList of the image row whose upload is in progress; set when a photo path
     * arrives and copied by uploadImage before the request starts.
     */
    private var qualIndex = -1
    val showOrHideView: (View, Boolean) -> Unit = { view, isShow ->
        view.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * One entry per text row, each copying that row's EditText into its QualInfo item; rebuilt on
     * every showUnReviewState call.
     */
    val unReviewCallbacks = mutableListOf<() -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_upload)
        permissionInfo =
            intent.getSerializableExtra("extra_category_info") as? CategoryPermissionVO
        categoryId = intent.getIntExtra("bi_category_id", -1)
        // Returning before bindViews keeps the lateinit views and the network load from running
        // when the launch extra is missing.
        permissionInfo ?: run {
            finish()
            return
        }
        bindViews()
        loadCategoryQualInfo()
    }

    /**
     *
     *  给控件绑定 OnClickListener
     */
    private fun bindViews() {
        ivBack = findViewById(R.id.image_back)
        tvTitle = findViewById(R.id.actionbar_title)
        unReviewView = findViewById(R.id.cc_group_unreview)
        unReviewContainer = findViewById(R.id.cc_group_unreview_content)
        reviewFailView = findViewById(R.id.cc_group_review_fail)
        tvFailRemark = findViewById(R.id.cc_group_fail_remark)
        reviewingView = findViewById(R.id.cc_group_reviewing)
        tvReviewTime = findViewById(R.id.cc_group_review_time)
        tvReviewTip = findViewById(R.id.cc_group_review_tv)
        btnConfirm = findViewById(R.id.cc_group_btn)
        loadingView = findViewById(R.id.group_loading_view)
        ivLoading = findViewById(R.id.iv_loading)
        errorView = findViewById(R.id.error_view)
        tvRefresh = findViewById(R.id.refreshTextView)
        ivBack.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
        tvRefresh.setOnClickListener(this)
    }

    /**
     * 初始化界面状态
     */
    private fun updateView() {
        tvTitle.text = getString(R.string.cc_group_upload, qualInfo?.qualName)
        // Each status sets both the button label and which of the three panels is visible.
        when (auditStatus) {
            -5 -> {
                btnConfirm.text = getString(R.string.cc_group_btn_unpass)
                showUnPassState()
            }
            1 -> {
                btnConfirm.text = getString(R.string.cc_group_btn_reviewing)
                showReviewingState()
            }
            0 -> {
                btnConfirm.text = getString(R.string.cc_group_btn_unreview)
                showUnReviewState()
            }
        }
    }

    /**
     * Load CategoryQualInfo
     */
    private fun loadCategoryQualInfo() {
        setLoadingVisible(true)
        // The button stays hidden until a result arrives; on a null result or an error it stays
        // hidden and only the error view's refresh is offered.
        btnConfirm.visibility = View.INVISIBLE
        AutoDisposeHelper.autoDispose(
            RequestTransformer.transform(groupApi.getCategoryQualInfo(categoryId)).subscribe({
                setLoadingVisible(false)
                qualInfo = it
                if (qualInfo != null) {
                    // A missing status falls back to 0, the fill-in form.
                    auditStatus = qualInfo?.auditStatus ?: 0
                    btnConfirm.visibility = View.VISIBLE
                    updateView()
                } else {
                    showOrHideView(errorView, true)
                }
            }, object : ApiErrorSubscriber(this, "cc_group") {
                override fun onApiError(code: Int, message: String?): Boolean {
                    // Failure hides the spinner and shows the error view, whose refresh text
                    // reloads through onClick.
                    setLoadingVisible(false)
                    showOrHideView(errorView, true)
                    return false
                }
            }), this
        )
    }

    /**
     *  未审核界面
     */
    private fun showUnReviewState() {
        unReviewView.visibility = View.VISIBLE
        reviewFailView.visibility = View.GONE
        reviewingView.visibility = View.GONE
        // Old rows are dropped so a reload, or switching back from the rejected state, does not
        // stack duplicate rows.
        unReviewContainer.removeAllViews()

        // An empty list shows the error view on top of the otherwise empty fill-in panel and
        // registers no callbacks.
        if (qualInfo == null || CollectionUtils.isEmpty(qualInfo?.qualList)) {
            showOrHideView(errorView, true)
            return
        }
        // Clearing here keeps submit from reading EditTexts that belonged to rows just removed.
        unReviewCallbacks.clear()
        qualInfo?.qualList?.withIndex()?.forEach {
            val index = it.index
            val item = it.value
            // Type 1 builds a text row and type 2 an image row; any other type gets no row and is
            // also skipped by validateQualInfo.
            when (item.type) {
                1 -> {
                    val itemView = LayoutInflater.from(this).inflate(
                        R.layout.cc_group_cell_text, null
                    )
                    val tvTitle = itemView.findViewById<TextView>(R.id.cc_group_item_title)
                    val et = itemView.findViewById<EditText>(R.id.cc_group_item_content)
                    tvTitle.text = item.name
                    et.hint = getString(R.string.cc_group_input, item.name)
                    et.setText(item.value)
                    // Puts the cursor after the prefilled text; a null value gives position 0.
                    et.setSelection(item.value?.length ?: 0)
                    // The text is read only when submit runs these callbacks, not on each
                    // keystroke, and is trimmed, so "  abc " is stored as "abc".
                    unReviewCallbacks.add {
                        item.value = et.text.toString().trim()
                    }
                    unReviewContainer.addView(itemView)
                }
                2 -> {
                    val itemView = LayoutInflater.from(this).inflate(R.layout.cc_group_cell_img, null)
                    val tvTitle = itemView.findViewById<TextView>(R.id.cc_group_item_title)
                    val image = itemView.findViewById<ImageView>(R.id.cc_group_upload_pic)
                    val tvUpload = itemView.findViewById<TextView>(R.id.cc_group_btn_upload)

                    tvTitle.text = item.name
                    // Rows with no stored URL show the bundled placeholder until an upload
                    // succeeds.
                    if (TextUtils.isEmpty(item.value)) {
                        ImageLoader2.load(image, R.drawable.cc_group_default)
                    } else {
                        ImageLoader2.load(image, item.value)
                    }
                    tvUpload.setOnClickListener {
                        // The network check comes before the dialog so no photo is picked that
                        // could not be uploaded.
                        if (!DeviceUtils.isNetworkAvailable(this)) {
                            ToastUtils.showToast(
                                    this,
                                    getString(R.string.cc_pubres_load_net_error)
                            )
                            return@setOnClickListener
                        }
                        // The row index travels with the ImageView so the returned URL is written
                        // to the same item that is displayed.
                        showImagePickerDialog(image, index)
                    }
                    unReviewContainer.addView(itemView)
                }
            }
        }
    }

    /**
     * 审核未通过界面
     */
    private fun showUnPassState() {
        unReviewView.visibility = View.GONE
        reviewFailView.visibility = View.VISIBLE
        reviewingView.visibility = View.GONE
        // Carriage returns are removed from the rejection remark, so "a\r\nb" is shown as "a\nb".
        tvFailRemark.text = permissionInfo?.remark?.replace("\r", "")
    }

    /**
     * Show 审核中页面
     */
    private fun showReviewingState() {
        unReviewView.visibility = View.GONE
        reviewFailView.visibility = View.GONE
        reviewingView.visibility = View.VISIBLE
        tvReviewTime.text = getString(
            R.string.cc_group_reviewing_time,
            permissionInfo?.estimateAuditDay ?: 3
        )
        val looking = SpannableString(getString(R.string.cc_group_reviewing_look))
        // Colors characters 5 through 18 of the string resource; the resource text must be at
        // least 19 characters long or setSpan throws IndexOutOfBoundsException.
        looking.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.cc_group_content_header_title_color)),
            5, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvReviewTip.text = looking
    }

    /**
     *  选择图片dialog
     */
    private fun showImagePickerDialog(image: ImageView, position: Int) {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        dialog = BottomItemDialog.Builder().setContext(this)
            .setItems(
                Arrays.asList(
                    getString(R.string.cc_richtext_business_base_image_alert_item_gallery),
                    getString(R.string.cc_richtext_business_base_image_alert_item_camera),
                    getString(R.string.cc_richtext_business_base_image_alert_item_cancel)
                )
            ).setLineHeight(8)
            .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
            .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    // The callback is registered on any item click and before the selector
                    // launches, so a chosen photo path comes back through onSuccess.
                    PhotoUploader.getInstance().upload(object :
                        PhotoUploadCallback {
                        override fun onSuccess(path: String) {
                            if (!TextUtils.isEmpty(path)) {
                                setLoadingVisible(true)
                                // qualIndex must be set before uploadImage, which copies it as the
                                // target index.
                                qualIndex = position
                                uploadImage(image, path)
                            } else {
                                ToastUtils.showToast(
                                    this@GroupAuditActivity, R.string.cc_core_upload_fail
                                )
                            }
                        }

                        override fun onFailure(message: String) {
                            ToastUtils.showToast(
                                this@GroupAuditActivity, R.string.cc_core_upload_fail
                            )
                        }
                    })
                    // Item 0 (gallery) and item 1 (camera) launch the selector with different
                    // first arguments; item 2 (cancel) launches nothing.
                    if (pos == 0) {
                        PhotoSelectorActivity.launch(
                            this@GroupAuditActivity, 1,
                            true, 1, 1
                        )
                    } else if (pos == 1) {
                        PhotoSelectorActivity.launch(
                            this@GroupAuditActivity, 0,
                            true, 1, 1
                        )
                    }
                }
            }).build()
        dialog?.show()
    }

    /**
     * Upload local img
     */
    private fun uploadImage(image: ImageView, filePath: String?) {
        // Copying the index means a later pick that changes qualIndex cannot redirect this
        // upload's result to another row.
        val index = qualIndex
        AutoDisposeHelper.autoDispose(
            uploadImageObservable2(filePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setLoadingVisible(false)
                    if (TextUtils.isEmpty(it)) {
                        ToastUtils.showToast(
                                this, R.string.cc_core_upload_fail
                        )
                    } else {
                        ImageLoader2.load(image, it)
                        // Storing the URL in the item is what lets validateQualInfo pass for this
                        // row and sends the URL in the submit body.
                        qualInfo?.qualList?.get(index)?.value = it
                    }
                }, {
                    // Every failure path in uploadImageObservable2 emits an RxException, and only
                    // that case hides the spinner and shows the failure toast.
                    if (it is RxException) {
                        setLoadingVisible(false)
                        ToastUtils.showToast(
                                this, R.string.cc_core_upload_fail
                        )
                    }
                }), this
        )
    }

    /**
     * Wraps the callback-style uploader in an Observable that emits the first returned file URL
     * once and then completes. An empty response, an empty info list or a blank first URL ends
     * with RxException(-1, ""), and an uploader failure passes its code through, with -1 when that
     * code is null.
     */
    private fun uploadImageObservable2(filePath: String?): Observable<String> {
        return Observable.create<String> { emitter ->
            val url =
                ConfigManager.getInstance().getString("ct_program_url") + uploadPath
            val proxyFactory: ProxyFactory = ProxyFactory.getInstance()
            proxyFactory.uploader.upload(
                url,
                filePath ?: "",
                object : ResultCallback<UploadFileResVo> {
                    override fun onSuccess(uploadFileResVo: UploadFileResVo?) {
                        // Nothing is emitted after the subscription is disposed, for example once
                        // the activity has been destroyed.
                        if (!emitter.isDisposed) {
                            // Only the first entry of info is used; any further entries are
                            // ignored.
                            if (uploadFileResVo != null && uploadFileResVo.info != null && uploadFileResVo.info!!.size > 0) {
                                val uploadFileVo: UploadFileItemInfoVo =
                                    uploadFileResVo.info!![0]
                                val url = uploadFileVo.url
                                if (!TextUtils.isEmpty(url)) {
                                    emitter.onNext(url!!)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(RxException(-1, ""))
                                }
                            } else {
                                emitter.onError(RxException(-1, ""))
                            }
                        }
                    }

                    override fun onFailure(
                        errorCode: Int?,
                        t: String?
                    ) {
                        if (!emitter.isDisposed) {
                            emitter.onError(RxException(errorCode ?: -1, t))
                        }
                    }
                }, null
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_back -> {
                finish()
            }
            R.id.cc_group_btn -> {
                // Status 0 submits, 1 closes the screen, and -5 switches locally to the fill-in
                // form without a request.
                when (auditStatus) {
                    0 -> {
                        submitCategoryQualInfo()
                    }
                    1 -> finish()
                    -5 -> {
                        // Only the local status changes, and the form is refilled from the values
                        // already in qualInfo; the server status stays as it is until the next
                        // submit and reload.
                        auditStatus = 0
                        btnConfirm.visibility = View.VISIBLE
                        updateView()
                    }
                }
            }
            R.id.refreshTextView -> {
                // The error view is hidden first, so a failing reload shows it again through the
                // error path.
                showOrHideView(errorView, false)
                loadCategoryQualInfo()
            }
        }
    }

    /**
     * 校验待审核数据的有效性
     */
    private fun validateQualInfo(): Boolean {
        // No toast is shown for a missing or empty list; the submit simply stops.
        if (qualInfo == null || CollectionUtils.isEmpty(qualInfo?.qualList)) {
            return false
        }
        // Items are checked in list order and the first empty one stops the check with a toast
        // naming it, e.g. an empty text item prompts for input and an empty image item prompts for
        // an upload.
        qualInfo?.qualList?.forEach {
            if (it.type == 1 && TextUtils.isEmpty(it.value)) {
                ToastUtils.showToast(
                        this,
                        getString(R.string.cc_group_input, it.name)
                )
                return false
            } else if (it.type == 2 && TextUtils.isEmpty(it.value)) {
                ToastUtils.showToast(
                        this, getString(R.string.cc_group_upload, it.name)
                )
                return false
            }
        }
        return true
    }

    /**
     * user 提交审核数据
     */
    private fun submitCategoryQualInfo() {
        val context = this
        if (!DeviceUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(
                    context, getString(R.string.cc_pubres_load_net_error)
            )
            return
        }
        // 提交更新数据
        unReviewCallbacks.forEach {
            it.invoke()
        }
        // 数据校验
        if (!validateQualInfo()) {
            return
        }

        // The insertion-ordered map puts categoryId first and then the full qualList, with image
        // URLs and trimmed text already written into each item.
        val params: MutableMap<String, Any?> = linkedMapOf()
        params[categoryIdKey] = categoryId
        params[qualListKey] = qualInfo?.qualList ?: mutableListOf<QualInfo>()

        AutoDisposeHelper.autoDispose(
            RequestTransformer.transform(groupApi.submitCategoryQualInfo(params))
                .subscribe({
                    // A null success flag counts as failure; on success the screen reloads so the
                    // server's new audit status picks the panel.
                    if (it.success == true) {
                        loadCategoryQualInfo()
                    } else {
                        ToastUtils.showToast(
                                this, R.string.cc_group_submit_error
                        )
                    }
                }, object : ApiErrorSubscriber(context, "cc_group") {
                    override fun onApiError(code: Int, message: String?): Boolean {
                        return false
                    }
                }), this
        )
    }

    /**
     * dismiss dialog
     */
    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * show / hide loadingView
     */
    private fun setLoadingVisible(show: Boolean) {
        // Visibility changes only when the loading image holds an AnimationDrawable; with any
        // other drawable the loading view is left as it is.
        val drawable = ivLoading.drawable
        if (drawable is AnimationDrawable) {
            val animationDrawable = drawable
            if (show) {
                loadingView.visibility = View.VISIBLE
                animationDrawable.start()
            } else {
                loadingView.visibility = View.GONE
                animationDrawable.stop()
            }
        }
    }

}
