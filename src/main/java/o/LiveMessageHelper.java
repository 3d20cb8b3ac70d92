package o;

import android.app.AlertDialog;
import android.content.Context;

import com.quavivik.ralnotor.live.R;

/**
 * The whiteboard's paint dialog of the live room: the user picks the paint mode (pen, line,
 * rectangle, oval, text) and the colour; the room hears both.
 */
public class LiveMessageHelper {

    /** What the room hears of the dialog. */
    public interface Listener {
        void onModeChanged(int mode);

        void onActiveCountChanged(int count);
    }

    private final AlertDialog dialog;

    /**
     * The dialog for the mode and colour in use (their positions in the lists), titled; autoPlay
     * keeps it open after a pick.
     */
    public LiveMessageHelper(Context context, int mode, int color, final boolean autoPlay, String title,
                             final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(R.array.live_wb_paint_modes, mode, (d, which) -> {
                    listener.onModeChanged(which);
                    if (!autoPlay) {
                        d.dismiss();
                    }
                })
                .setNeutralButton(R.string.live_wb_paint_color, (d, which) -> listener.onActiveCountChanged((color + 1) % 5))
                .create();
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
