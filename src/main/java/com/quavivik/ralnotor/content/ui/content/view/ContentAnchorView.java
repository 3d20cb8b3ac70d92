/*
 * Provides a tab strip for a content detail screen: a detail, rating and recommend tab row, a
 * live-only bar and a school bar, of which state choices show at most one. The constructors store
 * the context and call initView, which inflates the layout, wires the clickable children to
 * onClick and applies the free-review state before adding the layout to this view. Callers choose
 * a ContentAnchorViewState through setAnchorViewState, which sets spacer widths and which layouts
 * and tabs show; four states also reset the highlight to the detail tab, and the three
 * set...Status methods move it. Taps reach one AnchorViewClickListener, and setRatingCount and
 * resetRateCount resize the rate indicator.
 */
package com.quavivik.ralnotor.content.ui.content.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;

import o.CountFormatter;
import o.DensityUtils2;
import o.Logger3;

public class ContentAnchorView extends LinearLayout implements View.OnClickListener{

    /**
     * Tab id accepted by performTabClick and setTabVisibility; any other id only produces a debug
     * log there.
     */
    public static final int TAB_RECOMMEND_ID = 0x3CA;

    /**
     * Tab labels recolored by the three set...Status methods, so each must be found in initView
     * before any of them runs.
     */
    private TextView detailText;
    private TextView rateText;
    private TextView rateCountText;

    /**
     * Tab containers whose clicks reach onClick; setAnchorViewState and setTabVisibility change
     * their visibility.
     */
    private View detailTab;
    private View rateTab;
    private View recommendTab;

    /**
     * The three mutually exclusive bars: normal tab row, live bar and school bar.
     */
    private View anchorViewLayout;
    private View liveAnchorLayout;
    private View schoolAnchorLayout;

    /**
     * Spacer views whose width setAnchorViewState sets to 20dp or 40dp and whose visibility
     * follows which tabs are shown.
     */
    private View detailRightView;
    private View rateLeftView;
    private View rateRightView;
    private View recommendLeftView;

    /**
     * Underlines under each tab; the selected one gets the app blue background and the others are
     * made transparent.
     */
    private View detailIndicator;
    private View rateIndicator;
    private View recommendIndicator;

    /**
     * Two message entrances that trigger the same onMsgInfoEntranceClick callback.
     */
    private View detailMsgInfoEntrance;
    private View schoolMsgInfoEntrance;

    private View detailPlaceholder;

    /**
     * May be null; onClick then drops every tap without error.
     */
    private AnchorViewClickListener listener;

    /**
     * Stored before initView runs, because the default state it applies reads colors through this
     * field.
     */
    private Context context;

    /**
     * Reused only for text measurement in setRatingCount, which overwrites its text size on every
     * call.
     */
    private Paint paint;

    /**
     * 定义控件的显示状态
     */
    public enum ContentAnchorViewState{
        // 免费回放状态
        ANCHOR_VIEW_PUBLIC_REVIEW,
        // 免费回放状态（无推荐）
        ANCHOR_VIEW_PUBLIC_REVIEW_WITHOUT_REC,
        // 收费回放状态
        ANCHOR_VIEW_CHARGE_REVIEW,
        // 公开止步状态
        ANCHOR_VIEW_PUBLIC_FORECAST,
        // 公开止步状态（无推荐）
        ANCHOR_VIEW_PUBLIC_FORECAST_WITHOUT_REC,
        // 收费未购状态
        ANCHOR_VIEW_CHARGE_FORECAST,
        // 直播+回看状态
        ANCHOR_VIEW_CONTENT_LIVING,
        // 仅直播状态
        ANCHOR_VIEW_LIVING,
        // 校内锚点
        ANCHOR_VIEW_SCHOOL
    }

    /**
     * Chains to the three-argument constructor with no attributes and default style 0.
     */
    public ContentAnchorView(Context context) {
        this(context, null);
    }

    public ContentAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context field must be assigned before initView, since applyDefaultState ends in
     * setContentAnchorDetailStatus, which calls context.getResources().
     */
    public ContentAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        initView(context);
    }

    private void initView(Context context){
        // Inflating with a null root drops the root's layout params, which is why explicit
        // MATCH_PARENT params are set before addView.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_content_anchor_view, null);

        detailText = (TextView) view.findViewById(R.id.content_detail_tab_detail_text);
        detailIndicator = view.findViewById(R.id.content_detail_tab_detail_indicator);

        rateText = (TextView) view.findViewById(R.id.content_detail_tab_rate_text);
        rateCountText = (TextView) view.findViewById(R.id.content_detail_tab_rate_count_text);
        rateIndicator = view.findViewById(R.id.content_detail_tab_rate_indicator);

        recommendText = (TextView) view.findViewById(R.id.content_detail_tab_recommend_text);
        recommendIndicator = view.findViewById(R.id.content_detail_tab_recommend_indicator);

        anchorViewLayout = view.findViewById(R.id.content_anchor_view_layout);
        liveAnchorLayout = view.findViewById(R.id.content_live_anchor_layout);

        detailRightView = view.findViewById(R.id.content_detail_right_view);
        rateLeftView = view.findViewById(R.id.content_rate_left_view);
        rateRightView = view.findViewById(R.id.content_rate_right_view);
        recommendLeftView = view.findViewById(R.id.content_recommend_left_view);

        detailTab = view.findViewById(R.id.content_detail_tab_detail);
        rateTab = view.findViewById(R.id.content_detail_tab_rate);
        detailMsgInfoEntrance = view.findViewById(R.id.content_detail_msg_info_entrance);
        detailPlaceholder = view.findViewById(R.id.content_detail_placeholder);
        recommendTab = view.findViewById(R.id.content_detail_tab_recommend);
        schoolAnchorLayout = view.findViewById(R.id.content_school_anchor_layout);
        schoolMsgInfoEntrance = view.findViewById(R.id.content_school_msg_info_entrance);

        detailTab.setOnClickListener(this);
        rateTab.setOnClickListener(this);
        recommendTab.setOnClickListener(this);
        detailMsgInfoEntrance.setOnClickListener(this);
        schoolMsgInfoEntrance.setOnClickListener(this);
        // The close button is only wired for clicks and not kept in a field.
        view.findViewById(R.id.content_live_close).setOnClickListener(this);

        // 布局初始化，默认状态
        applyDefaultState();

        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * 布局初始化
     */
    private void applyDefaultState(){
        // Called after every findViewById above, because the free-review branch touches tabs,
        // spacers, labels and indicators; with no close button the spacers get 40dp.
        setAnchorViewState(ContentAnchorViewState.ANCHOR_VIEW_PUBLIC_REVIEW, false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the null check sits in each branch, so an unset listener makes
        // every tap a no-op.
        int id = v.getId();
        if (id == R.id.content_detail_tab_detail) {
            if (listener != null) {
                listener.onDetailClick();
            }
        } else if (id == R.id.content_detail_tab_rate) {
            if (listener != null) {
                listener.onRateClick();
            }
        } else if (id == R.id.content_detail_tab_recommend) {
            if (listener != null) {
                listener.onRecommendClick();
            }
        } else if (id == R.id.content_live_close) {
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (id == R.id.content_detail_msg_info_entrance || id == R.id.content_school_msg_info_entrance) {
            if (listener != null) {
                listener.onMsgInfoEntranceClick();
            }
        }
    }

    /**
     * 切换锚点布局及校内消息入口的显示
     */
    public void updateLayoutVisibility(ContentAnchorViewState state, boolean showCloseBtn){
        // Only ANCHOR_VIEW_SCHOOL shows the school bar; every other state shows the normal tab
        // row, and the live bar is always hidden here, unlike setAnchorViewState for
        // ANCHOR_VIEW_LIVING.
        switch (state) {
            case ANCHOR_VIEW_SCHOOL:
                anchorViewLayout.setVisibility(GONE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(VISIBLE);
                break;
            default:
                anchorViewLayout.setVisibility(VISIBLE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);
                break;
        }

        // Here the flag toggles the school message entrance, and tabs, spacers and the highlight
        // are left unchanged.
        if (showCloseBtn) {
            schoolMsgInfoEntrance.setVisibility(VISIBLE);
        } else {
            schoolMsgInfoEntrance.setVisibility(GONE);
        }
    }

    /**
     * The value is in dp and passed to DensityUtils2.dp2px; the cast requires the view's parent to
     * use LinearLayout.LayoutParams, otherwise a ClassCastException is thrown.
     */
    private void setViewWidth(View view, int width) {
        LinearLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = DensityUtils2.dp2px(width);
        view.setLayoutParams(params);
    }

    public void setAnchorViewState(ContentAnchorViewState state, boolean showCloseBtn){
        // Applied before the switch for every state, including ones that then hide the tab row:
        // true narrows the four spacers to 20dp and shows the detail message entrance and
        // placeholder, false widens them to 40dp and hides both.
        if (showCloseBtn) {
            setViewWidth(detailRightView, 20);
            setViewWidth(rateLeftView, 20);
            setViewWidth(rateRightView, 20);
            setViewWidth(recommendLeftView, 20);

            detailMsgInfoEntrance.setVisibility(VISIBLE);
            detailPlaceholder.setVisibility(VISIBLE);

        } else {
            setViewWidth(detailRightView, 40);
            setViewWidth(rateLeftView, 40);
            setViewWidth(rateRightView, 40);
            setViewWidth(recommendLeftView, 40);

            detailMsgInfoEntrance.setVisibility(GONE);
            detailPlaceholder.setVisibility(GONE);

        }

        // Each case sets the three bars; cases that show the tab row also set tab and spacer
        // visibility and reset the highlight to detail, while the cases that hide every bar leave
        // tabs and highlight as they were.
        switch (state){
            case ANCHOR_VIEW_CHARGE_REVIEW:
                // 收费回放状态
                anchorViewLayout.setVisibility(VISIBLE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);

                // 无推荐tab
                recommendTab.setVisibility(GONE);

                // With the recommend tab gone, only the spacer left of rate stays, so no gap
                // trails the last tab.
                rateLeftView.setVisibility(VISIBLE);
                rateRightView.setVisibility(GONE);
                recommendLeftView.setVisibility(GONE);

                detailTab.setVisibility(VISIBLE);
                rateTab.setVisibility(VISIBLE);

                // 默认详情为选中
                setContentAnchorDetailStatus();
                break;
            case ANCHOR_VIEW_CHARGE_FORECAST:
                // 收费未购状态
                anchorViewLayout.setVisibility(GONE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);
                break;
            case ANCHOR_VIEW_CONTENT_LIVING:
                // 直播 + 回看
                anchorViewLayout.setVisibility(GONE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);
                break;
            case ANCHOR_VIEW_LIVING:
                // 直播
                anchorViewLayout.setVisibility(GONE);
                liveAnchorLayout.setVisibility(VISIBLE);
                schoolAnchorLayout.setVisibility(GONE);
                break;
            case ANCHOR_VIEW_PUBLIC_FORECAST:
                // 公开止步状态
                anchorViewLayout.setVisibility(VISIBLE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);

                // 有推荐
                recommendTab.setVisibility(VISIBLE);

                detailTab.setVisibility(VISIBLE);

                // 无评分
                rateTab.setVisibility(GONE);

                // Rate is hidden, so both of its spacers go too and only the spacer left of
                // recommend separates it from detail.
                rateRightView.setVisibility(GONE);
                rateLeftView.setVisibility(GONE);
                recommendLeftView.setVisibility(VISIBLE);

                // 默认详情为选中
                setContentAnchorDetailStatus();
                break;
            case ANCHOR_VIEW_PUBLIC_FORECAST_WITHOUT_REC:
                // 公开止步状态（无推荐）
                anchorViewLayout.setVisibility(GONE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);
                break;
            case ANCHOR_VIEW_PUBLIC_REVIEW:
                // 全免回放状态
                anchorViewLayout.setVisibility(VISIBLE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);

                recommendTab.setVisibility(VISIBLE);

                detailTab.setVisibility(VISIBLE);
                rateTab.setVisibility(VISIBLE);

                // All three tabs and all three spacers visible, the fullest layout; initView
                // applies this state as the default.
                rateRightView.setVisibility(VISIBLE);
                rateLeftView.setVisibility(VISIBLE);
                recommendLeftView.setVisibility(VISIBLE);

                // 默认详情为选中
                setContentAnchorDetailStatus();
                break;
            case ANCHOR_VIEW_PUBLIC_REVIEW_WITHOUT_REC:
                // 免费回放状态(无推荐)
                anchorViewLayout.setVisibility(VISIBLE);
                // 无直播
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);

                recommendTab.setVisibility(GONE);

                rateLeftView.setVisibility(VISIBLE);
                rateRightView.setVisibility(GONE);
                recommendLeftView.setVisibility(GONE);

                detailTab.setVisibility(VISIBLE);
                rateTab.setVisibility(VISIBLE);

                setContentAnchorDetailStatus();
                break;
            // Reached only by ANCHOR_VIEW_SCHOOL, the one enum value without a case; it shows the
            // normal tab row, not the school bar, and leaves rateLeftView's visibility as the
            // previous state set it.
            default:
                anchorViewLayout.setVisibility(VISIBLE);
                liveAnchorLayout.setVisibility(GONE);
                schoolAnchorLayout.setVisibility(GONE);

                // 无推荐tab
                recommendTab.setVisibility(GONE);

                rateRightView.setVisibility(GONE);
                recommendLeftView.setVisibility(GONE);

                detailTab.setVisibility(VISIBLE);
                rateTab.setVisibility(VISIBLE);

                // 默认详情为选中
                setContentAnchorDetailStatus();
                break;
        }
    }

    /**
     * 设定详情选中状态
     */
    public void setContentAnchorDetailStatus(){
        // Sets every label and indicator, not just the detail ones, so the previous highlight is
        // cleared whichever tab it was on.
        detailText.setTextColor(context.getResources().getColor(R.color.cc_blue_app));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateCountText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        recommendText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));

        detailIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_app));
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
        recommendIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设定评分选中状态
     */
    public void setContentAnchorRateStatus(){
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_blue_app));
        // The count text follows the rate label's color so both parts of the rate tab highlight
        // together.
        rateCountText.setTextColor(context.getResources().getColor(R.color.cc_blue_app));
        recommendText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));

        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        recommendIndicator.setBackgroundColor(Color.TRANSPARENT);
        rateIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_app));
    }

    /**
     * 设定推荐选中状态
     */
    public void setContentAnchorRecommendStatus(){
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateCountText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        recommendText.setTextColor(context.getResources().getColor(R.color.cc_blue_app));

        // Same pattern as the other two status methods: one blue label and indicator, all others
        // gray or transparent.
        recommendIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_app));
        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Declared here but assigned in initView with the other labels.
     */
    private TextView recommendText;
    public void setRatingCount(long ratingCount) {
        // Zero or negative counts return early, leaving the previous count text and indicator
        // width in place; resetRateCount clears them.
        if (ratingCount > 0) {
            String ratingCountText = context.getResources().getString(R.string.cc_content_rating_count,
                     CountFormatter.formatCount(context, ratingCount));
            if (!TextUtils.isEmpty(ratingCountText)) {
                rateCountText.setText(ratingCountText);

                // Measures the count at 12sp and the rate label at 14sp, then sizes the indicator
                // to their sum cast to int; for example widths of 28.4px and 19.9px give 48px.
                paint.setTextSize(DensityUtils2.spToPx(12.0F));
                float rateCountWidth = paint.measureText(ratingCountText);

                paint.setTextSize(DensityUtils2.spToPx(14.0F));
                float rateTextWidth = paint.measureText(rateText.getText().toString());

                // The cast requires the indicator's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rateIndicator.getLayoutParams();
                params.width = (int) (rateTextWidth + rateCountWidth);
                Logger3.d("ContentDetail", "rate layout def width == " + DensityUtils2.dp2px(context, 30f));
                Logger3.d("ContentDetail", "rate layout new width == " + params.width);
                rateIndicator.setLayoutParams(params);
            }
        }
    }

    public void resetRateCount() {
        rateCountText.setText("");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rateIndicator.getLayoutParams();
        // 恢复成默认值
        params.width = DensityUtils2.dp2px(30f);
        rateIndicator.setLayoutParams(params);
    }

    /**
     * Replaces any earlier listener; passing null turns off all callbacks.
     */
    public void setOnAnchorViewClickListener(AnchorViewClickListener listener){
        this.listener = listener;
    }

    /**
     * Goes through the real click path, so recommendTab.performClick reaches onClick and then
     * onRecommendClick when a listener is set.
     */
    public void performTabClick(int tabId) {
        if (tabId == TAB_RECOMMEND_ID) {
            // 点击 “推荐” tab
            recommendTab.performClick();
        } else {
            Logger3.d("ContentDetail", "\u5176\u4ed6 Tab \u7684\u70b9\u51fb\u4e8b\u4ef6\u53ef\u8865\u5145");
        }
    }

    /**
     * 控制 Tab 的显示及隐藏
     */
    public void setTabVisibility(int tabId, boolean show) {
        int visibility;
        if (show) {
            visibility = VISIBLE;
        } else {
            visibility = GONE;
        }
        // The recommend tab and its left spacer change together so no spacer is left behind;
        // setAnchorViewState later overrides both for states that set them.
        if (tabId == TAB_RECOMMEND_ID) {
            // 控制 “推荐” tab 的显示
            recommendLeftView.setVisibility(visibility);
            recommendTab.setVisibility(visibility);
        } else {
            Logger3.d("ContentDetail", "\u63a7\u5236\u5176\u4ed6 Tab \u7684\u663e\u793a\u53ca\u9690\u85cf");
        }
    }

    /**
     * Receives every tap routed through onClick; each method matches one clickable child, except
     * that both message entrances share onMsgInfoEntranceClick.
     */
    public interface AnchorViewClickListener{
        /**
         * 详情点击事件
         */
        void onDetailClick();

        /**
         * 评分点击事件
         */
        void onRateClick();

        /**
         * 推荐点击事件
         */
        void onRecommendClick();

        /**
         * 关闭点击事件
         */
        void onCloseClick();

        /**
         * 消息入口点击事件
         */
        void onMsgInfoEntranceClick();
    }
}
