package common

/** The server's answers to adding a favourite emoticon. */
object FavoriteResult {
    @JvmStatic
    fun successCode(): Int = 0

    /** The favourites are full. */
    @JvmStatic
    fun limitCode(): Int = 1
}
