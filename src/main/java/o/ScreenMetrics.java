package o;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The courseware's coordinates: pages are designed at 1280 x 720 and drawn scaled into the
 * player's area (its width and height, set by the player), keeping their aspect.
 */
public final class ScreenMetrics {
    public static final int DESIGN_WIDTH = 1280;
    public static final int DESIGN_HEIGHT = 720;
    private static final ScreenMetrics INSTANCE = new ScreenMetrics();
    private int width = DESIGN_WIDTH;
    private int height = DESIGN_HEIGHT;

    public static ScreenMetrics getInstance() {
        return INSTANCE;
    }

    /** The factor from design pixels to the player's pixels. */
    public static float getScale() {
        return Math.min(INSTANCE.width / (float) DESIGN_WIDTH, INSTANCE.height / (float) DESIGN_HEIGHT);
    }

    /**
     * The factor that fits a block of w x h into the design area when it auto-adjusts, else 1.
     */
    public static float getScale(int w, int h, boolean autoAdjust) {
        if (!autoAdjust || w <= 0 || h <= 0) {
            return 1f;
        }
        return Math.min(DESIGN_WIDTH / (float) w, DESIGN_HEIGHT / (float) h);
    }

    public static int getScale(int px) {
        return Math.round(px * getScale());
    }

    public synchronized void setSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getScreenWidth() {
        return width;
    }

    public int getScreenHeight() {
        return height;
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int scale(float px) {
        return (int) Math.ceil(px * getScale());
    }

    public int scaleWidth(float px) {
        return Math.round(px * width / DESIGN_WIDTH);
    }

    public int scaleHeight(float px) {
        return Math.round(px * height / DESIGN_HEIGHT);
    }

    /** A design x inside the player: scaled and centred horizontally. */
    public int toScreenX(float x) {
        return Math.round((width - DESIGN_WIDTH * getScale()) / 2 + x * getScale());
    }

    public int toScreenY(float y) {
        return Math.round((height - DESIGN_HEIGHT * getScale()) / 2 + y * getScale());
    }
}
