/*
 * Stand-in for the image picker library's callback: cancelled, the picked images (isImpl when
 * they are used as they are), or an error.
 */
package o;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

public interface ImagePickerCallback {
    void onPickCancel();

    void onPickResult(boolean isImpl, List<ImageItem> list);

    void onPickError();
}
