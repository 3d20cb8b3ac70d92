/*
 * Base layout for ad views that can draw a corner angle marker through ViewUtils.drawAngle, with
 * this view as the target. The bind methods read only the first entry of the ad info list, do
 * nothing when the list is empty or that entry has no angle, and fall back to
 * DEFAULT_ANGLE_LOCATION when no location is given.
 */
package com.quavivik.dsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPEntity;

import java.util.ArrayList;

import common.ViewUtils;

/**
 * DSP广告基本视图
 *
 */
public abstract class DSPBaseView extends RelativeLayout {
    /**
     * Location used when the first ad info has an angle but no location.
     */
    public static final int DEFAULT_ANGLE_LOCATION = 7;

    public DSPBaseView(Context context) {
        super(context);
    }

    public DSPBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reaches the list through getData and getAd without null checks, so the entity must carry
     * both.
     */
    public void bindCommonAngle(DSPEntity dspEntity) {
        ArrayList<DSPEntity.DataBean.AD.ADInfo> adInfos = dspEntity.getData().getAd().getAdInfoList();
        if (adInfos.size() > 0 && adInfos.get(0).isHasAngle()) {
            Integer angleLocation = adInfos.get(0).getAngleLocation();
            if (angleLocation == null) {
                angleLocation = DEFAULT_ANGLE_LOCATION;
            }
            drawCommonAngle(angleLocation);
        }
    }

    public void bindDynamicAngle(DSPEntity dspEntity) {
        ArrayList<DSPEntity.DataBean.AD.ADInfo> adInfos = dspEntity.getData().getAd().getAdInfoList();
        if (adInfos.size() > 0 && adInfos.get(0).isHasAngle()) {
            Integer angleLocation = adInfos.get(0).getAngleLocation();
            if (angleLocation == null) {
                angleLocation = DEFAULT_ANGLE_LOCATION;
            }
            drawDynamicAngle(angleLocation);
        }
    }

    public void drawAngle(int angleLocation, int angleOpenLocation, int resISBackground, int foreColor) {
        ViewUtils.drawAngle(getContext(),
                angleLocation,
                angleOpenLocation,
                resISBackground,
                foreColor, DSPBaseView.this);
    }

    /**
     * The common and dynamic variants differ only in background drawable and foreground colour;
     * both pass 3 as the open location.
     */
    public void drawCommonAngle(int angleLocation) {
        ViewUtils.drawAngle(getContext(), angleLocation, 3,
                R.drawable.dsp_ad_common_background,
                getResources().getColor(R.color.ad_common_color), DSPBaseView.this);
    }

    public void drawDynamicAngle(int angleLocation) {
        ViewUtils.drawAngle(getContext(), angleLocation, 3,
                R.drawable.dsp_ad_dynamic_background,
                getResources().getColor(R.color.ad_dynamic_color), DSPBaseView.this);
    }

}
