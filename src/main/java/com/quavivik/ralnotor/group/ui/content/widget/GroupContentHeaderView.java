/*
 * Keeps the last board data it was given and redraws every field from it in setupGroupContentData.
 * The update methods check whether a change concerns the recommended video and, if so, redraw from
 * that same object. initView must run once to wire the switch and video taps, which go to the
 * action listener; the cover colour goes to a separate listener. One status line serves both
 * loading and error. getContentType asks the group cache whether the user manages the group set by
 * setGroupId.
 */
package com.quavivik.ralnotor.group.ui.content.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import o.GroupCacheManager;

/**
 * The head of the content page: the group's name and members, its board, the recommended (or live)
 * video, and the switch between the series row and the list of all series.
 */
public class GroupContentHeaderView extends LinearLayout {
    private final TextView nameView;
    private final TextView memberView;
    private final TextView boardView;
    private final TextView videoView;
    private final TextView switchView;
    private final TextView statusView;
    private ActionListener listener;
    /**
     * A second listener of the same type, used here only for onCoverColorChanged.
     */
    private ActionListener coverColorListener;
    private GroupContentBoardVo boardData;
    private long groupId;

    public GroupContentHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The list's header row: as wide as the list.
        setLayoutParams(new android.support.v7.widget.RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.cc_group_content_header_view, this, true);
        nameView = findViewById(R.id.cc_group_content_header_name);
        memberView = findViewById(R.id.cc_group_content_header_members);
        boardView = findViewById(R.id.cc_group_content_header_board);
        videoView = findViewById(R.id.cc_group_content_header_video);
        switchView = findViewById(R.id.cc_group_content_header_switch);
        statusView = findViewById(R.id.cc_group_content_header_status);
    }

    public void initView() {
        // The switch starts hidden until setSwitchVisibility shows it.
        switchView.setVisibility(GONE);
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchCourseClicked();
                }
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a recommended video whose live status is 10 reports the tap; any other
                // video does nothing here.
                if (listener != null && boardData != null && boardData.getRecommendVideo() != null
                        && boardData.getRecommendVideo().getLiveStatus() == 10) {
                    listener.onLiveClicked();
                }
            }
        });
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setRecCoverColorListener(ActionListener listener) {
        this.coverColorListener = listener;
    }

    public void showLoading() {
        statusView.setVisibility(VISIBLE);
        statusView.setText(R.string.cc_group_content_status_loading);
    }

    public void setLoadStatus(GroupContentLoadStatus status) {
        // Every status except error hides the line. The error text is set even while the line is
        // hidden, so it replaces any loading text.
        statusView.setVisibility(status == GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR ? VISIBLE : GONE);
        statusView.setText(R.string.cc_group_content_status_error);
    }

    public void setupGroupContentData(GroupContentBoardVo data) {
        boardData = data;
        // Null data clears the name and board, shows 0 members, and hides the board and the video.
        nameView.setText(data == null ? "" : data.getGroupName());
        setAccumulatedNumber(data == null ? 0 : data.getMemberCount());
        boardView.setText(data == null ? "" : data.getBoard());
        // isBoardShown reads boardData, so this line must follow the assignment above.
        boardView.setVisibility(isBoardShown() ? VISIBLE : GONE);
        GroupContentBoardVo.RecommendItem video = data == null ? null : data.getRecommendVideo();
        videoView.setVisibility(video == null ? GONE : VISIBLE);
        if (video != null) {
            // A live status of 10 wraps the name in the living text; any other status shows the
            // name alone.
            videoView.setText(video.getLiveStatus() == 10
                    ? getContext().getString(R.string.cc_group_content_living, video.getContentName()) : video.getContentName());
        }
        // An empty or null colour sends nothing. A non-empty one goes through Color.parseColor,
        // which throws IllegalArgumentException on a string it cannot parse.
        if (data != null && !TextUtils.isEmpty(data.getCoverColor()) && coverColorListener != null) {
            coverColorListener.onCoverColorChanged(Color.parseColor(data.getCoverColor()));
        }
    }

    public GroupContentBoardVo getBoardData() {
        return boardData;
    }

    public boolean isBoardShown() {
        return boardData != null && !TextUtils.isEmpty(boardData.getBoard());
    }

    public void setHeaderVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    public void setContentMode(GroupContentViewModel.GroupContentMode mode) {
        // In list mode the switch offers the scroll row; in any other mode it offers the list.
        switchView.setText(mode == GroupContentViewModel.GroupContentMode.MODE_LIST
                ? R.string.cc_group_content_mode_scroll : R.string.cc_group_content_mode_list);
    }

    /** 1 when the user may publish courses in the group (its owner or an admin), else 0. */
    public int getContentType() {
        // Publisher type 1 when the cache says the user manages the group, else 0; with no group
        // id set, 0 is what gets checked.
        return GroupCacheManager.INSTANCE.isManager(groupId)
                ? GroupContentBaseItemDelegate.CONTENT_TYPE_PUBLISHER : 0;
    }

    public void setAccumulatedNumber(int number) {
        memberView.setText(getContext().getString(R.string.cc_group_content_members, number));
    }

    public void refreshIdentity() {
        // Redraws from the kept data, which also sends the cover colour again.
        setupGroupContentData(boardData);
    }

    public void updateReverseStatus(long programId, boolean reversed) {
        // The redraw takes its values from boardData as it stands, so programId only decides
        // whether a redraw happens.
        if (boardData != null && boardData.getRecommendVideo() != null && boardData.getRecommendVideo().getContentId() == programId) {
            setupGroupContentData(boardData);
        }
    }

    public void updateStudyRecord(long groupId, StudyRecordVo record) {
        // record is read only when there is a recommended video; a match redraws from the kept
        // data.
        if (boardData != null && boardData.getRecommendVideo() != null
                && boardData.getRecommendVideo().getContentId() == record.getContentId()) {
            setupGroupContentData(boardData);
        }
    }

    public void updateProgramInfo(long groupId, ProgramInfoVo info) {
        GroupContentBoardVo.RecommendItem video = boardData == null ? null : boardData.getRecommendVideo();
        // The content id is compared as decimal text with the video id string, so 42 matches "42".
        // On a match, the name is written into the kept video object before the redraw.
        if (video != null && String.valueOf(video.getContentId()).equals(info.getVideoId())) {
            video.setContentName(info.getVideoName());
            setupGroupContentData(boardData);
        }
    }

    public int getHeaderHeight() {
        // Returns 0 until the header has been laid out.
        return getHeight();
    }

    /** The header plays no video itself; the recommended one opens on the course page. */
    public void stopPlayer() {
    }

    public void pause() {
    }

    /**
     * The header's taps and the colour of its cover.
     */
    public interface ActionListener {
        void onSwitchCourseClicked();

        void onLiveClicked();

        void onCoverColorChanged(int barColor);
    }
}
