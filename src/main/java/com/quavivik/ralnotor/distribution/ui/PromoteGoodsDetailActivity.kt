/*
 * Shows one promoted product taken from the launching intent and lets the user change who may
 * promote it at each level. onCreate reads the item and calls bind(), which fills the header and
 * builds one row per level. Tapping a row starts PromoterSelectManagerActivity for a result under
 * PromoteConstants.requestCode(). onActivityResult sends the returned choice to the promoter
 * service; on success it replaces item, sets changed and binds again. finish() hands the updated
 * item back only when changed is set, so a screen left untouched returns no result.
 */
package com.quavivik.ralnotor.distribution.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.distribution.`object`.PromoterLevelEnum
import com.quavivik.ralnotor.model.business.PromotersItemVo
import com.quavivik.ralnotor.module.tgroup.fission.ui.FissionShareActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import common.ErrorHelper
import common.TimeFormatUtils
import o.CallbackWrapperFactory
import o.ImageLoader2
import o.PromoteConstants
import o.ProxyFactory
import o.ResultCallback

/**
 * A product's promotion: its name, price and period, and its levels with who may promote at each;
 * a level opens the promoter choice, whose answer is saved, and "promote" shares the product.
 * Leaving hands the product, when it changed, back to the list.
 */
class PromoteGoodsDetailActivity : AbstractActivity() {

    /**
     * Replaced by the server's answer after each successful save, so finish() hands back this
     * latest copy.
     */
    private lateinit var item: PromotersItemVo
    private lateinit var levels: LinearLayout
    /**
     * Set only by a successful save, and read by finish() to decide whether to set a result.
     */
    private var changed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.promote_activity_goods_detail)
        // The cast throws if no PromotersItemVo was put under EXTRA_ITEM, so start() is the way to
        // open this screen.
        item = intent.getSerializableExtra(EXTRA_ITEM) as PromotersItemVo
        levels = findViewById(R.id.promote_goods_levels)
        findViewById<View>(R.id.image_back).apply { visibility = View.VISIBLE }.setOnClickListener { finish() }
        // The title depends on whether the caller opened a product that is being promoted; a
        // missing extra counts as false.
        findViewById<TextView>(R.id.actionbar_title).setText(if (intent.getBooleanExtra(EXTRA_PROMOTING, false))
            R.string.promote_goods_promoting else R.string.promote_goods_detail)
        // The lambda reads item only when tapped, so after a save it shares the updated product.
        findViewById<View>(R.id.promote_goods_share).setOnClickListener { FissionShareActivity.start(this, item.promoteState, item) }
        bind()
    }

    private fun bind() {
        ImageLoader2.loadImage(findViewById(R.id.promote_goods_avatar), item.productAvatar, R.drawable.cc_course_default_cover,
                R.drawable.cc_course_default_cover)
        findViewById<TextView>(R.id.promote_goods_name).text = item.productName
        findViewById<TextView>(R.id.promote_goods_price).text = getString(R.string.charge_price, item.price.toString())
        findViewById<TextView>(R.id.promote_goods_time).text = getString(R.string.promote_info_time,
                TimeFormatUtils.formatPeriod(item.beginTime, item.endTime))
        // bind() runs again after each save, so the old rows are cleared first; otherwise every
        // level would show twice.
        levels.removeAllViews()
        // A null level list shows no rows.
        for (level in item.promotersLevel ?: emptyList()) {
            val row = LayoutInflater.from(this).inflate(R.layout.promote_goods_level_item, levels, false)
            row.findViewById<TextView>(R.id.promote_level_name).setText(PromoterLevelEnum.getDisplayNameId(level.level))
            // For example, a level open to all promoters shows promote_level_all, while a level
            // limited to 3 shows promote_level_some formatted with 3.
            row.findViewById<TextView>(R.id.promote_level_promoters).text = if (level.isAllPromoters)
                getString(R.string.promote_level_all) else getString(R.string.promote_level_some, level.promoterCount)
            row.setOnClickListener {
                // The row passes the level's current all-promoters flag so the chooser can start
                // from it; its answer comes back through onActivityResult.
                PromoterSelectManagerActivity.start(this, level.level, item.productId, item.productType, level.isAllPromoters,
                        item.promoteState, PromoteConstants.requestCode())
            }
            levels.addView(row)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, cancelled choices and empty intents are ignored, and
        // nothing is saved.
        if (requestCode != PromoteConstants.requestCode() || resultCode != PromoteConstants.resultCode() || data == null) {
            return
        }
        // Missing extras fall back to level -1, all selected true and empty id arrays, so the
        // service always gets non-null arrays.
        ProxyFactory.getInstance().getPromoterService().savePromoters(item.productId, data.getIntExtra(PromoteConstants.levelKey(), -1),
                data.getBooleanExtra(PromoteConstants.allSelectedKey(), true),
                data.getIntArrayExtra(PromoteConstants.selectedIdsKey()) ?: IntArray(0),
                data.getIntArrayExtra(PromoteConstants.deselectedIdsKey()) ?: IntArray(0),
                CallbackWrapperFactory.wrap(object : ResultCallback<PromotersItemVo> {
                    override fun onSuccess(result: PromotersItemVo?) {
                        // A null answer, or a screen already closing, leaves the item, the flag
                        // and the views as they were.
                        if (result != null && !isFinishing) {
                            item = result
                            changed = true
                            bind()
                        }
                    }

                    override fun onFailure(errorCode: Int?, errorMsg: String?) {
                        // On failure the previous item stays on screen and changed is not set.
                        ErrorHelper.showError(this@PromoteGoodsDetailActivity, errorCode)
                    }
                }))
    }

    override fun finish() {
        if (changed) {
            // Without a save no result is set, so the caller keeps its own copy of the item.
            setResult(PromoteConstants.resultCode(), Intent().putExtra(PromoteConstants.extraItemKey(), item)
                    .putExtra(PromoteConstants.extraTagKey(), PromoteConstants.tagValue()))
        }
        super.finish()
    }

    companion object {
        private const val EXTRA_ITEM = "extra_promote_item"
        private const val EXTRA_PROMOTING = "extra_promoting"

        /**
         * The result is requested through the fragment, so the item set in finish() arrives in
         * that fragment's onActivityResult.
         */
        fun start(fragment: Fragment, item: PromotersItemVo, isPromoting: Boolean, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, PromoteGoodsDetailActivity::class.java)
                    .putExtra(EXTRA_ITEM, item).putExtra(EXTRA_PROMOTING, isPromoting), requestCode)
        }
    }
}
