/*
 * Reacts to a group load result by calling the fragment's updateTopMessage(false) inside
 * runAction, the same way on success and on failure; the loaded GroupVo is ignored.
 */
package com.quavivik.ralnotor.group.ui

import com.quavivik.ralnotor.model.business.GroupVo
import o.ResultCallback

class GroupLoadCallback(private val fragment: GroupSettingFragment) : ResultCallback<GroupVo> {
    override fun onSuccess(t: GroupVo?) {
        fragment.runAction {
            fragment.updateTopMessage(false)
        }
    }

    override fun onFailure(type: Int?, msg: String?) {
        fragment.runAction {
            fragment.updateTopMessage(false)
        }
    }
}
