/*
 * Hosts a full-screen web page in a fragment, with a close button laid over it. Another screen
 * calls start with the address, and onCreate places the button, loads the fragment and registers
 * for zone notices. Each notice decides whether the button is shown. A single static callback is
 * shared by every instance and runs once when an instance is destroyed.
 */
package com.quavivik.ralnotor.group.space.ui.homework

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.quavivik.browser.fragment.X5JSWebViewFragment
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.ActivityHelper
import o.NotifyDispatcher
import o.StatusBarUtils
import o.WebBrowserOptionsProvider
import o.DefaultJsBridge as WebJSEvent
import o.WebLifeCycleCallback
import o.ZoneNotifier

class TestPaperWebActivity : AbstractActivity(), View.OnClickListener
{
    interface DestroyCallback
    {
        fun run()
    }

    companion object
    {
        // Held in the companion, so one value serves all instances; the next onDestroy runs it and
        // clears it.
        private var callback: DestroyCallback? = null
        fun setCallback(callback: DestroyCallback?)
        {
            this.callback = callback
        }

        fun getCallback()= callback

        private val urlExtraKey = "url"

        // Puts the url in the intent extras that onCreate reads back; the enter animation is
        // applied only when context is an Activity.
        fun start(context: Context, url: String)
        {
            context.run {
                val intent = Intent(context, TestPaperWebActivity::class.java)
                intent.putExtra(urlExtraKey, url)
                startActivity(intent)
                if (this is Activity)
                    ActivityHelper.applyEnterAnimation(this)
            }
        }
    }

    private var closeView: TextView? = null
    private var url:String? = null;
    private var webFragment: X5JSWebViewFragment? = null
    // A null notice or any makeType other than 0 shows the button; only a non-null notice with
    // makeType 0 hides it.
    val noticeObserver = object : NotifyDispatcher.Listener<ZoneNotifyVO>()
    {
        override fun onNoticeChanged(data: ZoneNotifyVO?)
        {
            if (data != null && data.makeType == 0)
            {
                hideCloseButton()
            } else {
                showCloseButton()
            }
        }
    }


    override fun onClick(view: View?)
    {
        finish()
        ActivityHelper.applyExitAnimation(this)
    }
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_test_paper_web)
        url = intent.getStringExtra(urlExtraKey);
        // A null or empty url closes the screen at once, and the return skips listener
        // registration.
        if (TextUtils.isEmpty(url))
        {
            finish();
            ActivityHelper.applyExitAnimation(this)
            return
        }
        setupCloseButton()
        loadWebFragment()
        ZoneNotifier.getInstance().addListener(noticeObserver)
    }

    private fun setupCloseButton()
    {
        closeView = findViewById<View>(R.id.tv_close) as TextView
        closeView?.setOnClickListener(this)

        // With a translucent status bar, the button's top margin grows by the bar height. For
        // example, a 24 px bar and a 16 px margin give 40 px. The cast needs the button's parent
        // to be a FrameLayout.
        if (StatusBarUtils.isTranslucentStatusBar())
        {
            // Push the close button below the status bar
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
            val layoutParams = closeView?.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                statusBarHeight + layoutParams.topMargin,
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
        }
    }

    private fun loadWebFragment()
    {
        // The fragment is built only once per instance, so a later call reuses it rather than
        // making a new page.
        if (webFragment == null)
        {
            val options = WebBrowserOptionsProvider.getInstance().createBuilder(this)
                    .setWebBrowserLifeCycleCallback(WebLifeCycleCallback(null))
                    .build()

            webFragment = X5JSWebViewFragment.newInstanse(
                    url, WebJSEvent(), options
            )
        }
        // commitAllowingStateLoss lets the replace go ahead even after state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, webFragment!!).commitAllowingStateLoss()
    }

    override fun shouldSetStatusBar(): Boolean
    {
        return false
    }
    override fun shouldApplyLayoutMode() :Boolean
    {
        return false
    }

    fun hideCloseButton()
    {
        // INVISIBLE keeps the button's layout space, so nothing around it shifts when it is
        // hidden.
        closeView?.visibility = View.INVISIBLE
    }

    fun showCloseButton()
    {
        closeView?.visibility = View.VISIBLE
    }

    override fun onDestroy()
    {
        // Runs before the listener is removed and before super.onDestroy, even when onCreate ended
        // early.
        callback?.run()
        callback = null
        ZoneNotifier.getInstance().removeListener(noticeObserver)
        super.onDestroy()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        // Results are handed to the web fragment, and super is not called.
        webFragment?.onActivityResult(requestCode,resultCode,data)
    }
}
