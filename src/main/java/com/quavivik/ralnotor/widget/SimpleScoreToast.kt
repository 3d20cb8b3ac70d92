/*
 * Shows a short, centered toast with a custom layout holding a title, an optional score line and
 * an optional coin line. Both public showToast overloads lead to makeToast, with the shorter one
 * passing a coin of 0. Any exception thrown while building or showing the toast is caught and
 * printed, so it never reaches the caller.
 */
package com.quavivik.ralnotor.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.quavivik.ralnotor.uikit.R

/**
 * @desc 加分起泡
 * @className: SimpleScoreToast
 */
class SimpleScoreToast {
    companion object {
        fun showToast(context: Context, title: String, score: Int) {
            showToast(context, title, score, 0)
        }

        fun showToast(context: Context, title: String, score: Int, coin: Int) {
            try {
                makeToast(context, title, score, coin)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        private fun makeToast(context: Context, title: String, score: Int, coin: Int) {
            val toast = Toast(context)
            val inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.cc_uikit_score_toast, null)
            val titleView = layout.findViewById<View>(R.id.score_title) as TextView
            val scoreView = layout.findViewById<View>(R.id.score_number) as TextView
            val coinView = layout.findViewById<TextView>(R.id.coin_number)
            titleView.text = title
            // Only a positive score is shown, formatted into the score string resource.
            if (score > 0) {
                scoreView.text = context.resources
                    .getString(
                        R.string.cc_uikit_score, score
                            .toString()
                    )
            } else {
                // With the score hidden, the coin line's start margin is cleared so it sits at the
                // start of the row. For example, a score of 0 and a coin of 5 shows just the title
                // and the coin line.
                scoreView.visibility = View.GONE
                val layoutParams = coinView.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.marginStart = 0
            }
            // A coin of zero or less leaves coinView with whatever visibility the layout gives it.
            if (coin > 0) {
                coinView.visibility = View.VISIBLE
                coinView.text = context.resources
                    .getString(R.string.cc_uikit_coin, coin.toString())
            }
            // The inflated layout replaces the toast's default view.
            toast.view = layout
            toast.duration = Toast.LENGTH_SHORT
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }
}
