/*
 * Shows a floating panel that displays one page per named state, with an optional drag handle, an
 * optional close button and show, hide and close effects. refreshLayout must run first. It reads
 * position, size, alpha and rotation, creates the EffectController, sizes the handle and close
 * button, and selects the default state. Selecting a state looks up a page id, replaces the hosted
 * BasePageView and keeps a PanelCacheManager entry keyed by element, state and page. Dragging
 * moves the view's margins and records the distance in design units, which the next updateLayout
 * adds to x and y.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.OCSDynamicPanelInfo;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.widget.DoubleScrollView;
import com.quavivik.ocs.playv5.widget.OCSDynamicPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import common.ColorUtils2;
import o.PanelCacheManager;
import o.CommandNotifier;
import o.GestureListener;
import common.TriggerListener;
import o.PanelHost;
import common.EffectInfo;
import common.PanelInfo;
import o.PageData;
import common.ViewContracts;
import o.ScreenMetrics;
import common.EffectController;
import o.LayoutUtils;

/**
 * Stacks the panel at child index 0, under the inflated drag handle and close button. The host
 * sees it through PanelHost, the effect and state callbacks, and the close button's click.
 */
public class EleDynamicPanelView extends FrameLayout implements ViewContracts.PanelEffectCallback ,
                                                                PanelHost, ViewContracts.PanelStateListener , View.OnClickListener {

    /**
     * x, y, width and height are in design units and become pixels only through ScreenMetrics.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Both paddings are half the drag handle size. The view grows left by dragPadding and up by
     * closePadding, so the handle and close button sit just outside the panel's top corners.
     */
    private int closePadding;
    private int dragPadding;
    /**
     * Margins at the start of the first drag since the last updateLayout, the base for the drag
     * offsets.
     */
    private int originLeft;
    private int originTop;
    private boolean draggable = true;

    /**
     * Total drag distance in design units, waiting for updateLayout to add it to x and y and reset
     * it to zero.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    private DynamicPanelElementInfo elementInfo;
    private LayoutAttributes attributes;

    private List<EffectInfo> effects;
    private EffectInfo closeEffect;

    private CommandNotifier pageListener;
    private GestureListener gestureListener;

    private ImageView cursorView;
    private ImageView closeButton;
    private BasePageView pageView;
    private OCSDynamicPanel panel;
    private EffectController effectController;
    private List<Trigger> triggers;
    private String viewId;
    /**
     * Set on ACTION_DOWN when the touch lands on the drag handle or the close button. They decide
     * whether touches are intercepted and whether a tap closes the panel.
     */
    private boolean touchInside;
    private boolean closeInside;

    /** 初始化时，手指X坐标  */
    float downX;
    /** 初始化时，手指Y坐标*/
    float downY;
    /**按下时父容器的宽度  */
    int parentWidth;
    /**按下时父容器的高度 */
    int parentHeight;
    /**开始时的左边距 */
    int startLeft;
    /**开始时的上边距 */
    int startTop;
    /**
     * Read on ACTION_DOWN and changed in place during ACTION_MOVE, so the view's layout params
     * must be MarginLayoutParams.
     */
    ViewGroup.MarginLayoutParams layoutParams;
    boolean moved = false;
    private TriggerListener triggerListener;
    /**
     * Supplies the extended page map that state names resolve into.
     */
    private PageInfo pageContainer;
    private PageInfo pageInfo;
    /**
     * Current state name, also part of the cache key.
     */
    private String stateName;

    /**
     * Only inflates the children here. Fields that depend on the attributes, and effectController,
     * stay unset until refreshLayout runs.
     */
    public EleDynamicPanelView(Context context, DynamicPanelElementInfo info , LayoutAttributes layout, List<EffectInfo> effects ,
                               CommandNotifier pageNotifier , PageInfo container) {
        super(context);
        this.elementInfo = info;
        this.pageListener = pageNotifier;
        this.attributes = layout;
        this.effects = effects;
        this.pageContainer = container;
        initViews();
    }

    private void initViews(){
        View root = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_ele_dynamicpanel, this);
        closeButton = (ImageView) root.findViewById(R.id.imv_close);
        cursorView = (ImageView) root.findViewById(R.id.imv_cursor);
        // A tap on the close button reaches onClick, either directly or through performClick in
        // onTouchEvent.
        closeButton.setOnClickListener(this);
    }

    /**
     * 设置（x,y,width,height,alpha,rotate）
     */
    private void applyLayoutAttributes(){
        x = (int) this.attributes.getX();
        y = (int) this.attributes.getY();
        width = (int) this.attributes.getWidth();
        height = (int) this.attributes.getHeight();

        setAlpha(this.attributes.getAlpha());
        setRotation(this.attributes.getRotation());

        // A null effects list is replaced so the close effect always has a list to join.
        if (this.effects == null){
            this.effects = new ArrayList<EffectInfo>();
        }

        // The fade-out close effect is built once and added to the list once. Later refreshes
        // reuse it and do not add duplicates.
        if (closeEffect == null){
            closeEffect = new EffectInfo("" , "淡出1" , 0 , 1 , -1.0 , 4 , EffectActionType.FADE ,0.1 , 0.0 ,
                    EffectDirectionType.NONE , null , "" , null , 0.0 , false , 0);
            effects.add(closeEffect);
        }
        // Each refresh creates a new controller over the current list and stops it at once, so
        // nothing plays until startEffects or showEffects.
        effectController = new EffectController(this ,this.effects);
        effectController.stop();

        draggable = this.elementInfo.getDraggable();
        cursorView.setVisibility(draggable ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(elementInfo.getCloseable() ? View.VISIBLE : View.GONE);

        // Layout comes before the default state because the page content is sized from width and
        // height.
        updateLayout();

        applyDefaultState();
    }

    private void updateSizes() {
        int closeSize;
        int dragSize;

        if (LayoutUtils.isFullScreen()) {
            dragSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size_fullscreen);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size_fullscreen);
        } else {
            dragSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_drag_size);
            closeSize = getResources().getDimensionPixelSize(R.dimen.ocs_dynamic_close_size);
        }

        // Example: a 40 px drag size gives 20 px of padding on both sides.
        closePadding = dragPadding = (int) (dragSize / 2);
        layoutChildren(closeSize, dragSize);
    }

    private void layoutChildren(int closeSize , int dragSize) {
        // The close button's box is closeSize plus the padding, with the padding on its left and
        // top, so only its top-right part shows the image. Example: closeSize 30 and padding 20
        // give a 50×50 box.
        FrameLayout.LayoutParams closeLayout = new FrameLayout.LayoutParams(closePadding + closeSize ,
                closePadding + closeSize);
        closeLayout.gravity = Gravity.RIGHT;
        closeButton.setPadding(closePadding, closePadding, 0, 0);
        closeButton.setLayoutParams(closeLayout);

        FrameLayout.LayoutParams dragLayout = new FrameLayout.LayoutParams(dragSize, dragSize);
        cursorView.setLayoutParams(dragLayout);
    }

    private void updateLayout() {
        updateSizes();

        // Adds a pending drag before converting to pixels. Clearing the offsets afterwards keeps
        // the same drag from being added twice.
        x += dragOffsetX;
        y += dragOffsetY;

        dragOffsetX = dragOffsetY = 0;

        // Shifts left and top by the paddings and widens the size by the same amounts, so the
        // panel itself still lands on x, y with size width by height.
        setLayoutParams(LayoutUtils.createLayoutParams(ScreenMetrics.getInstance().toScreenX(x) - dragPadding,
                ScreenMetrics.getInstance().toScreenY((float) y) - closePadding,
                ScreenMetrics.getInstance().toScreenX(width) + dragPadding,
                ScreenMetrics.getInstance().toScreenY((float) height) + closePadding));

    }

    private void applyDefaultState(){
        if (elementInfo != null && !TextUtils.isEmpty(elementInfo.getDefaultStateName())){
            setState(elementInfo.getDefaultStateName());
        }
    }

    private void showPage(PageInfo pageInfo){
        // Always removes the old panel first, so a null page leaves the view empty.
        removePanel();

        if (pageInfo == null){
            return;
        }
        this.pageInfo = pageInfo;


        //动态面板使用独立的缓存管理
        String key = buildPageKey();
        if (PanelCacheManager.getInstance().get(key) == null) {
            PanelCacheManager.getInstance().put(key, new PageData());
        }

        OCSDynamicPanelInfo ocsDynamicPanelInfo = new OCSDynamicPanelInfo();
        ocsDynamicPanelInfo.status = stateName;
        ocsDynamicPanelInfo.id = attributes.getAttId();
        ocsDynamicPanelInfo.backgroundInfo = elementInfo.getBackground();
        pageView = new BasePageView(getContext(), null, 0, pageInfo ,
                pageListener , ocsDynamicPanelInfo , null);
        // A gesture listener set earlier is applied here, and setGestureListener forwards later
        // ones, so either call order works.
        if (gestureListener != null){
            pageView.setGestureListener(gestureListener);
        }
        attachPanel(pageView);
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
        if (pageView != null){
            pageView.setGestureListener(gestureListener);
        }
    }

    private void attachPanel(View content){
        panel = new OCSDynamicPanel(getContext());

        // 设置背景颜色和边框
        if (elementInfo != null &&elementInfo.getBackground()!=null&&!ColorUtils2.isEmpty(elementInfo.getBackground().getColor())){
            panel.setColor(elementInfo.getBackground().getColor());
        }
        if (elementInfo != null){
            panel.setBorderStyle(elementInfo);
        }

        panel.setContent(content , createContentLayoutParams());
        // Index 0 puts the panel below the handle and close button, which FrameLayout draws on
        // top.
        addView(panel ,0, createPanelLayoutParams());
    }

    private FrameLayout.LayoutParams createContentLayoutParams(){
        // Needs pageInfo, which showPage sets before any panel exists. Example: a 400-wide panel
        // showing a 600-wide page gets 600-wide content and a horizontal scrollbar.
        LayoutAttributes style = pageInfo.getStyle();
        int contentWidth = width;
        int contentHeight = height;
        if (panel != null){
            panel.setHorizontalScrollBarEnabled(false);
            panel.setVerticalScrollBarEnabled(false);
        }
        if (style != null){
            if (style.getWidth() > this.width){
                contentWidth = (int) style.getWidth();
                if (panel != null){
                    panel.setHorizontalScrollBarEnabled(true);
                }
            }
            if (style.getHeight() > this.height){
                contentHeight = (int) style.getHeight();
                if (panel != null){
                    panel.setVerticalScrollBarEnabled(true);
                }
            }
        }
        FrameLayout.LayoutParams contentLayout = new FrameLayout.LayoutParams(ScreenMetrics.getInstance().toScreenX(contentWidth) , ScreenMetrics.getInstance().toScreenY(contentHeight));
        return contentLayout;
    }

    private FrameLayout.LayoutParams createPanelLayoutParams(){
        FrameLayout.LayoutParams panelLayout = new FrameLayout.LayoutParams(ScreenMetrics.getInstance().toScreenX(width) , ScreenMetrics.getInstance().toScreenY(height));
        // Offsets the panel by the paddings, matching the extra room reserved in updateLayout.
        panelLayout.setMargins(dragPadding , closePadding , 0 , 0);
        return panelLayout;
    }

    /**
     * Goes down through the panel and any DoubleScrollView, resets the panel and page view sizes,
     * and stops at the first matching child on each level.
     */
    private void adjustChildLayout(ViewGroup parent) {
        for (int i = 0 ; i < getChildCount() ; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof OCSDynamicPanel) {
                FrameLayout.LayoutParams layout = createPanelLayoutParams();
                if (layout != null) {
                    child.setLayoutParams(layout);
                }
                adjustChildLayout((ViewGroup) child);
                break;
            } else if (child instanceof DoubleScrollView) {
                adjustChildLayout((ViewGroup) child);
                break;
            } else if (child instanceof BasePageView) {
                BasePageView content = (BasePageView) child;
                content.setLayoutParams(createContentLayoutParams());
                break;
            }
        }
    }

    public void setState(String stateName){
        // The old key is built before stateName changes, because the key contains the state name.
        String previousKey = buildPageKey();
        this.stateName = stateName;
        HashMap<String , String> pageMap = elementInfo.getStateNameMap();
        //对應当前状态 pageInfo(也可以说成一个面板数据源) 对象
        if (pageMap != null){
            String pageId = pageMap.get(stateName);
            // An unmapped state, or one with no pages, still updates stateName but keeps the
            // current page. Only the first PageInfo in the list is shown.
            if (pageId != null){
                ArrayList<PageInfo> tempPageInfos = pageContainer.getExtendPageMapInfo().get(pageId);
                if (tempPageInfos != null && tempPageInfos.size() > 0){
                    PanelCacheManager.getInstance().remove(previousKey);
                    showPage(tempPageInfos.get(0));
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        float a = getAlpha();
        // A fully transparent panel takes every touch so children under it get nothing.
        if (a == 0){
            log("onInterceptTouchEvent alpha");
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Hit tests use raw screen coordinates, so they work whatever the view's position or
            // margins.
            touchInside = isPointInside(cursorView, ev);
            closeInside = isPointInside(closeButton, ev);
            log("isCloseInside = " + closeInside + " isTouchInside = " + touchInside);

            closeButton.setSelected(closeInside);

            // A down is intercepted for a drag only when dragging is on, or for the close button
            // always.
            ret = (draggable && touchInside);
            ret |= closeInside;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            ret = (draggable && touchInside);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchInside = false;
            closeButton.setSelected(false);
            ret = false;
            ret |= closeInside;
        }

        log("onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float a = getAlpha();
        log("onTouchEvent");
        // Refuses the gesture unless it started on the close button, or the panel is draggable and
        // visible.
        if (closeInside == false && (draggable == false || a == 0)) {
            log("onTouchEvent alpha");
            return false;
        }

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                //计算父容器的宽高，即设置拖动范围
                parentWidth = ((ViewGroup)getParent()).getWidth();
                parentHeight = ((ViewGroup)getParent()).getHeight();
                layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                //记录当前的位置
                startLeft = layoutParams.leftMargin;
                startTop = layoutParams.topMargin;
                // originLeft and originTop are reset only when no drag is pending, so several
                // drags before a layout add up against the first origin.
                if (dragOffsetX == 0) {
                    originLeft = startLeft;
                }
                if (dragOffsetY == 0) {
                    originTop = startTop;
                }
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchInside) {
                    //偏移量
                    int dX = (int) (event.getRawX() - downX);
                    int dY = (int) (event.getRawY() - downY);

                    // Movement under 8 px on an axis counts as zero, which keeps taps from nudging
                    // the panel.
                    if (Math.abs(dX) < 8) {
                        dX = 0;
                    }

                    if (Math.abs(dY) < 8) {
                        dY = 0;
                    }

                    moved = (dX != 0) || (dY != 0);
                    //移动后的位置
                    int dl = dX + startLeft;
                    int dt = dY + startTop;
                    //避免超出父容器
                    if (dl > parentWidth - getWidth()) {
                        dl = parentWidth - getWidth();
                    } else if (dl < 0) {
                        dl = 0;
                    }

                    if (dt > parentHeight - getHeight()) {
                        dt = parentHeight - getHeight();
                    } else if (dt < 0) {
                        dt = 0;
                    }
                    if (layoutParams != null) {
                        layoutParams.leftMargin = dl;
                        layoutParams.topMargin = dt;
                    }
                    requestLayout();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up with no recorded move and under 8 px of travel on both axes. Only
                // then does the close button fire.
                if (!moved && Math.abs(event.getRawX() - downX) < 8 && Math.abs(event.getRawY() - downY) < 8) {
                    if (closeInside) {
                        closeButton.performClick();
                    }
                }
                if (layoutParams != null) {
                    // Converts the pixel distance to design units. Example: margin 300 against
                    // origin 100 at scale 2 gives an offset of 100.
                    dragOffsetX = layoutParams.leftMargin - originLeft;
                    dragOffsetY = layoutParams.topMargin - originTop;
                    dragOffsetX /= ScreenMetrics.getScale();
                    dragOffsetY /= ScreenMetrics.getScale();
                }
                closeInside = false;
                touchInside = false;
                break;
        }


        // Highlights the handle only while a drag is live, since both flags are cleared on up.
        cursorView.setSelected(touchInside);
        log("onTouchEvent true");
        return true;
    }
    @Override
    public void setEffectIndex(int index) {
        if (effectController != null){
            effectController.setIndex(index);
        }
    }
    @Override
    public void stopEffects() {
        if (effectController != null){
            clearAnimation();
            effectController.stop();
        }
    }

    @Override
    public void startEffects() {
        if (effectController != null){
            effectController.start();
        }
    }

    /**
     * Re-runs the layout, which also applies any pending drag, then resizes the children. The
     * effect controller updates on the next message loop pass, after the new layout is in place.
     */
    @Override
    public void onPostLayout() {
        updateLayout();
        adjustChildLayout(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (effectController != null){
                    effectController.updateLayout();
                    effectController.resume();
                }
            }
        });

    }

    @Override
    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    @Override
    public List<Trigger> getTriggers() {
        return this.triggers;
    }

    @Override
    public PanelInfo getPanelInfo() {
        PanelInfo panelInfo = new PanelInfo(attributes);
        return panelInfo;
    }

    @Override
    public void setViewId(String ViewId) {
            this.viewId = ViewId;
    }

    @Override
    public String getViewId() {
        return viewId;
    }
    @Override
    public void showEffects(List<EffectInfo> effectInfoList) {
        /// 　显示前进行重置
        if (effectInfoList != null && effectInfoList.size() > 0
                && effectInfoList.get(0).getType() == 0 &&
                getAlpha() == 0){
            log("effect show");
            reset();
            refreshLayout();
        }
        if (effectController != null){
            effectController.show(effectInfoList);
        }
    }
    @Override
    public void applyEffects(List<EffectInfo> effectInfoList){
        if (effectController != null){
            effectController.apply(effectInfoList);
        }
    }
    private void log(String msg){
    }

    @Override
    public boolean isIgnoringTouch() {
        return false;
    }

    /**
     * 关闭动画
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close){
            log("onClick");
            close();
        }
    }

    private void close(){
        // Plays only the close fade, not the whole effect list, and stops the hosted page.
        List<EffectInfo> temp = new ArrayList<>();
        temp.add(closeEffect);
        effectController.show(temp);
        stopPages(panel);
    }

    public boolean hitTest(MotionEvent ev){
        boolean hitInfo = false;
        boolean ready = panel != null ? panel.isReady() : false;
        boolean hide = getAlpha() == 0;//隐藏
        // Hits only if the point is on a ready, visible panel, or a drag from the handle is in
        // progress.
        hitInfo = isPointInside(panel , ev) && ready && !hide || touchInside;
        return hitInfo;
    }

    private boolean isPointInside(View view , MotionEvent ev){
        if (view == null){
            return false;
        }
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Uses the measured size and on-screen top-left to build the screen box that is tested.
        rect.set(location[0], location[1], view.getMeasuredWidth() + location[0],
                view.getMeasuredHeight() + location [1]);
        return rect.contains(rawX ,rawY);
    }

    /**
     * Joins "-", the attribute id, state name and page id, skipping null parts. Example: "a1", "s"
     * and "p" give "-a1sp".
     */
    private String buildPageKey() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("-");
        if (this.attributes != null) {
            buffer.append(this.attributes.getAttId());
        }

        if (this.stateName != null) {
            buffer.append(this.stateName);
        }

        if (this.pageInfo != null) {
            buffer.append(this.pageInfo.getPageId());
        }

        return buffer.toString();
    }

    private void removePanel(){
        // Stops the page before the panel leaves, then drops the cache entry for the current key.
        stopPages(panel);

        if (panel != null){
            removeView(panel);
        }
        PanelCacheManager.getInstance().remove(buildPageKey());
    }

    /**
     * Goes down through DoubleScrollView children and stops the first BasePageView it finds on
     * each level.
     */
    private void stopPages(ViewGroup parent){
        if (parent == null ||parent.getChildCount() <= 0){
            return;
        }
        for (int i = 0 ; i < parent.getChildCount() ; i++){
            View child = parent.getChildAt(i);
            if (child instanceof DoubleScrollView){
                stopPages((ViewGroup)child);
            }else if (child instanceof BasePageView){
                ((BasePageView)child).stop();
                return;
            }
        }

    }

    /**
     * Only stops the page in the panel. Nothing is rebuilt here.
     */
    public void refreshPanel(){
        if (panel != null){
            stopPages(panel);
        }
    }

    public void refreshLayout(){
        // Re-reads all attributes, rebuilds the controller and reselects the default state before
        // refreshing the panel.
        applyLayoutAttributes();
        if (panel != null){
            panel.refresh();
        }
    }

    public void reset(){
        stopEffects();
        removePanel();
        // Clearing the offsets makes the next layout go back to the configured position.
        dragOffsetY = 0;
        dragOffsetX = 0;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (triggerListener != null){
            // Reports the view as visible only when it is both VISIBLE and not fully transparent.
            triggerListener.onVisibleChanged(this , getAlpha() != 0 && visibility == View.VISIBLE);
        }
    }

    @Override
    public void setTriggerListener(TriggerListener listener) {
        triggerListener = listener;
    }

    public EffectInfo findEffect(String effId) {
        EffectInfo effectInfo;
        // Linear search that returns the first effect with a matching id, or null. effId must not
        // be null, and effects is non-null only once it was passed in or applyLayoutAttributes has
        // run.
        for(int i = 0; i < effects.size(); ++i) {
            effectInfo = (EffectInfo)effects.get(i);
            if(effId.equals(effectInfo.getEffId())) {
                return effectInfo;
            }
        }
        return null;
    }
}
