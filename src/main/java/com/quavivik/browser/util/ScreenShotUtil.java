/*
 * Renders a screen's whole window view into a bitmap and saves it as a JPEG file, reporting
 * whether that worked.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import o.Logger3;

/**
 * Screenshots of a screen.
 */
public final class ScreenShotUtil {

    private ScreenShotUtil() {
    }

    /** Draws the activity's window into a JPEG at file; false when it has no size or can't write. */
    public static boolean takeScreenShotToMemory(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, and createBitmap rejects a zero width or
        // height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The mkdirs result is ignored; if the folder can't be made, opening the stream throws an
        // IOException and the method returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger3.e("ScreenShotUtil", "screenshot " + file + ": " + e);
            return false;
        } finally {
            // Runs after compress has finished with the stream, on success or failure, freeing the
            // bitmap's pixels.
            bitmap.recycle();
        }
    }
}
