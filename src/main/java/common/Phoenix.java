/*
 * Holds one shared settings object for the invitation card templates. isDebug always reports
 * false, images load through ImageLoader2, and the focused text always gets the same drawable.
 */
package common;

import android.widget.ImageView;

import com.quavivik.ralnotor.fission.template.R;

import o.ImageLoader2;

/**
 * The invitation card templates' settings: no debug outlines, images through the app's image
 * loader, and the focused text's background.
 */
public final class Phoenix {
    private static final Phoenix INSTANCE = new Phoenix();
    private final Config config = new Config();

    public static Phoenix instance() {
        return INSTANCE;
    }

    public Config config() {
        return config;
    }

    public interface ImageLoader {
        void display(ImageView view, String url, int placeHolder);
    }

    public static final class Config {
        /**
         * The caller's single placeHolder goes into both of ImageLoader2's drawable arguments.
         */
        private final ImageLoader imageLoader = (view, url, placeHolder) -> ImageLoader2.loadImage(view, url, placeHolder, placeHolder);

        public boolean isDebug() {
            return false;
        }

        public ImageLoader imageLoader() {
            return imageLoader;
        }

        public int focusedTextBackground() {
            return R.drawable.cc_template_text_focused;
        }
    }
}
