/*
 * Shows a screen that explains the fission feature. onCreate inflates the layout, and initViews
 * binds the views, fills four text views from HTML string resources and makes this activity the
 * click listener. onClick then routes by view id: back closes the screen; the start button stores
 * true under the preference key fission_guide, calls ForegroundStarter.start and closes; the
 * protocol link opens UserProtocolActivity on top.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.ralnotor.R
import com.quavivik.ralnotor.activity.UserProtocolActivity
import com.quavivik.ralnotor.uikit.AbstractActivity
import com.quavivik.common.preference.PreferenceHelper
import o.ForegroundStarter

/**
 * des: 群裂变功能说明
 */
class FissionGuideActivity : AbstractActivity(),View.OnClickListener{

    /**
     * All of these are assigned in initViews; reading one before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var backImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var fissionGenerateDesc1TextView: TextView
    private lateinit var fissionGenerateDesc2TextView: TextView
    private lateinit var fissionGenerateStep1TextView: TextView
    private lateinit var fissionGenerateStep2TextView: TextView
    private lateinit var startFissionTextView: TextView
    private lateinit var startFissionProtocolTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fission_guide)
        // initViews must run after setContentView, because findViewById searches only the inflated
        // layout.
        initViews()
    }

    override fun onClick(v: View?) {

        // v is nullable; a null view or any unlisted id falls through with no action.
        when(v?.id){
            R.id.image_back -> {
                finish()
            }
            R.id.startFission -> {
                PreferenceHelper.getInstance(this).putBoolean("fission_guide",true)
                ForegroundStarter.start(this)
                // Finishing after the start call takes this guide off the back stack, so pressing
                // back does not return to it.
                finish()
            }
            R.id.startFissionProtocol -> {
                // There is no finish here, so leaving the protocol screen lands back on this
                // guide.
                startActivity(Intent(this,UserProtocolActivity::class.java))
            }
        }
    }

    private fun initViews() {
        backImageView = findViewById(R.id.image_back) as ImageView
        titleTextView = findViewById(R.id.actionbar_title) as TextView

        fissionGenerateDesc1TextView = findViewById(R.id.fissionGenerateDesc1) as TextView
        fissionGenerateDesc2TextView = findViewById(R.id.fissionGenerateDesc2) as TextView
        fissionGenerateStep1TextView = findViewById(R.id.fissionGenerateStep1) as TextView
        fissionGenerateStep2TextView = findViewById(R.id.fissionGenerateStep2) as TextView
        startFissionTextView = findViewById(R.id.startFission) as TextView
        startFissionProtocolTextView = findViewById(R.id.startFissionProtocol) as TextView

        // Html.fromHtml renders any markup in these string resources as styled text instead of
        // showing the tags.
        fissionGenerateDesc1TextView.text = Html.fromHtml(getString(R.string.fission_generate_desc1))
        fissionGenerateDesc2TextView.text = Html.fromHtml(getString(R.string.fission_generate_desc2))
        fissionGenerateStep1TextView.text = Html.fromHtml(getString(R.string.fission_generate_step_1))
        fissionGenerateStep2TextView.text = Html.fromHtml(getString(R.string.fission_generate_step_2))
        backImageView.visibility = View.VISIBLE
        backImageView.setOnClickListener(this)
        titleTextView.text = getString(R.string.fission_generate_desc_title)
        startFissionTextView.setOnClickListener(this)
        startFissionProtocolTextView.setOnClickListener(this)
    }

}
