/*
 * Shows the users who completed the assignment named by the intent's "threadId" extra, listed in
 * the server's order. onCreate inflates the layout and wires the back button. It then requests the
 * assignment list with the NORMAL order and the ALL evaluation filter. The callback passes the
 * result's items to show, which puts the count into the action bar title. show also appends one
 * plain text row per user to the ll_assignments container.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.List;

import o.CommentRequestApi;
import o.ResponseCallback;

/**
 * The users who completed an assignment ("threadId"), in the server's order, as the assignment
 * list navigator opens it from the homework detail's strip.
 */
public class CompleteAssignmentListActivity extends AbstractActivity {

    /** The list's orders (value sent to the server). */
    public enum OrderByEmum {
        /**
         * NORMAL is the only order defined here. Its value 1 is what onCreate sends.
         */
        NORMAL(1);

        private final int value;

        OrderByEmum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The list's evaluation filters (value sent to the server). */
    public enum EvaluateFilterEmum {
        /**
         * ALL is the only filter defined here. Its value 0 is what onCreate sends.
         */
        ALL(0);

        private final int value;

        EvaluateFilterEmum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_complete_assignment_list);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        // Long.parseLong throws a NumberFormatException when the "threadId" extra is missing or
        // not a number, so the caller must put a numeric string there. The other literal arguments
        // are sent as they stand.
        CommentRequestApi.loadAssignmentList("1", 100L, Long.parseLong(getIntent().getStringExtra("threadId")), 0L, true,
                OrderByEmum.NORMAL.getValue(), EvaluateFilterEmum.ALL.getValue(), true, new ResponseCallback<AssignmentListResult>() {
                    @Override
                    public void onResponse(AssignmentListResult result) {
                        show(result.getData().getItems());
                    }
                });
    }

    /**
     * The title gets the item count as a string, so three items format the title string with "3".
     * Each item becomes a 16sp TextView with 40 px side and 24 px top and bottom padding, as wide
     * as the list.
     */
    private void show(List<ArticleShareVO.AssignmentVO> items) {
        ((TextView) findViewById(R.id.actionbar_title)).setText(getString(
                R.string.cc_group_space_complete_assignment_commit_format_text, String.valueOf(items.size())));
        LinearLayout list = findViewById(R.id.ll_assignments);
        for (ArticleShareVO.AssignmentVO item : items) {
            TextView row = new TextView(this);
            row.setPadding(40, 24, 40, 24);
            row.setTextSize(16);
            // A null creator still adds an empty row, so the number of rows always matches the
            // count shown in the title.
            row.setText(item.getCreatedUser() == null ? "" : item.getCreatedUser().getDisplayName());
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
