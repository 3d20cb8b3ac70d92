/*
 * Lists the user's favourite emoticons as plain text rows in a ListView built in code, with no
 * layout file.
 */
package com.quavivik.ralnotor.emoticon.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavivik.ralnotor.uikit.AbstractActivity
import common.EmoticonRepository

/** The user's favourite emoticons, to look over when the favourites are full. */
class AddEmoticonStickersActivity : AbstractActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        // Each row shows the code, else the image address, else an empty string, so an emoticon
        // with neither still gets a row.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                EmoticonRepository.instance.favorites().map { it.code ?: it.iconUri ?: "" })
        setContentView(list)
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, AddEmoticonStickersActivity::class.java))
        }
    }
}
