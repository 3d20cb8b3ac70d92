/*
 * Shows one floor's ranked content list under an image title bar whose right-side image comes from
 * a view model. The launcher sets the floor id, floor type "1" and rule type "4". onCreate stores
 * the floor id, observes the view model's right-image LiveData, and forwards all extras to
 * FloorContentListPageFragment with the same "1" argument given to the view model. An image update
 * is applied only when it names this activity instance and its floor. Tapping the right image
 * opens the URL tagged on the view and records a rule click.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.widget.CommonImageNavigateBar
import com.quavivik.ralnotor.discover.core.trend.fragment.FloorContentListPageFragment
import com.quavivik.ralnotor.discover.core.trend.viewmodel.FloorContentListPageViewModel
import com.quavivik.ralnotor.uikit.AbstractActivity

import android.arch.lifecycle.Observer as LiveDataObserver
import o.NavigateImageData
import o.PageStats
import o.ServiceLocator2
import o.WebFeatureService

class FissionListActivity : AbstractActivity() {

    companion object FissionListLauncher {
        fun start(context: Context, floorId: String) {
            val intent = Intent(context, FissionListActivity::class.java)
            intent.putExtra("floorId", floorId)
            intent.putExtra("floorType", "1")
            intent.putExtra("ruleType", "4")
            context.startActivity(intent)
        }
    }

    override fun getPageName(): String {
        return "https://www.learning.example/fake_url/jump_from_app?source=1.4.2"
    }

    private var imageNavigateBar: CommonImageNavigateBar? = null
    /**
     * Stays empty until onCreate reads the launch extra. Both the image observer and the click
     * tracking compare against or send this value.
     */
    private var floorId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_fission_list)
        imageNavigateBar = findViewById<View>(R.id.content_bar) as CommonImageNavigateBar

        imageNavigateBar?.setCallback(object : CommonImageNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }

            override fun onRightImageClick(view: View) {
                // The tag is used only if it is a String. Any other tag, or no tag, makes the
                // click do nothing. An empty string skips opening a URL but is still tracked.
                val url = view.getTag(R.id.im_dy) as? String
                if (url != null) {
                    if (!TextUtils.isEmpty(url)) {
                        val webFeatureService = ServiceLocator2.getInstance().getService(WebFeatureService::class.java)
                        webFeatureService?.openUrl(this@FissionListActivity, url)
                    }
                    PageStats.trackRuleClick(this@FissionListActivity, floorId, "ranking", "4")
                }
            }
        })
        imageNavigateBar?.setBarTitleImage(R.drawable.discover_title_fission)

        floorId = intent.getStringExtra("floorId")
        // Observing with the activity as lifecycle owner limits updates to its active state and
        // removes the observer when the activity is destroyed.
        FloorContentListPageViewModel.Companion.of(this@FissionListActivity, "1")
                .rightImageData()
                .observe(this@FissionListActivity, object : LiveDataObserver<NavigateImageData> {
                    override fun onChanged(imageData: NavigateImageData?) {
                        // Only images requested by this page for its own floor are shown
                        if (imageData == null || isFinishing || imageData.ownerHashCode() != this@FissionListActivity.hashCode()) {
                            return
                        }

                        if (imageData.floorId() != floorId) {
                            return
                        }

                        imageNavigateBar?.setRightImage(imageData)
                    }
                })


        supportFragmentManager.beginTransaction()
                .replace(R.id.content, FloorContentListPageFragment.newInstance(intent.extras, "1"))
                .commitAllowingStateLoss()
    }
}
