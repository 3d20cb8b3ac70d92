/*
 * Hosts one discuss screen. launch packs the discuss ID, group ID and password into an Intent, and
 * onCreate reads them back and installs a DiscussFragment in the container. Key and touch events
 * go to that fragment before the activity's default handling. onKeyDown and dispatchTouchEvent use
 * the lateinit fragment, so they depend on onCreate having run first.
 */
package com.quavivik.ralnotor.module.discuss.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.quavivik.ralnotor.live.R
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.StatusBarUtils

class DiscussActivity : AbstractActivity() {
  private lateinit var discussFragment: DiscussFragment

  /**
   * Sets the discuss theme colour as the layout mode, then returns true so that mode is applied.
   */
  override fun shouldApplyLayoutMode(): Boolean {
    setLayoutMode(resources.getColor(R.color.discuss_theme_color))
    return true
  }

  override fun shouldSetStatusBar(): Boolean {
    return false
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_discuss)
    if (StatusBarUtils.isImmersive()) {
      // In immersive mode, the first child of the content frame is set to fit system windows, so
      // the layout is inset from the system bars.
      val rootView = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
      rootView.fitsSystemWindows = true
    }
    // Missing extras fall back to 0 for both IDs and to an empty string for the password, so the
    // fragment never gets a null password.
    val discussId = intent.getLongExtra(KEY_DISCUSS_ID, 0)
    val groupId = intent.getLongExtra(KEY_GROUP_ID, 0)
    val password = intent.getStringExtra(KEY_PASSWORD)
    discussFragment = DiscussFragment.newInstance(discussId, groupId, password ?: "")
    supportFragmentManager.beginTransaction().replace(R.id.container, discussFragment).commitAllowingStateLoss()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // The fragment handles the key first; the activity's default runs only when the fragment
    // returns false.
    return discussFragment.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
  }

  override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
    if (discussFragment.dispatchTouchEvent(ev)) {
      return true
    }
    return super.dispatchTouchEvent(ev)
  }

  companion object {
    const val KEY_DISCUSS_ID = "key_discussid"
    const val KEY_GROUP_ID = "key_groupid"
    const val KEY_PASSWORD = "key_password"

    fun launch(context: Context, discussId: Long, groupId: Long, password: String) {
      val intent = Intent(context, DiscussActivity::class.java)
      intent.putExtra(KEY_DISCUSS_ID, discussId)
      intent.putExtra(KEY_GROUP_ID, groupId)
      intent.putExtra(KEY_PASSWORD, password)
      context.startActivity(intent)
    }
  }
}
