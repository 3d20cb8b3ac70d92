/*
 * Lets the user pick one program from a paged list to link to an assignment, then submits the
 * assignment with that link. Two launch modes share the screen. Mode 0 reads a
 * RichTextOutputAssignmentExtendData from RichTextOutputHolder and either creates an article or
 * edits one. Mode 1 carries thread and business ids in the intent and assigns homework to that
 * thread. In both modes, ProgramApi pages fill the shared programs list, ProgramAdapter draws it
 * below a header, and relatedVideoId with selectedIndex hold the single selection that the submit
 * methods read when the complete button is pressed.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputAssignmentExtendData;
import com.quavivik.ralnotor.comment.remote.model.GroupProgramListResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.core.widget.CustomTipView;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.homework.PublishSuccessActivity;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.support.pullrefreshlayout.PullRefreshLayout;
import com.quavivik.ralnotor.support.pullrefreshlayout.footer.LoadMoreFooter;
import com.quavivik.ralnotor.support.pullrefreshlayout.header.PullToRefreshHeader;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.span.CenterAlignImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.ActivityHelper;
import o.ArticleApi;
import o.ApiErrorSubscriber;
import o.ApiFactory;
import o.ApiHeaderProvider;
import o.AutoDisposeHelper;
import util.ClickUtils;
import shared.CollectionUtils;
import shared.ConfigManager;
import io.reactivex.functions.Consumer;
import o.CountFormatter;
import o.DateUtils;
import o.DensityUtils;
import o.EventTracker2;
import o.GroupApi;
import o.GroupPostNavigator;
import o.ProgramApi;
import o.RequestTransformer;
import o.ResponseCallback;
import o.RichTextOutputHolder;
import o.ServiceLocator2;
import o.ToastUtils;
import o.ZoneNotifier;

/**
 * Acts as its own listener for the back and complete buttons, the tip view's retry action, and row
 * clicks forwarded by ProgramAdapter.
 */
public class AssignmentSettingActivity extends AbstractActivity implements View.OnClickListener,
        CustomTipView.ActionListener, AdapterView.OnItemClickListener {
    /**
     * Used both as the page limit sent to ProgramApi and as the step added to offset after each
     * non-empty page.
     */
    private final int pageSize = 20;
    private ImageView backView;
    private TextView completeView;
    private View loadingView;
    private CustomTipView tipView;
    private View globalLoading;
    private PullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tipsName;
    private View tipsView;
    private ProgramAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * 0 means the extendData flow (create or edit article) and 1 means the thread flow (assign
     * homework); set from the intent extra in onCreate.
     */
    private int fromType;
    /**
     * A non-draft edit shows only the stored program, without refresh or radio buttons; a draft
     * edit behaves like a new assignment.
     */
    private boolean isEdit = false;
    private boolean isDraft = false;
    /**
     * Stays null until the first load or loadSourceProgram; a first-page load or refresh replaces
     * it, and load-more appends to it.
     */
    private List<GroupProgramVO> programs;
    /**
     * The submit methods treat values above 0 as a linked program and anything else as no program
     * link.
     */
    private long relatedVideoId = 0;
    private int offset = 0;
    /**
     * Index into programs, not an adapter position; onItemClick adds one for the header when it
     * notifies the adapter.
     */
    private int selectedIndex = 0;
    private RichTextOutputAssignmentExtendData extendData;
    private long threadId;
    private long businessId;
    /**
     * Only overwritten in mode 1; the tracking events report "pager" when it is 3 and "custom"
     * otherwise.
     */
    private int topicType = 2;

    /**
     * Created lazily on the first assignHomework call and reused afterwards.
     */
    private GroupApi service;

    /**
     * Mode 0 launch: only the objectId key is passed, and onCreate uses it to fetch the extend
     * data from RichTextOutputHolder.
     */
    public static void startEdit(Context context, String objectId, boolean isEdit) {
        Intent intent = new Intent(context, AssignmentSettingActivity.class);
        intent.putExtra("objectId", objectId);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("key_from_type", 0);
        context.startActivity(intent);
        if (context instanceof Activity)
            ActivityHelper.applyOpenAnimation((Activity) context);
    }

    /**
     * Mode 1 launch: extendData stays null in this mode, so every read of it is guarded by a
     * fromType check.
     */
    public static void startFromThread(Context context, long threadId, long business, int topicType) {
        Intent intent = new Intent(context, AssignmentSettingActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("business", business);
        intent.putExtra("topicType", topicType);
        intent.putExtra("key_from_type", 1);
        context.startActivity(intent);
        if (context instanceof Activity)
            ActivityHelper.applyOpenAnimation((Activity) context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_comment_assigment_setting);
        fromType = getIntent().getIntExtra("key_from_type", 0);
        if (fromType == 0) {
            extendData = (RichTextOutputAssignmentExtendData) RichTextOutputHolder.INSTANCE.get(getIntent().getStringExtra("objectId")).getExtendData();
            isEdit = getIntent().getBooleanExtra("isEdit", false);
        } else {
            threadId = getIntent().getLongExtra("threadId", 0L);
            businessId = getIntent().getLongExtra("business", 0L);
            topicType = getIntent().getIntExtra("topicType", 2);
        }

        // isDraft is set only when editing, from publishStatus 0, so a new assignment always has
        // isDraft false.
        if (isEdit && extendData != null) {
            isDraft = extendData.getPublishStatus() == 0;
        }

        initViews();
        refreshBottomBar();

        setupRefresh();
        setupRecyclerView();

        // New assignments and drafts fetch the selectable list; published edits show only the
        // saved program and make no network call.
        if (!isEdit || isDraft) {
            loadPrograms(false, false);
        } else {
            loadSourceProgram();
        }

    }

    private void initViews() {
        backView = findViewById(R.id.left_back);
        completeView = findViewById(R.id.complete);
        loadingView = findViewById(R.id.loading);
        tipView = findViewById(R.id.fail_tip);
        refreshLayout = findViewById(R.id.pull_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        globalLoading = findViewById(R.id.global_loading);
    }

    /**
     * Wires the click and action listeners and makes the loading overlay swallow touches, so
     * nothing underneath can be tapped during a submit.
     */
    private void refreshBottomBar() {
        backView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        tipView.setOnActionListener(this);
        // swallow touches while the loading overlay is shown
        loadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Requires tipsName to be bound first, so it is called from createHeaderView. In edit mode the
     * first 14 characters are removed and the span colours all the remaining text. Otherwise the
     * full text is kept and the span covers index 14 to the end. Either way the text must be at
     * least 14 characters long.
     */
    private void highlightTips() {
        tipsView.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.cc_group_space_assignment_delete));
        String tips;
        int start = 0;
        if (isEdit) {
            tips = tipsName.getText().toString().substring(14);
        } else {
            tips = tipsName.getText().toString();
            start = 14;
        }
        builder.append(tips);
        builder.setSpan(yellowSpan, start, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsName.setText(builder);
    }

    private void setupRefresh() {
        // Pull-to-refresh is enabled under the same condition onCreate uses to choose loadPrograms
        // over loadSourceProgram.
        refreshLayout.setRefreshEnable(!isEdit || isDraft);
        if (refreshLayout.hasHeader()) {
            refreshLayout.setHeaderView(new PullToRefreshHeader(this));
            refreshLayout.setHeaderShowGravity(6);
        }
        refreshLayout.setFooterView(new LoadMoreFooter(this));
        refreshLayout.setLoadMoreEnable(false);

        refreshLayout.setAutoLoadingEnable(true);
        refreshLayout.setFooterShowGravity(6);

        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting offset makes the refresh fetch the first page again; the success path
                // then replaces programs instead of appending to it.
                offset = 0;
                loadPrograms(false, true);
            }

            @Override
            public void onLoadMore() {
                loadPrograms(true, false);
            }
        });
    }

    /**
     * Besides building the header, this stores tipsView and tipsName in fields, which
     * highlightTips needs before it runs.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.cc_comment_program_relation_head_view, null);
        tipsView = headerView.findViewById(R.id.tips_view);
        tipsName = headerView.findViewById(R.id.tips_name);
        highlightTips();
        return headerView;
    }

    private void setupRecyclerView() {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(recyclerView.getContext());
        }
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        View headerView = createHeaderView();
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // When called from onCreate, programs is still null; the list reaches the adapter later
        // through updateData in showPrograms.
        if (adapter == null) {
            adapter = new ProgramAdapter(programs);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.updateData(programs);
        }
        if (adapter != null) {
            adapter.setHeaderView(headerView);
        }
    }

    private void onRefreshDone(boolean isLoadMore, boolean hasMore) {
        refreshLayout.finishLoadMore(isLoadMore, hasMore);
    }

    private void setHasMore(boolean hasMore) {
        refreshLayout.setHasLoadMoreData(hasMore);
    }

    private void setRefreshDone(boolean isSuccess) {
        refreshLayout.finishRefresh(isSuccess);
    }

    /**
     * Shows the list again if showTip hid it, then attaches the adapter on the first display;
     * later calls only refresh the data.
     */
    private void showPrograms() {
        if (refreshLayout.getVisibility() != View.VISIBLE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.updateData(programs);
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void closePage() {
        finish();
        ActivityHelper.finishWithAnimation(this);
    }

    /**
     * Nothing is inserted into an empty list, so an empty page still reaches the empty-state tip.
     * For a draft whose saved source is a program (source type 2), that program is inserted at
     * index 1 and preselected. For example, a fetched [A, B] becomes [unrelated, saved, A, B] with
     * selectedIndex 1.
     */
    private void addUnrelatedOption() {
        if(CollectionUtils.isEmpty(programs)) {
            return;
        }
        GroupProgramVO unrelatedVO = new GroupProgramVO();
        unrelatedVO.setVideoName("不关联课时");
        programs.add(0, unrelatedVO);

        if (isEdit && isDraft && extendData != null
                && extendData.getSourceId() != null && extendData.getSourceId() > 0
                && extendData.getSourceType() != null && extendData.getSourceType() == 2) {
            GroupProgramVO sourceProgram = new Gson().fromJson(extendData.getSourceInfo(), GroupProgramVO.class);
            programs.add(1, sourceProgram);
            relatedVideoId = sourceProgram.getVideoId();
            selectedIndex = 1;
        }
    }

    /**
     * Builds a one-row list for a published edit: either the saved program parsed from sourceInfo,
     * or a placeholder whose name is the empty-program string.
     */
    private void loadSourceProgram() {
        GroupProgramVO sourceProgram;
        if (extendData != null
                && extendData.getSourceId() != null && extendData.getSourceId() > 0
                && extendData.getSourceType() != null && extendData.getSourceType() == 2) {
            sourceProgram = new Gson().fromJson(extendData.getSourceInfo(), GroupProgramVO.class);
        } else {
            sourceProgram = new GroupProgramVO();
            sourceProgram.setVideoName(getString(R.string.cc_comment_assignment_setting_program_empty));
        }
        if (programs == null) {
            programs = new ArrayList<>();
        }
        programs.add(sourceProgram);
        showPrograms();
    }

    /**
     * Linear scan with no early exit, so if an id appears twice the last index wins; returns -1
     * when nothing matches.
     */
    private int indexOfProgram(long id) {
        int i = -1;
        int index =0;
        for(GroupProgramVO thisProgram: programs){
            if(thisProgram.getVideoId() == id) {
                i = index;
            }
            index++;
        }
        return i;
    }


    /**
     * Renders with the outer activity's relatedVideoId, isEdit and isDraft, so any change to those
     * needs a notify before rows redraw.
     */
    class ProgramAdapter extends HFRecyclerViewAdapter<GroupProgramVO> implements View.OnClickListener {
        private final int viewType = 0;

        private AdapterView.OnItemClickListener itemClickListener;

        public ProgramAdapter(List<GroupProgramVO> dataList) {
            super(dataList);
        }

        /**
         * Only swaps the list reference; callers must call notifyDataSetChanged or attach the
         * adapter themselves.
         */
        public void updateData(List<GroupProgramVO> dataList) {
            this.mDataList = dataList;
        }

        @Override
        public int getViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
            // Only view type 0 is inflated, and getViewType always returns 0.
            RecyclerView.ViewHolder viewHolder = null;
            LayoutInflater mLayoutInflater = LayoutInflater.from(parent.getContext());
            View mItemView;
            if (viewType == 0) {
                mItemView = mLayoutInflater.inflate(R.layout.cc_comment_program_relation_item, parent, false);
                viewHolder = new ProgramViewHolder(mItemView);
            }
            return viewHolder;
        }

        @Override
        public void bindView(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder instanceof ProgramViewHolder) {
                ProgramViewHolder holder = (ProgramViewHolder) viewHolder;
                // The adapter is the shared click listener; the data position stored as the tag is
                // how onClick finds the row's item.
                holder.itemView.setOnClickListener(this);
                Context context = holder.itemView.getContext();
                // Clears text and visibility left over from a recycled row before the new item is
                // drawn.
                holder.reset();
                GroupProgramVO programVO = mDataList.get(position);
                holder.itemView.setTag(position);
                if (relatedVideoId == programVO.getVideoId()) {
                    holder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_select);
                } else {
                    holder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_normal);
                }
                String subText;
                int liveTipIcon = 0;
                // Rows with video id 0 hide the sub text, the status view and the release layout.
                if (programVO.getVideoId() == 0) {
                    holder.subText.setVisibility(View.GONE);
                    holder.subStatusView.setVisibility(View.GONE);
                    holder.releaseLayout.setVisibility(View.GONE);
                } else {
                    holder.subText.setVisibility(View.VISIBLE);
                }
                // Only live status 0 keeps the sub text visible, showing the forecast date range
                // with the trailer icon. Status 10 and any unknown status use the live-count
                // string with the live icon. Status 11 uses the play-count string with no icon. In
                // every case except 0 the sub text is hidden even though its text is set.
                switch (programVO.getLiveStatus()) {

                    case 0:
                        subText = DateUtils.formatRange(programVO.getForecastStartDate(), programVO.getForecastEndDate());
                        liveTipIcon = R.drawable.cc_comment_ic_program_trailer;
                        break;
                    case 10:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_live_tip,
                                CountFormatter.format(context, programVO.getLiveCount()));
                        liveTipIcon = R.drawable.cc_comment_ic_program_live;
                        holder.subText.setVisibility(View.GONE);
                        break;
                    case 11:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_play_tip,
                                CountFormatter.format(context, programVO.getPlayCount()));
                        liveTipIcon = 0;
                        holder.subText.setVisibility(View.GONE);
                        break;
                    default:
                        subText = context.getResources().getString(
                                R.string.cc_comment_program_relation_sub_live_tip,
                                CountFormatter.format(context, programVO.getLiveCount()));
                        liveTipIcon = R.drawable.cc_comment_ic_program_live;
                        holder.subText.setVisibility(View.GONE);
                        break;
                }

                // The icon prefix is drawn only for real programs that have an icon; the name is
                // appended after two spaces.
                if (programVO.getVideoId() > 0 && liveTipIcon > 0) {
                    holder.nameView.setText(buildLiveIcon(context, liveTipIcon));
                    holder.nameView.append("  " + programVO.getVideoName());
                } else {
                    holder.nameView.setText(programVO.getVideoName());
                }
                holder.subText.setText(subText);

                // The release layout shows only on the selected row, and only when the program is
                // a trailer or live (status 0 or 10), has a positive video id and has no task yet.
                holder.releaseLayout.setVisibility(((programVO.getLiveStatus() == 0 || programVO.getLiveStatus() == 10) && programVO.getVideoId() > 0 && programVO.getTaskId() <= 0 && relatedVideoId == programVO.getVideoId())? View.VISIBLE: View.GONE);

                // Rows with a task id above 0 are greyed, get the not-selectable radio background,
                // and are ignored by onClick.
                if (programVO.getTaskId() > 0) {
                    holder.subStatusView.setVisibility(View.VISIBLE);
                    holder.radioButton.setBackgroundResource(R.drawable.cc_comment_radio_bg_not_select);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_richtext_business_base_divider_c));
                    holder.subText.setTextColor(context.getResources().getColor(R.color.cc_richtext_business_base_divider_c));
                } else {
                    holder.subStatusView.setVisibility(View.GONE);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.cc_richtext_business_base_text_color));
                    holder.subText.setTextColor(context.getResources().getColor(R.color.cc_richtext_business_base_text_color_gry));
                }

                // Published edits hide the radio, since that mode has nothing to choose.
                if (isEdit && !isDraft) {
                    holder.radioButton.setVisibility(View.GONE);
                }

            }
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
            itemClickListener = listener;
        }

        /**
         * Passes a null parent, the data index as the position and the video id as the id; rows
         * that already have a task are not forwarded.
         */
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            GroupProgramVO programVO = mDataList.get(index);
            if (itemClickListener != null && programVO.getTaskId() <= 0) {
                itemClickListener.onItemClick(null, v, index, programVO.getVideoId());
            }
        }

        /**
         * A one-character "." string carries a centred image span sized 28 by 15 dp, which
         * replaces the dot when drawn.
         */
        private SpannableString buildLiveIcon(Context context, @DrawableRes int resId) {
            int w = DensityUtils.dp2px(context, 28);
            int h = DensityUtils.dp2px(context, 15);
            SpannableString spannableString = new SpannableString(".");
            Drawable liveIcon = context.getResources().getDrawable(resId);
            liveIcon.setBounds(0, 0, w, h);
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(liveIcon);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        class ProgramViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            TextView subText;
            View radioButton;
            View subStatusView;
            View releaseLayout;

            public ProgramViewHolder(View itemView) {
                super(itemView);
                bindViews();
            }

            private void bindViews() {
                radioButton = itemView.findViewById(R.id.radio_btn);
                nameView = (TextView) itemView.findViewById(R.id.program_name);
                subText = (TextView) itemView.findViewById(R.id.sub_text);
                subStatusView = itemView.findViewById(R.id.sub_status);
                releaseLayout = itemView.findViewById(R.id.release_ll);
            }

            /**
             * Resets only the parts bindView does not always set; radio visibility and text
             * colours are reassigned in bindView.
             */
            public void reset() {
                nameView.setText("");
                subText.setText("");
                subStatusView.setVisibility(View.GONE);
                releaseLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fast repeat taps are dropped. The complete button picks assignHomework in mode 1, and in
     * mode 0 picks editAssignment or publishAssignment depending on isEdit.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.left_back) {
            closePage();
        } else if (id == R.id.complete) {
            if (fromType == 0) {
                if (isEdit) {
                    editAssignment();
                } else {
                    publishAssignment();
                }
            } else {
                assignHomework();
            }
        }
    }

    /**
     * The tag is written by showTip. A network-error retry resets offset and reloads the first
     * page with the full-screen loading view.
     */
    @Override
    public void onAction() {
        ErrorStatus status = (ErrorStatus) tipView.getTag();
        switch (status) {
            case NET_WORK_ERROR:
                tipView.setVisibility(View.GONE);
                offset = 0;
                loadPrograms(false, false);
                break;
        }
    }

    /**
     * Reselecting the current item and choosing a tasked row both do nothing. In mode 0 the choice
     * is also written to extendData, with source type 1 for ids of 0 or less and 2 otherwise.
     * Example with a header: moving from selectedIndex 0 to position 2 notifies adapter rows 1 and
     * then 3.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= programs.size()) {
            return;
        }
        GroupProgramVO item = programs.get(position);
        if (item != null && item.getTaskId() <= 0 && item.getVideoId() != relatedVideoId) {
            if (fromType == 0) {
                extendData.setSourceId(item.getVideoId());
                extendData.setSourceInfo(new Gson().toJson(item));
                extendData.setSourceType((item.getVideoId() <= 0) ? 1 : 2);
            }
            relatedVideoId = item.getVideoId();
            adapter.notifyItemChanged((adapter.getHeaderView() == null ? selectedIndex : selectedIndex + 1));
            selectedIndex = position;
            adapter.notifyItemChanged((adapter.getHeaderView() == null ? selectedIndex : selectedIndex + 1));
        }
    }

    /**
     * An initial load passes both flags as false and shows the full-screen loading view. A refresh
     * or a retry replaces the list, and load-more appends the next page at the current offset.
     */
    private void loadPrograms(final boolean isLoadMore, final boolean isRefresh) {
        if (!isRefresh && !isLoadMore) {
            globalLoading.setVisibility(View.VISIBLE);
        }
        ProgramApi.getPrograms("1", String.valueOf(getBusinessId()),
                pageSize, offset, new ResponseCallback<GroupProgramListResult>() {

                    @Override
                    public void onSuccess(GroupProgramListResult groupProgramListResult) {
                        if (isFinishing()) {
                            return;
                        }
                        if (isLoadMore) {
                            // Load-more only appends; the unrelated row and the selection fallback
                            // below apply only to first pages.
                            onRefreshDone(true, groupProgramListResult.getData().isNextPage());
                            programs.addAll(groupProgramListResult.getData().getItems());
                        } else {
                            setHasMore(groupProgramListResult.getData().isNextPage());
                            setRefreshDone(true);
                            globalLoading.setVisibility(View.GONE);
                            programs = groupProgramListResult.getData().getItems();
                            addUnrelatedOption();
                            // A selection that is not in the new first page falls back to the
                            // "unrelated" row.
                            if (!CollectionUtils.isEmpty(programs) && indexOfProgram(relatedVideoId) < 0) {
                                GroupProgramVO unrelated = programs.get(0);
                                if (fromType == 0) {
                                    extendData.setSourceId(unrelated.getVideoId());
                                    extendData.setSourceInfo(new Gson().toJson(unrelated));
                                    // The fallback row is the synthetic unrelated row, so the
                                    // source type is forced to 1.
                                    extendData.setSourceType(1);
                                }
                                relatedVideoId = unrelated.getVideoId();
                                selectedIndex = 0;
                            }
                        }
                        // The offset advances only on a non-empty result, so pages are requested
                        // at 0, 20, 40 and so on. Because a refreshed non-empty list starts with
                        // the unrelated row, the empty tip appears only when the first page has no
                        // items.
                        if(CollectionUtils.isEmpty(programs)) {
                            showTip(ErrorStatus.CONTENT_EMPTY);
                        } else {
                            offset += pageSize;
                            showPrograms();
                        }
                    }

                    @Override
                    public boolean onFailure(int errorCode, String msg) {
                        if (isFinishing()) return true;
                        if (isLoadMore) {
                            // A failed load-more passes hasMore as true and leaves the list shown;
                            // a failed first load or refresh replaces the list with the
                            // network-error tip.
                            onRefreshDone(false, true);
                        } else {
                            globalLoading.setVisibility(View.GONE);
                            setRefreshDone(false);
                            showTip(ErrorStatus.NET_WORK_ERROR);
                        }
                        return true;
                    }
                });
    }

    /**
     * Hides the list and fills the tip view. Only the network-error case gets action text and a
     * tag, which onAction reads to decide on a retry.
     */
    private void showTip(ErrorStatus status) {
        refreshLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.VISIBLE);
        // Stays -1 when the status matches no case.
        int tipImageResource = -1;
        String tipText = "";
        String tipAction = "";
        ErrorStatus statusTag = null;
        switch (status) {
            case NET_WORK_ERROR:
                tipImageResource = R.drawable.cc_pubres_vacant_04;
                tipText =  getResources().getString(R.string.cc_comment_toast_network_error_tip);
                tipAction = getResources().getString(R.string.cc_pubres_failed_refresh);
                statusTag = ErrorStatus.NET_WORK_ERROR;
                break;
            case CONTENT_EMPTY:
                tipImageResource = R.drawable.cc_pubres_vacant_05;
                tipText =  getResources().getString(R.string.cc_comment_assignment_setting_program_empty_tip);
                break;
            default:
                break;
        }
        tipView.setTipImageResource(tipImageResource);
        tipView.setTipText(tipText);
        tipView.setTipActionText(tipAction);
        tipView.setTag(statusTag);
    }

    enum ErrorStatus {
        NET_WORK_ERROR,  //无网络
        CONTENT_EMPTY
    }

    /**
     * Maps live status 0, 10 and 11 to the text reported in tracking events; any other status
     * gives an empty string.
     */
    private String liveStatusText(int liveStatus){
        return liveStatus == 0? ("trailor"): ( liveStatus == 10 ? "live": (liveStatus == 11? "review":""));
    }


    /**
     * Mode 0 reads the business id from extendData and mode 1 uses the value from the intent.
     */
    private long getBusinessId(){
        return fromType == 0 ? extendData.getBusinessId() : businessId ;
    }


    /**
     * programFlag is 0 only when a program is linked (relatedVideoId above 0) and that program is
     * a trailer or live (status 0 or 10); otherwise it is 1. The linked instance sent is the video
     * id with type 2, or the business id with type 1 when no program is linked.
     */
    private void publishAssignment(){
        loadingView.setVisibility(View.VISIBLE);
        

        int programFlag = (!CollectionUtils.isEmpty(programs) && (programs.get(indexOfProgram(relatedVideoId)).getLiveStatus() == 0
                || programs.get(indexOfProgram(relatedVideoId)).getLiveStatus() == 10) && relatedVideoId > 0)? 0 : 1;

        ArticleApi.createArticle(getBusinessId(),
                extendData.getBusinessType(), extendData.getTitle(), extendData.getContent(), extendData.getPartContent(),
                programFlag,
                extendData.getCurrentReplyViewStatus().getValue(),
                extendData.getSimpleContent(), relatedVideoId > 0 ? relatedVideoId : getBusinessId(), relatedVideoId > 0 ? 2 : 1, extendData.getType(),
                extendData.getViewNeedReply(), extendData.getCurrentViewStatus().getValue(), true, new ResponseCallback<LongResult>() {
            @Override
            public void onSuccess(LongResult result) {
                if (isFinishing()) return;
                //--埋点--
                String source = ((GroupPostNavigator)ServiceLocator2.getInstance().getService(GroupPostNavigator.class)).getSource();
                EventTracker2.getInstance().event(AssignmentSettingActivity.this, "create_assignment_success").
                        param("groupid", getBusinessId()).param("type", "assignment").param("is_replyview",extendData.getViewNeedReply().equals("0") ? "true" : "false").
                        param("is_synchat", "true").
                        param("related_program", relatedVideoId > 0 ? "yes" : "no").
                        param("assignment_type",topicType == 3 ? "pager" : "custom").
                        param("relater_program_status", relatedVideoId > 0 ? liveStatusText(programs.get(indexOfProgram(relatedVideoId)).getLiveStatus()):"").
                        param("creat_source", TextUtils.isEmpty(source)?"space":source).report();

                loadingView.setVisibility(View.GONE);
                // The success page receives the new article id and the same programFlag sent with
                // the request.
                PublishSuccessActivity.Companion.start(AssignmentSettingActivity.this, result.getData().getId(), programFlag, extendData.getType(),getBusinessId());
                closePage();

                // Make type 1000 with the new topic id tells ZoneNotifier listeners that an
                // assignment was created.
                ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                notifyVO.setMakeType(1000);
                notifyVO.setTopicId(result.getData().getId());
                ZoneNotifier.getInstance().notifyChange(notifyVO);
            }

            @Override
            public boolean onFailure(int errorCode, String msg) {
                if (isFinishing()) return true;
                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Unlike publish, programFlag here comes from the program stored in sourceInfo, not from the
     * list. Source type 1 sends the business id, type 2 sends the stored program's video id, and
     * type 0 sends the business id and rewrites the type to 1 before the request.
     */
    private void editAssignment(){
        loadingView.setVisibility(View.VISIBLE);
        GroupProgramVO sourceProgram = new Gson().fromJson(extendData.getSourceInfo(), GroupProgramVO.class);
        int programFlag = (sourceProgram != null && (sourceProgram.getLiveStatus() == 0
                || sourceProgram.getLiveStatus() == 10) && sourceProgram.getVideoId() > 0)? 0 : 1;

        long sourceId = 0L;

        if (extendData.getSourceType() == 1) {
            sourceId = getBusinessId();
        } else if (extendData.getSourceType() == 2) {
            sourceId = sourceProgram.getVideoId();
        } else if (extendData.getSourceType() == 0){
            sourceId = getBusinessId();
            extendData.setSourceType(1);
        }

        ArticleApi.editArticle(extendData.getTopicId(), extendData.getBusinessType(), extendData.getTitle(),
                extendData.getContent(), extendData.getPartContent(), extendData.getCurrentReplyViewStatus().getValue(),
                extendData.getCurrentViewStatus().getValue(), extendData.getSimpleContent(),
                extendData.getType(), extendData.getViewNeedReply(), programFlag, sourceId, extendData.getSourceType(),
                new ResponseCallback<ArticleEditResult>() {
                    @Override
                    public void onSuccess(ArticleEditResult articleEditResult) {
                        if (isFinishing()) return;
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.show(AssignmentSettingActivity.this,R.string.cc_richtext_business_base_server_action_success_edit_assignment);
                        closePage();
                        ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                        // Make type 1001 carries the edit result object, where a create carries
                        // only the topic id.
                        notifyVO.setMakeType(1001);
                        notifyVO.setObject(articleEditResult);
                        ZoneNotifier.getInstance().notifyChange(notifyVO);
                    }

                    @Override
                    public boolean onFailure(int errorCode, String msg) {
                        if (isFinishing()) return true;
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * Sends the intent's businessId and threadId instead of extendData fields. The service is
     * built once from the "rating_base_url" config value and the shared API headers.
     */
    private void assignHomework() {
        loadingView.setVisibility(View.VISIBLE);
        if (service == null) {
            service = ApiFactory.create(GroupApi.class,
                            ConfigManager.getInstance().getString("rating_base_url"),
                            ApiHeaderProvider.getInstance().getHeaders());
        }
        // Same linking rule as publishAssignment: the video id with type 2 when a program is
        // linked, otherwise the business id with type 1.
        long relatedInstanceId = relatedVideoId > 0? relatedVideoId: getBusinessId();
        int relatedInstanceType = relatedVideoId > 0? 2: 1;
        int programFlag = (!CollectionUtils.isEmpty(programs) && (programs.get(indexOfProgram(relatedVideoId)).getLiveStatus() == 0
                || programs.get(indexOfProgram(relatedVideoId)).getLiveStatus() == 10) && relatedVideoId > 0)? 0 : 1;
        // This empty local map shadows the extendData field and is sent as the request's extend
        // data argument.
        HashMap<String, Object> extendData = new HashMap<String, Object>();
        // The subscription goes through RequestTransformer and is tied to this activity by
        // AutoDisposeHelper.
        AutoDisposeHelper.autoDispose(RequestTransformer.transform(service.assignHomework(1, businessId,
                relatedInstanceId, relatedInstanceType, threadId, extendData)).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                BooleanResponseData result = (BooleanResponseData) o;
                onAssigned(result);
            }

            public void onAssigned(BooleanResponseData result) throws Exception {
                if (isFinishing()) {
                    return;
                }

                //--埋点--
                String source = ((GroupPostNavigator)ServiceLocator2.getInstance().getService(GroupPostNavigator.class)).getSource();
                EventTracker2.getInstance().event(AssignmentSettingActivity.this, "assign_homework").
                param("groupid",getBusinessId()).param("type","assignment").param("related_program",relatedVideoId > 0 ? "yes":"no").
                        param("assignment_type",topicType == 3? "pager":"custom").
                        param("relater_program_status", relatedVideoId > 0 ? liveStatusText(programs.get(indexOfProgram(relatedVideoId)).getLiveStatus()):"").
                        param("creat_source", TextUtils.isEmpty(source)?"space":source).
                report();

                loadingView.setVisibility(View.GONE);
                // On success the success page and the create notification both use threadId as the
                // topic id; on an unsuccessful result only the loading overlay is removed.
                if (result.isSuccess()) {
                    PublishSuccessActivity.Companion.start(AssignmentSettingActivity.this, threadId, programFlag, topicType,getBusinessId());
                    closePage();
                    ZoneNotifyVO notifyVO = new ZoneNotifyVO();
                    notifyVO.setMakeType(1000);
                    notifyVO.setTopicId(threadId);
                    ZoneNotifier.getInstance().notifyChange(notifyVO);
                } else  {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }, new ApiErrorSubscriber(getApplicationContext(), "cc_group_space_web") {

            @Override
            public boolean onApiError(int code, String errorMsg) {
                if (!isFinishing()) {
                    loadingView.setVisibility(View.GONE);
                }

                // Error code -3310010 gets its own toast and is reported as handled; any other
                // code returns false.
                if (-3310010 == code) {
                    ToastUtils.show(AssignmentSettingActivity.this, getString(R.string.cc_group_space_publish_delete_error_msg));
                    return true;
                }
                return false;
            }
        }), this);
    }
}
