/*
 * Routes group notifications to the settings fragment inside runAction. The event is dropped if
 * the activity is finished, if the notification is null or if it is for another group. Otherwise
 * Refresh reloads the members, Close refreshes the verify type and Finish closes the activity.
 */
package com.quavivik.ralnotor.group.ui

import com.quavivik.ralnotor.business.logic.`object`.GroupNotifyInfo
import common.Callback

class NotifyCallback<T>(private val fragment: GroupSettingFragment) : Callback<GroupNotifyInfo> {

    override fun onCallback(param: GroupNotifyInfo?) {
        fragment.runAction {
            if (fragment.isActivityFinished()) {
                return@runAction
            }
            // Only react to notifications for the group shown here
            if (param != null && param.groupId == fragment.groupId) {
                // Any other notifyType has no effect.
                if (param.notifyType == GroupNotifyInfo.NotifyType.Refresh) {
                    fragment.refreshGroupMembers()
                } else if (param.notifyType == GroupNotifyInfo.NotifyType.Close) {
                    fragment.refreshVerifyType()
                } else if (param.notifyType == GroupNotifyInfo.NotifyType.Finish) {
                    fragment.activity?.finish()
                }
            }
        }
    }
}
