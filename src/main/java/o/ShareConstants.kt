package o

/**
 * The WeChat notice templates and sources of the shares and subscriptions: the course page's and
 * the discover pages' (reservations).
 */
class ShareConstants {
    companion object {
        const val source = "discover"
        const val sourceId = "reserve"

        fun getReserveTemplate(): String = "course_reserve"

        fun getReviewTemplate(): String = "course_review"

        fun getSubscribeSource(): String = "program"

        /** The group pages' WeChat notice subscription. */
        fun getScene(): String = "group"

        fun getTemplateId(): String = "group_live"

        /** The live room's notice subscription: its template and scene. */
        @JvmField
        val subscribeConfig = SubscribeConfig("live_notice", "group_live")
    }

    class SubscribeConfig(val templateId: String, val scene: String) {
    }
}
