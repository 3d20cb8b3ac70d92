/*
 * Options for showing an ad picture, put together by a fluent Builder that fills one Options
 * object and returns it from build. Each setter writes one field and returns the builder, so calls
 * chain. setOptions copies all five fields from another Options at once. The two interfaces are
 * the hooks stored in Options for a tap and for a finished load.
 */
package common;

import android.graphics.Bitmap;

/**
 * How an ad's picture shows: its placeholder, whether a tap opens the ad (and who hears it), and
 * who hears that the picture has loaded.
 */
public final class AdImageLoader {
    /**
     * Private, so the class serves only as a holder for its nested types.
     */
    private AdImageLoader() {
    }

    public interface OnAdClickListener {
        void onAdClick(String str);
    }

    public interface Callback {
        void onLoaded(String filePath);
    }

    public static class Options {
        public Bitmap placeholder;
        public boolean clickEnabled;
        /**
         * Has no Builder setter of its own; only setOptions fills it.
         */
        public boolean fillWidth;
        public OnAdClickListener onAdClickListener;
        public Callback callback;
    }

    public static class Builder {
        private final Options options = new Options();

        public Builder setPlaceholder(Bitmap placeholder) {
            options.placeholder = placeholder;
            return this;
        }

        public Builder setClickEnabled(boolean clickEnabled) {
            options.clickEnabled = clickEnabled;
            return this;
        }

        public Builder setOnAdClickListener(OnAdClickListener listener) {
            options.onAdClickListener = listener;
            return this;
        }

        /** Starts from other options (null keeps these). */
        public Builder setOptions(Options other) {
            if (other != null) {
                options.placeholder = other.placeholder;
                options.clickEnabled = other.clickEnabled;
                options.fillWidth = other.fillWidth;
                options.onAdClickListener = other.onAdClickListener;
                options.callback = other.callback;
            }
            return this;
        }

        public Builder setCallback(Callback callback) {
            options.callback = callback;
            return this;
        }

        /**
         * Returns the builder's own Options, not a copy, so later setter calls on the same builder
         * change an Options that was already built.
         */
        public Options build() {
            return options;
        }
    }
}
