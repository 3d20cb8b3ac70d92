/*
 * Displays a user name as text; a tap passes this view, the name and the id to
 * ImageLoaderUtil.openUser once setUserInfo has supplied both.
 */
package com.quavivik.hsrating.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import o.ImageLoaderUtil

class UserNameView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttrs: Int = 0)
    : TextView(context, attrs, defStyleAttrs) {

    private var userName: String? = null
    private var userId: String? = null

    init {
       setOnClickListener {
           // Taps are ignored until both values are non-null, and a null name also clears the
           // displayed text.
           if (userName != null && userId != null) {
               ImageLoaderUtil.openUser(this, userName!!, userId!!)
           }
       }
    }
    fun setUserInfo(userName: String?, userId: String?) {
        this.userName = userName
        this.userId = userId
        text = userName
    }

}
