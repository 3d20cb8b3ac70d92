package common

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon

/** The user's favourite emoticons as last loaded, looked up by key, code or address. */
object EmoticonCache {
    @JvmStatic
    fun find(key: String): Emoticon? =
            EmoticonRepository.instance.favorites().firstOrNull { it.key == key || it.code == key || it.iconUri == key }
}
