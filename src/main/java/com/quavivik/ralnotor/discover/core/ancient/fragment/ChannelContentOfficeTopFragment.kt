package com.quavivik.ralnotor.discover.core.ancient.fragment

/**
 * The cards over an office channel's tabs, as its hot tab's first page brings them; it neither
 * refreshes nor pages by itself.
 */
class ChannelContentOfficeTopFragment : BaseAncientChannelFragment() {

    override fun initRefreshLayout() {
        super.initRefreshLayout()
        mPullRefreshLayout.setRefreshEnable(false)
        mPullRefreshLayout.setLoadMoreEnable(false)
    }

    companion object {
        fun newInstance(): ChannelContentOfficeTopFragment = ChannelContentOfficeTopFragment()
    }
}
