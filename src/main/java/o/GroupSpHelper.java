package o;

import android.content.Context;

/**
 * The names of the group categories, kept on the device by category id ("parent-child").
 */
public final class GroupSpHelper {
    private GroupSpHelper() {
    }

    public static String getGroupCategoryName(Context context, int categoryId) {
        return context.getSharedPreferences("group_categories", Context.MODE_PRIVATE).getString(String.valueOf(categoryId), "");
    }

    public static void saveGroupCategoryName(Context context, int categoryId, String name) {
        context.getSharedPreferences("group_categories", Context.MODE_PRIVATE).edit().putString(String.valueOf(categoryId), name).apply();
    }
}
