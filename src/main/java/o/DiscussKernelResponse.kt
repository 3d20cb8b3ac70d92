package o

import com.ralnotor.module.discuss.DiscussActiveInfo
import com.ralnotor.module.discuss.DiscussBaseInfo

/** What the kernel reports of a discussion, each with its group and discussion ids. */
interface DiscussKernelResponse {
    fun onDiscussUpdated(groupId: Long, discussId: Long)

    fun onDiscussStateChanged(groupId: Long, discussId: Long, errorCode: Int)

    fun onDiscussResult(groupId: Long, discussId: Long, errorCode: Int)

    fun onDiscussActiveInfo(groupId: Long, discussId: Long, errorCode: Int, activeInfo: DiscussActiveInfo?)

    fun onDiscussBaseInfo(groupId: Long, discussId: Long, errorCode: Int, baseInfo: DiscussBaseInfo?)
}
