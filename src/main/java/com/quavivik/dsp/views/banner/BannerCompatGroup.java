/*
 * Adapts AbsBannerView to subclasses that expose their banners as a count, a tag and a view list,
 * and lets a shared BannerManager resize the banner. Its CompatImpl forwards the page count to
 * getBannerCount, and on the first measure it pushes the content size to each DSPImageTypeView in
 * getBannerViews. One lazily created listener is registered with BannerManager at construction and
 * again on attach, and is removed on detach. When that listener is notified with a matching tag,
 * it sets the layout params to the reported size plus padding and requests a layout.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.util.List;

import common.Size;
import common.BannerManager;

public abstract class BannerCompatGroup extends AbsBannerView {

    public BannerCompatGroup(@NonNull Context context) {
        this(context, null);
    }

    public BannerCompatGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerCompatGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BannerManager.getInstance().addListener(getSizeListener());
    }

    @Override
    protected CompatImpl createCompatImpl() {
        // The anonymous class calls the abstract getters only when it is invoked, so it is
        // unaffected by being created before subclass fields are initialised.
        return new CompatImpl() {

            @Override
            public int getPageCount() {
                return BannerCompatGroup.this.getBannerCount();
            }

            @Override
            public void applySize(int widthMeasureSpec, int heightMeasureSpec, Size size) {

                List<View> views = getBannerViews();

                if (views != null && !views.isEmpty()) {
                    // Only DSPImageTypeView children receive the parent size, and other views in
                    // the list are skipped.
                    for (View v : views) {
                        if (v instanceof DSPImageTypeView) {
                            ((DSPImageTypeView) v).setParentSize(size.getWidth(), size.getHeight());
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BannerManager.getInstance().addListener(getSizeListener());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BannerManager.getInstance().removeListener(getSizeListener());
    }

    protected abstract int getBannerCount();

    protected abstract String getBannerTag();

    protected abstract List<View> getBannerViews();

    BannerManager.BannerListener listener;

    public BannerManager.BannerListener getSizeListener() {
        // Created once and cached, so every call returns the same instance and removeListener
        // matches what addListener registered.
        if (listener == null) {
            listener = new BannerManager.BannerListener() {
                @Override
                public void onSizeChanged(String tag, int width, int height) {
                    String bannerTag = getBannerTag();
                    // A null tag never matches, nor a banner not yet in a parent. Padding is added
                    // back to the content size, e.g. height 200 with 10px top and bottom padding
                    // gives 220.
                    if (bannerTag != null && TextUtils.equals(bannerTag, tag) && getLayoutParams() != null) {
                        getLayoutParams().height = height + getPaddingTop() + getPaddingBottom();
                        getLayoutParams().width = width + getPaddingLeft() + getPaddingRight();
                        requestLayout();
                    }
                }
            };
        }
        return listener;
    }
}
