package common;

import com.quavivik.dsp.views.banner.DSPAdMutexBannerView;

/**
 * What an ad banner's owner asks of it: how its pictures show, and who hears which ads the server
 * chose for the slot.
 */
public class AdOptions {
    private AdImageLoader.Options imageOptions;
    private DSPAdMutexBannerView.MutexCallback mutexCallback;

    public AdImageLoader.Options getImageOptions() {
        return imageOptions;
    }

    public AdOptions setImageOptions(AdImageLoader.Options imageOptions) {
        this.imageOptions = imageOptions;
        return this;
    }

    public DSPAdMutexBannerView.MutexCallback getMutexCallback() {
        return mutexCallback;
    }

    public AdOptions setMutexCallback(DSPAdMutexBannerView.MutexCallback mutexCallback) {
        this.mutexCallback = mutexCallback;
        return this;
    }
}
