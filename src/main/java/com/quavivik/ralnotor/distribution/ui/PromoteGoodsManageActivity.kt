/*
 * Hosts the promote goods list fragment under the standard back button and title, passing on the
 * launching intent's promote type.
 */
package com.quavivik.ralnotor.distribution.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quavivik.ralnotor.distribution.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.PromoteConstants

/**
 * Holds the promote goods list: the products the user may promote, or (extra_promote_type 1) those
 * promoted now.
 */
class PromoteGoodsManageActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.promote_activity_goods_manage)
        findViewById<View>(R.id.image_back).apply { visibility = View.VISIBLE }.setOnClickListener { finish() }
        findViewById<TextView>(R.id.actionbar_title).setText(R.string.promote_goods_manage)
        // After recreation the fragment manager restores the fragment it already holds, so the
        // fragment is added only on first creation to avoid two stacked copies; a missing type
        // falls back to PromoteConstants.emptyType().
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.promote_goods_container, PromoteGoodsManageFragment.newInstance(
                    intent.getIntExtra(PromoteGoodsManageFragment.EXTRA_PROMOTE_TYPE, PromoteConstants.emptyType()))).commit()
        }
    }
}
