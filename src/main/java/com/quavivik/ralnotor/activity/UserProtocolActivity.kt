/*
 * Shows the user agreement as a web page inside a fragment placed in web_container, with a back
 * button that closes the screen. As in other activities here, onCreate passes its work to
 * AspectDispatcher, and setup runs in doOnCreate through the companion's onCreateBody. Activity
 * results are forwarded to the fragment.
 */
package com.quavivik.ralnotor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quavivik.browser.view.X5HJWebViewFragment
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.uikit.AbstractActivity

import o.JsBridge
import o.UserProtocolOnCreateClosure
import o.AspectDispatcher

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class UserProtocolActivity : AbstractActivity() {
    /**
     * Set only in doOnCreate; onActivityResult reads it, so a result arriving before setup would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: X5HJWebViewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        AspectDispatcher.getInstance().dispatch(UserProtocolOnCreateClosure(arrayOf(this, savedInstanceState, Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState))).linkClosureAndJoinPoint(69648))
    }

    private fun doOnCreate(savedInstanceState: Bundle?, joinPoint: JoinPoint) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_protocol)
        findViewById<View>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The page is fixed, with noTitle=true in its query, and it gets a new JsBridge.
        mFragment = X5HJWebViewFragment.newInstance("https://pass.example/m/agreement?noTitle=true", JsBridge())
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace keeps at most one fragment in the container; commitAllowingStateLoss lets the
        // commit go through even after state was saved, at the risk of losing it on restore.
        fragmentTransaction.replace(R.id.web_container, mFragment).commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The activity receives the results, so they must be handed on for the fragment to see
        // them.
        mFragment.onActivityResult(requestCode, resultCode, data)

    }

    companion object {
        private lateinit var onCreateStaticPart: JoinPoint.StaticPart

        init {
            initJoinPoints()
        }

        private fun initJoinPoints() {
            val UserProtocolActivity_java = Factory("UserProtocolActivity.kt", UserProtocolActivity::class.java)
            onCreateStaticPart = UserProtocolActivity_java.makeSJP("method-execution", UserProtocolActivity_java.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.activity.UserProtocolActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 24)
        }

        // Body of onCreate, run by the aspect's closure
        @JvmStatic
        fun onCreateBody(activity: UserProtocolActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.doOnCreate(savedInstanceState, joinPoint)
        }
    }
}
