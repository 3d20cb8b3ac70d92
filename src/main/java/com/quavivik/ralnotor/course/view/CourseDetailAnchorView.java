/*
 * Shows a three-tab anchor bar for the course detail screen, with detail, rate and menu tabs that
 * each have a label and an indicator. A tap on a tab only calls the matching
 * AnchorTabClickListener method. The highlight does not follow the tap; it changes only when the
 * host calls one of the three set...Status methods. The detail tab is highlighted when the view is
 * built.
 */
package com.quavivik.ralnotor.course.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

public class CourseDetailAnchorView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so the status methods can resolve colours.
     */
    private Context context;
    private TextView detailText;
    private TextView rateText;
    private TextView menuText;
    private View detailIndicator;
    private View rateIndicator;
    private View menuIndicator;
    private AnchorTabClickListener clickListener;

    public CourseDetailAnchorView(Context context) {
        this(context, null);
    }

    public CourseDetailAnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseDetailAnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null root, so the layout's own root params are dropped. For this reason
        // MATCH_PARENT params are set on it below, before it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_course_detail_layout_anchor_view, null);
        detailText = (TextView) view.findViewById(R.id.course_detail_tab_detail_text);
        detailIndicator = view.findViewById(R.id.course_detail_tab_detail_indicator);
        rateText = (TextView) view.findViewById(R.id.course_detail_tab_rate_text);
        rateIndicator = view.findViewById(R.id.course_detail_tab_rate_indicator);
        menuText = (TextView) view.findViewById(R.id.course_detail_tab_menu_text);
        menuIndicator = view.findViewById(R.id.course_detail_tab_menu_indicator);
        View detailContainer = view.findViewById(R.id.course_detail_tab_detail);
        View menuContainer = view.findViewById(R.id.course_detail_tab_menu);
        View rateContainer = view.findViewById(R.id.course_detail_tab_rate);
        detailContainer.setOnClickListener(this);
        rateContainer.setOnClickListener(this);
        menuContainer.setOnClickListener(this);
        // Runs only after every label and indicator has been looked up, because the status methods
        // use all of them.
        applyDefaultStatus();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        addView(view);
    }

    private void applyDefaultStatus() {
        setCourseAnchorDetailStatus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.course_detail_tab_detail) {
            if (clickListener != null) {
                clickListener.onDetailClicked();
            }
        } else if (view.getId() == R.id.course_detail_tab_rate) {
            if (clickListener != null) {
                clickListener.onRateClicked();
            }
        } else if (view.getId() == R.id.course_detail_tab_menu) {
            if (clickListener != null) {
                clickListener.onMenuClicked();
            }
        }
    }

    /**
     * Each status method sets all three labels and all three indicators. The chosen tab gets blue,
     * and the other two get dark text with a transparent indicator, so the result never depends on
     * which tab was highlighted before.
     */
    public void setCourseAnchorDetailStatus() {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        detailIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setCourseAnchorMenuStatus() {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        rateIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
    }

    public void setCourseAnchorRateStatus() {
        detailText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateText.setTextColor(context.getResources().getColor(R.color.cc_blue_color1));
        menuText.setTextColor(context.getResources().getColor(R.color.cc_black_color2));
        rateIndicator.setBackgroundColor(context.getResources().getColor(R.color.cc_blue_color1));
        detailIndicator.setBackgroundColor(Color.TRANSPARENT);
        menuIndicator.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces any earlier listener. Passing null makes tab taps do nothing.
     */
    public void setOnCourseDetailAnchorClickListener(AnchorTabClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Carries no tab argument because each tab has its own method. Callbacks run on the UI thread
     * that handles the tap.
     */
    public interface AnchorTabClickListener {
        void onDetailClicked();

        void onRateClicked();

        void onMenuClicked();
    }
}
