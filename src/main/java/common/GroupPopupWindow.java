/*
 * Each call to show builds a new title-less dialog from the popup layout. A dialog still showing
 * from an earlier call is dismissed first, so only one is up. The dialog is filled with the
 * group's avatar, a title made from the finish count and the teacher's nickname, and the group's
 * name. Confirm dismisses it, opens the group through GroupRouter and tells the listener. Cancel
 * dismisses it and tells the listener.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.weike.R;

import o.GroupRouter;
import o.ImageLoader2;
import o.ServiceLocator2;

/**
 * Offers the teacher's group after the user has finished some lessons: joining opens the group;
 * the listener hears which way the user chose.
 */
public class GroupPopupWindow {

    public interface Listener {
        void onPopupCancel(int groupId, int finishCount);

        void onPopupConfirm(int groupId, int finishCount);
    }

    private final Activity activity;
    private final Listener listener;
    /**
     * Holds the dialog from the latest show; each call replaces it.
     */
    private Dialog dialog;

    public GroupPopupWindow(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(TeacherInfoVo teacher, final GroupRecommendVo group, final int finishCount) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.cc_weike_group_popup);
        ImageLoader2.load((ImageView) dialog.findViewById(R.id.weike_item_image), group.getAvatar());
        ((TextView) dialog.findViewById(R.id.weike_item_title)).setText(activity.getString(R.string.cc_weike_group_popup_title,
                finishCount, teacher == null ? "" : teacher.getNickName()));
        ((TextView) dialog.findViewById(R.id.weike_item_sub)).setText(group.getGroupName());
        dialog.findViewById(R.id.weike_item_action).setOnClickListener(v -> {
            dialog.dismiss();
            // GroupRouter is looked up at click time; when none is registered the group isn't
            // opened, but the listener below still hears the confirm.
            GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
            if (router != null) {
                router.openGroup(activity, group.getGroupId());
            }
            // The listener is told after the dialog is dismissed and the group is opened, with the
            // same id and count that were shown.
            listener.onPopupConfirm(group.getGroupId(), finishCount);
        });
        dialog.findViewById(R.id.weike_popup_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPopupCancel(group.getGroupId(), finishCount);
        });
        dialog.show();
    }
}
