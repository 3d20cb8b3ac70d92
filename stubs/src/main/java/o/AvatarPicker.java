/*
 * Stand-in for the image picker (gallery, camera and crop pages), which can't be had here: it
 * picks the file that a run or test queued with setNextPick, else a plain square image it writes
 * into the app's cache, as if the user had picked and cropped it.
 */
package o;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class AvatarPicker {
    private static final AvatarPicker INSTANCE = new AvatarPicker();

    private String nextPick;

    public static AvatarPicker getInstance() {
        return INSTANCE;
    }

    public synchronized void setNextPick(String path) {
        nextPick = path;
    }

    public void pick(Activity activity, boolean crop, int aspectX, int aspectY, AvatarPickCallback callback) {
        String path;
        synchronized (this) {
            path = nextPick;
            nextPick = null;
        }
        if (path == null) {
            File file = new File(activity.getCacheDir(), "picked_avatar.png");
            Bitmap image = Bitmap.createBitmap(96, 96 * aspectY / aspectX, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.rgb(0x3F, 0x8C, 0xD9));
            try (FileOutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return;
            }
            path = file.getPath();
        }
        if (crop) {
            callback.onEdit(path);
        }
        callback.onPicked(path);
    }
}
