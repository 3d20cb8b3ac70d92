package com.quavivik.ralnotor.discover.core.ancient.fragment

import android.os.Bundle
import com.quavivik.ralnotor.discover.core.common.LoadStatus
import com.quavivik.ralnotor.discover.core.common.RefreshStatus
import o.ChannelTabCallback

/**
 * A tab of an office channel: its pages come from the hosting page (ChannelTabCallback), which
 * shows them here; shown first, the tab asks for its first page, and at its end for the next one.
 */
class ChannelContentOfficeFragment : BaseAncientChannelFragment() {
    private var callback: ChannelTabCallback? = null
    private var tabKey = ""

    fun setCallback(callback: ChannelTabCallback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tabKey = arguments?.getString("ex_tab_key") ?: ""
    }

    override fun loadData() {
        loadStatus = LoadStatus.COMPLETE
        callback?.loadInitialContent(tabKey)
    }

    override fun onRefreshStatusChanged(refreshStatus: RefreshStatus) {
        if (refreshStatus == RefreshStatus.LOAD_MORE) {
            callback?.loadMoreContent(tabKey)
        } else {
            callback?.loadInitialContent(tabKey)
        }
    }

    companion object {
        fun newInstance(tabKey: String, pageKey: String?, pageName: String?): ChannelContentOfficeFragment {
            val fragment = ChannelContentOfficeFragment()
            fragment.arguments = Bundle().apply {
                putString("ex_tab_key", tabKey)
                putString("ex_channel_id", pageKey)
                putString("ex_channel_name", pageName)
            }
            return fragment
        }
    }
}
