/*
 * Line item of type TYPE_LINE_WX_REMINDER holding a reminder message and an action label, each as
 * a resource id and as a string. Equality and hashing cover these four fields but not type or the
 * listeners.
 */
package com.quavivik.ralnotor.widget.bean

class MineReminderBean(var reminderTextResId: Int = 0, var reminderActionTextResId: Int = 0,var reminderText:String="",var reminderActionText:String="") :
    BaseMineGridBean(TYPE_LINE_WX_REMINDER) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MineReminderBean

        if (reminderTextResId != other.reminderTextResId) return false
        if (reminderActionTextResId != other.reminderActionTextResId) return false
        if (reminderText != other.reminderText) return false
        if (reminderActionText != other.reminderActionText) return false

        return true
    }

    /**
     * Folds the two ids and then the two strings with multiplier 31; for example, ids 1 and 2 give
     * 31*1+2 = 33 before the strings are mixed in.
     */
    override fun hashCode(): Int {
        var result = reminderTextResId
        result = 31 * result + reminderActionTextResId
        result = 31 * result + reminderText.hashCode()
        result = 31 * result + reminderActionText.hashCode()
        return result
    }


}
