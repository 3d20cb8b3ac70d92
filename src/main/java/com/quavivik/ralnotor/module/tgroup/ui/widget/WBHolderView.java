/*
 * Puts a full-size WBView inside this layout and builds an HJPainter that uses that view as its
 * drawing proxy. initPainter must run before the element and range calls do anything. Until then,
 * and again after destroy, those calls are silently dropped. The painter's range follows the
 * holder's size in one of two ways: onLayout passes it on when that is enabled, or the caller
 * invokes updateRange. Either way, sizes that are zero or larger than one and a half times the
 * longer screen edge are refused.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ralnotor.whiteboard.graphic.typeface.TypeFaceWrapper;

import o.DensityUtils;
import o.Logger3;
import o.FontManager;

/**
 * Hosts a {@link WBView} and drives the whiteboard painter attached to it.
 */
public class WBHolderView extends RelativeLayout {
    private WBView wbView;
    private HJPainter painter;
    public static final String TAG = "WB_TEST";
    /**
     * Screen size is read once in init and used only to set the upper bound on sizes that
     * updateRange accepts.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * When true, onLayout passes every changed size to the painter. It is set on each call to
     * initPainter.
     */
    private boolean updateOnLayout = false;


    public WBHolderView(Context context) {
        super(context);
        init(context);
    }

    public WBHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WBHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        wbView = new WBView(context);
        LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT makes the drawing surface the same size as this holder, which is the size
        // passed to updateRange from onLayout.
        addView(wbView, layoutParams);
        setGravity(Gravity.CENTER);
        screenWidth = DensityUtils.getScreenWidth(context);
        screenHeight = DensityUtils.getScreenHeight(context);
    }

    /**
     * The painter is built only once, so later calls only update updateOnLayout and ignore the new
     * pool.
     */
    public void initPainter(BitmapPool pool, boolean useOnLayout) {
        updateOnLayout = useOnLayout;
        if (painter == null) {
            // If the named font is available, it is wrapped with separate portrait and landscape
            // spacing, offset and small-font settings. Otherwise the painter is built without a
            // typeface.
            Typeface typeface = FontManager.getTypeface("white_board_font");
            if (typeface != null) {
                Logger3.i(TAG, "new typeface");
                TypeFaceWrapper wrapper = new TypeFaceWrapper();
                wrapper.setTypeface(typeface);
                wrapper.setLetterSpacingPortrait(0.0171f);
                wrapper.setLetterSpacingLandScape(0.010f);

                wrapper.setOffsetLandScape(13.4f);
                wrapper.setOffsetPortrait(8);

                wrapper.setSpacingaddLandScape(1.45f);
                wrapper.setSpacingaddPortrait(1.45f);

                wrapper.setSpacingmultLandScape(1.49f);
                wrapper.setSpacingmultPortrait(1.455f);// 1.455

                wrapper.setSmallFontSizeLS(40);
                wrapper.setSmallFontSizePT(30);

                wrapper.setSmallFontSizeSpacingaddLS(1.45f);
                wrapper.setSmallFontSizeSpacingaddPT(0);

                wrapper.setSmallFontSizeSpacingmultLS(1.42f);
                wrapper.setSmallFontSizeSpacingmultPT(1.456f);

                // wbView is the proxy, so the painter draws and invalidates through that view's
                // GraphicContextProxy methods.
                painter = HJPainter.build().setProxy(wbView).setBitmapPool(pool).setTypeface(wrapper).build();
            } else {
                Logger3.i(TAG, "old typeface");
                painter = HJPainter.build().setProxy(wbView).setBitmapPool(pool).build();
            }

        }
    }

    /**
     * Layout-driven resizing stays off here, so the caller has to call updateRange itself.
     */
    public void initPainter(BitmapPool pool) {
        initPainter(pool, false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Checking changed skips layout passes where the bounds are the same, so the same range is
        // not set again.
        if (painter != null && updateOnLayout && changed) {
            int width = r - l;
            int height = b - t;
            Logger3.d(TAG, "onLayout : hashcode = " + this.hashCode() +
                    ", tag = " + getTag() + "------->w:" + width + " h:" + height);
            updateRange(width, height);
        }
    }

    public void updateRange(int width, int height) {
        if (painter != null) {
            // For example, on a 1080x1920 screen maxEdge is 1920 and maxValue is 1920 + 960 =
            // 2880. A 1920x1080 size is accepted, while 3000x1080 or 1080x0 is ignored.
            int maxEdge = screenWidth > screenHeight ? screenWidth : screenHeight;
            int maxValue = maxEdge + (int) (maxEdge * 0.5f);

            Logger3.d("width = " + width);
            Logger3.d("height = " + height);

            if (width != 0 && height != 0 && width <= maxValue && height <= maxValue) {
                if (painter != null) {
                    Logger3.d("really updateRange width:" + width + " height:" + height);
                    painter.setRange(width, height);
                    // Refreshing after setRange redraws the existing elements at the new size.
                    painter.refreshElements();
                }
            }
        }
    }

    public void addElement(int localId, String element) {
        // The log line is written even when no painter exists and the element is dropped.
        Logger3.d(TAG, "mPainter addElement: localId = " + localId);
        if (painter != null) {
            painter.addElement(localId, element);
        }
    }

    public void deleteElement(int localId) {
        Logger3.d(TAG, "mPainter deleteElement: localId = " + localId);
        if (painter != null) {
            painter.removeElement(localId);
            // Refreshing after the removal clears the removed element from the drawing.
            painter.refreshElements();
        }
    }

    public void clear() {
        if (painter != null) {
            painter.clear();
        }
    }

    public void destroy() {
        Logger3.d(TAG, "mPainter destroy");
        if (painter != null) {
            painter.destroy();
        }
        // Setting painter to null turns later calls into no-ops and lets initPainter build a fresh
        // painter.
        painter = null;
    }

}
