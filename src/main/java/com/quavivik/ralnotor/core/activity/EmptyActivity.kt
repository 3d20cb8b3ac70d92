/*
 * Starts an invisible activity that, on Android M (API 23) or lower, applies the screen
 * orientation it was given and then closes at once.
 */
package com.quavivik.ralnotor.core.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle

class EmptyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On newer versions the orientation extra is ignored and the activity just finishes.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            val screenOrientation = intent.getIntExtra(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_BEHIND)
            requestedOrientation = screenOrientation
        }
        finish()
    }

    companion object {

        // 方向的key
        const val KEY_ORIENTATION = "key_orientation"

        /**
         * The orientation is expected to be an ActivityInfo screen orientation constant.
         */
        fun start(context: Context, orientation: Int) {
            val intent = Intent(context, EmptyActivity::class.java)
            intent.putExtra(KEY_ORIENTATION, orientation)
            context.startActivity(intent)
        }
    }
}
