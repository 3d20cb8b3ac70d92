/*
 * A deprecated header for an assignment list that shows committed and evaluated counts, plus two
 * tappable labels for status filtering and sorting. Taps on the labels go to
 * OnAssignmentFilterListener. The count visibility setters keep the circle view in step, hiding it
 * only when both count texts are gone. The text setters change only what is displayed; the view
 * holds no filter state.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import o.CountFormatter;

@Deprecated
public class AssignmentFilterView extends RelativeLayout implements View.OnClickListener {

    private TextView commitCountText;
    private TextView evaluateCountText;
    private TextView statusFilterText;
    private TextView sortText;
    private Context  context;
    /**
     * Stays null until setOnAssignmentFilterLister is called; until then, taps on the labels do
     * nothing.
     */
    private OnAssignmentFilterListener listener;
    private View commitDivider;
    private View circleView;

    public AssignmentFilterView(Context context) {
        super(context);
        initView(context);
    }

    public AssignmentFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AssignmentFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_assignment_filter_view, this);

        commitCountText = (TextView) findViewById(R.id.tv_commit_count);
        commitDivider = findViewById(R.id.tv_commit_divider);
        evaluateCountText = (TextView) findViewById(R.id.tv_evaluate_count);
        statusFilterText = (TextView) findViewById(R.id.tv_status_filter);
        sortText = (TextView) findViewById(R.id.tv_sort);
        circleView = findViewById(R.id.circle);
        // Only the sort and status filter labels are clickable; the count texts are not.
        bindListeners();
    }

    private void bindListeners() {
        sortText.setOnClickListener(this);
        statusFilterText.setOnClickListener(this);
    }

    public void setTvCommitCountIsVisible(boolean isVisibility) {
        commitCountText.setVisibility(isVisibility ? VISIBLE : GONE);
        // The divider follows the commit count's visibility.
        commitDivider.setVisibility(isVisibility ? VISIBLE : GONE);
        // The circle is hidden only when both counts are gone. For example, a hidden commit count
        // with a visible evaluate count keeps the circle visible. The check reads both current
        // states, so the order of the two setter calls does not matter.
        circleView.setVisibility(commitCountText.getVisibility() == GONE && evaluateCountText.getVisibility() == GONE ? GONE : VISIBLE);
    }

    public void setTvEvaluateCountIsVisible(boolean isVisibility) {
        evaluateCountText.setVisibility(isVisibility ? VISIBLE : GONE);
        // Repeats the same check, so whichever setter runs last leaves the circle correct.
        circleView.setVisibility(commitCountText.getVisibility() == GONE && evaluateCountText.getVisibility() == GONE ? GONE : VISIBLE);
    }

    public void setTvCommitCount(long count) {
        commitCountText.setText(context.getResources().getString(R.string.cc_group_space_complete_assignment_commit_format_text, CountFormatter.format(context, count)));
    }

    public void setTvEvaluateCount(long count, boolean isEvaluate) {
        // isEvaluate chooses between the two format strings; both receive the same CountFormatter
        // output.
        evaluateCountText.setText(context.getResources().getString(isEvaluate ? R.string.cc_group_space_complete_assignment_evaluate_format_text : R.string.cc_group_space_complete_assignment_evaluate_no_format_text, CountFormatter.format(context, count)));
    }

    public void setTvStatusFilter(String text) {
        statusFilterText.setText(text);
    }

    public void setTvSort(String text) {
        sortText.setText(text);
    }

    public void setOnAssignmentFilterLister(OnAssignmentFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id, because one listener handles both labels.
        int id = v.getId();
        if (id == R.id.tv_sort) {
            if (listener != null) {
                listener.onSortClick();
            }
        } else if (id == R.id.tv_status_filter) {
            if (listener != null) {
                listener.onStatusFilterClick();
            }
        }
    }

    public interface OnAssignmentFilterListener {
        void onSortClick();

        void onStatusFilterClick();
    }

}
