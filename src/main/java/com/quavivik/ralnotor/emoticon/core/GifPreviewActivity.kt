/*
 * Opens one emoticon's image in a full-screen view: start() passes an id, and onCreate looks it up
 * among the favourites and loads its image into an ImageView that closes the screen when tapped.
 */
package com.quavivik.ralnotor.emoticon.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.quavivik.ralnotor.R
import common.EmoticonRepository
import o.ImageLoader2

/**
 * Shows an emoticon (a GIF) large, found among the user's emoticons by its key or code; a tap
 * closes it.
 */
class GifPreviewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emoId = intent.getStringExtra(KEY_EMO_ID)
        // The id may match either the key or the code. When no favourite matches, the id itself is
        // loaded as the image address, with the smile drawable as both placeholder and error
        // image.
        val emoticon = EmoticonRepository.instance.favorites().firstOrNull { it.key == emoId || it.code == emoId }
        val image = ImageView(this)
        image.setOnClickListener { finish() }
        setContentView(image)
        ImageLoader2.loadImage(image, emoticon?.iconUri ?: emoId, R.drawable.live_emoticon_smile, R.drawable.live_emoticon_smile)
    }

    companion object {
        private const val KEY_EMO_ID = "emo_id"

        @JvmStatic
        fun start(context: Context, emoId: String) {
            context.startActivity(Intent(context, GifPreviewActivity::class.java).putExtra(KEY_EMO_ID, emoId))
        }
    }
}
