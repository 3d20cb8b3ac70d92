package shared

/**
 * The ad banners whose ad has loaded once; their later binds show the cached ad.
 */
object DspBannerCache {
    private val loaded = HashSet<Int>()

    @JvmStatic
    fun isLoaded(bannerId: Int): Boolean = loaded.contains(bannerId)

    @JvmStatic
    fun markLoaded(bannerId: Int) {
        loaded.add(bannerId)
    }
}
