/*
 * Stand-in for the image picker library's gallery, which can't be had here: the image stand-in
 * (AvatarPicker) picks the one image, the queued file or a plain one it writes.
 */
package o;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.Collections;

public final class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, ImagePickerOptions options, final ImagePickerCallback callback) {
        AvatarPicker.getInstance().pick(activity, false, 1, 1, new AvatarPickCallback() {
            @Override
            public void onEdit(String path) {
            }

            @Override
            public void onPicked(String path) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                callback.onPickResult(false, Collections.singletonList(new ImageItem(path, bounds.outWidth, bounds.outHeight)));
            }
        });
    }
}
