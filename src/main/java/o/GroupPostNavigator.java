package o;

import android.app.Activity;
import android.app.Dialog;
import com.quavivik.ralnotor.bridge.router.model.NoticeExtendData;
import android.content.Context;

/**
 * Opens the group post screens; the group module registers it with ServiceLocator2.
 */
public interface GroupPostNavigator {
    void navigate(Context context, String postId, int from);

    /** Shows the group's notice over the page; the answer is the dialog shown. */
    Dialog openNoticeDialog(Activity activity, NoticeExtendData notice);
}
