/*
 * Stand-in for the image picker library's options (several images, crop, camera, how many), which
 * can't be had here; the stand-in picker keeps them and picks one image.
 */
package o;

public final class ImagePickerOptions {
    public boolean multiMode;
    public boolean crop;
    public boolean showCamera;
    public int selectLimit;

    public static final class Builder {
        private final ImagePickerOptions options = new ImagePickerOptions();

        public Builder setMultiMode(boolean multiMode) {
            options.multiMode = multiMode;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            options.showCamera = showCamera;
            return this;
        }

        public Builder setSelectLimit(int limit) {
            options.selectLimit = limit;
            return this;
        }

        public ImagePickerOptions build() {
            return options;
        }
    }
}
