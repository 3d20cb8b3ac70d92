package common

import com.ralnotor.module.discuss.DiscussMessage
import com.ralnotor.module.discuss.DiscussUserInfo

/** A discussion's event for its room: a message, users joining or leaving, its activity or power. */
class DiscussNotify(val discussId: Long, val type: Int, val message: DiscussMessage? = null,
                    val users: List<DiscussUserInfo> = emptyList()) {
    companion object {
        const val MESSAGE = 1
        const val JOIN = 2
        const val LEAVE = 3
        const val ACTIVE = 4
        const val POWER = 5
    }
}
