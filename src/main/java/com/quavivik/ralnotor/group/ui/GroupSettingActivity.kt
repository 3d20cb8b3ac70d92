/*
 * Hosts GroupSettingFragment in the fr_container view. Launcher.start puts the id into the
 * "extra_subject_id" extra and starts this activity, then applies the open transition only when
 * the context is an Activity. Status bar handling and layout mode are both turned off.
 */
package com.quavivik.ralnotor.group.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quavivik.ralnotor.group.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.ActivityHelper

class GroupSettingActivity : AbstractActivity() {

    companion object Launcher {
        fun start(context: Context, id: Long) {
            val intent = Intent()
            intent.putExtra("extra_subject_id", id)
            intent.setClass(context, GroupSettingActivity::class.java)
            context.startActivity(intent)
            if (context is Activity) {
                ActivityHelper.applyOpenTransition(context)
            }
        }
    }

    override fun shouldSetStatusBar(): Boolean {
        return false
    }

    override fun shouldApplyLayoutMode(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_activity_group_setting)
        // commitAllowingStateLoss lets the fragment be placed even if the state has already been
        // saved.
        supportFragmentManager.beginTransaction().replace(R.id.fr_container, GroupSettingFragment.newInstance())
                .commitAllowingStateLoss()
    }
}
