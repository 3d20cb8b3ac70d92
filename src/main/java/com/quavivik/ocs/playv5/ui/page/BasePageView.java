/*
 * Builds one courseware page from a PageInfo. The constructor sets the background colour, turns
 * each layout entry into a child view chosen by its element kind, and records where each one
 * belongs. Positions come from ScreenMetrics, so every size change places the children again and
 * lets the dynamic panels relayout. Media views and panels are kept in lists so that selection
 * changes, stop, clear and release can reach them. Time and step are written to the PageData that
 * PanelCacheManager holds for this page's number.
 */
package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavivik.ocs.player.djinni.ElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;
import com.quavivik.ocs.playv5.ui.ele.EleDynamicPanelView;
import com.quavivik.ocs.playv5.ui.ele.EleWidgetView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import common.ColorUtils2;
import o.CommandNotifier;
import o.GestureListener;
import o.LayoutUtils;
import o.PageConfig;
import o.PageData;
import o.PanelCacheManager;
import o.ScreenMetrics;

/**
 * One courseware page as the engine gives it: its background, then each element in its place
 * (pictures, texts, audio and video, widgets, dynamic panels). A dynamic panel's page is one too.
 * The page keeps the time and step it was shown up to in its PageData.
 */
public class BasePageView extends RelativeLayout {
    /**
     * May be null. In that case the constructor adds no elements and getLayoutAttributes returns
     * null.
     */
    private final PageInfo pageInfo;
    private final CommandNotifier notifier;
    private final List<AudioVideoView> mediaViews = new ArrayList<>();
    private final List<EleDynamicPanelView> panelViews = new ArrayList<>();
    /**
     * Each child other than a panel, with its layout entry, in the order added, so onSizeChanged
     * can place them all again.
     */
    private final Map<View, LayoutAttributes> placed = new LinkedHashMap<>();
    /**
     * True when this page is a dynamic panel's content. It then gets a transparent fallback
     * background and positions that are scaled but not converted by toScreenX and toScreenY.
     */
    private final boolean inPanel;
    private GestureListener gestureListener;

    public BasePageView(Context context, PageInfo info, CommandNotifier notifier, PageConfig config) {
        this(context, null, 0, info, notifier, null, config);
    }

    public BasePageView(Context context, AttributeSet attrs, int defStyleAttr, PageInfo info,
                        CommandNotifier notifier, OCSDynamicPanelInfo panelInfo, PageConfig config) {
        super(context, attrs, defStyleAttr);
        this.pageInfo = info;
        this.notifier = notifier;
        this.inPanel = panelInfo != null;
        // The panel's background colour wins over the page style's colour. If neither gives one,
        // null is passed to ColorUtils2.parse with a fallback of transparent in a panel and white
        // otherwise.
        String background = panelInfo != null && panelInfo.backgroundInfo != null ? panelInfo.backgroundInfo.getColor()
                : info != null && info.getStyle() != null ? info.getStyle().getColor() : null;
        setBackgroundColor(ColorUtils2.parse(background, panelInfo != null ? Color.TRANSPARENT : Color.WHITE));
        // A tap on the page is reported to the gesture listener. The field is read at click time,
        // so a listener set later still applies.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gestureListener != null) {
                    gestureListener.onSingleTap();
                }
            }
        });
        if (info != null) {
            for (LayoutAttributes element : info.getElementAttributesListInfo()) {
                addElement(element);
            }
        }
    }

    private void addElement(LayoutAttributes element) {
        String kind = element.getRepresentedElementKind();
        // For a panel, the index path's item indexes the dynamic-panel list; for every other kind
        // it indexes the element list.
        int item = element.getIndexpath().getItem();
        if ("dynamicPanel".equals(kind)) {
            EleDynamicPanelView panel = new EleDynamicPanelView(getContext(),
                    pageInfo.getDynamicPanelElementListInfo().get(item), element, null, notifier, pageInfo);
            // Panels are not put in placed. They lay themselves out through refreshLayout now and
            // onPostLayout after size changes.
            panel.refreshLayout();
            panelViews.add(panel);
            addView(panel);
            return;
        }
        ElementInfo content = pageInfo.getElementListInfo().get(item);
        View view;
        if ("image".equals(kind)) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(content.getUrl()).into(image);
            view = image;
        } else if ("text".equals(kind)) {
            TextView text = new TextView(getContext());
            text.setText(content.getText());
            text.setTextColor(ColorUtils2.parse(content.getColor(), Color.BLACK));
            // The font size is kept in the tag so place can rescale it on each size change. place
            // only applies it when the tag is a Float.
            text.setTag(content.getFontSize());
            text.setGravity(Gravity.CENTER_VERTICAL);
            view = text;
        } else if ("media".equals(kind)) {
            AudioVideoView media = new AudioVideoView(getContext(), content.getUrl());
            mediaViews.add(media);
            view = media;
        } else if ("widget".equals(kind)) {
            view = new EleWidgetView(getContext(), content);
        } else {
            // Unknown kinds get no view.
            return;
        }
        view.setAlpha(element.getAlpha());
        view.setRotation(element.getRotation());
        // Recorded so that onSizeChanged places this view again.
        placed.put(view, element);
        addView(view);
        place(view, element);
    }

    /**
     * Puts an element in its place (and a text at its size) for the player's present size: on a
     * page centred in the player, in a panel's page from the panel's corner.
     */
    private void place(View view, LayoutAttributes element) {
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        int left = inPanel ? metrics.scale(element.getX()) : metrics.toScreenX(element.getX());
        int top = inPanel ? metrics.scale(element.getY()) : metrics.toScreenY(element.getY());
        view.setLayoutParams(LayoutUtils.createLayoutParams(left, top,
                metrics.scale(element.getWidth()), metrics.scale(element.getHeight())));
        if (view instanceof TextView && view.getTag() instanceof Float) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.scale((Float) view.getTag()));
        }
    }

    /** The player's size changed: the elements take their places for it. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred with post, so the new layout params are set after the current layout pass
        // rather than during it.
        post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<View, LayoutAttributes> entry : placed.entrySet()) {
                    place(entry.getKey(), entry.getValue());
                }
                for (EleDynamicPanelView panel : panelViews) {
                    panel.onPostLayout();
                }
            }
        });
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
        // addElement runs only from the constructor, so every panel the page will have already
        // exists and gets the listener here.
        for (EleDynamicPanelView panel : panelViews) {
            panel.setGestureListener(gestureListener);
        }
    }

    /** The page's size and style. */
    public LayoutAttributes getLayoutAttributes() {
        return pageInfo == null ? null : pageInfo.getStyle();
    }

    private PageData pageData() {
        // Page numbers start at 1 and the cache's index starts at 0, hence the minus one. With no
        // cached entry, or no pageInfo, a new PageData is returned, so writes made through it are
        // not kept.
        PageData data = pageInfo == null ? null : PanelCacheManager.getInstance().getPageData(pageInfo.getPageNumber() - 1);
        return data == null ? new PageData() : data;
    }

    /** The recording reached this time (ms) on this page. */
    public void updateTime(int time) {
        pageData().time = time;
    }

    public void setStep(int step) {
        pageData().step = step;
    }

    /** The page's marks go: it starts again from its first step. */
    public void clear() {
        // Step 0 starts the page again; the recorded time is left unchanged.
        pageData().step = 0;
        for (EleDynamicPanelView panel : panelViews) {
            panel.reset();
            panel.refreshLayout();
        }
    }

    /** The page came on screen. */
    public void onSelected() {
        setSelected(true);
    }

    public void onDeselected() {
        setSelected(false);
        // Leaving the screen stops the page's media and panel effects, so a page that has been
        // scrolled away does not keep playing.
        stop();
    }

    /** Stops the page's audio, video and effects. */
    public void stop() {
        for (AudioVideoView media : mediaViews) {
            media.stop();
        }
        for (EleDynamicPanelView panel : panelViews) {
            panel.stopEffects();
        }
    }

    public void release() {
        // Stops first so the media pauses before its proxy is released. The lists and children are
        // then emptied, so the page holds no views afterwards.
        stop();
        for (AudioVideoView media : mediaViews) {
            media.release();
        }
        mediaViews.clear();
        panelViews.clear();
        placed.clear();
        removeAllViews();
    }
}
