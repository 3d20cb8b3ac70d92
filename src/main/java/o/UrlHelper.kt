package o

/** Makes an address the pages can load: one without a scheme ("//host/...") gets https. */
class UrlHelper private constructor() {
    fun resolve(url: String?): String = when {
        url.isNullOrEmpty() -> ""
        url.startsWith("//") -> "https:$url"
        else -> url
    }

    companion object {
        @JvmField
        val instance = UrlHelper()
    }
}
