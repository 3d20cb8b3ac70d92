/*
 * Shows one ad as a full-size, centre-cropped picture with its title centred on top, and the title
 * is visible only while the picture can't be loaded. The ad comes either from loadAd, which asks
 * the server for the id, passes the answer to ViewUtils.putDspEntity and then runs setEntity and
 * setImageUrl, or from a caller that runs those two itself. options supplies the placeholder
 * bitmap, the click switch and its listener, and the loaded callback. Subclasses override
 * onImageLoaded to react to the picture's own size.
 */
package com.quavivik.dsp.views.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.DSPBaseView;

import java.util.Map;

import common.AdImageLoader;
import common.AdResponseCallback;
import common.RequestSender;
import common.ViewUtils;
import o.ImageLoader;

/**
 * An ad shown as its picture: loads the ad of an id from the ad server (or is handed one), shows
 * its first picture (its title while the picture can't be had) with the ad badge, and a tap hands
 * the ad's link to the options' listener.
 */
public class DSPImageTypeView extends DSPBaseView {

    public interface OnLoadListener {
        void onFail(View view, String message);

        void onSuccess();
    }

    private final ImageView imageView;
    private final TextView titleView;
    private AdImageLoader.Options options;
    private DSPEntity entity;
    /**
     * Both stay 0 until setParentSize is called; ImageObserverView skips its size work while
     * parentWidth is 0.
     */
    protected int parentWidth;
    protected int parentHeight;

    public DSPImageTypeView(Context context) {
        this(context, null);
    }

    public DSPImageTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is added before the title, so the title draws on top of it.
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link is checked because options, the entity and its ad may still be null
                // when the view is tapped; in that case the tap does nothing.
                if (options != null && options.clickEnabled && options.onAdClickListener != null && entity != null
                        && entity.getData().getAd() != null) {
                    options.onAdClickListener.onAdClick(entity.getData().getAd().getTargetUrl());
                }
            }
        });
    }

    public AdImageLoader.Options getOptions() {
        return options;
    }

    public void setOptions(AdImageLoader.Options options) {
        this.options = options;
        // The placeholder is applied only while nothing is shown, so setting options again does
        // not cover a picture that has already loaded.
        if (options != null && options.placeholder != null && imageView.getDrawable() == null) {
            imageView.setImageBitmap(options.placeholder);
        }
    }

    public void setParentSize(int width, int height) {
        parentWidth = width;
        parentHeight = height;
    }

    /** The ad this view shows: its title, and its badge when it has one. */
    public void setEntity(DSPEntity entity) {
        this.entity = entity;
        DSPEntity.DataBean.AD ad = entity == null ? null : entity.getData().getAd();
        // A null entity or ad sets the title to an empty string, which makes hasTitle() return
        // false.
        titleView.setText(ad == null ? "" : ad.getTitle());
        if (ad != null) {
            bindCommonAngle(entity);
        }
    }

    public DSPEntity getEntity() {
        return entity;
    }

    public void setImageUrl(String url) {
        // A new placeholder drawable is built from the options' bitmap on each call; with no
        // options or no bitmap the request has no placeholder.
        Drawable placeholder = options == null || options.placeholder == null ? null
                : new BitmapDrawable(getResources(), options.placeholder);
        ImageLoader.Companion.getInstance().with(getContext()).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        titleView.setVisibility(VISIBLE);
                        // Returning false lets Glide go on with its usual failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        titleView.setVisibility(GONE);
                        // Passes the drawable's intrinsic size, not the view's size, so subclasses
                        // can work out the picture's proportions.
                        onImageLoaded(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                        return false;
                    }
                })
                .apply(new com.bumptech.glide.request.RequestOptions().placeholder(placeholder))
                .into(imageView);
    }

    /** The picture has loaded at its own size. */
    protected void onImageLoaded(int width, int height) {
        if (options != null && options.callback != null) {
            // The callback is given null; this class passes no resource along.
            options.callback.onLoaded(null);
        }
    }

    /** Loads the ad of the id and shows it; the listener hears whether it came. */
    public void loadAd(final String adId, final OnLoadListener listener) {
        RequestSender.send(getContext(), ViewUtils.buildAdRequest(adId), new AdResponseCallback<DSPEntity>() {
            @Override
            public void onFail(int code, DSPEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                if (listener != null) {
                    listener.onFail(DSPImageTypeView.this, "ad " + adId + " not loaded: " + code);
                }
            }

            @Override
            public void onSuccess(int code, DSPEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                DSPEntity.DataBean.AD ad = responseEntity.getData().getAd();
                // A success answer that carries no ad is turned into onFail with the same
                // arguments, so the listener hears a failure and nothing is stored or shown.
                if (ad == null) {
                    onFail(code, responseEntity, params, cached, timestamp, sessionId);
                    return;
                }
                ViewUtils.putDspEntity(adId, responseEntity);
                setEntity(responseEntity);
                // Only the first picture is used; when the list is empty setImageUrl gets null.
                setImageUrl(ad.getImgList().isEmpty() ? null : ad.getImgList().get(0).getUrl());
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    protected boolean hasTitle() {
        // TextUtils.isEmpty treats both null and "" as empty, so this is true only when the
        // current ad had a non-empty title.
        return !TextUtils.isEmpty(titleView.getText());
    }
}
