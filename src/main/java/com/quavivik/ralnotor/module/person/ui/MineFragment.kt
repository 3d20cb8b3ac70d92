/*
 * Builds the fragment's views and a fixed grid in onCreateView. In onActivityCreated it subscribes
 * to MineViewModel's live data, whose values update the head and the grid beans. refresh runs
 * whenever the fragment is both resumed and shown. It first shows what is known locally (the
 * account name, the cached avatar and the stored promotions) and then asks the view model and the
 * user service for the rest. Signed out, it resets the head and grid instead. A successful login
 * calls refresh again, so the same path fills the page.
 */
package com.quavivik.ralnotor.module.person.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.person.MineViewModel
import com.quavivik.ralnotor.module.vo.ComposeUserInfo
import com.quavivik.ralnotor.uikit.AbstractFragment
import com.quavivik.ralnotor.widget.MineGridLayout
import com.quavivik.ralnotor.widget.MineHeadFanFocusView
import com.quavivik.ralnotor.widget.StudyRecordView
import com.quavivik.ralnotor.widget.TeacherEntranceView
import com.quavivik.ralnotor.widget.TeacherLabelView
import com.quavivik.ralnotor.widget.bean.BaseMineGridBean
import com.quavivik.ralnotor.widget.bean.MineBannerBean
import com.quavivik.ralnotor.widget.bean.MineGridBadgeBean
import com.quavivik.ralnotor.widget.bean.MineGridBean
import com.quavivik.ralnotor.widget.bean.MineReminderBean
import com.quavivik.ralnotor.widget.bean.MineTittleBean
import o.AccountSdk
import o.ActivityHelper
import o.ApiFactory
import o.AutoDisposeHelper
import o.CCAccountDataManager
import o.ImageLoader2
import o.Logger3
import o.LoginCallbackHolder
import o.MineBannerStore
import o.RequestTransformer
import o.RxSchedulers
import o.UserService
import shared.AppResourceManager
import shared.ConfigManager

/**
 * The mine tab: the signed-in user's head (avatar, name, teacher label, follow and fan counts,
 * the teacher atmosphere banner), the last study record and the grid of the user's pages, whose
 * descriptions, red dots and feedback badge come from the user's data. Signed out, the head asks
 * to sign in and the grid shows no user data.
 */
class MineFragment : AbstractFragment() {

    /**
     * Null until onActivityCreated. refresh and showUserInfo return early while it is null.
     */
    var mViewModel: MineViewModel? = null
    lateinit var mFfFocusView: MineHeadFanFocusView
    lateinit var mFfFansView: MineHeadFanFocusView
    lateinit var mGridLayout: MineGridLayout
    /**
     * Unlike the other views this one is nullable, and showPromotions skips the light icon while
     * it is null.
     */
    var mIvTeacherActivity: ImageView? = null

    private lateinit var mIvAvatar: ImageView
    private lateinit var mTvName: TextView
    private lateinit var mIvHeadBanner: ImageView
    private lateinit var mTeacherLabelView: TeacherLabelView
    private lateinit var mTeacherEntranceView: TeacherEntranceView
    private lateinit var mStudyRecordView: StudyRecordView

    /** Grid beans whose description or dot changes; a rebuilt grid makes its views from them. */
    private lateinit var mDownloadBean: MineGridBean
    /**
     * These four fields are assigned by createGridData during onCreateView, which runs before any
     * observer set in onActivityCreated can reach them.
     */
    private lateinit var mCouponBean: MineGridBean
    private lateinit var mCertificateBean: MineGridBean
    /**
     * Never part of the grid list; the hasBoundLive observer adds or removes it.
     */
    private lateinit var mReminderBean: MineReminderBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_mine, container, false)
        mIvAvatar = root.findViewById(R.id.iv_avatar)
        mTvName = root.findViewById(R.id.tv_name)
        mIvHeadBanner = root.findViewById(R.id.iv_head_banner)
        mTeacherLabelView = root.findViewById(R.id.teacher_label)
        mIvTeacherActivity = root.findViewById(R.id.iv_teacher_activity)
        mFfFocusView = root.findViewById(R.id.ff_focus)
        mFfFansView = root.findViewById(R.id.ff_fans)
        mTeacherEntranceView = root.findViewById(R.id.teacher_entrance)
        mStudyRecordView = root.findViewById(R.id.study_record)
        mGridLayout = root.findViewById(R.id.mine_grid)

        // One listener shared by the avatar and the name. Signed in, it opens the home page for
        // the user's own id; signed out, it starts the login flow.
        val openHome = View.OnClickListener {
            if (AccountSdk.getInstance().isLogin()) {
                val extras = Bundle()
                extras.putLong("targetId", AccountSdk.getInstance().getUserId())
                extras.putString("remark", "")
                extras.putBoolean("isFromChat", false)
                openPage(PAGE_HOME, extras)
            } else {
                login()
            }
        }
        mIvAvatar.setOnClickListener(openHome)
        mTvName.setOnClickListener(openHome)
        root.findViewById<View>(R.id.iv_setting).setOnClickListener { openPage(PAGE_SETTING, null) }
        // Closing only hides this view; a later refresh loads the record and passes it to
        // updateView again.
        mStudyRecordView.clickViewCallback = { openStudyRecord() }
        mStudyRecordView.clickCloseCallback = { mStudyRecordView.visibility = View.GONE }

        // The grid is built once per view. Later changes go through changeDesc, changeRedDot and
        // changeBadgeText, which find an entry by its name resource id.
        mGridLayout.setGridDataList(createGridData())
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes along with its loaded values.
        val viewModel = ViewModelProviders.of(this).get(MineViewModel::class.java)
        mViewModel = viewModel
        // Info is applied only while signed in, so an answer that arrives after signing out does
        // not refill the head.
        viewModel.userInfoLive.observe(this, Observer { info ->
            if (info != null && AccountSdk.getInstance().isLogin()) {
                showUserInfo(info)
            }
        })
        viewModel.avatarUrlLive.observe(this, Observer { url -> showAvatar(url) })
        viewModel.followedMeCountLive.observe(this, Observer { count ->
            // The follow count that came with the fan count; the followed teachers' list may
            // replace it when it finishes later.
            mFfFansView.setValue(countText(requireContext(), count ?: 0))
            mFfFocusView.setValue(countText(requireContext(), viewModel.meFollowedCount))
        })
        viewModel.followCountLive.observe(this, Observer { count ->
            mFfFocusView.setValue(countText(requireContext(), count ?: 0))
        })
        // badgeText turns the count into the badge: 0 hides it, 7 shows "7", 150 shows "99+".
        viewModel.badgeCountLive.observe(this, Observer { count ->
            mGridLayout.changeBadgeText(R.string.mine_grid_feedback, badgeText(count ?: 0))
        })
        // A null, zero or negative video count clears the download entry's description.
        viewModel.videoCountLive.observe(this, Observer { count ->
            setDesc(mDownloadBean, if (count == null || count <= 0) "" else getString(R.string.mine_desc_video, count))
        })
        // The value is ignored; each successful load re-reads the promotions from MineBannerStore.
        viewModel.promotionSuccessLive.observe(this, Observer { showPromotions() })
        // Only an explicit true removes the reminder while signed in. A null or false state adds
        // it, and signing out always removes it.
        viewModel.hasBoundLive.observe(this, Observer { hasBound ->
            if (hasBound == true || !AccountSdk.getInstance().isLogin()) {
                mGridLayout.removeWxReminder()
            } else {
                mGridLayout.addReminder(mReminderBean)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onResume and onHiddenChanged each cover one way of becoming visible, such as tab
        // switches done by show and hide, which call onHiddenChanged without onResume.
        if (!isHidden) {
            refresh()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) {
            refresh()
        }
    }

    /** Shows what the page knows at once, then asks for the rest. */
    private fun refresh() {
        // Before onActivityCreated there is no view model, and nothing is refreshed.
        val viewModel = mViewModel ?: return
        // Video count and promotions are loaded whether or not the user is signed in;
        // showPromotions draws the stored ones at once.
        viewModel.loadVideoCount()
        viewModel.loadPromotions()
        showPromotions()
        if (!AccountSdk.getInstance().isLogin()) {
            showSignedOut()
            return
        }
        // The account's user name and the cached avatar fill the head before the server answers;
        // showUserInfo may later replace the name with the nickname.
        mTvName.text = AccountSdk.getInstance().getUserInfo()?.userName ?: ""
        showAvatar(CCAccountDataManager.getInstance().getAvatarUrl())
        mTeacherEntranceView.updateViewFirstTime(0, false)
        viewModel.loadUserInfo()
        viewModel.loadAvatar()
        viewModel.loadFollowCounts()
        viewModel.loadFollowListCount()
        viewModel.loadBadgeCount()
        viewModel.loadBindState()
        // The study record is loaded here through the user service, not through the view model.
        loadLastStudyRecord()
    }

    private fun showSignedOut() {
        mTvName.text = getString(R.string.mine_login_hint)
        mIvAvatar.setImageResource(R.drawable.ic_mine_avatar_default)
        mIvHeadBanner.visibility = View.GONE
        mTeacherLabelView.updateView(null)
        mTeacherEntranceView.updateViewFirstTime(0, true)
        mStudyRecordView.updateView(null)
        // Counts are reset in the view model as well as in the two views.
        mViewModel?.resetFollowCounts()
        mFfFocusView.resetCount()
        mFfFansView.resetCount()
        mGridLayout.removeWxReminder()
        mGridLayout.changeBadgeText(R.string.mine_grid_feedback, "")
        // Signed out passes true, the same value showUserInfo passes when the user's data asks for
        // no dot.
        mGridLayout.changeRedDot(R.string.mine_grid_group, true)
        mGridLayout.changeRedDot(R.string.mine_grid_activity, true)
        setDesc(mCouponBean, "")
        setDesc(mCertificateBean, "")
        // Fixed resource colors replace any head colors a banner configuration set earlier.
        applyHeadColors(ContextCompat.getColor(requireContext(), R.color.head_text_strong),
                ContextCompat.getColor(requireContext(), R.color.head_text_alpha_half))
    }

    private fun showUserInfo(info: ComposeUserInfo) {
        val viewModel = mViewModel ?: return
        // The nickname is used unless it is empty, then the user name. With no userInfo, the name
        // refresh set stays.
        info.userInfo?.let { user ->
            mTvName.text = if (user.nickName.isEmpty()) user.userName else user.nickName
        }
        // Only an explicit true makes a teacher; missing seller info shows no label.
        val isTeacher = info.checkUserIsSellerInfo?.isSeller == true
        mTeacherLabelView.updateView(if (isTeacher) listOf(TeacherLabelView.LabelRESVo(
                getString(R.string.mine_label_teacher), R.drawable.ic_mine_label_teacher)) else null)

        val quantity = info.quantitySet
        // A count of 0, or no quantity set, clears the description; a count of 3 formats
        // mine_desc_coupon with 3.
        setDesc(mCouponBean, if (quantity == null || quantity.couponCount <= 0) "" else getString(R.string.mine_desc_coupon, quantity.couponCount))
        setDesc(mCertificateBean, if (quantity == null || quantity.certificateCount <= 0) "" else getString(R.string.mine_desc_certificate, quantity.certificateCount))
        mGridLayout.changeRedDot(R.string.mine_grid_activity, info.activityNotifyRedInfo?.showActivity() != true)
        mGridLayout.changeRedDot(R.string.mine_grid_group, info.meGroupInfo?.isShowRedDot != true)

        // The head banner image and colors come from the view model; an empty image hides the
        // banner, but its colors are still applied below.
        if (viewModel.bannerImgPhone.isEmpty()) {
            mIvHeadBanner.visibility = View.GONE
        } else {
            mIvHeadBanner.visibility = View.VISIBLE
            ImageLoader2.loadImage(mIvHeadBanner, viewModel.bannerImgPhone, R.drawable.img_mine_banner_placeholder, R.drawable.img_mine_banner_placeholder)
        }
        applyHeadColors(viewModel.fontColorPhone, viewModel.fontAlphaPhone)
    }

    private fun applyHeadColors(strong: Int, alpha: Int) {
        mTvName.setTextColor(strong)
        mFfFocusView.setValueTextColor(strong)
        mFfFansView.setValueTextColor(strong)
        mFfFocusView.setLabelTextColor(alpha)
        mFfFansView.setLabelTextColor(alpha)
    }

    /**
     * A null or empty URL sets the default drawable directly instead of calling the image loader.
     */
    private fun showAvatar(url: String?) {
        if (url.isNullOrEmpty()) {
            mIvAvatar.setImageResource(R.drawable.ic_mine_avatar_default)
            return
        }
        ImageLoader2.loadImage(mIvAvatar, url, R.drawable.ic_mine_avatar_default, R.drawable.ic_mine_avatar_default)
    }

    /** The promotions last loaded for this user: the banner in the grid and the light icon. */
    private fun showPromotions() {
        // Detached, there is no context and nothing is drawn.
        val context = context ?: return
        val userId = AccountSdk.getInstance().getUserId()
        // A stored value without an image removes the banner from the grid; otherwise it is added
        // with the order entry's name id.
        val banner = splitPromotion(MineBannerStore.INSTANCE.getPhone(context, userId))
        if (banner == null) {
            mGridLayout.removeBanner()
        } else {
            val bean = MineBannerBean(banner.first, banner.second)
            bean.clickListener = View.OnClickListener { openWeb(banner.second) }
            mGridLayout.addBanner(bean, R.string.mine_grid_order)
        }
        val light = splitPromotion(MineBannerStore.INSTANCE.getLight(context, userId))
        // Returning here skips only the light icon; the banner has already been handled.
        val icon = mIvTeacherActivity ?: return
        if (light == null) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            ImageLoader2.loadImage(icon, light.first, R.drawable.img_mine_banner_placeholder, R.drawable.img_mine_banner_placeholder)
            // The click listener is set again on each call, so it always opens the current link.
            icon.setOnClickListener { openWeb(light.second) }
        }
    }

    private fun loadLastStudyRecord() {
        val disposable = RequestTransformer.wrap(ApiFactory.create(UserService::class.java)
                .getLastStudyRecord(AccountSdk.getInstance().getUserId()))
                .observeOn(RxSchedulers.mainThread())
                .subscribe({ record -> mStudyRecordView.updateView(record) },
                        { e ->
                            // No record (or none loaded) hides the view.
                            Logger3.d(TAG, "last study record: " + e.message)
                            mStudyRecordView.updateView(null)
                        })
        // The subscription is handed to AutoDisposeHelper.bind along with the fragment.
        AutoDisposeHelper.bind(disposable, this)
    }

    /**
     * Also assigns the four bean fields, so a new view gets new beans and the fields follow them.
     * The list order is the display order: a study title with four entries, then a service title
     * with four.
     */
    private fun createGridData(): MutableList<BaseMineGridBean> {
        mDownloadBean = grid(R.string.mine_grid_download, R.drawable.ic_mine_grid_download) { openPage(PAGE_DOWNLOADED, null) }
        mCouponBean = grid(R.string.mine_grid_coupon, R.drawable.ic_mine_grid_coupon) { openWeb(webUrl("m/coupon")) }
        mCertificateBean = grid(R.string.mine_grid_certificate, R.drawable.ic_mine_grid_certificate) { openWeb(webUrl("m/certificate")) }
        mReminderBean = MineReminderBean(R.string.mine_reminder_wechat, R.string.mine_reminder_action)
        mReminderBean.clickListener = View.OnClickListener { openWeb(webUrl("m/wechat/bind")) }
        // A badge bean, so changeBadgeText can show the unread feedback count on it.
        val feedback = MineGridBadgeBean.createBadgeView(context, nameResId = R.string.mine_grid_feedback,
                iconId = R.drawable.ic_mine_grid_feedback)
        feedback.clickListener = View.OnClickListener { openWeb(webUrl("m/faq")) }
        return mutableListOf(
                MineTittleBean(R.string.mine_title_study),
                grid(R.string.mine_grid_study_record, R.drawable.ic_mine_grid_study_record) { openStudyRecord() },
                mDownloadBean,
                grid(R.string.mine_grid_group, R.drawable.ic_mine_grid_group) { openPage(PAGE_GROUPS, null) },
                grid(R.string.mine_grid_order, R.drawable.ic_mine_grid_order) { openPage(PAGE_ORDERS, null) },
                MineTittleBean(R.string.mine_title_service),
                mCouponBean,
                mCertificateBean,
                grid(R.string.mine_grid_activity, R.drawable.ic_mine_grid_activity) { openWeb(webUrl("m/activity")) },
                feedback)
    }

    /**
     * Wraps the lambda as the bean's View.OnClickListener.
     */
    private fun grid(nameResId: Int, iconId: Int, onClick: () -> Unit): MineGridBean {
        val bean = MineGridBean(nameResId, iconId)
        bean.clickListener = View.OnClickListener { onClick() }
        return bean
    }

    /**
     * Updates the bean and the shown entry, which is found by the bean's name resource id.
     */
    private fun setDesc(bean: MineGridBean, desc: String) {
        bean.desc = desc
        mGridLayout.changeDesc(bean.nameResId, desc)
    }

    private fun login() {
        AccountSdk.getInstance().login(context, false, object : LoginCallbackHolder.LoginCallback() {
            override fun onResult(result: LoginCallbackHolder.LoginResult) {
                // Refreshes only on success and only while the fragment is still added; a result
                // that arrives later is ignored.
                if (result.isSuccess && isAdded) {
                    refresh()
                }
            }
        })
    }

    private fun openStudyRecord() {
        val extras = Bundle()
        extras.putInt("TAG_INDEX", 0)
        openPage(PAGE_STUDY_RECORD, extras)
    }

    /**
     * The target activity is named by a string, so the class is resolved only when the intent is
     * started.
     */
    private fun openPage(className: String, extras: Bundle?) {
        val context = context ?: return
        val intent = Intent().setClassName(context, className)
        extras?.let { intent.putExtras(it) }
        startActivity(intent)
        ActivityHelper.afterStartActivity(activity)
    }

    private fun openWeb(url: String) {
        // requireContext limits this to an attached fragment; it throws otherwise.
        AppResourceManager.getInstance().open(requireContext(), "", url, false)
    }

    /**
     * The configured web base with the path appended, e.g. the base followed by "m/coupon".
     */
    private fun webUrl(path: String) = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + path

    companion object {
        private const val TAG = "MineFragment"
        private const val MAX_BADGE = 99
        private const val TEN_THOUSAND = 10000

        const val PAGE_HOME = "com.quavivik.ralnotor.personal.ui.HomePageActivity"
        const val PAGE_SETTING = "com.quavivik.ralnotor.activity.MySettingActivity"
        const val PAGE_STUDY_RECORD = "com.quavivik.ralnotor.content.ui.record.StudyRecordActivity"
        const val PAGE_DOWNLOADED = "com.quavivik.ralnotor.content.download.ui.CourseDownloadedActivity"
        const val PAGE_GROUPS = "com.quavivik.ralnotor.group.ui.GroupRecentListActivity"
        const val PAGE_ORDERS = "com.quavivik.ralnotor.activity.MyOrderListActivity"

        /** The feedback badge: "" (hidden) for no unread reply, "99+" above 99. */
        @JvmStatic
        fun badgeText(count: Int): String = when {
            // Negative counts are hidden as well; 99 shows "99" and 100 shows "99+".
            count <= 0 -> ""
            count > MAX_BADGE -> "$MAX_BADGE+"
            else -> count.toString()
        }

        /** Follow and fan counts: as they are below 10000, else in 万 to one decimal (12345: 1.2万). */
        @JvmStatic
        fun countText(context: Context, count: Int): String {
            if (count < TEN_THOUSAND) {
                // Negative counts show as "0".
                return count.coerceAtLeast(0).toString()
            }
            // Integer division truncates: 12345 gives 12 tenths, so "1.2", and 19999 gives 19, so
            // "1.9", never rounded up.
            val tenths = count / (TEN_THOUSAND / 10)
            // A zero tenth drops the decimal: 20000 gives 20 tenths and the text "2".
            val text = if (tenths % 10 == 0) (tenths / 10).toString() else "${tenths / 10}.${tenths % 10}"
            return context.getString(R.string.mine_count_ten_thousand, text)
        }

        /**
         * "bannerImg,linkUrl" as stored, split at the last comma (a data: image has one of its
         * own), or null when there is no image.
         */
        private fun splitPromotion(stored: String): Pair<String, String>? {
            val comma = stored.lastIndexOf(',')
            // Without a comma, the whole string is the image and the link is empty.
            val image = if (comma < 0) stored else stored.substring(0, comma)
            // An empty image, or the literal text "null", counts as no promotion. For example
            // ",link" gives null, "img,link" gives ("img", "link"), and "img" gives ("img", "").
            if (image.isEmpty() || image == "null") {
                return null
            }
            return Pair(image, if (comma < 0) "" else stored.substring(comma + 1))
        }
    }
}
