/*
 * Opens a list page for one floor, titled with the floor name it was launched with. The launcher
 * puts the floor id, the name and a fixed floor type of "3" into the intent. onCreate then passes
 * all of those extras unchanged to FloorContentListPageFragment, which fills the content area.
 */
package com.quavivik.ralnotor.discover.core.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quavivik.ralnotor.discover.R
import com.quavivik.ralnotor.discover.core.common.widget.CommonNavigateBar
import com.quavivik.ralnotor.discover.core.trend.fragment.FloorContentListPageFragment
import com.quavivik.ralnotor.uikit.AbstractActivity

class CommentListActivity : AbstractActivity() {

    companion object CommentListLauncher {
        /**
         * The extra keys written here must match what onCreate reads ("floorName" for the title)
         * and what the fragment reads from intent.extras.
         */
        fun start(context: Context, floorId: String, floorName: String) {
            val intent = Intent(context, CommentListActivity::class.java)
            intent.putExtra("floorId", floorId)
            intent.putExtra("floorType", "3")
            intent.putExtra("floorName", floorName)
            context.startActivity(intent)
        }
    }

    private var navigateBar: CommonNavigateBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discover_activity_comment_list)
        navigateBar = findViewById<View>(R.id.content_bar) as CommonNavigateBar
        navigateBar?.setCallback(object : CommonNavigateBar.Callback {
            override fun onBackClick(view: View) {
                finish()
            }
        })
        navigateBar?.setBarTitle(intent.getStringExtra("floorName"))

        supportFragmentManager.beginTransaction()
                .replace(R.id.content, FloorContentListPageFragment.newInstance(intent.extras))
                .commitAllowingStateLoss()
    }

    /**
     * Returns a fixed page identifier that does not depend on the floor being shown.
     */
    override fun getPageName(): String {
        return "https://www.learning.example/fake_url/jump_from_app?source=1.5.2"
    }
}
