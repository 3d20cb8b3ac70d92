/*
 * Keeps category lists as JSON in the interest_guide SharedPreferences. Every category is stored
 * under the key all, and each user's list under user_ plus the id; user 42, for example, is stored
 * under user_42. The get and saveUser methods are other names for load and save.
 */
package o

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quavivik.ralnotor.interestguide.vo.CategoryVo

/**
 * The interest guide's categories kept on the device: every category, and each user's chosen
 * tags (under the user id).
 */
object CategoryRepository {
    private const val PREFS = "interest_guide"
    private val gson = Gson()
    /**
     * The TypeToken keeps List<CategoryVo> as the target type; a plain class literal would lose
     * the element type to erasure.
     */
    private val listType = object : TypeToken<List<CategoryVo>>() {}.type

    fun loadCategories(context: Context): List<CategoryVo>? = read(context, "all")

    fun loadCategories(context: Context, userId: Long): List<CategoryVo>? = read(context, "user_$userId")

    fun saveCategories(context: Context, categories: List<CategoryVo>?) = write(context, "all", categories)

    fun saveCategories(context: Context, userId: Long, categories: List<CategoryVo>?) = write(context, "user_$userId", categories)

    fun getAllCategories(context: Context): List<CategoryVo>? = loadCategories(context)

    fun getUserCategories(context: Context, userId: Long): List<CategoryVo>? = loadCategories(context, userId)

    fun saveUserCategories(context: Context, userId: Long, categories: List<CategoryVo>?) = saveCategories(context, userId, categories)

    private fun read(context: Context, key: String): List<CategoryVo>? {
        // A key that was never written gives null.
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null) ?: return null
        return gson.fromJson(json, listType)
    }

    private fun write(context: Context, key: String, categories: List<CategoryVo>?) {
        // Gson writes a null list as the text null, which reads back as null. apply updates the
        // in-memory values at once and writes the file in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, gson.toJson(categories)).apply()
    }
}
