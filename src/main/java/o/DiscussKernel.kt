package o

import com.ralnotor.module.discuss.CheckOpenCallback
import com.ralnotor.module.discuss.GroupCoreModuleErrors

/** The core's discussion calls that don't start from an entered discussion. */
object DiscussKernel {
    /** Asks the core whether the user may enter; a discussion the core lacks answers GRP_NOT_EXIST. */
    @JvmStatic
    fun checkOpen(discussId: Long, groupId: Long, password: String, callback: CheckOpenCallback) {
        val discuss = DiscussManager.getDiscuss(discussId, groupId)
        if (discuss == null) {
            callback.invoke(0, GroupCoreModuleErrors.GRP_NOT_EXIST.toLong())
        } else {
            discuss.checkOpen(password, callback)
        }
    }
}
