package common

/**
 * A row of the discussion list: a group's discussion, whether it asks a password, and its active
 * type (0 none, 1 voice, 2 video, -1 nobody in it).
 */
class DiscussItem(private var name: String?, private var needPassword: Boolean, private var password: String?) {
    private var discussId: Long = 0
    private var activeType: Int = 0

    fun getDiscussId(): Long = discussId

    fun setDiscussId(discussId: Long) {
        this.discussId = discussId
    }

    fun getDiscussName(): String = name ?: ""

    fun setName(name: String?) {
        this.name = name
    }

    /** A secret discussion asks its password before it opens. */
    fun needConfirm(): Boolean = needPassword

    fun setNeedPassword(needPassword: Boolean) {
        this.needPassword = needPassword
    }

    fun getPassword(): String? = password

    fun setPassword(password: String?) {
        this.password = password
    }

    fun getActiveType(): Int = activeType

    fun setActiveType(activeType: Int) {
        this.activeType = activeType
    }
}
