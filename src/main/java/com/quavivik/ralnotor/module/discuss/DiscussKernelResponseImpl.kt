/*
 * Implements the kernel's discuss callback interface, which reports updates, state changes,
 * results, active info and base info keyed by group and discuss ID. Every override has an empty
 * body, so each notification is accepted and nothing else happens.
 */
package com.quavivik.ralnotor.module.discuss

import android.content.Context
import com.ralnotor.module.discuss.DiscussActiveInfo
import com.ralnotor.module.discuss.DiscussBaseInfo
import o.DiscussKernelResponse

/**
 * Kernel层的回调实现
 */
class DiscussKernelResponseImpl(private val context: Context) : DiscussKernelResponse {

    override fun onDiscussUpdated(groupId: Long, discussId: Long) {
    }

    override fun onDiscussStateChanged(groupId: Long, discussId: Long, errorCode: Int) {
    }

    override fun onDiscussResult(groupId: Long, discussId: Long, errorCode: Int) {
    }

    override fun onDiscussActiveInfo(groupId: Long, discussId: Long, errorCode: Int, activeInfo: DiscussActiveInfo?) {
    }

    override fun onDiscussBaseInfo(groupId: Long, discussId: Long, errorCode: Int, baseInfo: DiscussBaseInfo?) {
    }
}
