package common

/** A discussion of a group that was created, edited or deleted. */
class DiscussChangeVo(private val discussId: Long, private val name: String?, private val verifyType: Int,
                      private val password: String?, private val deleted: Boolean) {
    fun getDiscussId(): Long = discussId

    fun getName(): String? = name

    fun getVerifyType(): Int = verifyType

    fun getPassword(): String? = password

    fun isDeleted(): Boolean = deleted
}
