package common;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import o.ImageLoader;

/**
 * Shows images for the screens that pass universal-image-loader options; the app's one image
 * loader (Glide) does the loading, with the options' images for loading and failure.
 */
public final class ImageLoaderHelper {
    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(com.quavivik.ralnotor.R.drawable.cc_core_avatar_default_icon)
                .showImageOnFail(com.quavivik.ralnotor.R.drawable.cc_core_avatar_default_icon)
                .build();
    }

    public void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader.Companion.getInstance().with(view.getContext()).load(url)
                .apply(new RequestOptions().placeholder(options.getImageOnLoading(view.getResources()))
                        .error(options.getImageOnFail(view.getResources())))
                .into(view);
    }
}
