package common;

import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views.
 */
public final class ImageLoadManager {
    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    public static ImageLoadManager getInstance() {
        return INSTANCE;
    }

    /** Loads the image of the address into the view, in the options' form. */
    public void displayImage(String url, ImageView view, RequestOptions options) {
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /** A round head with the app's placeholder. */
    public RequestOptions getDisplayOptions() {
        return RequestOptions.circleCropTransform().placeholder(com.quavivik.ralnotor.live.R.drawable.cc_core_default_holder_square);
    }
}
