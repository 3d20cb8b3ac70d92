package com.quavivik.dsp.views.image;

import android.content.Context;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;

import java.util.Map;

import common.AdResponseCallback;
import common.BannerManager;

/**
 * An ad page of a banner: shows the ad handed to its callback, and once its picture has loaded
 * tells the banner (by the banner's tag) the height that keeps the picture's proportions.
 */
public class ImageObserverView extends DSPImageTypeView {
    private String sid;
    private int corner;

    public ImageObserverView(Context context) {
        super(context);
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    /** The callback that shows the ad answered for the sid. */
    public AdResponseCallback<DSPEntity> getCallback(final String sid) {
        return new AdResponseCallback<DSPEntity>() {
            @Override
            public void onFail(int code, DSPEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
            }

            @Override
            public void onSuccess(int code, DSPEntity responseEntity, Map<String, String> params, boolean cached, long timestamp, String sessionId) {
                setSid(sid);
                setEntity(responseEntity);
                DSPEntity.DataBean.AD ad = responseEntity.getData().getAd();
                setImageUrl(ad.getImgList().isEmpty() ? null : ad.getImgList().get(0).getUrl());
            }
        };
    }

    @Override
    protected void onImageLoaded(int width, int height) {
        super.onImageLoaded(width, height);
        Object tag = getTag(R.id.template_tag);
        if (tag instanceof String && width > 0 && parentWidth > 0) {
            BannerManager.getInstance().notifySizeChanged((String) tag, parentWidth, parentWidth * height / width);
        }
    }
}
