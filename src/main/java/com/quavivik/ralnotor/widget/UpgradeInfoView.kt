/*
 * Shows an upgrade notice once. The first construction finds the preference flag at its default of
 * true, shows the view and writes false, so every later instance starts hidden. The close button
 * hides the notice, and the confirm button hides it and then navigates through the located
 * `GroupPostNavigator` service with a fixed id and -1.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.quavivik.ralnotor.R
import com.quavivik.common.preference.PreferenceHelper

import o.GroupPostNavigator
import o.ServiceLocator2

class UpgradeInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val KEY_NEED_SHOW_UPGRADE_VIEW = "KEY_NEED_SHOW_UPGRADE_VIEW"
    init {
        LayoutInflater.from(context).inflate(R.layout.view_upgrade_layout, this)

        // consume clicks so they do not reach the views underneath
        this.setOnClickListener { }

        // The lookups are nullable, so a layout without these ids skips the listener instead of
        // crashing.
        findViewById<View?>(R.id.close)?.setOnClickListener { visibility = View.GONE }
        findViewById<View?>(R.id.btn_know)?.setOnClickListener {
            visibility = View.GONE
            ServiceLocator2.getInstance().getService(GroupPostNavigator::class.java).navigate(context,"430029987064637",-1)
        }

        // A missing key reads as true, so only the very first construction shows the notice.
        if (PreferenceHelper.getInstance(context).getBoolean(KEY_NEED_SHOW_UPGRADE_VIEW,true)) {
            visibility = View.VISIBLE
            PreferenceHelper.getInstance(context).putBoolean(KEY_NEED_SHOW_UPGRADE_VIEW,false)
        } else {
            visibility = View.GONE
        }

    }
}
