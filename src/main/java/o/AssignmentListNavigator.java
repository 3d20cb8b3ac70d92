/*
 * Starts the completed-users screen with the thread id as the "threadId" extra. The enter
 * transition is applied only when the context is an Activity, because the helper takes an
 * Activity.
 */
package o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;

/**
 * Opens the users who completed an assignment (CompleteAssignmentListActivity).
 */
public class AssignmentListNavigator {
    public void open(Context context, String threadId) {
        context.startActivity(new Intent(context, CompleteAssignmentListActivity.class).putExtra("threadId", threadId));
        if (context instanceof Activity) {
            ActivityHelper.overrideEnterTransition((Activity) context);
        }
    }
}
