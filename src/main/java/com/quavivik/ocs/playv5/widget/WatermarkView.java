package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import o.AppConfig2;
import o.ImageLoader;
import o.ScreenMetrics;
import common.WatermarkApi;

/**
 * 描述：版权信息控件
 */
public class WatermarkView extends LinearLayout {
    private Space spacer;
    private ImageView copyrightImage;
    private ImageView pageImage;

    private String copyrightWatermark = null;
    /**
     * Drawable resource id for the page image; only values above 0 add the spacer and page image.
     */
    private int pageWatermark;

    public WatermarkView(Context context) {
        super(context);
        initLayout();
        loadWatermark(context);
    }

    private void initLayout() {
        MarginLayoutParams params = new MarginLayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Wrapping plain margin params in RelativeLayout params lets the rules pin this view to
        // the parent's top-right corner; padding is then applied on the top and right sides only.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);

        setOrientation(HORIZONTAL);
        int padding = getPaddingPx();
        setPadding(0, padding, padding, 0);
    }

    private void loadWatermark(Context context) {
        OCSItemEntity item = AppConfig2.getInstance().getCurrentItem();
        if (item == null) {
            return;
        }
        if (AppConfig2.getInstance().getCopyrightConfig() != null) {
            copyrightWatermark = AppConfig2.getInstance().getCopyrightConfig().copyrightWatermark;
        }
        pageWatermark = item.mPageWatermark;
        if (TextUtils.isEmpty(copyrightWatermark) && 0 == pageWatermark) {//id===0时表示没有默认值
            return;
        }
        // Version "3" asks WatermarkApi for the URL by lesson id. The image is added at index 0,
        // so it still lands left of the spacer and page image even when the callback arrives after
        // they were added. On failure nothing is shown.
        if(item.mVersion.equals("3")){
            WatermarkApi.requestWatermarkUrl(getContext(), item.mLessonID + "", new WatermarkApi.Callback() {
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
                @Override
                public void onSuccess(final String url) {
                    if (!TextUtils.isEmpty(url)) {
                        copyrightImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
                        ImageLoader.display(url, copyrightImage);
                        addView(copyrightImage, 0);
                    }
                }
            });
        }else {
            if (!TextUtils.isEmpty(copyrightWatermark)) {
                copyrightImage = createImageView(ViewGroup.LayoutParams.WRAP_CONTENT);
                ImageLoader.display(copyrightWatermark, copyrightImage);
                addView(copyrightImage, 0);
            }
        }

        if (pageWatermark > 0) {
            spacer = createSpacer();
            addView(spacer);
            // The dimension is passed as a width in pixels, and createImageView scales it again
            // through scalePx.
            pageImage = createImageView(getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
            pageImage.setImageResource(pageWatermark);
            addView(pageImage);
        }
    }

    private Space createSpacer() {
        Space spacer = new Space(getContext());
        // 调整宽度来控制左右两端的边距
        spacer.setMinimumWidth(getPaddingPx());
        // 調整高度一箇中等的值，来让两头的空白在上下都均分消失
        spacer.setMinimumHeight(10);
        return spacer;
    }

    public void refreshSizes() {
        int pp = getPaddingPx();
        setPadding(0, pp, pp, 0);

        if (copyrightImage != null) {
            ViewGroup.LayoutParams lp = copyrightImage.getLayoutParams();
            lp.height = getWatermarkWidthPx();
            copyrightImage.setLayoutParams(lp);
        }
        if (pageImage != null) {
            ViewGroup.LayoutParams lp = pageImage.getLayoutParams();
            int dimenPx = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1);
            lp.height = this.getWatermarkWidthPx();
            lp.width = this.getWatermarkWidthPx();
            pageImage.setLayoutParams(lp);
        }
        if (spacer != null) {
            spacer.setMinimumWidth(pp);
        }
    }

    protected int getPaddingPx() {
        return scalePx((float)getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding));
    }

    protected int getWatermarkWidthPx() {
        return scalePx((float)getResources().getDimensionPixelSize(R.dimen.ocs_watermark_width1));
    }

    protected int scalePx(int px) {
        return scalePx((float)px);
    }

    /**
     * Version "3", or no current item, scales against a 1280x720 reference using the smaller
     * ratio. For example, a 1280x800 screen gives widthScale 1.0 and heightScale 1.11, so 20 px
     * stays 20. Other versions defer to ScreenMetrics.scale.
     */
    protected int scalePx(float px) {
        OCSItemEntity entity = AppConfig2.getInstance().getCurrentItem();
        if(entity == null || "3".equals(AppConfig2.getInstance().getCurrentItem().mVersion)){
            int width = ScreenMetrics.getInstance().getScreenWidth(getContext());
            int height = ScreenMetrics.getInstance().getScreenHeight(getContext());
            // A missing dimension is derived from the 16:9 reference so one zero reading doesn't
            // zero the scale; width 0 with height 1080 gives 1920.
            if (width <= 0 && height > 0)
                width = (int)(1280 * height * 1.0f / 720);
            float widthScale = width / 1280.f;
            if (height <= 0 && width > 0)
                height = (int)(720 * width * 1.0f / 1280);
            float heightScale = height / 720.f;
            // Rounding up keeps small positive sizes from collapsing to 0 on scales below 1.
            return (int)Math.ceil(px * (widthScale < heightScale ? widthScale : heightScale));
        }else{
            return ScreenMetrics.getInstance().scale(px);
        }
    }

    /**
     * Height is always the scaled watermark width. WRAP_CONTENT is passed through unscaled, and
     * adjustViewBounds lets that width follow the image's aspect ratio at the fixed height.
     */
    private ImageView createImageView(int widthSize) {
        ImageView image = new ImageView(getContext());
        int height = getWatermarkWidthPx();
        int width;
        if (widthSize != ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = scalePx(widthSize);
        } else {
            width = widthSize;
        }
        MarginLayoutParams imgPl = new MarginLayoutParams(
                width, height);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setLayoutParams(imgPl);
        image.setAdjustViewBounds(true);
        return image;
    }
}
