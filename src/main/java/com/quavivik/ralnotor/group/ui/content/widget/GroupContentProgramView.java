/*
 * Shows one program row with two lines. The name line shows the program's name, or a numbered
 * placeholder built from its index while the name is null. The progress line reads complete, a
 * percentage or nothing. Each bindData call builds a new click listener around that program, so a
 * tap opens the program bound last, through a navigator looked up at tap time. The group id is
 * only stored and handed back.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.R;

import o.ServiceLocator2;
import o.SeriesNavigator;

/**
 * One program: its name (its number until the name is loaded) and the user's progress; a tap
 * opens it on the course page.
 */
public class GroupContentProgramView extends LinearLayout {
    private final TextView nameView;
    private final TextView progressView;
    private long groupId;

    public GroupContentProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cc_group_content_program_view, this, true);
        nameView = findViewById(R.id.cc_group_content_program_name);
        progressView = findViewById(R.id.cc_group_content_program_progress);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void bindData(final GroupProgramListItemVo program) {
        nameView.setText(program.getVideoName() != null ? program.getVideoName()
                : getContext().getString(R.string.cc_group_content_program_index, program.getIndex()));
        // A completeStatus of 1 wins over any study time.
        if (program.getCompleteStatus() == 1) {
            progressView.setText(R.string.cc_group_content_program_complete);
        } else if (program.getStudyTime() > 0 && program.getContentDuration() > 0) {
            progressView.setText(getContext().getString(R.string.cc_group_content_program_progress,
                    program.getStudyTime() * 100 / program.getContentDuration()));
        } else {
            // Clearing keeps a view bound again from showing the previous program's progress.
            progressView.setText("");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SeriesNavigator navigator = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
                // With no navigator registered the tap does nothing.
                if (navigator != null) {
                    navigator.openSeries(getContext(), String.valueOf(program.getVideoId()), String.valueOf(program.getSeriesId()));
                }
            }
        });
    }
}
