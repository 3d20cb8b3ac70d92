/*
 * Hosts a single channel content page under a navigation bar. It takes the channel id and an
 * optional title from the launching intent, and it closes at once when the parsed params or the
 * channel id are missing. The companion launcher builds that intent, and the hosted fragment
 * reports a title back through onTitleReceived.
 */
package com.quavivik.ralnotor.discover.core.ancient

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.ancient.fragment.ChannelContentFragment
import com.quavivik.ralnotor.discover.core.common.BaseFragmentActivity
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar

import o.ChannelTitleListener
import common.IntentParams

class ChannelActivity : BaseFragmentActivity(),ChannelTitleListener {
  
  private var navigateBar:CommonNavigateBar? = null
  
  private var title:String = ""
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.discover_activity_ancient_channel)
    navigateBar = findViewById(R.id.content_bar) as CommonNavigateBar
    val params: MutableMap<String, String>? = IntentParams.parseParams(intent)
    if (params == null || params.isEmpty()) {
      finish()
    }
    else {
      val channelId = params["channelId"]
      if (channelId == null) {
        finish()
      }
      else {
        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
          override fun onBackClick(view: View) {
            finish()
          }
        })
  
        // An absent title becomes an empty string, which later lets onTitleReceived fill the bar.
        title = params["title"] ?:""
        navigateBar?.setBarTitle(title)
        val channelFragment = ChannelContentFragment.newInstance(channelId, title, false)
        supportFragmentManager.beginTransaction().replace(R.id.content, channelFragment).commitAllowingStateLoss()
        channelFragment.channelTitleListener = this
      }
    }
  }
  /**
   * A title from the fragment is shown only when it is non-empty and no title came with the
   * intent, so an intent title is never replaced.
   */
  override fun onTitleReceived(title: String?) {
    if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(this.title)) {
      navigateBar?.setBarTitle(title)
    }
  }
  /**
   * 频道启动器
   */
  companion object ChannelLauncher {
    /**
     * A null id starts nothing; the id is sent as a single channelId= pair in the params extra,
     * with no title entry.
     */
    fun start(context: Context, channelId: String?) {
      if (channelId == null) return
      val intent = Intent(context, ChannelActivity::class.java)
      intent.putExtra("params", "channelId=$channelId")
      context.startActivity(intent)
    }
  }
  
}
