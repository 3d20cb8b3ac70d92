package o;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.quavivik.ralnotor.imageloader.CornerTransformation;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;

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

    public static void loadImage(ImageView imageView, String url) {
        load(imageView, url);
    }

    public static void load(ImageView imageView, String url) {
        ImageLoader.Companion.load(imageView, url);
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

    /** Loads the image cropped to the view with its corners rounded by the radius (pixels). */
    public static void loadRoundImage(ImageView imageView, String url, int radius, int placeholderResId, int errorResId) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(Math.max(1, radius)))
                .placeholder(placeholderResId)
                .error(errorResId);
        ImageLoader.Companion.getInstance().with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void load(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /** Loads the image cropped to the view, with the given corners rounded by 4dp. */
    public static void loadCornerImage(ImageView imageView, String url, RequestOptionsConfig.CCCornerType cornerType) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new CornerTransformation(DensityUtils2.dp2px(4f), cornerType));
        ImageLoader.Companion.getInstance().with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
