/*
 * Android view that plays a timed whiteboard track through an HJPainter it builds itself, and
 * sizes and places itself on screen from a design size scaled by ScreenMetrics. Playback code
 * calls drawElements with a time in milliseconds. That call either shows or hides ordinary
 * elements by their draw and erase times, or shows the single type-1 path whose time window holds
 * that time. The painter draws through the GraphicContextHandler attached via GraphicContextProxy,
 * and onDraw passes the canvas to that handler. release nulls the list, painter and state map, so
 * the view cannot draw again afterwards.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;

import com.quavivik.ralnotor.whiteboard.GraphicContextHandler;
import com.quavivik.ralnotor.whiteboard.GraphicContextProxy;
import com.quavivik.ralnotor.whiteboard.HJPainter;
import com.quavivik.ralnotor.whiteboard.extra.BitmapPool;
import com.quavivik.ralnotor.whiteboard.graphic.typeface.TypeFaceWrapper;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.WbElementInfo;

import java.util.ArrayList;
import java.util.HashMap;

import o.LayoutUtils;
import o.PanelHost;
import o.ScreenMetrics;
import o.TypefaceManager;

public class WhiteBoardView extends View implements GraphicContextProxy, PanelHost {

    /**
     * Holds the list passed in by the creator, by reference. release clears it, which also empties
     * the caller's list. It is read in order, so element order decides where the drawing loops
     * stop.
     */
    private ArrayList<WbElementInfo> elements;

    private HJPainter painter;

    private GraphicContextHandler graphicContextHandler;

    /**
     * Compared with each element's draw time in milliseconds in drawElementsAt; any element whose
     * draw time is below this value stays hidden. release resets it to 0.
     */
    public double currentTime;

    /**
     * Draw time in milliseconds of the path last shown by drawPathsAt. NaN means no path is shown,
     * and because NaN equals nothing, the next matching path is drawn.
     */
    private double lastDrawTime;

    /**
     * Design size multiplied by the ScreenMetrics scale ratio; together with offsetX and offsetY
     * it feeds updateLayout.
     */
    private int scaledWidth;

    private int scaledHeight;

    private int offsetX;

    private int offsetY;

    private LayoutAttributes layoutAttributes;

    private BitmapPool bitmapPool;

    /**
     * Makes drawElements use drawPathsAt instead of drawElementsAt; it is set once at
     * construction.
     */
    private boolean timeBased = false;

    private SparseIntArray idStates;// 白板元素绘制状态

    public WhiteBoardView(Context context, ArrayList<WbElementInfo> elements, int x, int y, int w, int h,
            boolean isAutoAjust, boolean timeBased, BitmapPool bitmapPool) {
        super(context);
        initialize(context, elements, x, y, w, h, isAutoAjust, timeBased, bitmapPool);
    }

    private void initialize(Context context, ArrayList<WbElementInfo> elements, int x, int y, int w, int h,
            boolean isAutoAjust, boolean timeBased, BitmapPool bitmapPool) {
        this.elements = elements;
        this.bitmapPool = bitmapPool;
        // Example with auto-adjust: a design width of 1280 at ratio 1.0 on a 1920-wide screen
        // gives offsetX (1920 - 1280) / 2 = 320, which centres the board. Without auto-adjust the
        // given x and y are used as they are.
        float ratio = ScreenMetrics.getScale((int) w, (int) h, isAutoAjust);
        scaledWidth = (int) (w * ratio);
        scaledHeight = (int) (h * ratio);
        idStates = new SparseIntArray();
        if (isAutoAjust) {
            offsetX = (int) ((ScreenMetrics.getInstance().getScreenWidth() - scaledWidth) / 2.0f);
            offsetY = (int) ((ScreenMetrics.getInstance().getScreenHeight() - scaledHeight) / 2.0f);
        } else {
            offsetX = x;
            offsetY = y;
        }
        // With a typeface from TypefaceManager, the painter gets a wrapper carrying separate
        // letter spacing, line offset and line spacing values for landscape and portrait, plus
        // separate values for small font sizes. Without one, the painter keeps its own default.
        Typeface typeface = TypefaceManager.getInstance().getTypeface();
        if (typeface != null) {
            Log.i("WB_TEST", "new typeface");
            //使用TypeFaceWrapper，设置多行的行距、字号的修饰。
            TypeFaceWrapper typefaceWrapper = new TypeFaceWrapper();
            typefaceWrapper.setTypeface(typeface);
            //字距
            typefaceWrapper.setLetterSpacingPortrait(0.0171f);
            typefaceWrapper.setLetterSpacingLandScape(0.01f);
            //行距
            typefaceWrapper.setOffsetLandScape(13.4f);
            typefaceWrapper.setOffsetPortrait(8f);
            //行距加数
            typefaceWrapper.setSpacingaddLandScape(1.45f);
            typefaceWrapper.setSpacingaddPortrait(1.45f);
            //行距乘数
            typefaceWrapper
                    .setSpacingmultLandScape(1.49f);
            typefaceWrapper
                    .setSpacingmultPortrait(1.455f);
            //小字号行的行距设置
            typefaceWrapper.setSmallFontSizePT(30f);
            typefaceWrapper.setSmallFontSizeLS(40f);
            typefaceWrapper
                    .setSmallFontSizeSpacingaddLS(1.45f);
            typefaceWrapper.setSmallFontSizeSpacingaddPT(0);
            typefaceWrapper
                    .setSmallFontSizeSpacingmultLS(1.42f);
            typefaceWrapper
                    .setSmallFontSizeSpacingmultPT(1.456f);
            painter = HJPainter.build().setProxy(this).setBitmapPool(this.bitmapPool)
                    .setTypeface(typefaceWrapper).build();
        } else {
            Log.i("WB_TEST", "old typeface");
            painter = HJPainter.build().setProxy(this).setBitmapPool(this.bitmapPool).build();
        }
        // Runs after the painter is built, so setRange reaches it.
        updateLayout();
        this.timeBased = timeBased;
    }

    public void drawElements(int time) {
        if (timeBased) {
            drawPathsAt(time);
        } else {
            drawElementsAt(time);
        }
    }

    /**
     * Ignores null, and ignores any attributes whose width and height match the current ones, so a
     * change of only x, y or the auto-adjust flag is not applied. Otherwise offsets and size are
     * worked out the same way as in initialize.
     */
    public void setLayoutAttributes(LayoutAttributes layoutAttributes) {
        if (layoutAttributes == null) {
            return;
        }
        if (this.layoutAttributes != null && this.layoutAttributes.getWidth() == layoutAttributes.getWidth()
                && this.layoutAttributes.getHeight() == layoutAttributes.getHeight()) {
            return;
        }
        this.layoutAttributes = layoutAttributes;
        int w = (int) layoutAttributes.getWidth();
        int h = (int) layoutAttributes.getHeight();
        boolean isAutoAjust = layoutAttributes.getIsAutoAdjust();
        float ratio = ScreenMetrics.getScale((int) w, (int) h, isAutoAjust);
        int sw = (int) (w * ratio);
        int sh = (int) (h * ratio);
        if (isAutoAjust) {
            this.offsetX = (int) ((ScreenMetrics.getInstance().getScreenWidth() - sw) / 2.0f);
            this.offsetY = (int) ((ScreenMetrics.getInstance().getScreenHeight() - sh) / 2.0f);
        } else {
            this.offsetX = (int) layoutAttributes.getX();
            this.offsetY = (int) layoutAttributes.getY();
        }
        scaledWidth = sw;
        scaledHeight = sh;
        updateLayout();
    }

    /**
     * 时间跳转
     */
    private void drawElementsAt(int position) {
        // An exception ends the pass and is only logged; elements handled before it keep their new
        // state.
        try {
            int count = elements.size();
            for (int i = 0; i < count; i++) {
                WbElementInfo element = elements.get(i);
                byte type = element.getType();
                // Stops at the first type-1 element, so path elements, and everything after one,
                // are never handled here.
                if (type == 1) {
                    break;
                }
                // Times arrive in seconds and are scaled to milliseconds to match position.
                // Example: drawTime 2.5 and eraseTime 4 give 2500 and 4000; position 3000 shows
                // the element and position 4000 hides it. A drawTime of 0 means shown from the
                // start.
                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;
                int id = element.getId();
                boolean result = false;
                if (drawTime == 0) {
                    result = true;
                } else if (position >= drawTime) {
                    result = true;
                }
                // An eraseTime of 0 means the element is never erased.
                if (eraseTime != 0) {
                    if (position >= eraseTime) {
                        result = false;
                    }
                }
                // Also hidden when currentTime is past the element's draw time.
                if (currentTime > drawTime) {
                    result = false;
                }

                if (result) {
                    HashMap<String, String> attr = new HashMap<String, String>();
                    attr.put("type", "" + (int) type);
                    attr.put("color", "" + element.getColor());
                    attr.put("pen", "" + element.getPen());
                    attr.put("points", "" + element.getPoints());
                    attr.put("text", "" + element.getText());
                    attr.put("font", "" + (int) element.getFont());
                    // idStates marks elements already handed to the painter with 1, so each is
                    // added only once while it stays visible. Removal resets the mark to 0, so the
                    // element can be added again later.
                    if (idStates.get(id) == 0) {
                        painter.addElements(id, attr);
                        idStates.put(id, 1);
                    }
                } else {
                    painter.removeElement(id);
                    idStates.put(id, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows at most one path, stored as id 1 in the painter, chosen by a window from drawTime to
     * eraseTime inclusive, both in milliseconds. The first non-type-1 element ends the method
     * without running the cleanup below.
     */
    private void drawPathsAt(int time) {
        try {
            boolean drawable = false;
            int count = elements.size();
            for (int i = 0; i < count; i++) {
                WbElementInfo element = elements.get(i);
                byte type = element.getType();
                if (type != 1) {
                    return;
                }
                double drawTime = element.getDrawTime() * 1000;
                double eraseTime = element.getEraseTime() * 1000;
                // Example: drawTime 1 and eraseTime 3 cover times 1000 to 3000. If several windows
                // hold the time, each later one replaces the earlier, so the last one wins.
                if (time >= drawTime && time <= eraseTime) {
                    // The same path is already shown, so return at once, which skips the rest of
                    // the list and the cleanup.
                    if (lastDrawTime == drawTime) {
                        return;
                    } else {
                        HashMap<String, String> attr = new HashMap<String, String>();
                        attr.put("type", "" + (int) type);
                        attr.put("points", element.getPoints());
                        // Clearing first drops the previous path, so only this one stays on the
                        // board.
                        painter.clear();
                        painter.addElements(1, attr);
                        lastDrawTime = drawTime;
                        drawable = true;
                    }
                }
            }
            // No window held the time, so remove the path and reset lastDrawTime so the next match
            // redraws.
            if (!drawable) {
                painter.removeElement(1);
                lastDrawTime = Double.NaN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (elements != null) {
            elements.clear();
            elements = null;
        }
        if (painter != null) {
            painter.clear();
            painter.destroy();
            painter = null;
        }

        if (null != idStates) {
            idStates.clear();
            idStates = null;
        }
        currentTime = 0;
    }

    /**
     * Empties the painter and forgets every drawn state, so the next drawElements call re-adds
     * whatever is visible at that time.
     */
    public void clearCanvas() {
        if (painter != null) {
            painter.clear();
        }
        if (null != idStates) {
            idStates.clear();
        }
        lastDrawTime = Double.NaN;
    }

    /**
     * Places the view at the offsets with the scaled size, both converted by ScreenMetrics, and
     * gives the painter the same drawing range. painter is null here only after release.
     */
    private void updateLayout() {
        setLayoutParams(LayoutUtils.createLayoutParams(ScreenMetrics.getInstance().scaleWidth(offsetX), ScreenMetrics.getInstance()
                .scaleHeight((float) offsetY),

        ScreenMetrics.getInstance().scaleWidth(scaledWidth), ScreenMetrics.getInstance().scaleHeight((float) scaledHeight)));
        if (painter != null) {
            painter.setRange(ScreenMetrics.getInstance().scaleWidth(scaledWidth), ScreenMetrics.getInstance()
                    .scaleHeight((float) scaledHeight));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a handler has been attached.
        if (graphicContextHandler != null) {
            graphicContextHandler.draw(canvas);
        }
    }

    @Override
    public void attachGraphicContextHandler(GraphicContextHandler handler) {
        graphicContextHandler = handler;
    }

    @Override
    public void graphicContextInvalidate() {
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    @Override
    public boolean isHorizontal() {
        // True only in landscape; missing resources or configuration count as not horizontal.
        return getResources() != null && getResources().getConfiguration() != null
                && getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void refreshLayout() {
        // Re-applies the current offsets and scaled size.
        updateLayout();
    }
}
