package o;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image URL or resource into an ImageView through ImageLoader, with placeholder and error
 * images.
 */
public final class ImageLoader2 {
    private ImageLoader2() {
    }

    public static void loadImage(ImageView imageView, String url, int placeholderResId, int errorResId) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorResId)
                .fallback(errorResId);
        ImageLoader.Companion.getInstance().with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** Shows a drawable resource of the app, with placeholder and error images. */
    public static void display(ImageView imageView, int resId, int placeholderResId, int errorResId) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .error(errorResId);
        ImageLoader.Companion.getInstance().with(imageView.getContext())
                .load(resId)
                .apply(options)
                .into(imageView);
    }
}
