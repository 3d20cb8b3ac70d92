package common

/** A discussion's new active type (0 none, 1 voice, 2 video). */
class DiscussTypeVo(private val discussId: Long, private val type: Int) {
    fun getDiscussId(): Long = discussId

    fun getType(): Int = type
}
