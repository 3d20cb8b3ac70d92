/*
 * Click handler for an image's debug outline; each click logs the margins and size captured when
 * the outline was built.
 */
package com.quavivik.ralnotor.fission.template.view

import android.view.View

import o.Logger3 as Logger

internal class ImageDebugRectClickListener(
    private val x: Int,
    private val y: Int,
    private val w: Int,
    private val h: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        Logger.d("cc_template_tag", "(x, y) = ($x, $y), (w ,h)= ($w, $h)")
    }
}
