package common

import com.ralnotor.module.discuss.DiscussUserInfo

/** A member of a discussion room: who, and whether on the mic or on video. */
class DiscussMemberInfo(val user: DiscussUserInfo, val mic: Boolean, val video: Boolean)
