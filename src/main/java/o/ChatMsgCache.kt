package o

import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramChatMsgInfoVo

/**
 * The chat log info of the programs opened, by video id, so the player and the detail page find
 * it without asking the server again.
 */
object ChatMsgCache {
    private val cache = HashMap<Long, ProgramChatMsgInfoVo>()

    @JvmStatic
    @Synchronized
    fun put(videoId: Long, info: ProgramChatMsgInfoVo) {
        cache[videoId] = info
    }

    @JvmStatic
    @Synchronized
    fun get(videoId: Long): ProgramChatMsgInfoVo? = cache[videoId]

    fun getChatMsgInfo(videoId: Long): ProgramChatMsgInfoVo? = get(videoId)
}
