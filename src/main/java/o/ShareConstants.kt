package o

/**
 * The WeChat notice templates and source of the course page's subscriptions.
 */
class ShareConstants {
    companion object {
        fun getReserveTemplate(): String = "course_reserve"

        fun getReviewTemplate(): String = "course_review"

        fun getSubscribeSource(): String = "program"
    }
}
