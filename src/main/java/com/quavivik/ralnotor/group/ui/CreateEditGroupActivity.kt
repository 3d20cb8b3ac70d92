package com.quavivik.ralnotor.group.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.quavivik.ralnotor.account.notify.ListenerPriority
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption
import com.quavivik.ralnotor.business.group.`object`.CreateGroupResultVo
import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.group.remote.vo.AuditTips
import com.quavivik.ralnotor.group.remote.vo.CategoryPermissionVO
import com.quavivik.ralnotor.group.remote.vo.GroupInfoVo
import com.quavivik.ralnotor.group.remote.vo.SellPointVo
import com.quavivik.ralnotor.group.ui.widget.ContainsEmojiEditText
import com.quavivik.ralnotor.group.ui.widget.GroupCommonDialog
import com.quavivik.ralnotor.group.ui.widget.GroupCreateSuccessDialog
import com.quavivik.ralnotor.group.ui.widget.TeachAreaConfirmDialog
import com.quavivik.ralnotor.model.business.GroupCategoryDetailVo
import com.quavivik.ralnotor.model.business.GroupVo
import com.quavivik.ralnotor.model.business.group.GroupSaleTagVo
import com.quavivik.ralnotor.photoselector.ui.PhotoSelectorActivity
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.BottomItemDialog
import com.quavivik.ralnotor.widget.BottomSelectItemDialog
import com.quavivik.ralnotor.widget.ExpandableFlowLayout
import com.quavivik.ralnotor.widget.RecycleDivider
import com.quavivik.permissiondispatcher.PermissionItem
import o.AccountListenerHub
import o.ApiErrorSubscriber
import o.ApiFactory
import o.CCAccountDataManager
import o.AccountSdk as CCAccountSDK
import o.CenterDialogBuilder
import util.ClickUtils
import shared.CollectionUtils
import o.CommonDialogFactory
import shared.ConfigManager
import o.DensityUtils
import o.DeviceUtils
import o.DialogCallback
import o.ErrorMessageHelper
import o.EventTracker2
import o.GroupApi
import o.GroupContract
import o.GroupOpenNavigator
import o.GroupPresenter
import o.GroupRouter
import o.GroupSpHelper
import o.ImageLoader2
import o.InputDialog
import common.JsonHelper as JsonParser
import o.Logger3 as LogUtils
import o.LogoutListener
import o.PermissionCallback
import o.PermissionListener
import o.PermissionManager
import o.PhotoSelectCallback
import o.PhotoSelectCallbackHolder
import o.PriceFilterListener
import o.PriceFormatter
import o.PriceInputFilter
import o.RequestTransformer
import o.RichTextOutputHolder
import o.RichTextRequestCodes
import o.DensityUtils as ScreenUtils2
import o.ServiceLocator2
import o.SummaryPictureAdapter
import o.ToastUtils
import o.UrlRouter
import o.VerifyTypeHelper
import o.WebBrowserRouter
import o.bindLifecycle
import io.reactivex.functions.Consumer
import o.subscribeClick
import o.throttleClicks
import java.io.File
import java.util.Arrays
import org.apmem.tools.layouts.FlowLayout

/**
 * Acts as the presenter's view, as the click listener for most widgets set up in initViews, and as
 * the listener handed to priceInputFilter. The lateinit views are assigned in initViews and
 * groupPresenter in initPresenter, so any method that touches them must run after both.
 */
class CreateEditGroupActivity : AbstractActivity() , View.OnClickListener, PriceFilterListener, GroupContract.IView {

    private lateinit var contentView : View
    private lateinit var errorView : View
    private lateinit var tvTitle : TextView
    private lateinit var ivBack : ImageView
    private lateinit var etGroupName : ContainsEmojiEditText
    private lateinit var imageAvatar : ImageView
    private lateinit var ivAvatarArrow : ImageView
    private lateinit var llGroupCategory : RelativeLayout
    private lateinit var tvGroupCategory : TextView
    private lateinit var rlGroupChargePrice : RelativeLayout
    private lateinit var tvPrice : TextView
    private lateinit var tvGroupSummary1 : TextView
    private lateinit var tvGroupSummary2 : TextView
    private lateinit var btnCreateGroup : Button
    private lateinit var rlCategory : RelativeLayout
    private lateinit var tvAuditGroup : TextView
    private lateinit var rlSummary : View
    private lateinit var ivCategory : ImageView
    private lateinit var ivSummary : ImageView
    private lateinit var searchedView : View
    private lateinit var verifyTypeView : View
    private lateinit var tvVerifyTypeName : TextView
    private lateinit var ivCanSearch : ImageView
    private lateinit var tvAuditSearch : TextView
    private lateinit var loadingView : View
    private lateinit var ivLoading : ImageView
    private lateinit var rvSummaryPicture : RecyclerView
    private lateinit var tvSummaryContent : TextView
    private lateinit var tvDone : TextView
    private lateinit var groupPresenter : GroupPresenter
    private lateinit var tvRefresh : TextView
    private lateinit var ivUploadAgain : ImageView
    private lateinit var tvUploadAgain : TextView
    private lateinit var summaryPictureView : View
    private lateinit var ivCover : ImageView
    private lateinit var saleTagTextColor : ColorStateList
    private lateinit var flSaleTag : FlowLayout
    private lateinit var saleTagFlowLayout : ExpandableFlowLayout
    private lateinit var saleView : View
    private lateinit var llSaleTag : View
    private var summaryPictureAdapter : SummaryPictureAdapter? = null
    private var currentDialog : Dialog? = null
    private var priceInputFilter : PriceInputFilter? = null
    /**
     * Starting cap on how many sell points may be selected; onSellPointsLoaded replaces
     * maxSellPointCount only when the server reports a positive maximum.
     */
    private val DEFAULT_MAX_SELL_POINTS = 3
    /**
     * Passed unchanged as the second argument of getCategoryPermission in loadCategoryPermission.
     */
    private val categoryType = 20
    /**
     * Permission details of the chosen category. It stays null except for fee groups, where it
     * comes from the category selector's result or from loadCategoryPermission, and it drives
     * isAuditRequired, isGroupAuditRequired, the intro placeholder and the done button state.
     */
    private var categoryPermission: CategoryPermissionVO? = null
    private var teachAreaDialog: TeachAreaConfirmDialog? = null
    private var editableDialog: GroupCommonDialog? = null
    private var confirmCreateDialog: GroupCommonDialog? = null
    private var modifyConfirmDialog: GroupCommonDialog? = null
    /**
     * Only loadCategoryPermission calls this API directly; every other request goes through
     * groupPresenter.
     */
    private val groupApi = ApiFactory.create(GroupApi::class.java)
    private var avatarPictureDialog: BottomItemDialog? = null
    private var coverPictureDialog: BottomItemDialog? = null

    private var verifyTypeDialog: BottomSelectItemDialog? = null
    /**
     * Set only when showSummary runs with isFirst true, which happens from onGroupInfoLoaded, so
     * in create mode it stays empty.
     */
    private var summaryText = "" //用于对比描述文本内容
    /**
     * The TYPE_ values are what start receives as openType and what groupType holds;
     * submitCreateGroup reduces them to 0 for public and 1 for the other two before sending.
     */
    companion object Launcher  {
        const val TYPE_PUBLIC = 1 //公开群
        const val TYPE_FEE = 3 //收费群
        const val TYPE_PRIVATE = 2 //私密群
        private var MAX_NAME_LENGTH = 20
        private var priceDecimalPlaces = 1
        private var EXTRA_GROUP_TYPE = "extra_group_type"
        private var EXTRA_GROUP_MAX_PRICE = "extra_group_max_price"
        private var MAX_TAG_EMS = 9
        private var EXTRA_GROUP_ID = "extra_group_id"
        private var EXTRA_GOTO_GROUP = "extra_goto_group"
        /**
         * REQUEST_CODE is used by start with startActivityForResult; REQUEST_CODE_CATEGORY is
         * handed to the category navigator and is the first code checked in onActivityResult.
         */
        private  var REQUEST_CODE = 1001
        private  var REQUEST_CODE_CATEGORY = 1001
        /**
         * Result code set by updateDoneButton after a successful edit, together with the new name
         * and avatar extras.
         */
        private  var RESULT_CODE_EDIT_SUCCESS = 1005
        /**
         * 20 * 1024 * 1024 = 20,971,520 bytes; pickCoverImage accepts only files strictly smaller
         * than this.
         */
        private  var MAX_IMAGE_SIZE = 20 * 1024 * 1024 // 20 MB
        /**
         * Corner radius of the cover image, converted to pixels each time a cover is loaded.
         */
        private var COVER_RADIUS_DP  = 2f
        fun getRequestCode(): Int {
            return REQUEST_CODE
        }

        /**
         * openType is one of TYPE_PUBLIC, TYPE_PRIVATE or TYPE_FEE. operateType is 1 to create and
         * 2 to edit, with the id of the group edited.
         */
        fun start(context: Context,openType: Int,maxPrice: Double,isGotoGroup: Boolean, operateType: Int, groupId: Int = -1){
            // The extras put here are read back by readIntentExtras; the operate type key is a
            // literal string on both sides, so the two must stay in step. groupId defaults to -1,
            // which is what creation uses.
            val intent = Intent()
            intent.setClass(context,CreateEditGroupActivity::class.java)
            intent.putExtra(EXTRA_GROUP_TYPE,openType)
            intent.putExtra(EXTRA_GROUP_MAX_PRICE,maxPrice)
            intent.putExtra(EXTRA_GOTO_GROUP,isGotoGroup)
            intent.putExtra("extra_operate_type",operateType)
            intent.putExtra(EXTRA_GROUP_ID,groupId)
            // From an Activity the screen reports back under REQUEST_CODE; from any other context
            // it is started plainly and no result is delivered.
            if (context is Activity) {
                context.startActivityForResult(intent, getRequestCode())
            } else {
                // 处理上下文不是 Activity 的情况
                context.startActivity(intent)
            }
        }
    }

    /**
     * 显示或隐藏view
     */
    private val showOrHideView: (View, Boolean) -> Unit = { view, show ->
        view.visibility = if(show){
            // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
            View.VISIBLE
        }else{
            View.GONE
        }
    }

    /**
     * Finishes the screen when an account change leaves no logged-in user. It is registered in
     * onCreate and unregistered in onDestroy, so the hub drops it when the Activity goes away.
     */
    private val accountListener = object : LogoutListener(ListenerPriority.LOWEST) {
        override fun onAccountChanged() {
            if (!CCAccountSDK.getInstance().isLogin()) {
                finish()
            }
        }
    }

    /**
     * Backing list given to SummaryPictureAdapter in readIntentExtras; showSummary clears and
     * refills this same instance and calls notifyDataSetChanged, so it is changed in place and
     * never replaced.
     */
    private val summaryPictures = ArrayList<BriefImageItemVO>()

    /**
     * 是否开启沉浸式
     */
    override fun isBarModeEnabled(): Boolean {
        // Sets the bar colour to the page background as a side effect, yet returns false.
        setBarMode(resources.getColor(R.color.cc_core_page_bg))
        return false
    }

    /**
     * Order matters: initViews assigns the views, initPresenter creates groupPresenter, and only
     * then does readIntentExtras attach the picture adapter and start the first load, which uses
     * both. updateViewVisibility and updateTitle run last because they read groupType and
     * operateType from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_create_edit)
        initViews()
        initPresenter()
        readIntentExtras()
        // 注册账号状态监听
        registerAccountListener()
        updateViewVisibility(groupType,operateType)
        updateTitle(groupType,operateType)
    }

    /**
     * Looks up all views, attaches click handling and sets up the name field, price filter,
     * loading overlay, summary picture list and sale-tag containers. Most clicks go to onClick by
     * view id, while the summary row goes through a throttled click stream bound to the Activity
     * lifecycle.
     */
    private fun initViews() {
        contentView = findViewById<View>(R.id.sv_content_view)
        errorView = findViewById<View>(R.id.error_view)

        ivBack = findViewById<ImageView>(R.id.image_back)
        ivBack.setOnClickListener(this)
        etGroupName= findViewById(R.id.tv_group_name)
        imageAvatar = findViewById(R.id.image_group_avatar)
        imageAvatar.setOnClickListener(this)
        ivAvatarArrow = findViewById(R.id.iv_group_avatar)
        llGroupCategory = findViewById(R.id.rl_category)
        llGroupCategory.setOnClickListener(this)
        tvGroupCategory = findViewById(R.id.tv_group_category)
        rlGroupChargePrice = findViewById(R.id.rl_group_charge_price)
        tvPrice = findViewById(R.id.tv_charge_price)
        tvPrice.setOnClickListener(this)
        tvGroupSummary1= findViewById(R.id.tv_group_summary)
        tvGroupSummary2= findViewById(R.id.tv_group_summary1)
        btnCreateGroup = findViewById(R.id.btn_create_group)
        btnCreateGroup.setOnClickListener(this)
        rlCategory = findViewById(R.id.rl_groupcategory)
        tvAuditGroup = findViewById(R.id.tv_audit_group)
        rlSummary = findViewById(R.id.rl_group_summary)
        // 防抖点击，并随页面生命周期解绑
        rlSummary.throttleClicks().subscribeClick(this).bindLifecycle(this)
        ivCategory = findViewById(R.id.iv_group_category)
        ivSummary = findViewById(R.id.iv_group_summary)

        // The filter callback fires when input is rejected; the toast shows MAX_NAME_LENGTH and
        // twice that value (20 and 40), and isFastDoubleClick keeps a burst of rejections from
        // stacking toasts.
        etGroupName.setMaxLength(MAX_NAME_LENGTH)
        etGroupName.setOnFilterListener(object : ContainsEmojiEditText.Listener {
            override fun onFilter() {
                if (ClickUtils.isFastDoubleClick()) {
                    return
                }
                ToastUtils.showToast(this@CreateEditGroupActivity, getString(R.string.cc_group_name_max_toast, MAX_NAME_LENGTH, MAX_NAME_LENGTH * 2))
            }
        })
        // Done, or any key event whose code is Enter, drops focus, hides the keyboard and consumes
        // the action; other actions return false and keep their default handling.
        etGroupName.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                callClearFocusAndHideKeyboard()
                true
            } else {
                false
            }
        }

        // One decimal place for both arguments; the maximum price is set only in create mode by
        // readIntentExtras, and rejected input is reported back to this Activity.
        priceInputFilter = PriceInputFilter(priceDecimalPlaces,priceDecimalPlaces)
        priceInputFilter?.setListener(this)

        tvTitle = findViewById<TextView>(R.id.actionbar_title)
        searchedView = findViewById<View>(R.id.rl_is_search)
        tvAuditSearch = findViewById<TextView>(R.id.tv_audit_search)
        ivCanSearch = findViewById<ImageView>(R.id.iv_can_search)
        ivCanSearch.setOnClickListener(this)
        // isInputIncomplete counts a deselected toggle as user input for private and fee groups,
        // and submitCreateGroup sends this state as isAllowSearch.
        ivCanSearch.setSelected(true) //默认选中
        // setLoading only changes the overlay when ivLoading holds an AnimationDrawable.
        loadingView =  findViewById<View>(R.id.group_loading_view)
        // 初始化动画
        ivLoading =  loadingView.findViewById(R.id.iv_loading) as ImageView
        // 加载中拦截触摸事件
        loadingView.setOnTouchListener(object:View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
               return true
            }
        })

        verifyTypeView = findViewById<View>(R.id.rl_add_group_type_view)
        verifyTypeView.setOnClickListener(this)
        tvVerifyTypeName =  findViewById<TextView>(R.id.tv_add_group_type)

        tvSummaryContent =  findViewById<TextView>(R.id.tv_summary_content)
        rvSummaryPicture =  findViewById<RecyclerView>(R.id.rv_summary_picture)

        // 设置 OnTouchListener
        rvSummaryPicture.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // An ACTION_UP that ends a tap, not a scroll, opens the summary editor when it is
                // enabled. Returning false keeps the list scrollable.
                if (event.action == MotionEvent.ACTION_UP && rlSummary.isEnabled
                    && rvSummaryPicture.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 手动触发 rlSummary 的点击事件
                    rlSummary.performClick()
                }
                return false // 让其他的触摸事件正常传递
            }
        })

        tvDone = findViewById<TextView>(R.id.tv_done)
        tvDone.setOnClickListener(this)
        tvRefresh = findViewById<TextView>(R.id.refreshTextView)
        tvRefresh.setOnClickListener(this)

        // Horizontal list of summary thumbnails; the divider puts an 8dp white gap between items.
        val gridLayoutManager = LinearLayoutManager(this)
        gridLayoutManager.orientation=LinearLayoutManager.HORIZONTAL
        val divider = RecycleDivider(ColorDrawable(resources.getColor(R.color.cc_group_white)), 0, true)
        divider.setWidth(
            DensityUtils.dp2px(
                this@CreateEditGroupActivity,8f))
        rvSummaryPicture.addItemDecoration(divider)
        rvSummaryPicture.layoutManager = gridLayoutManager

        llSaleTag = findViewById<View>(R.id.ll_sale_tag)
        saleTagFlowLayout = findViewById<View>(R.id.sale_tag_expandableflowlayout) as ExpandableFlowLayout
        saleView = findViewById<View>(R.id.ll_sale_view)
        flSaleTag=  findViewById<FlowLayout>(R.id.sale_tags_flowlayout)

        summaryPictureView = findViewById<View>(R.id.summary_picture)
        ivCover =   findViewById<ImageView>(R.id.iv_cover)
        ivUploadAgain =  findViewById<ImageView>(R.id.iv_upload_again)
        ivUploadAgain.setOnClickListener(this)
        tvUploadAgain =  findViewById<TextView>(R.id.tv_upload_again)
        tvUploadAgain.setOnClickListener(this)
        // One colour state list shared by every sale tag and sell-point TextView, so their text
        // colour follows each view's selected state.
        saleTagTextColor = resources.getColorStateList(R.color.cc_group_text_selector_bg_for_selltag)
        // Leaves the name field without focus and the keyboard hidden when the screen opens.
        callClearFocusAndHideKeyboard()
    }

    /**
     * Paired with unregisterAccountListener, which onDestroy calls.
     */
    private fun registerAccountListener() {
        AccountListenerHub.getInstance().register(accountListener)
    }
    private fun unregisterAccountListener() {
        AccountListenerHub.getInstance().unregister(accountListener)
    }


    /**
     * The presenter gets this Activity as its view; onDestroy calls release on it.
     */
    private fun initPresenter(){
        groupPresenter = GroupPresenter(this)
    }

    /**
     * Presenter callback after an edit request. A null vo only removes the loading overlay and
     * leaves the form open; otherwise a success toast is shown, the new name and avatar are
     * returned under RESULT_CODE_EDIT_SUCCESS and the screen closes.
     */
    override fun updateDoneButton(vo: GroupVo?) {
        setLoading(false)
        if(vo == null){
            return
        }
        ToastUtils.makeText(this,getString(R.string.cc_group_edit_group_success),Toast.LENGTH_SHORT).show()
        val intent =  Intent()
        val bundle = Bundle()
        bundle.putString("extra_group_name",vo.groupName)
        bundle.putString("extra_group_avatar",vo.groupAvatar)
        intent.putExtras(bundle)
        setResult(RESULT_CODE_EDIT_SUCCESS,intent)
        finish()
    }


    /**
     * Parses the intro summary JSON into a BriefVO and switches between the empty placeholder and
     * the filled preview; a null result from fromJson becomes an empty BriefVO and so shows the
     * placeholder. Example: text "Hello" with imageTotalCount 2 and two images that have a src
     * gives hasSummary true, one text line and both thumbnails; the same text with no images gives
     * up to three lines and a hidden list.
     */
    private fun showSummary(json:String,isFirst:Boolean) {
        var summary: BriefVO? = null
        var isShowSummary = false
        var isShowPicture = false
        summary = JsonParser.fromJson(json, BriefVO::class.java)
        if (summary == null) {
            summary = BriefVO()
        }
        summaryPictures.clear()
        // Empty text and no counted images means no summary, and canSubmit then rejects public and
        // fee groups.
        if (TextUtils.isEmpty(summary.text) && summary.imageTotalCount <= 0) {
            hasSummary = false
            tvGroupSummary1.setVisibility(View.VISIBLE)
            tvGroupSummary2.setVisibility(View.VISIBLE)
            summaryPictureView.setVisibility(View.GONE)
        } else {
            hasSummary = true
            tvGroupSummary1.setVisibility(View.GONE)
            tvGroupSummary2.setVisibility(View.GONE)
            summaryPictureView.setVisibility(View.VISIBLE)
            isShowSummary = true
            var textContent = summary.text
            if (summary.imageTotalCount > 0) {
                // With pictures the text gets a single line, so zero-width spaces (U+200B, matched
                // through the regex escape) are removed and characters up to the space code are
                // trimmed from both ends.
                textContent = textContent.replace("\\u200B".toRegex(), "").trim { it <= ' ' }
                tvSummaryContent.setLines(1)
            } else {
                tvSummaryContent.setLines(3)
            }
            tvSummaryContent.setText(textContent)
            // Only images with a non-empty src go into summaryPictures, so isShowPicture can stay
            // false even when imageTotalCount is positive; the maxLines set below then decide how
            // many lines the text may use.
            for (briefImageItemVO in summary.images) {
                if (!TextUtils.isEmpty(briefImageItemVO.src)) {
                    isShowPicture = true
                    summaryPictures.add(briefImageItemVO)
                }
            }
        }
        if(isShowPicture){
            rvSummaryPicture.setVisibility(View.VISIBLE)
            tvSummaryContent.setMaxLines(1)
            summaryPictureAdapter?.notifyDataSetChanged()
        }else{
            rvSummaryPicture.setVisibility(View.GONE)
            tvSummaryContent.setMaxLines(3)
        }
        if (isShowSummary) {
            tvSummaryContent.setVisibility(View.VISIBLE)
        } else {
            tvSummaryContent.setVisibility(View.GONE)
        }

        //  填充原始的群描述信息
        if(isFirst){
            // Only the first load from onGroupInfoLoaded records this baseline; the rich-text
            // editor result calls showSummary with false, so isSummaryChanged compares later edits
            // against it.
            summaryText = tvSummaryContent.text.toString().trim()
            oldPictures.addAll(summaryPictures)
        }
    }

    private var operateType = 1 // 1 创建群组 2 编辑群组
    private var groupId: Int = -1
    /**
     * intro holds the editor's raw extendData string, sent as the intro and fed back into the
     * editor; introSummary holds the simpleContent JSON that showSummary parses and that is sent
     * alongside it.
     */
    private var intro = ""
    private var introSummary = ""
    /**
     * One of TYPE_PUBLIC, TYPE_PRIVATE or TYPE_FEE; taken from the intent and, in edit mode,
     * recomputed in onGroupInfoLoaded from the loaded open type and charge flag.
     */
    private var groupType = 0
    private var categoryName: String = ""
    /**
     * Category id used to load sale tags, to query permissions and to build the teach-area link;
     * set by the category result or the loaded group.
     */
    private var biCategoryId: Int = -1
    /**
     * isCharge and userIdentity are copied from the loaded group, while updateUiByPermission reads
     * the same values straight from vo.
     */
    private var isCharge = -1
    private var userIdentity = -1
    /**
     * Set by showSummary; canSubmit requires it for public and fee groups and isInputIncomplete
     * counts it as input.
     */
    private var hasSummary = false//是否添加描述
    private var maxPrice: Double = 0.0
    /**
     * avatarUrl holds the last loaded or uploaded avatar URL; originalAvatar and originalGroupName
     * keep the loaded values that hasUnsavedChanges compares against.
     */
    private var avatarUrl: String? = ""
    private var originalAvatar: String? = ""
    private var originalGroupName: String? = ""
    // 记录原始的分类ID
    private var originalCategoryId = 0
    // 当前选中的分类 ID
    private var selectedCategoryId: Int = 0
    private var maxSellPointCount: Int = DEFAULT_MAX_SELL_POINTS
    /**
     * Checked when a sale tag is tapped; with the value 3, a fourth selection is refused with the
     * limit toast.
     */
    private var maxSaleTagCount: Int = 3
    /**
     * Ids of selected sell points, kept in step with each tag's selected state by
     * createSellPointTag and its click handler, and sent on both create and edit.
     */
    private var selectedSellPointIds: MutableList<Int> = ArrayList()
    /**
     * Chosen sale tags sent on create and edit; submit refuses an empty list for non-private
     * groups.
     */
    private var selectedSaleTags: ArrayList<GroupSaleTagVo> = ArrayList()
    /**
     * Cover image URL from the loaded group or a type 2 upload; canSubmit requires it for public,
     * private and fee groups.
     */
    private var bannerImageUrl : String? = null
    /**
     * True in create mode; in edit mode set by updateUiByPermission. Sale tag taps, sell-point
     * tags and the toolbar back button's unsaved-change check depend on it.
     */
    private var canEdit : Boolean = false
    /**
     * Join verification value, -1 until setGroupTypeTitleText maps the group type or the verify
     * dialog picks one; sent as joinVerify on create.
     */
    private var verifyType = -1
    /**
     * Summary pictures as first loaded, compared against the current ones by isSummaryChanged.
     */
    private val oldPictures = ArrayList<BriefImageItemVO>()

    /**
     * Read from the EXTRA_GOTO_GROUP extra, true when absent; onCreateGroupSuccess opens the new
     * group only when it is true.
     */
    private  var isImageChanged:Boolean = false

    /**
     * 读取传递的参数
     */
    private fun readIntentExtras() {
        // Reads the launch extras, where missing values default to create mode, a public group and
        // a max price of -1.0, and starts the first load. Create mode enables editing, sets the
        // default join type and price cap, then loads sell points; edit mode loads the group by
        // id. Audit tips stay hidden until a category permission arrives.
        isImageChanged = intent.getBooleanExtra(EXTRA_GOTO_GROUP,true)
        operateType = intent.getIntExtra("extra_operate_type", 1)
        groupType = intent.getIntExtra(EXTRA_GROUP_TYPE, 1)
        maxPrice = intent.getDoubleExtra(EXTRA_GROUP_MAX_PRICE, -1.0)
        groupId = intent.getIntExtra(EXTRA_GROUP_ID, -1)
        summaryPictureAdapter = SummaryPictureAdapter(this,summaryPictures)
        rvSummaryPicture.setAdapter(summaryPictureAdapter)
        if(operateType == 1){
            canEdit = true
            setGroupTypeTitleText(groupType)
            priceInputFilter?.setMaxPrice(maxPrice)
            loadGroupData()
        }else{
            loadGroupInfo(groupId)
        }
        updateAuditViews(false, null)
    }

    /**
     * Maps the group type to its default join verification: public 0, private 1, fee 3; any other
     * type leaves verifyType unchanged, and the label then comes from VerifyTypeHelper.
     */
    private fun setGroupTypeTitleText(groupType: Int) {
        when (groupType) {
            TYPE_PUBLIC -> verifyType = 0
            TYPE_PRIVATE -> verifyType = 1
            TYPE_FEE ->verifyType = 3
        }
        val verifyTypeStr = VerifyTypeHelper.getVerifyTypeName(this, verifyType, groupType)
        tvVerifyTypeName.setText(verifyTypeStr)
    }

    /**
     * Shows or hides the blocking overlay and starts or stops its frame animation together; if
     * ivLoading does not hold an AnimationDrawable, neither the visibility nor the animation
     * changes.
     */
    private fun setLoading(isLoading: Boolean) {
        if(ivLoading.drawable is AnimationDrawable) {
            val animation: AnimationDrawable = ivLoading.drawable as AnimationDrawable
            if(isLoading) {
                loadingView.setVisibility(View.VISIBLE)
                animation.start()
            }else {
                loadingView.setVisibility(View.GONE)
                animation.stop()
            }
        }
    }
    /**
     * 更新视图可见性
     */
    private fun updateViewVisibility(groupType: Int, operationType: Int) {
        // In create mode public groups hide the join type, price and search rows, private groups
        // hide only the price row, fee groups hide join type and search, and the create button is
        // shown. Edit mode hides all four, because edits are saved through tvDone.
        if (operationType == 1) {
            when (groupType) {
                TYPE_PUBLIC -> {
                    verifyTypeView.visibility = View.GONE
                    rlGroupChargePrice.visibility = View.GONE
                    searchedView.visibility = View.GONE
                }

                TYPE_PRIVATE -> {
                    rlGroupChargePrice.visibility = View.GONE
                }

                TYPE_FEE -> {
                    verifyTypeView.visibility = View.GONE
                    searchedView.visibility = View.GONE
                }
            }
            btnCreateGroup.visibility = View.VISIBLE

        } else {
            rlGroupChargePrice.visibility = View.GONE
            searchedView.visibility = View.GONE
            verifyTypeView.visibility = View.GONE
            btnCreateGroup.visibility = View.GONE
        }
    }

    /**
     * 更新标题
     */
    private fun updateTitle(groupType: Int, operateType: Int) {
        // Create mode titles follow the group type, and an unknown type leaves the title from the
        // layout; edit mode starts with the edit title, which enableEditing or disableEditing may
        // later replace.
        if (operateType == 1) {
            when (groupType) {
                TYPE_PUBLIC ->  tvTitle.text = getString(R.string.cc_group_public)
                TYPE_PRIVATE -> tvTitle.text = getString(R.string.cc_group_private)
                TYPE_FEE ->  tvTitle.text = getString(R.string.cc_group_fee)

            }
        } else {
            tvTitle.text = getString(R.string.cc_group_edit_title)
        }
    }

    /**
     * Dismisses each dialog that is still showing so none outlives the Activity window, then drops
     * the listeners and releases the presenter. clearFocusAndHideKeyboard here only dismisses
     * currentDialog, and unbindSaleListeners clears the sell-point tags in flSaleTag, not the sale
     * tags in saleTagFlowLayout.
     */
    override fun onDestroy() {
        super.onDestroy()
        teachAreaDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }

        editableDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        confirmCreateDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        modifyConfirmDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        avatarPictureDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        coverPictureDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        clearFocusAndHideKeyboard()
        verifyTypeDialog?.let {
            if(it.isShowing()){
                it.dismiss()
            }
        }
        unregisterAccountListener()
        unbindSaleListeners()
        groupPresenter.release()
    }
    /**
     * On each ACTION_DOWN outside the focused EditText the keyboard is hidden and focus dropped;
     * the event is passed on either way, so the touched view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // 隐藏软键盘
            val v = getCurrentFocus()
            if (isTouchOutsideEditText(v, ev)) {
                callClearFocusAndHideKeyboard()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

   // 检查点击事件是否在 EditText 外部
    private fun isTouchOutsideEditText(v: View?, event: MotionEvent?): Boolean {
        // Compares the event's x and y with the focused field's window position and size using
        // strict bounds. Example: a field at (40, 300) sized 600 by 120 px gives false for a touch
        // at (100, 350) and true for (100, 500), and a touch exactly on x 40 counts as outside.
        // Returns false when the focus is not an EditText.
        if (v is EditText) {
            val outLocation = intArrayOf(0, 0)
            v.getLocationInWindow(outLocation)
            val x = event?.x ?: 0f
            val y = event?.y ?: 0f
            return !(x > outLocation[0] && x < outLocation[0] + v.width && y > outLocation[1] && y < outLocation[1] + v.height)
        }
        return false
    }
    /**
     * 【解绑监听事件】销售点标签
     */
    private fun unbindSaleListeners() {
        // Removes click listeners from TextView children of flSaleTag and then all children; with
        // no children the range 0..-1 is empty.
        val childCount = flSaleTag.getChildCount()
        for (i in 0..childCount - 1) {
            if (flSaleTag.getChildAt(i) != null && flSaleTag.getChildAt(i) is TextView) {
                flSaleTag.getChildAt(i).setOnClickListener(null)
            }

        }
        flSaleTag.removeAllViews()
    }
    override fun onClick(v: View) {
        when (v.id) {
            // In edit mode an editable group checks for unsaved changes and a read-only one just
            // closes; in create mode any entered or changed input asks before closing.
            R.id.image_back -> {
                if(operateType != 1){
                    if(canEdit) {
                        checkStateBeforeBack()
                    }else{
                        finish()
                    }
                }else {
                    if(isInputIncomplete(groupType)){
                        showFinishConfirmDialog()
                    }else {
                        finish()
                    }
                }
            }
            R.id.rl_category -> {
                startCategorySelect()
                callClearFocusAndHideKeyboard()
            }
            R.id.rl_group_summary -> {
                // The editor gets the stored intro, or the audit placeholder when a fee category
                // needs audit and intro is empty; its result returns through onActivityResult
                // under RichTextRequestCodes. In create mode groupId is still -1 and is passed as
                // -1L.
                val introDefaultValue = getIntroWithPlaceholder(intro)
                val category = if(operateType == 1)RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_GROUP_INTRO else RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_GROUP_INTRO
                val input = RichTextEditorContent(0L,"",introDefaultValue)
                GroupIntroRichEditActivity.start(this,groupId.toLong(),input,category)
                callClearFocusAndHideKeyboard()
                trackEditData()
            }
            // Checks run in order: fast double click, network, canSubmit. A fee group whose
            // category has group audit first shows a confirm dialog whose confirm calls
            // submitCreateGroup; any other group submits at once.
            R.id.btn_create_group -> {
                if (!ClickUtils.isFastDoubleClick()) {
                    if (!DeviceUtils.isNetworkAvailable(this)) {
                        ToastUtils.makeText(this,getString(R.string.cc_pubres_load_net_error),Toast.LENGTH_SHORT).show()
                        return
                    }
                    if(  canSubmit(groupType)== false){
                        return
                    }
                    if (isGroupAuditRequired(categoryPermission)){
                        confirmCreateDialog = GroupCommonDialog.Builder(this)
                            .setOkText(getString(R.string.cc_group_confirm))
                            .setContent(getString(R.string.cc_group_double_check))
                            .setType(2)
                            .setListener(object : GroupCommonDialog.GroupCommonDialogListener {
                                override fun onConfirm() {
                                    // 点击确认按钮后创建群
                                    submitCreateGroup()
                                }
                                override fun onCancel() {
                                    // 点击取消按钮时不做任何处理
                                }
                            })
                            .create()
                        confirmCreateDialog?.show()
                        setDialogWidth(confirmCreateDialog)
                    }else{
                        submitCreateGroup()
                    }
                }
            }
            // The avatar sheet opens only after permissions are granted; in edit mode this branch
            // also sends the edit-avatar event with the group id, in addition to the one
            // trackEditAvatar sends once the sheet is shown.
            R.id.image_group_avatar -> {
                pickGroupAvatar()
                if (operateType == 2) {
                    EventTracker2.getInstance()
                        .event(this, "grpcreated_click_editavatar")
                        .addParam("dev_type", "app")
                        .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
                        .addParam("groupid", groupId.toString())
                        .send()
                }
            }
            R.id.iv_can_search -> {
                toggleSearchable()
            }

            R.id.rl_add_group_type_view -> {
                showVerifyTypeDialog(groupType)
            }

            R.id.tv_charge_price -> {
                showPriceDialog()
            }

            R.id.iv_upload_again,R.id.tv_upload_again -> {
                pickCoverImage()
            }
            // After the same guards as creation, a fee category needing audit whose checkResult is
            // not 5, null included, shows the teach-area dialog and stops. Next, with group audit
            // on and checkResult 5, the modify confirm dialog decides; any other case submits
            // directly. Example: isAudit true, checkResult 5 and groupIsAudit false pass both
            // checks and submit.
            R.id.tv_done -> {
                if (ClickUtils.isFastDoubleClick()) {
                    return
                }
                if (!DeviceUtils.isNetworkAvailable(this)) {
                    ToastUtils.makeText(this,getString(R.string.cc_pubres_load_net_error),Toast.LENGTH_SHORT).show()
                    return
                }

                if(    canSubmit(groupType)== false){
                    return
                }

                val isAuditRequired = isAuditRequired(categoryPermission)
                if (isAuditRequired) {
                    if (categoryPermission?.getCheckResult() != 5) {
                        categoryPermission?.let {
                            showTeachAreaDialog(it, categoryName)
                        }
                        return
                    }
                }

                if (isGroupAuditRequired(categoryPermission)) {
                    if (categoryPermission?.getCheckResult() == 5) {
                        showModifyConfirmDialog()
                        return
                    }
                }
                submitEditGroup()
            }

            // Hides the error view and repeats the load that matches the current mode.
            R.id.refreshTextView -> {
                showOrHideView(errorView, false)
                if (operateType == 1) {
                    loadGroupData()
                } else {
                    loadGroupInfo(groupId)
                }
            }
        }

    }
    // 设置对话框宽度
    private fun setDialogWidth(dialog: Dialog?) {
        // Sets the dialog window width to 280dp; every caller does this after show().
        dialog?.let {
            val window = it.window
            val layoutParams = window?.attributes
            layoutParams?.width = DensityUtils.dp2px(this,280f)
            it.window?.attributes = layoutParams
        }
    }
    /**
     * 显示修改确认弹窗
     */
    private fun showModifyConfirmDialog() {
        // Confirm calls submitEditGroup; cancel does nothing.
        modifyConfirmDialog = GroupCommonDialog.Builder(this)
            .setOkText(getString(R.string.cc_group_confirm_modify_title))
            .setContent(getString(R.string.cc_group_double_check_modify))
            .setType(2)
            .setTitle(getString(R.string.cc_group_confirm_modify))
            .setListener(object : GroupCommonDialog.GroupCommonDialogListener {
                override fun onConfirm() {
                    // 点击确认按钮后执行 修改群聊
                    submitEditGroup()
                }
                override fun onCancel() {

                }
            }).create()
        modifyConfirmDialog?.show()
        setDialogWidth(modifyConfirmDialog)
    }
    /**
     * Returns intro unchanged unless audit is required for a fee category and intro is empty; then
     * it fills the default text format with the type 3 audit tip, or with the default hint when
     * that tip is empty.
     */
    private fun getIntroWithPlaceholder(intro: String): String {
        var result = intro
        // 如果群需要审核且描述为空，使用带审核提示的占位文本
        if (isAuditRequired(categoryPermission)) {
            val auditTipContent = getAuditTipContent()
            if (TextUtils.isEmpty(intro)) {
                val tipContent =
                    if (TextUtils.isEmpty(auditTipContent)) getString(R.string.cc_group_intro_edit_default_hint) else auditTipContent
                result = getString(R.string.cc_group_intro_edit_default_text, tipContent)
            }
        }
        return result
    }

    /**
     * Returns the text of the first type 3 audit tip, or "" when there is no permission, no such
     * tip, or its text is empty.
     */
    private fun getAuditTipContent(): String {
        val values = categoryPermission?.getAuditTips()?.filter { item -> item.getType() == 3 }
        return if (!CollectionUtils.isEmpty(values) &&
            !TextUtils.isEmpty(values?.get(0)?.getTips())
        ) values?.get(0)?.getTips() ?: "" else ""
    }
    /**
     * True only for fee groups with a permission whose isAudit is true; the default null argument
     * gives false. Taking the permission as an argument lets onActivityResult test a newly
     * returned permission before storing it.
     */
    private fun isAuditRequired(categoryPermission: CategoryPermissionVO? = null): Boolean {
        return groupType == TYPE_FEE && categoryPermission != null && categoryPermission.isAudit() == true
    }

    /**
     * Same test on getGroupIsAudit; it decides whether a confirm dialog appears before create and
     * edit submits.
     */
    private fun isGroupAuditRequired(categoryPermission: CategoryPermissionVO? = null): Boolean {
        return groupType == TYPE_FEE && categoryPermission != null && categoryPermission.getGroupIsAudit() == true
    }

    /**
     * 判断是否已填写信息或修改了默认设置
     */
    private fun isInputIncomplete(groupType: Int): Boolean {
        // Returns true when anything differs from the empty default form. hasInput is true if
        // there is an avatar, a category label, a name or a summary; each type also counts a
        // changed join type, private and fee groups a deselected search toggle, and fee groups a
        // typed price. Example: an untouched private form with verifyType 1 and search selected
        // gives false, so back closes at once; turning search off gives true and the confirm
        // dialog.
        val hasInput = !(TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(tvGroupCategory.getText().toString()) &&
                (TextUtils.isEmpty(etGroupName.getText().toString()) && !hasSummary))
        when (groupType) {
            TYPE_PUBLIC -> {
                return hasInput || verifyType != 0
            }
            TYPE_PRIVATE -> {
                return hasInput || verifyType != 1 || !ivCanSearch.isSelected
            }
            TYPE_FEE -> {
                return hasInput || verifyType != 3 || !ivCanSearch.isSelected || !TextUtils.isEmpty(tvPrice.getText()
                    .toString())
            }
            else -> return hasInput
        }
    }

    /**
     * 返回之前检查状态
     */
    private fun checkStateBeforeBack() {
        // Shows the leave dialog only when hasUnsavedChanges finds a difference; otherwise closes.
        if (hasUnsavedChanges()) {
            showLeaveConfirmDialog()
        } else {
            finish()
        }
    }
    /**
     * 是否存在未保存的更改
     */
    private fun hasUnsavedChanges(): Boolean {
        // Compares the trimmed name, avatar URL, category id and summary with the loaded values. A
        // null originalGroupName never equals the field text, so it counts as a change. Cover,
        // sale tags and sell points are not compared.
        val etContent = etGroupName.getText().toString().trim()
        return originalGroupName != etContent || originalAvatar != avatarUrl || (originalCategoryId != selectedCategoryId) || isSummaryChanged()
    }

    /**
     * 显示离开确认弹窗
     */
    private fun showLeaveConfirmDialog() {
        // clearFocusAndHideKeyboard dismisses any tracked dialog first, so currentDialog refers
        // only to this one; confirm closes the screen and cancel does nothing.
        clearFocusAndHideKeyboard()
        currentDialog = CommonDialogFactory.showConfirmDialog(
            this,
            getString(R.string.cc_group_leave_or_not),
            getString(R.string.cc_group_leave_confirm),
            getString(R.string.cc_pubres_action_cancel),
            object : DialogCallback {
                override fun onConfirm() {
                    finish()

                }
                override fun onCancel() {}
            })

    }

    /**
     * 检查群组简介是否发生变化
     */
    private fun isSummaryChanged(): Boolean {
        // Changed when the text differs, the picture count differs, or any original picture's src
        // is missing from the current set. Order is ignored: old [a, b] against current [b, a]
        // gives false, while old [a, b] against current [a, c] gives true because b is missing.
        var isChanged = false
        val summaeyContent = tvSummaryContent.getText().toString().trim()
        isChanged = !(summaeyContent == summaryText)
        //图片发生删减 或增加都是changed
        if(oldPictures.size != summaryPictures.size){
            isChanged = true
        }else {
            //长度相同但是src不一样也是变化
            val countOfOld = oldPictures.size
            val currentSrcs = mutableSetOf<String>() // 当前图片 src 的集合

            // 将当前所有图片的 src 放入集合
            for (vo in summaryPictures) {
                currentSrcs.add(vo.src) // 收集当前图片的 src
            }
            // 检查原始图片是否都在当前集合中
            for (i in 0 until countOfOld) {
                val vo = oldPictures[i]
                if (!currentSrcs.contains(vo.src)) {
                    // 如果原始图片的 src 不在当前集合中，说明它已被删除
                    isChanged = true
                   break
                }
            }

        }

        return isChanged
    }

    /**
     * 显示放弃创建确认弹窗
     */
    private fun showFinishConfirmDialog() {
        // The left button only dismisses and logs action 2; the right one dismisses, finishes and
        // logs action 1. The dialog is kept in currentDialog so later dialogs and onDestroy can
        // dismiss it.
        clearFocusAndHideKeyboard()
        val centerBuilder =  CenterDialogBuilder.Builder()
        centerBuilder.setTitle(getString(R.string.cc_group_finish_confirm_title))
            .setTitleSize(resources.getDimension(R.dimen.cc_group_text_size_18))
            .setMessage(getString(R.string.cc_group_finish_confirm_message))
            .setMessageSize(resources.getDimension(R.dimen.cc_group_text_size_16))
            .setSubMessage(getString(R.string.cc_group_finish_confirm_sub_message))
            .setLeftText(getString(R.string.cc_group_finish_confirm_cancel))
            .setLeftTextSize(resources.getDimension(R.dimen.cc_group_text_size_17))
            .setRightText(getString(R.string.cc_group_finish_confirm_ok))
            .setRightTextSize(resources.getDimension(R.dimen.cc_group_text_size_17))
            .setListener(object : CenterDialogBuilder.OnButtonClickListener {
                override fun onLeftClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    trackCancelCreate(2)
                }
                override fun onRightClick(dialog: DialogInterface) {
                    dialog.dismiss()
                    finish()
                    trackCancelCreate(1)
                }
            })
        currentDialog = centerBuilder.build(this)
        currentDialog?.show()
    }

    /**
     * Opens a non-cancelable numeric, decimal input prefilled with the current price and guarded
     * by priceInputFilter. Confirm with text formats it through PriceFormatter and logs the raw
     * text, while an empty confirm keeps the previous price; both buttons clear currentDialog. An
     * exception while building or showing is printed and no dialog appears.
     */
    private fun showPriceDialog() {
        clearFocusAndHideKeyboard()
        val titleStr = getString(R.string.cc_group_pay_price)
        val messageStr = getString(R.string.cc_group_edit_price_message)
        val builder = InputDialog.Builder()
        builder.setTitle(titleStr)
            .setMessage(true,messageStr)
            .setExtraInfo(false, 0, 0)
            .setInputText(true,tvPrice.text.toString())  //输入框内容
            .setInputHint(getString(R.string.cc_group_edit_price_message_hint))
            .setCancelable(false)
            .setInputFilter(priceInputFilter)
            .setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            .setCheckOption(false,false,"")
            .setListener(object : InputDialog.Listener {
                override fun onConfirm(dialog: DialogInterface, content: String) {
                    if(currentDialog != null) {
                        currentDialog= null
                    }
                    if(!TextUtils.isEmpty(content)) {
                        tvPrice.text = PriceFormatter.format(content)
                       trackPriceClick(content)
                    }
                    dialog.dismiss()
                }
                override fun onCancel(dialog: DialogInterface) {
                    if(currentDialog != null) {
                        currentDialog= null
                    }
                    dialog.dismiss()
                }
                override fun onClose(dialog: DialogInterface) {

                }
            })
        try {
            currentDialog = builder.build(this)
            currentDialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Only dismisses and forgets currentDialog when it is showing; keyboard and focus are handled
     * by callClearFocusAndHideKeyboard.
     */
    private fun clearFocusAndHideKeyboard() {
        if (currentDialog != null && currentDialog?.isShowing() == true) {
            currentDialog?.dismiss()
            currentDialog = null
        }
    }

    /**
     * Fee groups (type 3) get no choice here. Items come from VerifyTypeHelper and the tapped
     * position indexes verifyTypes, so the names and values must stay in the same order; the
     * current name marks the selected item, and dismissing drops the stored reference.
     */
    private fun showVerifyTypeDialog(groupType: Int) {
        if (groupType == 3) {
            return
        }
        val verifyTypeNameId = VerifyTypeHelper.getVerifyTypeName(this, verifyType, groupType)
        val verifyTypes = VerifyTypeHelper.getVerifyTypes(groupType, true)
        val verifyTypeNames = VerifyTypeHelper.getVerifyTypeNames(this, verifyTypes,groupType)
        val builder = BottomSelectItemDialog.Builder()
        builder.setContext(this)
            .setTitle(getString(R.string.cc_group_verify_type))
            .setTitleColor(resources.getColor(R.color.cc_group_light_gray))
            .setItems(verifyTypeNames)
            .setSelectedItem(verifyTypeNameId)
            .setLineHeight(1)
            .setOnItemClickListener(object : BottomSelectItemDialog.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    verifyType = verifyTypes[position]
                    val verifyName = VerifyTypeHelper.getVerifyTypeName(this@CreateEditGroupActivity,verifyType,groupType)
                    tvVerifyTypeName.text = verifyName
                    //选择加群方式埋点
                    trackJoinType(verifyType)
                }
            })
        verifyTypeDialog = builder.build()
        verifyTypeDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                this@CreateEditGroupActivity.verifyTypeDialog = null
            }
        })
        verifyTypeDialog?.show()
    }

    /**
     * Back is intercepted only when isInputIncomplete is true. Create mode asks before abandoning;
     * edit mode swallows the key while loading, asks when hasUnsavedChanges, and otherwise falls
     * through. Unlike the toolbar back button, this path does not check canEdit.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isInputIncomplete(groupType)) {
            if (operateType == 1) {
                showFinishConfirmDialog()
                return true
            }else{
                if(loadingView.getVisibility() == View.VISIBLE){
                    return true
                }
                if (hasUnsavedChanges()) {
                    showLeaveConfirmDialog()
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 切换是否可被搜索
     */
    private fun toggleSearchable() {
        ivCanSearch.setSelected(!ivCanSearch.isSelected())
    }
    /**
     * 选择群聊头像
     */
    private fun pickGroupAvatar() {
        // After permission, shows gallery, camera and cancel items. Each tap first registers the
        // photo callback in PhotoSelectCallbackHolder, then position 0 starts the selector with 1,
        // position 1 with 0, and position 2 opens nothing. A non-empty path is uploaded as type 1,
        // which onUploadImageSuccess stores as the avatar; no size check applies here.
        requestPicturePermission(object : PermissionListener {
            override fun permissionGranted() {
                avatarPictureDialog = BottomItemDialog.Builder()
                    .setContext(this@CreateEditGroupActivity)
                    .setItems(
                        Arrays.asList(
                            getString(R.string.cc_richtext_business_base_image_alert_item_gallery),
                            getString(R.string.cc_richtext_business_base_image_alert_item_camera),
                            getString(R.string.cc_richtext_business_base_image_alert_item_cancel)
                        )
                    )
                    .setLineHeight(8)
                    .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
                    .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            PhotoSelectCallbackHolder.getInstance().setCallback(
                                object : PhotoSelectCallback {
                                    override fun onSuccess(src: String) {
                                        if (!TextUtils.isEmpty(src)) {
                                            setLoading(true)
                                            groupPresenter.uploadImage(this@CreateEditGroupActivity, src,1)
                                        } else {
                                            ToastUtils.makeTextRes(this@CreateEditGroupActivity,R.string.cc_core_upload_fail,
                                                Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    override fun onFailure(message: String) {
                                        ToastUtils.showToastRes(this@CreateEditGroupActivity,R.string.cc_core_upload_fail)
                                    }
                                }
                            )
                            if (position == 0) { // 相册
                                PhotoSelectorActivity.start(this@CreateEditGroupActivity, 1,true, 1,1)

                            } else if (position == 1) { // 相机
                                PhotoSelectorActivity.start(this@CreateEditGroupActivity, 0,true, 1,1)
                            }
                        }
                    })
                    .build()
                avatarPictureDialog?.show()
                trackEditAvatar()
            }
            override fun permissionDenied() {
            }
        })
    }
    /**
     * Requests camera and both storage permissions as one item, with a settings shortcut and
     * denial text, and forwards the outcome to listener.
     */
    private fun requestPicturePermission( listener:PermissionListener){
        LogUtils.d("requestPicturePermission", "requestPicturePermission")
        val item = PermissionItem(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        item.settingText(getString(R.string.cc_core_permission_setting_text)).
        needGotoSetting(true).
        deniedMessage(getString(R.string.cc_core_permission_picture_deny_message)).
        deniedButton(getString(R.string.cc_core_permission_cancel))
        PermissionManager.with(this).request(item,
            object : PermissionCallback {
                override fun permissionGranted() {
                    listener.permissionGranted()
                }
                override fun permissionDenied() {
                    listener.permissionDenied()
                }
            }
        )
    }
    /**
     * 选择群封面
     */
    private fun pickCoverImage() {
        // Same sheet and selector flow as the avatar, but the picked file must exist and be
        // smaller than MAX_IMAGE_SIZE before it is uploaded as type 2. Example: a 25,000,000-byte
        // file exceeds 20,971,520 and shows the over-limit toast, while an empty or missing path
        // shows the upload failure toast. It logs the same edit-avatar event.
        requestPicturePermission(object : PermissionListener {
            override fun permissionGranted() {
                coverPictureDialog = BottomItemDialog.Builder()
                    .setContext(this@CreateEditGroupActivity)
                    .setItems(
                        Arrays.asList(
                            getString(R.string.cc_richtext_business_base_image_alert_item_gallery),
                            getString(R.string.cc_richtext_business_base_image_alert_item_camera),
                            getString(R.string.cc_richtext_business_base_image_alert_item_cancel)
                        )
                    )
                    .setLineHeight(8)
                    .setLineColor(resources.getColor(R.color.cc_core_dialog_fengexin_color))
                    .setOnItemClickListener(object : BottomItemDialog.OnItemClickListener {
                        override fun onItemClick(position: Int) {
                            PhotoSelectCallbackHolder.getInstance().setCallback( object : PhotoSelectCallback {
                                    override fun onSuccess(src: String) {
                                        if (!TextUtils.isEmpty(src)) {
                                            val imageFile = File(src)
                                            if (imageFile.exists()) {
                                                if (imageFile.length() < MAX_IMAGE_SIZE) {
                                                    setLoading(true)
                                                    groupPresenter.uploadImage(this@CreateEditGroupActivity, src,2)
                                                } else {
                                                    ToastUtils.makeTextRes(this@CreateEditGroupActivity,R.string.cc_group_cover_over_limit, Toast.LENGTH_SHORT).show()
                                                }
                                            } else {
                                                ToastUtils.makeTextRes(this@CreateEditGroupActivity,R.string.cc_core_upload_fail,  Toast.LENGTH_SHORT).show()
                                            }
                                        } else {
                                            ToastUtils.makeTextRes(this@CreateEditGroupActivity, R.string.cc_core_upload_fail,Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                    override fun onFailure(message: String) {
                                        ToastUtils.showToastRes(this@CreateEditGroupActivity,R.string.cc_core_upload_fail)
                                    }
                                }
                            )
                            if (position == 0) { // 相册
                                PhotoSelectorActivity.start(this@CreateEditGroupActivity, 1,true, 1,1)
                            } else if (position == 1) { // 相机
                                PhotoSelectorActivity.start(this@CreateEditGroupActivity, 0,true, 1,1)
                            }
                        }
                    })
                    .build()
                coverPictureDialog?.show()
                trackEditAvatar()
            }
            override fun permissionDenied() {
            }
        })
    }

    /**
     * Hides the keyboard first, while a focused view can still supply the window token, then
     * clears focus from the name field.
     */
    private fun callClearFocusAndHideKeyboard() {
        hideKeyboard()
        if (etGroupName.hasFocus()) {
            etGroupName.clearFocus()
        }
    }

    /**
     * Does nothing when no GroupOpenNavigator is registered; otherwise the selector gets the
     * current category id and group type and replies under REQUEST_CODE_CATEGORY.
     */
    private fun startCategorySelect() {
        val navigator : GroupOpenNavigator? = ServiceLocator2.getInstance().getService(GroupOpenNavigator::class.java)
        navigator?.startCategorySelect(this,selectedCategoryId,groupType,REQUEST_CODE_CATEGORY)
    }

    /**
     * For the category result, fee groups need a CategoryPermissionVO extra, and without it the
     * pick is ignored. If audit is required and checkResult (null read as 0) is not 5, the
     * teach-area dialog opens and the pick is not stored; otherwise category, permission and audit
     * tips are stored and sale tags reload with keepSaleTags false. biCategoryId is updated before
     * these checks, so the teach-area link uses the new value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CATEGORY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return
                }
                val categoryName = data.getStringExtra("category_name")
                val categoryId: Int = data.getIntExtra("category_id", -1)
                biCategoryId = data.getIntExtra("bi_category_id", 0)
                if (groupType == 3) {
                    val categoryPermission: CategoryPermissionVO? =
                        data.getSerializableExtra("extra_category_info") as? CategoryPermissionVO
                    if (categoryPermission != null) {
                        val checkResult = categoryPermission.getCheckResult() ?: 0
                        if (isAuditRequired(categoryPermission) && checkResult != 5) {
                            showTeachAreaDialog(categoryPermission, categoryName)
                        } else {
                            this.categoryPermission = categoryPermission
                            this.selectedCategoryId = categoryId
                            this.categoryName = categoryName
                            this.tvGroupCategory.setText(this.categoryName)
                            updateAuditViews(categoryPermission.isAudit() ?: false, categoryPermission.getAuditTips())
                            setLoading(true)
                            keepSaleTags = false
                            groupPresenter.loadSaleTags(biCategoryId)
                        }
                    }
                } else {
                    // Non-fee groups hold no permission, and private groups (type 2) skip sale
                    // tags altogether.
                    this.categoryPermission = null
                    this.selectedCategoryId = categoryId
                    this.categoryName = categoryName
                    this.tvGroupCategory.setText(this.categoryName)
                    updateAuditViews(false, null)
                    if (groupType != 2) {
                        setLoading(true)
                        keepSaleTags = false
                        groupPresenter.loadSaleTags(biCategoryId)
                    }
                }
            }
        } else if (requestCode ==  RichTextRequestCodes.getRequestCode()) {
            // The editor returns a cache key; only a String extendData is used, and the cached
            // output is removed whatever the result code.
            val cacheKey = data?.getStringExtra(RichTextRequestCodes.getResultKey()) ?: ""
            if (resultCode == RESULT_OK) {
                val outputData = RichTextOutputHolder.getOutput(cacheKey)
                val extendData = outputData?.extendData
                 if (extendData is String) {
                     intro = extendData
                     // 解析数据
                     introSummary = outputData?.simpleContent ?: ""
                     showSummary(introSummary,false)
                }
            }
            RichTextOutputHolder.removeOutput(cacheKey)

        }
    }

    /**
     * Hides the tag section and clears the selection, so non-private submits stop at the
     * minimum-tag toast until tags load again.
     */
    override fun onSaleTagsLoadFailed() {
        setLoading(false)
        llSaleTag.visibility = View.GONE
        selectedSaleTags.clear()
        ToastUtils.showToast(this, resources.getString(R.string.cc_group_tag_fail))
    }

    /**
     * Shows the error view, whose refresh button repeats the load for the current mode.
     */
    override fun onLoadDataFailed() {
        setLoading(false)
        showOrHideView(errorView, true)
    }

    /**
     * Caches all category names, then looks up the one for selectedCategoryId; the label changes
     * only when a name is found.
     */
    override fun onCategoriesLoaded(groupDetailList: List<GroupCategoryDetailVo>?) {
        // 1. 缓存分类详情数据
        cacheCategoryNames(groupDetailList)
        // 2. 获取新的分类名称
        categoryName = GroupSpHelper.getGroupCategoryName(this, selectedCategoryId)
        if(!TextUtils.isEmpty(categoryName)){
            tvGroupCategory.setText(categoryName)
        }
    }

    /**
     * Stores each loaded value as both the working and the original field, then rebuilds the UI.
     * Order matters: updateUiByPermission sets canEdit before createSellPointView reads it, and
     * showSummary with isFirst true records the summary baseline.
     */
    override fun onGroupInfoLoaded(vo: GroupInfoVo?) {
        setLoading(false)
        originalAvatar = vo?.getAvatar()
        avatarUrl = vo?.getAvatar()
        originalGroupName = vo?.getGroupName()
        selectedCategoryId = vo?.getCategory() ?: -1
        originalCategoryId = vo?.getCategory() ?: -1
        groupId = vo?.getGroupId() ?: -1
        biCategoryId = vo?.getBiCategoryId() ?: -1
        introSummary = vo?.getIntroSummary() ?: ""
        isCharge = vo?.getIsCharge() ?: -1
        userIdentity = vo?.getUserIdentity() ?: -1
        intro = vo?.getIntro() ?: ""
        // openType 0 gives public; otherwise isCharge 1 gives fee and anything else private.
        // Example: openType 1 with isCharge 1 gives TYPE_FEE, and a null vo gives TYPE_PRIVATE.
        groupType =  if(vo?.getOpenType() == 0){
            TYPE_PUBLIC//公开
        }else{
            if(vo?.getIsCharge() == 1){
                TYPE_FEE //收费
            }else {
                TYPE_PRIVATE //私密
            }
        }
        bannerImageUrl =  vo?.getBannerImage()
        categoryName = GroupSpHelper.getGroupCategoryName(this, selectedCategoryId)
        // A missing cached name triggers loadCategories, whose callback onCategoriesLoaded fills
        // the label later.
        if(TextUtils.isEmpty(categoryName)){
            groupPresenter.loadCategories()
        }
        showOrHideView(contentView,true)
        fillGroupInfo(vo?.getGroupName(), vo?.getAvatar(),vo?.getBannerImage())
        updateUiByPermission(vo?.getIsCharge(),vo?.getUserIdentity())
        val list = vo?.getSellPoints()?.toMutableList()
        createSellPointView(list)
        showSummary(introSummary,true)
        showOrHideView(errorView,false)
        updateDoneButtonState(vo)
        showAuditingDialog(vo)
        // 查询分类权限并更新审核提示
        loadCategoryPermission(vo)
        // Non-private groups restore the server's selected tags and reload the tag list with
        // keepSaleTags true, so onSaleTagsLoaded keeps that selection.
        if(groupType != 2 ){
            selectedSaleTags.clear()
            val tagList: List<GroupSaleTagVo> = vo?.getTagList() ?: ArrayList()
            this.selectedSaleTags.addAll(tagList)
            setLoading(true)
            // 首次加载时保留已选的销售标签
            keepSaleTags = true
            groupPresenter.loadSaleTags(biCategoryId)

        }
    }

    /**
     * 查询分类权限，更新审核提示
     */
    private fun loadCategoryPermission(vo: GroupInfoVo?) {
        // For fee groups requests the permission of the loaded category, using 0 when vo is null;
        // success stores it and re-evaluates the done button and audit tips, and an API error
        // hides the tips and returns true. The request is bound to the Activity lifecycle. Other
        // types just hide the tips.
        if (groupType == TYPE_FEE ) {
            val resultCall = groupApi.getCategoryPermission(vo?.getBiCategoryId() ?: 0, categoryType)

            val transSubscription = RequestTransformer.transform(resultCall)
            transSubscription.subscribe(object : Consumer<CategoryPermissionVO> {
                override fun accept(permission: CategoryPermissionVO?) {
                    categoryPermission = permission
                    updateDoneButtonState(vo)
                    if(permission == null){
                        updateAuditViews(false,null)
                    }else {
                        updateAuditViews(permission.isAudit()?:false,permission.getAuditTips())
                    }
                }
            }, object : ApiErrorSubscriber(applicationContext, "cc_group") {
                override fun onApiError(code: Int, message: String?): Boolean {
                    updateAuditViews(false,null)
                    return true
                }
            }).bindLifecycle(this)

        }else {
            updateAuditViews(false,null)
        }
    }

    // 根据分类是否需要审核更新完成按钮的状态
    private fun updateDoneButtonState(vo: GroupInfoVo?) {
        // This runs before loadCategoryPermission's response arrives and again when it does,
        // using whatever categoryPermission is held at each moment.
        if (isAuditRequired(categoryPermission)) {
            // With audit, tvDone follows vo.isEditable(): enabled with cc_black_color7 when true,
            // disabled with cc_black_color4 otherwise, a null vo included. Without audit it is
            // enabled with cc_black_color7.
            tvDone.setEnabled(vo?.isEditable() ?: false)
            var id = 0
            if(vo?.isEditable() ?: false ) {
                id = R.color.cc_black_color7
            }else {
                id = R.color.cc_black_color4
            }
            tvDone.setTextColor(resources.getColor(id))
        }else{
            tvDone.setEnabled(true)
            tvDone.setTextColor(resources.getColor(R.color.cc_black_color7))
        }
    }

    /**
     * 群资料审核中时弹窗提示
     */
    private fun showAuditingDialog(vo: GroupInfoVo?) {
        // Shown only for a loaded group that is being audited; the button text uses the nickname,
        // or the user name when the nickname is empty, and both buttons do nothing.
        if(vo != null && vo.isAuditing()){
            var nickName = ""
            val accountDataManager = CCAccountDataManager.getInstance()
            nickName = accountDataManager.getNickName()
            if(TextUtils.isEmpty(nickName)){
                nickName = accountDataManager.getUserName()
            }
            editableDialog = GroupCommonDialog.Builder(this)
                .setOkText(getString(R.string.cc_group_nickname,nickName))
                .setContent(getString(R.string.cc_group_editable))
                .setType(1)
                .setListener(object : GroupCommonDialog.GroupCommonDialogListener {
                    override fun onConfirm() {
                        // 点击确认按钮时不做任何处理
                    }
                    override fun onCancel() {
                        // 点击取消按钮时不做任何处理
                    }
                })
                .create()
            editableDialog?.show()
            setDialogWidth(editableDialog)
        }
    }




    /**
     * ErrorMessageHelper maps the code (null passed as -1) and message; an empty result falls back
     * to the generic edit failure text.
     */
    override fun onEditGroupFailed(code: Int?, message: String?) {
        setLoading(false)
        var msg = ErrorMessageHelper.getErrorMessage(this, "cc_group", code ?: -1, message)
        msg = if(TextUtils.isEmpty(msg)){
            getString(R.string.cc_group_edit_group_fail)
        }else{
            msg
        }
        ToastUtils.showToast(this,msg)
    }

    /**
     * With isAudit true, the first type 1 tip goes into tvAuditGroup and the first type 2 tip into
     * tvAuditSearch, and a missing or empty tip hides its view. Otherwise both views are hidden
     * and the link listener removed.
     */
    private fun updateAuditViews(isAudit: Boolean, auditTips: List<AuditTips>?) {
        if(isAudit == true) {
            tvAuditSearch.setVisibility(View.VISIBLE)
            tvAuditGroup.setVisibility(View.VISIBLE)
            val  auditTipsVO1 = auditTips?.filter {it.getType() == 1}
            if (CollectionUtils.isEmpty(auditTipsVO1) || TextUtils.isEmpty(auditTipsVO1?.get(0)?.getTips())) {
                tvAuditGroup.setVisibility(View.GONE)
                tvAuditGroup.setOnClickListener(null)
            } else {
                val auditTip = auditTipsVO1?.get(0)?.getTips()
                // The highlight starts one character past the tip's length and runs to the end.
                // Example: a 3-character tip in a 10-character formatted string colours indices 4
                // to 10. A tap routes the tip's link through UrlRouter when one exists.
                val  auditTips_string = SpannableString(getString(R.string.cc_group_hint, auditTip))
                auditTips_string.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.cc_group_content_empty_hight_light_color)
                    ),
                    (auditTip?.length ?: 0) + 1, auditTips_string.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvAuditGroup.setText(auditTips_string)
                tvAuditGroup.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!TextUtils.isEmpty(auditTipsVO1?.get(0)?.getLink())) {
                            val urlRouter: UrlRouter = UrlRouter.getInstance()
                            urlRouter.route(this@CreateEditGroupActivity, auditTipsVO1?.get(0)?.getLink(), true, false)
                        }
                    }
                })
            }

            val  auditTipsVO2 = auditTips?.filter {it.getType() == 2}

            if (CollectionUtils.isEmpty(auditTipsVO2) || TextUtils.isEmpty(auditTipsVO2?.get(0)?.getTips())) {
                tvAuditSearch.setVisibility(View.GONE)
            }
            else {
                tvAuditSearch.setText(auditTipsVO2?.get(0)?.getTips())

            }

        }
        else {
            tvAuditSearch.setVisibility(View.GONE)
            tvAuditGroup.setOnClickListener(null)
            tvAuditGroup.setVisibility(View.GONE)
        }


    }

    /**
     * An empty value shows the empty-price toast; any other value shows the range toast with
     * maxPrice truncated to an integer, so 99.9 shows 99.
     */
    override fun setAuditTips(value: String) {
         if(TextUtils.isEmpty(value)){
             ToastUtils.showToast(this@CreateEditGroupActivity,getString(R.string.cc_group_price_empty))
             return
         }
        ToastUtils.showToast(this@CreateEditGroupActivity,getString(R.string.cc_group_price_max_min_toast,
            maxPrice.toInt().toString()))
    }
    /**
     * Used only for private groups. Each missing field adds its label and the point string; the
     * last character is then removed and the create or save suffix appended by operateType.
     * Example: missing avatar and cover in create mode give header, point, banner, with the final
     * character replaced by the create suffix. Nothing is shown when all four are present.
     */
    private fun showIncompleteInfoToast(isGroupHeader: String?, isGroupName: String?, isGroupCategory: String?, isGroupBanner: String?) {
        val sb = StringBuilder()
        if (isGroupHeader.isNullOrEmpty()) {
            sb.append(getString(R.string.cc_group_header))
            sb.append(getString(R.string.cc_group_point))
        }
        if (isGroupName.isNullOrEmpty()) {
            sb.append(getString(R.string.cc_group_name_title))
            sb.append(getString(R.string.cc_group_point))
        }
        if (isGroupCategory.isNullOrEmpty()) {
            sb.append(getString(R.string.cc_group_category))
            sb.append(getString(R.string.cc_group_point))
        }
        if (isGroupBanner.isNullOrEmpty()) {
            sb.append(getString(R.string.cc_group_banner))
            sb.append(getString(R.string.cc_group_point))
        }

        if (sb.length > 0) {
            if (operateType == 1) {
                sb.deleteCharAt(sb.length - 1)
                sb.append(getString(R.string.cc_group_private_create_group_toast))
            } else {
                sb.deleteCharAt(sb.length - 1)
                sb.append(getString(R.string.cc_group_private_save_group_toast))
            }
            ToastUtils.makeText(this,sb.toString(),Toast.LENGTH_SHORT).show()
        }
    }



    /**
     * Result of loadSellPoints, which loadGroupData starts. A positive server maximum replaces
     * maxSellPointCount; a null vo keeps the cap and hides the sell-point section. The content is
     * shown and the error view hidden.
     */
    override fun onSellPointsLoaded(vo: SellPointVo?) {
        if (vo != null && vo.getSelectedMaxCount() > 0) {
            maxSellPointCount = vo.getSelectedMaxCount()
        }

        setLoading(false)
        showOrHideView(contentView,true)
        createSellPointView(vo?.getDots())
        showOrHideView(errorView,false)
    }

    /**
     * bannerImageType matches the type given to uploadImage: 2 stores and shows the cover, 1
     * stores and shows the avatar, and any other value is ignored. A null or empty URL shows the
     * failure toast.
     */
    override fun onUploadImageSuccess(avatar: String?, bannerImageType: Int) {
        setLoading(false)
        if(avatar != null && avatar.isNotEmpty()) {
           if(bannerImageType == 2) {
               bannerImageUrl = avatar
               val targetSize = ScreenUtils2.dp2px(this, COVER_RADIUS_DP)
               ImageLoader2.loadRoundImage(ivCover, avatar, targetSize, R.drawable.cc_course_default_cover, R.drawable.cc_course_default_cover)
               tvUploadAgain.setVisibility(View.VISIBLE)
           }else if(bannerImageType == 1) {
               avatarUrl = avatar
              ImageLoader2.loadImage(imageAvatar, avatar,R.drawable.cc_group_avatar_camera,R.drawable.cc_group_avatar_camera)
           }
       }else {
           ToastUtils.makeTextRes(this,R.string.cc_core_upload_fail,Toast.LENGTH_SHORT).show()
       }
    }

    /**
     * Shows the server message or a default text; the failure event is sent for either image type.
     */
    override fun onUploadImageFailed(code: Int?, message: String?, type: Int) {
        setLoading(false)
        if(!TextUtils.isEmpty(message)){
            ToastUtils.makeText(this,message,Toast.LENGTH_SHORT).show()
        }else{
            ToastUtils.makeText(this,resources.getString(R.string.cc_core_upload_avatar_fail),Toast.LENGTH_SHORT).show()
        }
        EventTracker2.getInstance()
            .event(this, "edit_altar_falied")
            .send()
    }

    override fun onLoadGroupInfoFailed() {
        setLoading(false)
        showOrHideView(errorView,true)
    }

    /**
     * Navigation waits for the success dialog to close: if isImageChanged and a GroupRouter is
     * registered the new group opens, then RESULT_OK is set and the screen closes.
     */
    override fun onCreateGroupSuccess(createGroupResultVo: CreateGroupResultVo) {
        setLoading(false)
        val groupSuccessDialog = GroupCreateSuccessDialog(this)
        groupSuccessDialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(p0: DialogInterface?) {
                if(isImageChanged) {
                    val groupRouter: GroupRouter? = ServiceLocator2.getInstance().getService(GroupRouter::class.java)
                    groupRouter?.openGroup(this@CreateEditGroupActivity, createGroupResultVo.getGroupId())
                }
                setResult(Activity.RESULT_OK)
                finish()
                btnCreateGroup.setEnabled(true)

            }
        })
        groupSuccessDialog.show()

    }

    /**
     * Re-enables the create button that submitCreateGroup disabled. Error code -3500137 gets its
     * own dialog, whose left button opens a web page from the configured base URL; other codes
     * show a mapped message or the generic failure text.
     */
    override fun onCreateGroupFailed(errorCode: Int?, message: String?) {
        setLoading(false)
        btnCreateGroup.setEnabled(true)
        if(errorCode != null && errorCode == -3500137) {
            CenterDialogBuilder.Builder().setTitle(getString(R.string.cc_group_create_chargepermission_error_title))
                .setMessage(getString(R.string.cc_group_create_chargepermission_error_message))
                .setLeftText(getString(R.string.cc_group_create_chargepermission_error_sure))
                .setRightText(getString(R.string.cc_group_create_chargepermission_error_cancel))
                .setListener(object : CenterDialogBuilder.OnButtonClickListener {
                    override fun onLeftClick(dialog: DialogInterface) {
                        WebBrowserRouter.getInstance().openUrl(
                            this@CreateEditGroupActivity,
                            "", ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "mbiz/manage", false
                        )
                        dialog.dismiss()
                    }
                    override fun onRightClick(dialog: DialogInterface) {
                        dialog.dismiss()
                    }
                })
                .build(this)
                .show()
        }else{
            var msg = ErrorMessageHelper.getErrorMessage(this, "cc_group", errorCode ?: -1, message)
            msg = if(TextUtils.isEmpty(msg)){
                getString(R.string.cc_group_create_group_fail)
            }else{
                msg
            }
            ToastUtils.showToast(this,msg)
        }

    }

    /**
     * Read by onSaleTagsLoaded: true only for the reload after onGroupInfoLoaded, so the server's
     * selection survives; category changes set it false, so the selection starts empty.
     */
    private var keepSaleTags: Boolean = false

    /**
     * 【加工数据】设置销售标签视图 用的flowlayout
     */
    override fun onSaleTagsLoaded(groupSaleTagList: List<GroupSaleTagVo>) {
        // Rebuilds the sale tags. A single tag (len counts the raw list, nulls included) is
        // auto-selected and becomes the only selection. After layout, once the container has a
        // height, the listener removes itself and sets 15, 14 and 15dp margins with a bottom of
        // 8dp when expansion is needed or 20dp otherwise.
        setLoading(false)
        llSaleTag.visibility = View.VISIBLE
        // 创建并添加销售标签视图
        val len = groupSaleTagList.size
        saleTagFlowLayout.removeAllViews()//如果复用就必须先移除掉
        if(!keepSaleTags) {
            selectedSaleTags.clear()//保证可以反复选择所有的tags
        }
        val filterNotNull: List<GroupSaleTagVo> = groupSaleTagList.filterNotNull()
        for (saleTagVo in filterNotNull) {
            val tagView = createSaleTagView(saleTagVo,len == 1)
            saleTagFlowLayout.addView(tagView)
        }
        saleTagFlowLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (saleTagFlowLayout.height > 0) {
                    saleTagFlowLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // 在这里可以安全地修改 LayoutParams
                    val layoutParams =
                        saleTagFlowLayout.layoutParams as RelativeLayout.LayoutParams
                    layoutParams.setMargins(
                        dpToPx(15), dpToPx(14), dpToPx(15), dpToPx(
                            if (saleTagFlowLayout.isNeedExpand)
                                8
                            else
                                20
                        )
                    )
                    saleTagFlowLayout.layoutParams = layoutParams
                }
            }
        })
    }
    /**
     * 初始化一个销售标签
     */
    private fun createSaleTagView(vo: GroupSaleTagVo,isFirst:Boolean): TextView {
        // 创建 TextView 来显示销售标签
                val saleTagView = TextView(this).apply {
                    // Builds one selectable sale tag. The sole tag starts selected; otherwise
                    // create mode starts unselected and edit mode is selected when its id is in
                    // selectedSaleTags. Taps do nothing unless canEdit; deselecting removes one
                    // entry with the same id, found from the end, and selecting adds only below
                    // maxSaleTagCount. Example: with three selected, a fourth tap shows the limit
                    // toast and the tag stays unselected.
                    setPadding(dpToPx(14), dpToPx(5), dpToPx(14), dpToPx(5))
                    text = vo.getTagText()
                    setTextColor(saleTagTextColor)
                    textSize = 14f
                    gravity = Gravity.CENTER
                    val totalEms =
                        MAX_TAG_EMS
                    maxEms = totalEms
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.END
                    setBackgroundResource(R.drawable.cc_group_bg_flowlayout_text_selector)
                    if (isFirst) {
                        isSelected = isFirst
                        selectedSaleTags.clear()
                        selectedSaleTags.add(vo)
                    }else{
                        if(operateType == 1) {
                            isSelected = false
                        }else{
                            // Matching is by tag id, so a tag object from the group info matches
                            // the freshly loaded tag with the same id.
                            if(selectedSaleTags.map {(it.getTagId())}.contains(vo.getTagId())) {
                                isSelected = true
                            }else {
                                isSelected = false
                            }
                        }
                    }
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if(!canEdit)
                                return
                            if (isSelected) {
                                for (i in (selectedSaleTags.size - 1) downTo 0) {
                                    if (selectedSaleTags[i].getTagId() == vo.getTagId()) {
                                        selectedSaleTags.removeAt(i)
                                        break
                                    }
                                }
                                isSelected = !isSelected
                            } else {
                                if (selectedSaleTags.size < maxSaleTagCount)  {
                                    selectedSaleTags.add(vo)
                                    isSelected = !isSelected
                                } else {
                                    ToastUtils.showToast(
                                        this@CreateEditGroupActivity,
                                        resources.getString(R.string.cc_group_tag_up_limit)
                                    )
                                }
                            }
                        }
                    })
            }
        return saleTagView
    }

    /**
     * 弹出教学分区确认对话框
     */
    private fun showTeachAreaDialog(categoryPermission: CategoryPermissionVO, area: String) {
        // Confirm opens a web page built from the configured base URL and biCategoryId as it is
        // when tapped; the nickname falls back to the user name.
        var nickName = ""
        val accountDataManager = CCAccountDataManager.getInstance()
        nickName = accountDataManager.getNickName()
        if(TextUtils.isEmpty(nickName)){
            nickName = accountDataManager.getUserName()
        }
        teachAreaDialog = TeachAreaConfirmDialog.Builder(this)
            .setNickName(nickName)
            .setTeachArea(area)
            .setListener(object : TeachAreaConfirmDialog.TeachAreaConfirmListener {
                override fun onConfirm() {
                    // 点击确认按钮后执行申请教学区
                    val webUrl = ConfigManager.getInstance().getString("ct_web_browser_url_v6")
                    val selfUrl = webUrl + "mbiz/category/submit?categoryId=" + this@CreateEditGroupActivity.biCategoryId
                    WebBrowserRouter.getInstance().openUrl(this@CreateEditGroupActivity, "", selfUrl, false)
                }

            })
            .create()
        teachAreaDialog?.show()
        setDialogWidth(teachAreaDialog)
    }


    /**
     * 【直接操作UI】根据销售点数据创建销售点标签视图
     */
    private fun createSellPointView(sellPointList: List<SellPointVo.Item?>?) {
        // Null or empty input hides the section but leaves old children in place; otherwise the
        // tags are rebuilt from the non-null items.
        if (sellPointList == null || sellPointList.isEmpty()) {
            saleView.visibility = View.GONE
        } else {
            saleView.visibility = View.VISIBLE
            flSaleTag.removeAllViews()
            for (u in sellPointList.filterNotNull()) {
                val view: TextView = createSellPointTag(u)
                flSaleTag.addView(view)
            }
        }
    }
    /**
     * 设置每个销售点的标签
     */
    private fun createSellPointTag(item: SellPointVo.Item): TextView {
        // Builds one sell-point tag with 5dp side and 15dp bottom margins. The server's selected
        // flag also adds or removes the id in selectedSellPointIds, and the view is disabled when
        // canEdit is false, so it takes no taps. A tap toggles selection, and selecting past
        // maxSellPointCount is ignored without a message.
        val layoutParams: ViewGroup.LayoutParams =
            FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
                (layoutParams as FlowLayout.LayoutParams).setMargins(
                    dpToPx(5),
                    0,
                    dpToPx(5),
                    dpToPx(15)
                )
                val saleTagView = TextView(this).apply {
                    setPadding(dpToPx(14), dpToPx(5), dpToPx(14), dpToPx(5))
                    text = item.getTitle()
                    setTextColor(saleTagTextColor)
                    textSize = 14f
                    gravity = Gravity.CENTER
                    val totalEms =
                        MAX_TAG_EMS
                    maxEms = totalEms
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.END
                    setBackgroundResource(R.drawable.cc_group_bg_flowlayout_text_selector)
                    setLayoutParams(layoutParams)
                    isSelected = item.getSelected() == 1

                    //设置默认选中状态
                    if (item.getSelected() == 1) {
                        selectedSellPointIds.add(item.getId())
                    }else {
                        selectedSellPointIds.remove(item.getId())
                    }
                    isEnabled = canEdit
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (isSelected) {
                                selectedSellPointIds.remove(item.getId())
                                isSelected = !isSelected
                            } else {
                                if (selectedSellPointIds.size < maxSellPointCount) {
                                    selectedSellPointIds.add(item.getId())
                                    isSelected = !isSelected
                                }
                            }
                        }
                    })

                }

        return saleTagView
    }

    /**
     * Converts dp to whole pixels through DensityUtils.
     */
    private fun dpToPx(dp: Int): Int {
        return DensityUtils.dp2px(this@CreateEditGroupActivity,dp.toFloat())
    }


    /**
     * Non-private groups need at least one sale tag. Server values: public sends group type 0,
     * search status 0 and price "0"; private sends 1, 0 and "0"; fee sends 1, 1 and the price
     * label, or "0" when empty. Example: a fee group showing 12.5 sends "12.5". The create button
     * stays disabled until a presenter callback enables it again.
     */
    private fun submitCreateGroup() {
        if(groupType != 2) {
            if(selectedSaleTags.size == 0) {
                ToastUtils.showToast(this,resources.getString(R.string.cc_group_tag_down_limit))
                return
            }
        }
        setLoading(true)
        val name = etGroupName.getText().toString().trim()
        val joinVerify: Int = verifyType
        var searchStatus = 0
        var price = "0"
        // 公开群传0，私密群和收费群传1
        var groupType = 0
        if(this.groupType == 1) { //公开群
            searchStatus = 0
            price = "0"
            groupType = 0
        }else { //私密&收费群
            groupType = 1
            if (this.groupType == 3) {
                searchStatus = 1
                if(!( tvPrice.getText().toString().isNotEmpty())){
                    price = "0"
                }else {
                    price =  tvPrice.getText().toString()
                }
            }
        }
        val avatarUrl = avatarUrl ?: ""
        val isAllowSearch =  ivCanSearch.isSelected
        groupPresenter.createGroup(name,selectedCategoryId, searchStatus,groupType,joinVerify,avatarUrl,intro, price,isAllowSearch,introSummary,bannerImageUrl ?: "",selectedSellPointIds,selectedSaleTags)
        btnCreateGroup.setEnabled(false)
        val eventtracker = EventTracker2.getInstance()
            .event(this, "Save_Create_Group")
            .addParam("dev_type", "app")
        eventtracker.addParam("userid", CCAccountSDK.getInstance().getUserId().toString()).send()
    }

    /**
     * Same sale tag rule as creation; the edit sends id, name, category, avatar, intro, summary,
     * cover and both selections, but no join type, search status or price.
     */
    private fun submitEditGroup() {
        if(groupType != 2) {
            if(selectedSaleTags.size == 0) {
                ToastUtils.showToast(this,resources.getString(R.string.cc_group_tag_down_limit))
                return
            }
        }
        setLoading(true)
        val name = etGroupName.getText().toString().trim()
        val avatarUrl = avatarUrl ?: ""
        val intro = intro
        val summary = introSummary
        groupPresenter.editGroup(groupId,name,selectedCategoryId,avatarUrl, intro,summary,bannerImageUrl?: "",selectedSellPointIds,selectedSaleTags)
        val eventtracker = EventTracker2.getInstance()
            .event(this, "revise_click_save")
            .addParam("dev_type", "app")
        eventtracker.addParam("userid", CCAccountSDK.getInstance().getUserId().toString()).addParam("groupid",groupId.toString()).send()

    }


    /**
     * 隐藏软键盘
     */
    private fun hideKeyboard() {
        // Returns without action when no view has focus.
        val v: View = currentFocus ?: return
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }


    /**
     * 加载群聊数据
     */
    private fun loadGroupData(){
        // Starts the create-mode load, whose result arrives in onSellPointsLoaded.
        setLoading(true)
        groupPresenter.loadSellPoints()
    }

    // 缓存分类详情数据
    private fun cacheCategoryNames(groupDetailList: List<GroupCategoryDetailVo>?) {
        // Saves "parent-child" names under each child id for GroupSpHelper lookups. Example:
        // parent "Music" with child "Piano" of id 7 stores "Music-Piano" under 7. A null list does
        // nothing.
        if (groupDetailList == null) return
        for (info in groupDetailList) {
            if (!CollectionUtils.isEmpty(info.getCategoryDetailVoList())) {
                for (detailVo in info.getCategoryDetailVoList()) {
                    GroupSpHelper.saveGroupCategoryName(
                        this,
                        detailVo.getCategoryId(),
                        info.getCategoryName() + "-" + detailVo.getCategoryName()
                    )
                }
            }
        }
    }

    /**
     * 更新可见性以及状态通过权限来决定
     */
    private fun updateUiByPermission(isCharge: Int?, userIdentity: Int?) {
        // Charged groups: only identity 2 can edit. Other groups: identities 1 and 2 can edit, but
        // identity 1 keeps the category row locked. Example: isCharge 0 with identity 1 enables
        // editing and then disables the category; isCharge 1 with identity 1 disables editing.
        if(isCharge == 1){
            if(isStatusTwo(userIdentity)){
                canEdit = true
                enableEditing()
            }else{
                canEdit = false
                disableEditing()
            }
        }else{
            if(isStatusTwo(userIdentity) || isStatusOne(userIdentity)){
                canEdit = true
                enableEditing()
                if (isStatusOne(userIdentity)){// 身份为1时不可修改分类
                    tvGroupCategory.setEnabled(false)
                    ivCategory.setVisibility(View.GONE)
                    rlCategory.setEnabled(false)
                    llGroupCategory.setEnabled(false)
                }
            }else{
                canEdit = false
                disableEditing()
            }
        }
    }

    /**
     * 根据收费状态和身份判断是否可以修改分类
     */
    private fun isCategoryEditable(isCharge: Int?, userIdentity: Int?): Boolean {
        // For both charge states this reduces to identity 2: identity 1 fails on the negation and
        // any other identity fails the first test.
        var editable = false
        if (isCharge != 1) {
            if ((isStatusTwo(userIdentity) || isStatusOne(userIdentity)) && !isStatusOne(userIdentity)) {
                editable = true
            }
        } else {
            editable = isStatusTwo(userIdentity)
        }
        return editable
    }

    /**
     * Besides enabling fields, sets the edit title; tvUploadAgain's visibility is left to
     * fillGroupInfo and the upload callback.
     */
    private fun enableEditing() {
        ivAvatarArrow.setVisibility(View.VISIBLE)
        imageAvatar.setEnabled(true)
        etGroupName.setEnabled(true)
        tvGroupCategory.setEnabled(true)
        ivCategory.setVisibility(View.VISIBLE)
        rlCategory.setEnabled(true)
        ivSummary.setVisibility(View.VISIBLE)
        llGroupCategory.setEnabled(true)
        ivUploadAgain.setVisibility(View.VISIBLE)
        tvDone.setVisibility(View.VISIBLE)
        tvTitle.setText(getString(R.string.cc_group_edit_title))
        rlSummary.setEnabled(true)
    }

    /**
     * Hides or disables every edit control and tvDone, and shows the information title.
     */
    private fun disableEditing() {
        ivAvatarArrow.setVisibility(View.GONE)
        imageAvatar.setEnabled(false)
        etGroupName.setEnabled(false)
        tvGroupCategory.setEnabled(false)
        ivCategory.setVisibility(View.GONE)
        rlCategory.setEnabled(false)
        ivSummary.setVisibility(View.INVISIBLE)
        llGroupCategory.setEnabled(false)
        ivUploadAgain.setVisibility(View.INVISIBLE)
        tvUploadAgain.setVisibility(View.INVISIBLE)
        tvDone.setVisibility(View.GONE)
        tvTitle.setText(getString(R.string.cc_group_information))
        rlSummary.setEnabled(false)
    }

    private fun isStatusTwo(status: Int?): Boolean = status == 2

    private fun isStatusOne(status: Int?): Boolean = status == 1

    private fun loadGroupInfo(groupId:Int){
        setLoading(true)
        groupPresenter.loadGroupInfo(groupId)
    }

    /**
     * Sets the name only when non-empty and the category label only when a cached name exists; the
     * avatar loads with its placeholder even for null, and the cover with its re-upload label only
     * when a banner URL exists.
     */
    private fun fillGroupInfo(groupName:String?, avatar:String?,bannerImage: String?) {
        // 设置群名称
        if(!groupName.isNullOrEmpty()) {
            etGroupName.setText(groupName)
        }
        if(!TextUtils.isEmpty(categoryName)) {
            this.tvGroupCategory.setText(categoryName)
        }
        ImageLoader2.loadImage(imageAvatar,avatar,R.drawable.cc_group_avatar_camera,R.drawable.cc_group_avatar_camera)

        if (!bannerImage.isNullOrEmpty()) {
            val targetSize = ScreenUtils2.dp2px(this, COVER_RADIUS_DP)
            ImageLoader2.loadRoundImage(ivCover, bannerImage,  targetSize, R.drawable.cc_course_default_cover, R.drawable.cc_course_default_cover)
            tvUploadAgain.setVisibility(View.VISIBLE)
        }else{
            tvUploadAgain.setVisibility(View.GONE)
        }
    }

    /**
     * 校验必填信息，不完整时给出提示
     */
    private fun canSubmit(type: Int): Boolean {
        // Private groups need avatar, category label, name and cover, and get a toast listing what
        // is missing. Types other than public and fee pass. Public and fee groups also need a
        // summary and get one generic toast. The field texts are checked untrimmed.
        if (type == TYPE_PRIVATE) {
            if (!avatarUrl.isNullOrEmpty() && tvGroupCategory.getText().toString().isNotEmpty()
                && etGroupName.getText().toString().isNotEmpty() && !bannerImageUrl.isNullOrEmpty()) {
                return true
            }
            showIncompleteInfoToast(avatarUrl, etGroupName.getText().toString(), tvGroupCategory.getText().toString(), bannerImageUrl)
            return false
        }
        if (type != TYPE_PUBLIC && type != TYPE_FEE) {
            return true
        }
        if (!avatarUrl.isNullOrEmpty() && tvGroupCategory.getText().toString().isNotEmpty()
            && etGroupName.getText().toString().isNotEmpty() && hasSummary && !bannerImageUrl.isNullOrEmpty()) {
            return true
        }
        ToastUtils.makeText(this, getString(R.string.cc_group_public_fee_create_toast), Toast.LENGTH_SHORT).show()
        return false
    }

    //点击收费板块 改价的交互
    private fun trackPriceClick(value: String) {
        // Logs the raw text from the price dialog, not the formatted label.
        EventTracker2.getInstance()
            .event(this, "grpcreated_click_price")
            .addParam("dev_type", "app")
            .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
            .addParam("price", value)
            .send()
    }
    //编辑数据的交互
    private fun trackEditData() {
        EventTracker2.getInstance()
            .event(this, "grpcreated_click_editdata")
            .addParam("dev_type", "app")
            .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
            .send()
    }
    //编辑头像的交互
    private fun trackEditAvatar() {
        EventTracker2.getInstance()
            .event(this, "grpcreated_click_editavatar")
            .addParam("dev_type", "app")
            .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
            .send()
    }
    //选择加群方式的交互
    private fun trackJoinType(value: Int) {
        // Sends verifyType plus one, so 0 is logged as "1".
        EventTracker2.getInstance()
            .event(this, "grpcreated_click_jointype")
            .addParam("dev_type", "app")
            .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
            .addParam("type", (value+1).toString())
            .send()
    }
    //点击取消创建的交互
    private fun trackCancelCreate(value:Int) {
        EventTracker2.getInstance()
            .event(this, "grpcreated_click_cancelcreat")
            .addParam("dev_type", "app")
            .addParam("userid", CCAccountSDK.getInstance().getUserId().toString())
            .addParam("action", value.toString())
            .send()
    }

    /**
     * Left empty: the presenter is created directly in initPresenter.
     */
    override fun setPresenter(presenter: GroupContract.IPresenter) {
    }
 }
