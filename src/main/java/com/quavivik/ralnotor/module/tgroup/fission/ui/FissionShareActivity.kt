/*
 * Shows a promoted group product passed in through intent extras and offers two share actions and
 * a copy-link action for it. onCreate reads the promotion type and item, closes at once if the
 * item extra is missing or of the wrong type, and otherwise calls bindViews, bindData and
 * refreshBottomBar in that order, since the last two use the lateinit views that bindViews fills.
 * Type 2 shows a single-level per-person commission panel; any other type lists one row per
 * promoter rank. Both share buttons first request a description from the promote API and build the
 * ShareModel only when that request succeeds, while copy-link builds its URL locally and tags it
 * with channel parameters.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.api.promote.model.PromoteContentType
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.model.business.PromotersLevelVo
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.share.model.ShareModel

import java.io.Serializable

import o.ActivityHelper
import o.ApiFactory
import o.AutoDisposeHelper
import shared.ConfigManager
import o.DensityUtils
import o.ImageLoader
import o.Logger3 as Logger
import common.NumberUtils
import o.PromoteApi
import common.PromoterRank
import o.ShareManager
import common.TimeFormatUtils
import o.ToastUtils
import o.applySchedulers

class FissionShareActivity : AbstractActivity() {
    /**
     * Spacing in dp that addRankViews converts to pixels and uses as the top margin of every rank
     * row except the first one added.
     */
    val itemMargin = 8f
    /**
     * Only the value 2 selects the per-person layout; any other value, including the default of 1
     * when the extra is absent, selects the rank layout.
     */
    private var promotionType = 1
    private var promotersItem: PromotersItemVo? = null

    /**
     * One API proxy per activity instance, used only by fetchShareDescription.
     */
    private val promoteApi = ApiFactory.create(PromoteApi::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fission_share)
        promotionType = intent.getIntExtra(PROMOTION_TYPE, 1)
        // A missing extra and an extra of another type both fail the check below, so the activity
        // finishes before any view is bound or any listener set.
        val obj = intent.getSerializableExtra(PROMOTION_ITEM)
        if (obj !is PromotersItemVo) {
            finish()
            return
        }
        promotersItem = obj
        // Must run before bindData and refreshBottomBar, which touch the lateinit views and would
        // throw if they were read first.
        bindViews()
        bindData()
        refreshBottomBar()
    }

    private fun refreshBottomBar() {
        backView.setOnClickListener {
            this@FissionShareActivity.finish()
        }

        doneView.setOnClickListener {
            this@FissionShareActivity.finish()
        }

        // 分享到微信好友
        shareWxFriendView.setOnClickListener {
            // Sharing waits for the async description; if the request fails or the activity is
            // gone by then, nothing is shared.
            fetchShareDescription { description ->
                ShareManager.getInstance(this@FissionShareActivity).shareToWxFriend(this@FissionShareActivity, buildShareModel(description))
            }
        }

        // 分享到朋友圈
        shareWxCircleView.setOnClickListener {
            fetchShareDescription { description ->
                ShareManager.getInstance(this@FissionShareActivity).shareToWxCircle(this@FissionShareActivity, buildShareModel(description))
            }
        }

        // 分享复制链接
        shareCopyView.setOnClickListener {
            // Same base URL and path as the share link in buildShareModel, but only this copy gets
            // the channel and platform parameters.
            val copyUrl = "${ConfigManager.getInstance().getString("ct_web_browser_url_v6")}m/group/${promotersItem?.productId}"
            copyToClipboard(appendChannelParams(copyUrl))
        }
    }

    /**
     * 数据填充
     */
    private fun bindData() {
        // The 4dp corner radius is converted to pixels for the current screen density.
        ImageLoader.loadRoundedImage(avatarView, promotersItem?.productAvatar, DensityUtils.dp2px(this, 4f),
                R.drawable.cc_course_default_cover,
                R.drawable.cc_course_default_cover)
        nameView.text = promotersItem?.productName
        infoView.text = String.format(getString(R.string.fission_share_info_id_price),
                promotersItem?.productId,
                promotersItem?.price)
        timeView.text = String.format(getString(R.string.promote_info_time),
                TimeFormatUtils.formatPeriod(promotersItem?.beginTime, promotersItem?.endTime))

        if (promotionType == 2) {
            // 每人分销
            everyLayout.visibility = View.VISIBLE
            proxyLayout.visibility = View.GONE

            // A null or empty level list skips the block, leaving the ratio, price and permission
            // views with whatever text the layout defines.
            val promoterLevelArray = promotersItem?.promotersLevel
            promoterLevelArray?.apply {
                if (promoterLevelArray.size > 0) {
                    // 只显示一层数据
                    val itemReq = promoterLevelArray[0]

                    // 设置分销比例
                    pricePercentView.text = resources.getString(R.string.fission_commission_ratio, NumberUtils.formatRatio(itemReq?.ratio ?: 0.0).toString())
                    // 设置售价
                    priceView.text = resources.getString(R.string.charge_price, NumberUtils.scale(itemReq?.prePayment ?: 0.0, 2, 1).toString())

                    // A type of 0 means anyone may promote; every other value, null included,
                    // falls to the member text.
                    when (itemReq?.promotersType) {
                        0 -> {
                            // 任何人
                            promotePowerView.text = getString(R.string.fission_every_anyone)
                        }
                        else -> {
                            // 成员
                            promotePowerView.text = getString(R.string.fission_every_member)
                        }
                    }
                }
            }
        } else {
            // 代理分销
            everyLayout.visibility = View.GONE
            proxyLayout.visibility = View.VISIBLE
            // A null level list becomes an empty array, so addRankViews just clears the container.
            val promoterLevelArray = promotersItem?.promotersLevel?.toTypedArray() ?: arrayOf<PromotersLevelVo>()
            addRankViews(proxyContentLayout, promoterLevelArray)
        }
    }

    private lateinit var backView: ImageView
    private lateinit var doneView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var infoView: TextView
    private lateinit var timeView: TextView
    private lateinit var everyLayout: RelativeLayout
    private lateinit var pricePercentView: TextView
    private lateinit var priceView: TextView
    private lateinit var promotePowerView: TextView
    private lateinit var proxyLayout: LinearLayout
    private lateinit var proxyContentLayout: LinearLayout
    private lateinit var shareWxFriendView: ImageView
    private lateinit var shareWxCircleView: ImageView
    private lateinit var shareCopyView: ImageView

    private fun bindViews() {
        backView = findViewById(R.id.image_back)
        doneView = findViewById(R.id.done)
        avatarView = findViewById(R.id.group_avatar)
        nameView = findViewById(R.id.group_name)
        infoView = findViewById(R.id.group_info)
        timeView = findViewById(R.id.group_time)
        everyLayout = findViewById(R.id.every_promotion_layout)
        pricePercentView = findViewById(R.id.group_price_percent)
        priceView = findViewById(R.id.group_price)
        promotePowerView = findViewById(R.id.group_promote_power)
        proxyLayout = findViewById(R.id.proxy_promotion_layout)
        proxyContentLayout = findViewById(R.id.ll_promote_bank)
        shareWxFriendView = findViewById(R.id.share_to_wxfriend)
        shareWxCircleView = findViewById(R.id.share_to_wxcircle)
        shareCopyView = findViewById(R.id.share_to_copy)
    }

    /**
     * 添加排行榜信息
     */
    fun addRankViews(rankView: LinearLayout, promoterLevelArray: Array<PromotersLevelVo>) {
        // Rows are added from the last element to the first, so the last level ends up at the top.
        // With three levels, index 2 is added with no margin and indices 1 and 0 each get the 8dp
        // top margin.
        val promoterLevelNum = promoterLevelArray.size
        // Clearing first keeps repeated calls from stacking duplicate rows.
        rankView.removeAllViews()
        for (i in promoterLevelNum - 1 downTo 0) {
            val item = promoterLevelArray[i]
            val itemView = createRankView(item)
            if (i == promoterLevelNum - 1) {
                rankView.addView(itemView)
            } else {
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.setMargins(0, DensityUtils.dp2px(this, itemMargin), 0, 0)
                itemView.layoutParams = lp
                rankView.addView(itemView)
            }
        }
    }

    fun createRankView(promotersLevel: PromotersLevelVo): View {
        // Inflated without a parent, so the row gets its layout params from addView or from the
        // explicit params set in addRankViews.
        val view = LayoutInflater.from(this).inflate(R.layout.promote_frag_promoter_rank_item, null)
        val tvRankName = view.findViewById<View>(R.id.tv_rank_name) as TextView
        val tvCommissionRatio = view.findViewById<View>(R.id.tv_commission_ratio) as TextView
        val tvCommissionForecast = view.findViewById<View>(R.id.tv_commission_forecast) as TextView

        // A level matching none of the three ranks leaves the rank name with the layout's own
        // text.
        val level = promotersLevel.level
        if (level == PromoterRank.GOLDEN) {
            //金牌
            tvRankName.text = resources.getString(R.string.promote_golden_rank)
        } else if (level == PromoterRank.SILVER) {
            //银牌
            tvRankName.text = resources.getString(R.string.promote_sliver_rank)
        } else if (level == PromoterRank.COPPER) {
            //铜牌
            tvRankName.text = resources.getString(R.string.promote_cropper_rank)
        }

        //提成百分比
        tvCommissionRatio.text = resources.getString(R.string.promote_commission_ratio, NumberUtils.formatRatio(promotersLevel.ratio).toString())
        //预计收益
        val promoteForecast = resources.getString(R.string.promote_commission_forecast, NumberUtils.scale(promotersLevel.prePayment, 2, 1).toString())
        val style = SpannableString(promoteForecast)
        // Colours everything from the sixth character to the end red. The formatted string must be
        // at least five characters long, or setSpan throws.
        style.setSpan(ForegroundColorSpan(resources.getColor(R.color.promote_color_red)), 5, promoteForecast.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvCommissionForecast.text = style
        return view
    }

    // 为复制的链接追加渠道与平台参数
    private fun appendChannelParams(copyUrl: String): String {
        val resultBuilder = StringBuilder()
        resultBuilder.append(copyUrl)
        if (!TextUtils.isEmpty(copyUrl) && copyUrl.contains("http")) {
            val index = copyUrl.indexOf("http")
            val url = copyUrl.substring(index)
            if (url.contains("?")) {
                resultBuilder.append("&channel=copy")
                resultBuilder.append("&platform=android")
            } else {
                resultBuilder.append("?channel=copy")
                resultBuilder.append("&platform=android")
            }
        }
        return resultBuilder.toString()
    }

    /**
     * 复制到剪贴板
     */
    private fun copyToClipboard(url: String) {
        // Skips the clipboard write and the toast once the activity is closing.
        if (isFinishing) return

        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces whatever the clipboard held with a plain-text clip that has no label.
        cmb.primaryClip = ClipData.newPlainText(null, url)
        ToastUtils.showShort(this, R.string.cc_share_copy_tip)
    }

    /**
     * 拼接分享信息
     */
    private fun buildShareModel(description: String): ShareModel {
        val shareModel = ShareModel()
        shareModel.shareTitle = promotersItem?.productName
        shareModel.description = description
        // Built the same way as the copied URL but without channel parameters.
        shareModel.link = "${ConfigManager.getInstance().getString("ct_web_browser_url_v6")}m/group/${promotersItem?.productId}"
        shareModel.imageUrl = promotersItem?.productAvatar
        return shareModel
    }

    /**
     * 获取分享描述，成功后通过 onResult 回调
     */
    private fun fetchShareDescription(onResult: (description: String) -> Unit) {
        val param = HashMap<String, Any>()
        param["contentType"] = PromoteContentType.GROUP.value //分享种类类型
        // A null product id is sent as 0 rather than omitted.
        param["contentId"] = promotersItem?.productId ?: 0    //内容id
        param["appType"] = "appand"    //app类型
        param["urlParam"] = "&ui=groupdialogue&terminal=android"  //url拼接参数
        promoteApi.getPromoteShareInfo(param)
                .applySchedulers()
                .subscribe(
                        {
                            //成功
                            if (isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
                                Logger.e("activity has gone")
                            } else if (it != null) {
                                // A response with null content still shares, using an empty
                                // description.
                                onResult(it.content ?: "")
                            } else {
                                // A null response is treated like a failure and shows the same
                                // toast.
                                ToastUtils.showText(this, resources.getString(R.string.cc_core_share_info_failure))
                            }
                        },
                        {
                            //失败
                            if (isFinishing || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed) {
                                Logger.e("activity has gone")
                            } else {
                                ToastUtils.showText(this, resources.getString(R.string.cc_core_share_info_failure))
                            }
                        }
                ).let { AutoDisposeHelper.bindLifecycle(it, this) }
    }

    companion object {

        const val PROMOTION_TYPE = "promotion_type"
        const val PROMOTION_ITEM = "promotion_item"

        /**
         * Entry point that packs the two extras onCreate expects under the keys above.
         */
        fun start(context: Context, promotionType: Int, item: PromotersItemVo) {
            val i = Intent(context, FissionShareActivity::class.java)
            i.putExtra(PROMOTION_TYPE, promotionType)
            // The cast picks the Serializable overload of putExtra, which matches the
            // getSerializableExtra read in onCreate.
            i.putExtra(PROMOTION_ITEM, item as Serializable)
            context.startActivity(i)
            // The open animation needs an Activity, so other contexts start the screen without it.
            if (context is Activity) {
                ActivityHelper.applyOpenAnimation(context)
            }
        }
    }
}
