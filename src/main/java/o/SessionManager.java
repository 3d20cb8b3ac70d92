/*
 * Builds a dialog pinned to the bottom of the window, holding a vertical list of prop rows above a
 * FlowerView2, and forwards taps to the OnPropsClickListener. The constructor builds the views,
 * fills the rows through setProps and then applies the reward flag. setProps can run again to
 * rebuild the rows. While rewards are off, prop rows ignore taps and the flower view is disabled.
 * show, dismiss and isShowing pass straight through to the dialog.
 */
package o;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's props panel: the props a viewer can give the lecturer (a row each, with its
 * price) and the flower; a tap hands the prop to the room.
 */
public class SessionManager {

    /** The session's state. */
    public interface Listener {
        void onSessionChanged(boolean active);
    }

    /** The media's state while the panel shows. */
    public interface MediaListener {
        void onMediaStateChanged(boolean playing);
    }

    /** What the room hears of the panel. */
    public interface OnPropsClickListener {
        void onFlowerClicked(FlowerView2 view);

        void onPropsClicked(int position, PropsVo props);
    }

    private final Dialog dialog;
    private final LinearLayout list;
    private final FlowerView2 flowerView;
    private final List<PropsVo> props = new ArrayList<>();
    private boolean rewardEnabled;
    private boolean landscape;
    private LiveCallback callback;
    private MediaListener mediaListener;
    private OnPropsClickListener propsClickListener;

    public SessionManager(Activity activity, List<PropsVo> props, boolean rewardEnabled, int groupId) {
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        flowerView = new FlowerView2(activity);
        // The listener is read at tap time, so one set later through setOnPropsClickListener still
        // hears flower taps, and with none set a tap does nothing.
        flowerView.setOnClickListener(v -> {
            if (propsClickListener != null) {
                propsClickListener.onFlowerClicked(flowerView);
            }
        });
        root.addView(flowerView);
        dialog.setContentView(root);
        // The panel starts at the bottom, and setLandscape later switches it between this and END.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Building the rows before applying the flag is fine, because each row reads rewardEnabled
        // when it is tapped, not when it is built.
        setProps(props);
        setRewardEnabled(rewardEnabled);
    }

    public void setProps(List<PropsVo> props) {
        // The items are copied into this manager's own list, so later changes to the caller's list
        // don't touch the rows, and null leaves no rows.
        this.props.clear();
        if (props != null) {
            this.props.addAll(props);
        }
        // Old rows are removed first, so repeated calls don't stack rows.
        list.removeAllViews();
        for (int i = 0; i < this.props.size(); i++) {
            // Each row captures its own position and prop, so a tap reports the index and prop the
            // row was built with.
            final int position = i;
            final PropsVo vo = this.props.get(i);
            TextView row = new TextView(list.getContext());
            // The row text is a string resource formatted with the prop's name and price.
            row.setText(list.getContext().getString(R.string.live_reward_props_row, vo.getName(), vo.getPrice()));
            // Padding is in raw pixels, not dp, so the row spacing looks different across screen
            // densities.
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(v -> {
                // rewardEnabled is checked at tap time, so turning rewards off later also silences
                // rows that were already built.
                if (propsClickListener != null && rewardEnabled) {
                    propsClickListener.onPropsClicked(position, vo);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Props can be given only while the live may be rewarded. */
    public void setRewardEnabled(boolean enabled) {
        rewardEnabled = enabled;
        // The flower follows the same flag through its enabled state instead of through a check in
        // its click handler.
        flowerView.setEnabled(enabled);
    }

    public void setOnPropsClickListener(OnPropsClickListener listener) {
        propsClickListener = listener;
    }

    public void setCallback(LiveCallback callback) {
        this.callback = callback;
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // This replaces any dismiss listener already set on the dialog.
        dialog.setOnDismissListener(listener);
    }

    /** In landscape the panel sits on the right. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        // END puts the panel on the right in left-to-right layouts, and only the gravity changes,
        // not the dialog's size.
        dialog.getWindow().setGravity(landscape ? Gravity.END : Gravity.BOTTOM);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
