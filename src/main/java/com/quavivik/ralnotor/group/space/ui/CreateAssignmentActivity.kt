/*
 * Shows a choice of ways to create an assignment: a close button, an online entry that opens the
 * publish page through GroupPostNavigator, and an import entry drawn in its disabled look with no
 * click handler. onCreate reads the business id and optional info type from the intent, and
 * onClick passes them on to the publish call. A ZoneNotifier listener registered in onCreate and
 * removed in onDestroy can close the page while it is alive.
 */
package com.quavivik.ralnotor.group.space.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.group.space.R
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.ralnotor.widget.LoadingStatusLayout
import util.ClickUtils
import o.GroupPostNavigator
import o.ServiceLocator2
import o.ZoneNotifier
import o.ZoneObservable

class CreateAssignmentActivity : AbstractActivity(), View.OnClickListener {
    private var loadingLayout: LoadingStatusLayout? = null
    private var contentView: View? = null
    private var closeView: View? = null
    private var onlineView: View? = null
    private var importView: View? = null
    private var business: Long = 0
    private var importEnabled = false
    private var finishing = false
    /**
     * Stays -1 when the intent has no businessInfoType extra, which picks the plain openPublish
     * call in onClick.
     */
    private var businessInfoType = -1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cc_group_space_activity_create_assignment)
        loadingLayout = findViewById<View>(R.id.loading_layout) as? LoadingStatusLayout
        contentView = findViewById(R.id.content_view)
        closeView = findViewById(R.id.cc_group_space_view_create_assignment_close)
        onlineView = findViewById(R.id.cc_group_space_create_assignment_online)
        importView = findViewById(R.id.cc_group_space_create_assignment_import)
        // The import sub-views are found with safe casts, so a missing or differently typed view
        // is skipped rather than crashing.
        val importImage: ImageView? = importView?.findViewById<View>(R.id.image) as? ImageView
        importImage?.setImageDrawable(resources.getDrawable(R.drawable.cc_group_space_create_assignment_import_disable))
        val importTitle: TextView? = importView?.findViewById<View>(R.id.title) as? TextView
        importTitle?.text = "${getString(R.string.cc_group_space_create_assignment_import_title)}"
        importTitle?.setTextColor(resources.getColor(R.color.cc_group_space_create_assignment_import_title_disable))
        val importSubTitle: TextView? = importView?.findViewById<View>(R.id.subtitle) as? TextView
        importSubTitle?.text = "${getString(R.string.cc_group_space_create_assignment_import_subtitle_disable)}"
        importSubTitle?.setTextColor(resources.getColor(R.color.cc_group_space_create_assignment_import_title_disable))
        closeView?.setOnClickListener(this)
        onlineView?.setOnClickListener(this)
        importView?.setOnClickListener(null)
        loadingLayout?.setOnRetryListener {}
        business = intent.getLongExtra("business", 0)
        businessInfoType = intent.getIntExtra("businessInfoType", -1)
        // zoneNotifyListener is declared lower down, but as a property initializer it is already
        // built at construction, so it is non-null here.
        ZoneNotifier.getInstance().register(zoneNotifyListener)
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtils reports as a fast repeat are dropped before any branch runs.
        if (ClickUtils.isFastDoubleClick()) {
            return
        }
        val resId = v?.id
        if (resId == R.id.cc_group_space_view_create_assignment_close) {
            finish()
        } else if (resId == R.id.cc_group_space_create_assignment_online) {
            val assignmentInfoRouter = ServiceLocator2.getInstance().get(GroupPostNavigator::class.java)
            // With no navigator registered the click does nothing and the page stays open; finish
            // runs only after a successful lookup.
            if (assignmentInfoRouter != null) {
                // Example: with no extra, -1 gives openPublish(null, this, business); with 3 it
                // gives openPublishWithType(null, this, business, "1", 3).
                if (businessInfoType < 0) {
                    assignmentInfoRouter.openPublish(null, this, business)
                } else {
                    assignmentInfoRouter.openPublishWithType(null, this, business, "1", businessInfoType)
                }
                finish()
            }
        }
    }

    /**
     * Every close path goes through here, including the close button, the online branch and the
     * zone listener, so each one plays the slide-out-to-bottom animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.cc_comment_anim_intent_nothing, R.anim.cc_comment_anim_intent_out_to_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so the listener stops firing once the activity
        // is destroyed.
        ZoneNotifier.getInstance().unregister(zoneNotifyListener)
    }

    /** [ZoneNotifyVO.makeType] 为 1000 时关闭此页面 */
    private val zoneNotifyListener = ZoneObservable.Listener<ZoneNotifyVO> { vo ->
        if (vo != null && vo.makeType == 1000) {
            finish()
        }
    }
}
