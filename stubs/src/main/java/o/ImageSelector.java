/*
 * Stand-in for the camera page of the image library, which can't be had here: the image stand-in
 * (AvatarPicker) takes the picture, the queued file or a plain one it writes.
 */
package o;

import android.app.Activity;

public final class ImageSelector {
    private static final ImageSelector INSTANCE = new ImageSelector();

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void pick(Activity activity, boolean crop, final ImageSelectCallback callback) {
        AvatarPicker.getInstance().pick(activity, crop, 1, 1, new AvatarPickCallback() {
            @Override
            public void onEdit(String path) {
            }

            @Override
            public void onPicked(String path) {
                callback.onImageSelected(path);
            }
        });
    }
}
