package o;

import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.quavivik.ralnotor.imageloader.CornerTransformation;
import com.quavivik.ralnotor.imageloader.RequestOptionsConfig;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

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

    /** The image at the address, the resource showing until it comes and if it fails. */
    public static void load(ImageView imageView, String url, int placeholderResId) {
        loadImage(imageView, url, placeholderResId, placeholderResId);
    }

    /** Loads any model Glide takes (an address, a file, a resource). */
    public static void load(ImageView imageView, Object model) {
        ImageLoader.Companion.getInstance().with(imageView.getContext()).load(model).into(imageView);
    }

    /** loadUrl under the name the poster screens use. */
    public static void load(ImageView imageView, String url, int placeholderResId, int errorResId,
                            Function1<Bitmap, Unit> onLoaded, Function0<Unit> onFailed) {
        loadUrl(imageView, url, placeholderResId, errorResId, onLoaded, onFailed);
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

    public static void load(ImageView imageView, int resId, int placeholderResId, int errorResId) {
        display(imageView, resId, placeholderResId, errorResId);
    }

    public static void load(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /** Loads the image cropped to the view, with the given corners rounded by 4dp. */
    /** Rounded by radius pixels (the corner type names which corners; all are rounded here). */
    public static void loadCornerImage(ImageView imageView, String url, int radius, RequestOptionsConfig.CCCornerType cornerType,
                                       int placeholderResId, int errorResId) {
        loadRoundImage(imageView, url, radius, placeholderResId, errorResId);
    }

    public static void loadCornerImage(ImageView imageView, String url, RequestOptionsConfig.CCCornerType cornerType) {
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new CornerTransformation(DensityUtils2.dp2px(4f), cornerType));
        ImageLoader.Companion.getInstance().with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /** Loads a user's avatar. */
    public static void loadAvatar(ImageView imageView, String url) {
        loadImage(imageView, url);
    }

    /** Loads the image URL with no placeholder. */
    public static void display(ImageView imageView, String url) {
        loadImage(imageView, url, 0, 0);
    }

    public static void displayImage(ImageView imageView, String url) {
        display(imageView, url);
    }

    /**
     * Loads an image URL and hands the loaded bitmap on (onLoaded) or tells that it failed
     * (onFailed); the view shows the placeholder until then and the error image on failure.
     */
    public static void loadUrl(final ImageView imageView, String url, int placeholderResId, final int errorResId,
                               final Function1<Bitmap, Unit> onLoaded, final Function0<Unit> onFailed) {
        imageView.setImageResource(placeholderResId);
        ImageLoader.Companion.getInstance().with(imageView.getContext()).asBitmap().load(url)
                .apply(new RequestOptions().placeholder(placeholderResId))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                        onLoaded.invoke(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageView.setImageResource(errorResId);
                        onFailed.invoke();
                    }
                });
    }

    /** Loads what Glide can load (an address, a file, a resource id) with placeholders. */
    public static void loadImage(ImageView imageView, Object source, int placeholderResId, int errorResId) {
        Glide.with(imageView.getContext()).load(source)
                .apply(new RequestOptions().placeholder(placeholderResId).error(errorResId)).into(imageView);
    }


}
