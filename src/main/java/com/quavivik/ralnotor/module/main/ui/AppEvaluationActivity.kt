package com.quavivik.ralnotor.module.main.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.AccountSession
import o.MessageSyncHelper
import o.ToastUtils

/**
 * Asks the user to rate the app: rating opens the app's page in the app market. The time it was
 * shown is kept, and while it shows it is not started again.
 */
class AppEvaluationActivity : AbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_evaluation)
        MessageSyncHelper.getInstance().isEvaluating = true
        AccountSession.getInstance().evaluationTime = System.currentTimeMillis()
        findViewById<View>(R.id.evaluation_rate).setOnClickListener {
            openMarket()
            finish()
        }
        findViewById<View>(R.id.evaluation_later).setOnClickListener { finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageSyncHelper.getInstance().isEvaluating = false
    }

    private fun openMarket() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show(this, getString(R.string.evaluation_no_market))
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, AppEvaluationActivity::class.java))
        }
    }
}
