package common

/** Text helpers of the discussion's names. */
object TextUtils2 {
    /** The text cut to max characters with "…" after it. */
    @JvmStatic
    fun truncate(text: String?, max: Int): String {
        val s = text ?: ""
        return if (s.length > max) s.substring(0, max) + "…" else s
    }
}
