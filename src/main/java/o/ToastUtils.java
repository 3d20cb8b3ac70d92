package o;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the application context, so a finishing activity can still show one.
 */
public final class ToastUtils {
    private ToastUtils() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }

    public static void show(Context context, CharSequence text) {
        makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static Toast makeTextRes(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public static void show(Context context, CharSequence text, int duration) {
        makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId) {
        makeTextRes(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, String text) {
        show(context, text);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeTextRes(context, resId, duration);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showTip(Context context, String text) {
        show(context, text);
    }

    public static void showToastMessage(Context context, String text) {
        show(context, text);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static void showTextRes(Context context, int resId) {
        showToastRes(context, resId);
    }

    /** A toast of the text on the background, placed by gravity and offsets. */
    public static Toast makeText(Context context, int gravity, int xOffset, int yOffset, int textResId,
                                 int backgroundResId, int duration) {
        Toast toast = makeTextRes(context, textResId, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        if (toast.getView() != null) {
            toast.getView().setBackgroundResource(backgroundResId);
        }
        return toast;
    }
}
