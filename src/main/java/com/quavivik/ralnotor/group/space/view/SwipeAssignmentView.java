/*
 * Shows one assignment task row: its title, an optional related program line, creation time, a
 * committed count, and a separator line for every row except the last in its group. setData binds
 * a TaskListBean, tags the ready-commit, opt and content views with a (parentPosition,
 * childPosition) Pair, and attaches three fixed listeners that pass the tapped view on to
 * OnSwipeClickListener. The receiver reads the Pair from the view's tag to find the item. The
 * listener can be set before or after setData, because the forwarders read swipeListener only when
 * a click happens.
 */
package com.quavivik.ralnotor.group.space.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.StuGroupAssignmentItemVO;

import common.NumberUtils;

public class SwipeAssignmentView extends LinearLayout {
    private TextView titleText;
    private TextView relatedProgramText;
    private TextView timeText;
    private TextView committedCountText;
    private TextView readyCommitText;
    private TextView optText;
    private View swipeLine;
    private LinearLayout contentLayout;
    private LinearLayout relatedProgramContainer;
    private OnSwipeClickListener swipeListener;
    /**
     * Created once per view and reattached on each setData, so rebinding does not allocate
     * listeners, only new tags.
     */
    private OnClickListener readyCommitClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != swipeListener) {
                swipeListener.onReadyCommitClick(view);
            }
        }
    };
    private OnClickListener optClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != swipeListener) {
                swipeListener.onOptClick(view);
            }
        }
    };
    private OnClickListener contentClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != swipeListener) {
                swipeListener.onContentClick(view);
            }
        }
    };

    public SwipeAssignmentView(Context context) {
        super(context);
        initView(context);
    }

    public SwipeAssignmentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_assignment_item_content_assignment, this);
        contentLayout = (LinearLayout) findViewById(R.id.ll_assignment_content_task);
        titleText = (TextView) findViewById(R.id.text_assignment_title);
        relatedProgramContainer = (LinearLayout) findViewById(R.id.ll_assignment_related_program_container);
        relatedProgramText = (TextView) findViewById(R.id.text_assignment_related_program);
        timeText = (TextView) findViewById(R.id.text_assignment_time);
        committedCountText = (TextView) findViewById(R.id.text_assignment_committed_count);
        readyCommitText = (TextView) findViewById(R.id.text_assignment_ready_commit);
        optText = (TextView) findViewById(R.id.text_assignment_opt);

        swipeLine = findViewById(R.id.view_swipe_line);
        // Hidden at first; setData decides for each bind whether to show it.
        swipeLine.setVisibility(View.GONE);
    }

    public void setData(StuGroupAssignmentItemVO.TaskListBean data, int parentPosition, int childPosition, int childTotalCount) {
        titleText.setText(data.getTaskTitle());

        // The program line appears only when source info exists and has a non-empty video name;
        // null source info hides it.
        if (data.getSourceInfo() == null || TextUtils.isEmpty(data.getSourceInfo().getVideoName())) {
            relatedProgramContainer.setVisibility(GONE);
        } else {
            relatedProgramContainer.setVisibility(VISIBLE);
            relatedProgramText.setText(getContext().getResources().getString(R.string.cc_group_space_relate_program_format, data.getSourceInfo().getVideoName()));
        }

        // Example: with childTotalCount 3, positions 0 and 1 show the line and position 2 hides
        // it.
        if (childPosition == childTotalCount - 1) {
            swipeLine.setVisibility(GONE);
        } else {
            swipeLine.setVisibility(VISIBLE);
        }

        timeText.setText(NumberUtils.formatTime(data.getCreatedTime()));

        // Counts below 1 hide the text; 1 or more are shown through NumberUtils.formatCount inside
        // the format string.
        if (data.getFinishCount() < 1) {
            committedCountText.setVisibility(GONE);
        } else {
            committedCountText.setVisibility(VISIBLE);
            committedCountText.setText(getContext().getResources().getString(R.string.cc_group_space_assignment_submit_count_format, NumberUtils.formatCount(getContext(), data.getFinishCount())));
        }

        // Tags are set on every bind, so a rebind replaces the earlier positions; receivers cast
        // getTag() to Pair<Integer, Integer>.
        readyCommitText.setTag(new Pair<>(parentPosition, childPosition));
        readyCommitText.setOnClickListener(readyCommitClickListener);

        optText.setTag(new Pair<>(parentPosition, childPosition));
        optText.setOnClickListener(optClickListener);

        contentLayout.setTag(new Pair<>(parentPosition, childPosition));
        contentLayout.setOnClickListener(contentClickListener);
    }

    public void setOnSwipeClickListener(OnSwipeClickListener listener) {
        this.swipeListener = listener;
    }

    /**
     * Each callback receives the tagged view that was clicked.
     */
    public interface OnSwipeClickListener {

        void onContentClick(View v);

        void onReadyCommitClick(View v);

        void onOptClick(View v);
    }

}
