package com.quavivik.ralnotor.discover.core.trend.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.browser.view.X5HJWebViewFragment
import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.fragment.BaseFragment
import o.DiscoverJsEvent

/**
 * A web channel of the discover home: loads its page when first shown; the home releases the pages
 * of channels far from the current one (releaseWeb), and a released page loads again when shown.
 */
class WebContainerFragment : BaseFragment() {

    /** The channel's place among the home's tabs. */
    var position = 0
        private set

    private var url = ""

    private var webFragment: X5HJWebViewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = arguments?.getString("url") ?: ""
        position = arguments?.getInt("position") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_web_discover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userVisibleHint) {
            loadWeb()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            loadWeb()
        }
    }

    private fun loadWeb() {
        if (webFragment != null) {
            return
        }
        val fragment = X5HJWebViewFragment.newInstance(url, DiscoverJsEvent())
        childFragmentManager.beginTransaction().replace(R.id.web_container, fragment).commitAllowingStateLoss()
        webFragment = fragment
    }

    /** A loaded page that isn't the one shown. */
    fun canBeReleased(): Boolean {
        return webFragment != null && !userVisibleHint
    }

    /** Drops the loaded page; it loads again when the channel is shown. */
    fun releaseWeb() {
        webFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        webFragment = null
    }

    companion object {
        fun createWebFragment(url: String?, position: Int): WebContainerFragment {
            val fragment = WebContainerFragment()
            fragment.arguments = Bundle().apply {
                putString("url", url)
                putInt("position", position)
            }
            return fragment
        }
    }
}
