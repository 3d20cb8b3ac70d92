/*
 * Shows a dismissible entry banner to a user whose seller query says they are not settled in, and
 * only while tab 0 is selected. `updateViewFirstTime` starts the flow: it queries the seller
 * service, and on a not-settled result `updateView` checks the per-uid preference and sets
 * `mNeedShowSelf`. Later tab switches go through `updateViewByTab`, which reads that flag.
 * Closing, clicking, or a forced hide records the current uid in a preference string set, so the
 * banner is not offered to that uid again. While `AppConfig.isBlocked` is set, the public update
 * methods leave visibility untouched.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.business.person.`object`.IsSellerResVo
import com.quavivik.common.preference.PreferenceHelper

import o.AccountSdk
import shared.AppConfig
import shared.AppResourceManager
import o.CallbackWrapperFactory
import shared.ConfigManager
import o.EventTracker2
import o.ProxyFactory
import shared.ResultCallback

class TeacherEntranceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Set to true only by `updateView` when the uid is not yet recorded, and cleared by the close
     * button and at the start of `updateViewFirstTime`; `updateViewByTab` shows the view only
     * while it is true.
     */
    private var mNeedShowSelf = false

    var mView: RelativeLayout
    var mIcon: ImageView
    var mClose: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_teacher_entrance, this)

        mIcon = findViewById(R.id.teacher_entrance_icon)

        if (isTabletDevice(context)) {
            mIcon.setImageResource(R.drawable.bg_teacher_entrance_tablet)
        } else {
            mIcon.setImageResource(R.drawable.bg_teacher_entrance)
        }

        mClose = findViewById(R.id.teacher_entrance_close)
        // Closing also clears the flag, so later calls to `updateViewByTab` on tab 0 keep the view
        // hidden, and it records the uid for future sessions.
        mClose.setOnClickListener {
            visibility = GONE
            mNeedShowSelf = false
            savePreference()
            EventTracker2.getInstance()
                    .track(context, "RalnoTor_TeacherGuide_close")
                    .send()
        }

        mView = findViewById(R.id.teacher_entrance_bg)
        // A logged-in user opens a URL made from the config string plus a fixed path; anyone else
        // gets the login flow. Either way the uid current at click time is recorded, but the view
        // itself stays visible.
        mView.setOnClickListener(View.OnClickListener {
            val accountSdk = AccountSdk.getInstance()
            if (accountSdk.isLogin) {
                val url: String = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "m/biz/verify"
                AppResourceManager.getInstance().open(context, "", url, false)
            } else {
                AccountSdk.getInstance().login(context, false, null)
            }
            savePreference()
            EventTracker2.getInstance()
                    .track(context, "RalnoTor_TeacherGuide_click")
                    .send()
        })
    }

    /**
     * Masks the screen-size bits of `screenLayout`; values of 3 (LARGE) or more, such as 4
     * (XLARGE), count as tablet.
     */
    private fun isTabletDevice(context: Context) = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= 3

    /**
     * Meant for each tab change: on index 0 with the flag set, the view shows and a show event is
     * sent on every such call; any other index hides it.
     */
    fun updateViewByTab(index: Int) {
        if (AppConfig.isBlocked) {
            return
        }

        if (mNeedShowSelf && index == 0) {
            visibility = View.VISIBLE
            EventTracker2.getInstance()
                    .track(context, "RalnoTor_TeacherGuide_show")
                    .send()
        } else {
            visibility = View.GONE
        }

    }

    /**
     * Re-checks the preference because it may have been written while the seller query was in
     * flight; an unrecorded uid arms the flag and applies the current tab.
     */
    private fun updateView(tabIndex: Int) {
        if (!containsPreference()) {
            mNeedShowSelf = true
            updateViewByTab(tabIndex)
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Clearing the flag first keeps tab switches from showing the banner until the async query
     * finishes. `forceGone` records the uid, so that uid is never offered the banner later.
     */
    fun updateViewFirstTime(tabIndex: Int, forceGone: Boolean) {
        if (AppConfig.isBlocked) {
            return
        }

        mNeedShowSelf = false
        if (forceGone || containsPreference()) {
            savePreference()
            visibility = GONE
            return
        }

        // Null results, settled-in users and failures all hide the view; only a non-null,
        // not-settled result can lead to it being shown.
        ProxyFactory.getInstance().sellerService.query(AccountSdk.getInstance().uid, CallbackWrapperFactory.wrap(object : ResultCallback<IsSellerResVo?>() {
            override fun onSuccess(vo: IsSellerResVo?) {
                if (vo != null) {
                    if (!vo.isSettledIn) {
                        updateView(tabIndex)
                    } else {
                        visibility = GONE
                    }
                } else {
                    visibility = GONE
                }
            }

            override fun onFailure(integer: Int?, s: String?) {
                visibility = GONE
            }
        }))
    }

    /**
     * A uid already in the set is not added twice; a null set from the helper is replaced with a
     * new one before the uid is added.
     */
    private fun savePreference() {
        val preferenceKey = "teacher_entrance"
        var set = PreferenceHelper.getInstance(context).getStringSet(preferenceKey, HashSet<String>())
        if (set == null) {
            set = HashSet<String>()
        }
        set.add(AccountSdk.getInstance().uid.toString())
        PreferenceHelper.getInstance(context).putStringSet(preferenceKey, set)
    }

    /**
     * A null set counts as "not recorded", so the banner stays eligible.
     */
    private fun containsPreference(): Boolean {
        val set = PreferenceHelper.getInstance(context).getStringSet("teacher_entrance", HashSet<String>())
        return if (set != null) {
            set.contains(AccountSdk.getInstance().uid.toString())
        } else {
            false
        }
    }
}
