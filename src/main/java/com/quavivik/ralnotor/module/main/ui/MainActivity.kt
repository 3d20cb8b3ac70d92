/*
 * Hosts one fragment per tab in a single container, each keyed by its tag. Switching hides the
 * previous fragment and shows the chosen one, adding it the first time. currentTag is the shared
 * state: it is restored from the saved bundle, compared by onNewIntent and startTab, and set only
 * by showTab. On recreation the start tab is the saved one; otherwise it comes from the intent's
 * link target or tab extra. Links that map to no tab open another screen through SchemeProvider. A
 * first-run guide overlays the screen until a preference records that it was finished.
 */
package com.quavivik.ralnotor.module.main.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.ViewGroup
import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.framework.automaticupdate.UpgradeChecker
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.module.main.ui.weidget.CustomTabHost
import com.quavivik.ralnotor.module.main.ui.weidget.CustomTabVo
import com.quavivik.ralnotor.module.timetable.ui.CourseListFragment
import com.quavivik.ralnotor.module.timetable.ui.TimeTableFragment
import com.quavivik.ralnotor.module.person.ui.MineFragment
import com.quavivik.ralnotor.uikit.AbstractActivity
import o.OnTimeTableListener
import o.SchemeProvider

/**
 * The home screen: the tab bar over one fragment per tab, and the first-start guide on top.
 */
class MainActivity : AbstractActivity(), OnTimeTableListener {

    private lateinit var tabHost: CustomTabHost
    /**
     * The tag of the tab shown. It is null until the first showTab.
     */
    private var currentTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tabHost = findViewById(R.id.main_tab_host)
        currentTag = savedInstanceState?.getString(KEY_CURRENT_TAB)
        // If the saved tag matches no tab, indexOfFirst gives -1 and maxOf turns it into 0, the
        // timetable tab.
        val start = if (currentTag != null) maxOf(0, TABS.indexOfFirst { it.tag == currentTag }) else startTab(intent)
        tabHost.setTabs(TABS.mapIndexed { i, tab ->
            CustomTabVo(i, tab.tag, getString(tab.text), tab.normalIcon, tab.selectedIcon, tab.viewId, i == start)
        })
        tabHost.mOnTabChangedCallback = { position, _ -> showTab(position) }
        showTab(start)
        showGuide()
        // These run only on a fresh start, so a rotation neither repeats the upgrade check nor
        // reopens the linked page.
        if (savedInstanceState == null) {
            UpgradeChecker.check(this, packageName)
            openLinkedPage(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_TAB, currentTag)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        val tab = startTab(intent)
        // startTab falls back to the shown tab, so an intent with no known link target and no
        // valid extra leaves the tab unchanged.
        if (tab != TABS.indexOfFirst { it.tag == currentTag }) {
            tabHost.currentTab = tab
        }
        openLinkedPage(intent)
    }

    /** A link whose target is no tab opens the screen it names over home. */
    private fun openLinkedPage(intent: Intent) {
        // Nothing starts when the intent has no data or when getPageIntent gives null.
        intent.data?.let { SchemeProvider.getPageIntent(this, it) }?.let { startActivity(it) }
    }

    /** The tab asked for: by the link's target, else by the extra, else the one shown. */
    private fun startTab(intent: Intent): Int {
        val target = intent.data?.let { SchemeProvider.getTarget(it) }
        // With no link, target is null; no tag is null, so byLink is -1.
        val byLink = TABS.indexOfFirst { it.tag == target }
        if (byLink >= 0) {
            return byLink
        }
        val asked = intent.getIntExtra(EXTRA_TAB, -1)
        // For example, createIntent with -1, or with 5, fails the 0..2 range check and falls
        // through to the shown tab.
        if (asked in TABS.indices) {
            return asked
        }
        // On the first start currentTag is null, so this gives 0.
        return maxOf(0, TABS.indexOfFirst { it.tag == currentTag })
    }

    private fun showTab(position: Int) {
        val tag = TABS[position].tag
        // Picking the tab already shown does nothing.
        if (tag == currentTag) {
            return
        }
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        // Fragments are hidden rather than removed, so each tab keeps its state while another is
        // shown.
        currentTag?.let { old -> fm.findFragmentByTag(old)?.let { transaction.hide(it) } }
        val existing = fm.findFragmentByTag(tag)
        if (existing == null) {
            transaction.add(R.id.main_content, createTabFragment(tag), tag)
        } else {
            transaction.show(existing)
        }
        // Committing now makes the added fragment findable by tag on the next switch. Allowing
        // state loss avoids an exception when this runs after state was saved, for example from
        // onNewIntent.
        transaction.commitNowAllowingStateLoss()
        currentTag = tag
    }

    /**
     * TAG_MINE and any unknown tag both give MineFragment.
     */
    private fun createTabFragment(tag: String): Fragment {
        return when (tag) {
            TAG_TIMETABLE -> TimeTableFragment()
            TAG_DISCOVER -> com.quavivik.ralnotor.module.discover.ui.NativeDiscoverFragment()
            else -> MineFragment()
        }
    }

    /** The timetable tab turns from its calendar to its course list, or back. */
    override fun switchViewType(currentType: Int) {
        // Both views are stored under TAG_TIMETABLE, so showTab later finds whichever one is
        // current.
        val next = if (currentType == OnTimeTableListener.getDefaultViewType()) CourseListFragment() else TimeTableFragment()
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentByTag(TAG_TIMETABLE)?.let { transaction.remove(it) }
        transaction.add(R.id.main_content, next, TAG_TIMETABLE).commitNowAllowingStateLoss()
    }

    /** The home screen shows nothing of the timetable's loading. */
    override fun onListLoadingChanged(isLoading: Boolean) {
    }

    private fun showGuide() {
        val prefs = PreferenceHelper.getInstance(this)
        // The flag is stored only by the guide's finish listener, so a guide left unfinished shows
        // again on the next start.
        if (prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return
        }
        val root = findViewById<ViewGroup>(R.id.main_root)
        val guide = MainGuideView(this, 0)
        guide.finishListener = object : MainGuideView.OnFinishListener {
            override fun onFinish() {
                root.removeView(guide)
                prefs.putBoolean(KEY_GUIDE_SHOWN, true)
            }
        }
        root.addView(guide)
    }

    private class Tab(val tag: String, val text: Int, val normalIcon: Int, val selectedIcon: Int, val viewId: Int)

    companion object {
        const val EXTRA_TAB = "tab"
        const val TAG_TIMETABLE = "timetable"
        const val TAG_DISCOVER = "discover"
        const val TAG_MINE = "mine"
        private const val KEY_GUIDE_SHOWN = "main_guide_shown"
        private const val KEY_CURRENT_TAB = "main_current_tab"

        /**
         * The order of this list defines the tab positions: 0 is timetable, 1 discover and 2 mine.
         * EXTRA_TAB values index this list.
         */
        private val TABS = listOf(
            Tab(TAG_TIMETABLE, R.string.tab_timetable, R.drawable.tab_icon_normal, R.drawable.tab_icon_selected, R.id.tab_timetable),
            Tab(TAG_DISCOVER, R.string.tab_discover, R.drawable.tab_icon_normal, R.drawable.tab_icon_selected, R.id.tab_discover),
            Tab(TAG_MINE, R.string.tab_mine, R.drawable.tab_icon_normal, R.drawable.tab_icon_selected, R.id.tab_mine)
        )

        /** Home at a tab (-1 keeps the one shown), with the extras and link it was opened with. */
        @JvmStatic
        fun createIntent(context: Context, tab: Int, extras: Bundle?, data: Uri?): Intent {
            val intent = Intent(context, MainActivity::class.java)
            extras?.let { intent.putExtras(it) }
            // A tab of -1 lets startTab keep the tab that is shown.
            intent.putExtra(EXTRA_TAB, tab)
            intent.data = data
            return intent
        }
    }
}
