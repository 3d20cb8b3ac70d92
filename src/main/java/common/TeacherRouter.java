package common;

import android.content.Context;

/**
 * The person module's way in to a teacher's home page, offered through ServiceLocator2.
 */
public interface TeacherRouter {
    void openTeacherPage(Context context, int teacherId, int from);
}
