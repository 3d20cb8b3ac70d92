/*
 * Binds the short-answer homework detail list, choosing a layout from each row's type and filling
 * it from the row's data. Title and status rows are bare TextViews. A submission row goes through
 * bindReply, which fills the item view's parts, the pin mark, the like and reply counts and the
 * reply previews. Every tap goes to the one OnItemActionListener given at construction. The
 * creator id and owner checker are read at bind time, so set them before rows bind or rebind
 * afterwards.
 */
package com.quavivik.ralnotor.group.space.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.ui.homework.view.ReplyHWItemView;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;

import java.util.List;

import o.AccountSdk;
import o.AppConfig3;
import o.GridLayoutStrategy;
import o.ImageLoader;
import o.JsonParser;

/**
 * The rows of the short-answer homework detail (HMItemVO): a title (type 3), a submission with its
 * pin, likes and first replies (type 1, in a ReplyHWItemView), and the list's load status (type 2).
 * Listener positions are indices in the item list.
 */
public class ShortAnswerHWDetailAdapter extends HFRecyclerViewAdapter<HMItemVO> {

    /**
     * The text of a status row, one string resource per constant; only RETRY makes the row
     * clickable.
     */
    public enum LoadStatus {
        LOADING(R.string.cc_group_space_hw_status_loading),
        EMPTY(R.string.cc_group_space_hw_status_empty),
        RETRY(R.string.cc_group_space_hw_status_retry),
        PERMISSION(R.string.cc_group_space_hw_status_permission),
        REPLY_PERMISSION(R.string.cc_group_space_hw_status_reply_permission);

        final int textResId;

        LoadStatus(int textResId) {
            this.textResId = textResId;
        }
    }

    /**
     * Receives every tap on a row; onRetryClick comes only from a RETRY status row, and
     * onUserIdClick passes the tapped preview line as its anchor.
     */
    public interface OnItemActionListener {
        void onCommentClick(int position);

        void onRetryClick();

        void onAvatarClick(int position);

        void onLikeClick(int position);

        void onReplyClick(int position);

        void onItemMoreClick(int position);

        void onUserIdClick(View anchor, int userId);
    }

    /** Whether the signed-in user created the assignment (and so may pin its submissions). */
    public interface OwnerChecker {
        boolean isArticleOwner();
    }

    private final Context context;
    private final OnItemActionListener listener;
    /**
     * Optional; while it is null, the assignment-owner case of the more-menu check counts as
     * false.
     */
    private OwnerChecker ownerChecker;
    /**
     * Stays 0 until set, and is compared with each submission's creator id to add the creator
     * label.
     */
    private long articleCreatorId;

    public ShortAnswerHWDetailAdapter(Context context, List<HMItemVO> items, OnItemActionListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    public void setArticleCreatorId(long articleCreatorId) {
        this.articleCreatorId = articleCreatorId;
    }

    public void setOwnerChecker(OwnerChecker ownerChecker) {
        this.ownerChecker = ownerChecker;
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder generateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 1 gets the submission layout, 2 the status layout, and any other type the title
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.cc_group_space_hw_detail_item, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(viewType == 2 ? R.layout.cc_group_space_hw_detail_status
                    : R.layout.cc_group_space_hw_detail_title, parent, false);
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, final int position) {
        HMItemVO item = mDataList.get(position);
        View view = holder.itemView;
        // A title row's root must be a TextView and its data a String, or the casts throw.
        if (item.getType() == 3) {
            ((TextView) view).setText((String) item.getData());
        } else if (item.getType() == 2) {
            final LoadStatus status = (LoadStatus) item.getData();
            ((TextView) view).setText(status.textResId);
            // The listener is cleared for the other statuses so that a recycled view doesn't keep
            // a retry handler from an earlier bind.
            view.setOnClickListener(status != LoadStatus.RETRY ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRetryClick();
                }
            });
        } else {
            // Every type other than 2 and 3 is bound as a submission, so its data must be a
            // CommentReplyItemVO.
            bindReply(view, (CommentReplyItemVO) item.getData(), position);
        }
    }

    private void bindReply(View view, final CommentReplyItemVO reply, final int position) {
        ReplyHWItemView itemView = view.findViewById(R.id.hw_item_view);
        // Set on every bind, since a recycled item view would otherwise keep the position of the
        // row it last showed.
        itemView.setmPosition(position);
        itemView.setOnHWItemViewListener(new ReplyHWItemView.ItemViewListener() {
            @Override
            public void onMoreClicked(int position) {
                listener.onItemMoreClick(position);
            }

            @Override
            public void onAvatarClicked(int position) {
                listener.onAvatarClick(position);
            }

            @Override
            public void onItemClicked(int position) {
                listener.onCommentClick(position);
            }
        });
        // The menu holds something beyond cancel for the assignment's creator, the row's author, or when reports are on.
        itemView.moreView.setVisibility((ownerChecker != null && ownerChecker.isArticleOwner())
                || reply.getCreatedUserId() == AccountSdk.getInstance().getUserId() || AppConfig3.INSTANCE.isReportEnabled()
                ? View.VISIBLE : View.GONE);
        String name = reply.getCreatedUser() == null ? "" : reply.getCreatedUser().getDisplayName();
        // Example: with articleCreatorId 42 and a submission by user 42, the name goes through the
        // creator string; any other id shows the bare name.
        itemView.authorText.setText(reply.getCreatedUserId() == articleCreatorId
                ? context.getString(R.string.cc_group_space_hw_author_creator, name) : name);
        ImageLoader.Companion.load(itemView.avatarImage, reply.getCreatedUser() == null ? null : reply.getCreatedUser().getAvatar());
        // The brief comes from the topic object when present, else from the JSON in simpleContent;
        // if neither gives one, the content text is empty.
        BriefVO brief = reply.getBriefTopicVO() != null ? reply.getBriefTopicVO()
                : JsonParser.fromJson(reply.getSimpleContent(), BriefVO.class);
        itemView.contentText.setText(brief == null ? "" : brief.getText());
        itemView.briefLayout.setData(brief, new GridLayoutStrategy() {
        }, null);

        view.findViewById(R.id.tv_hw_top).setVisibility(reply.getTopSet() == 1 ? View.VISIBLE : View.GONE);
        TextView like = view.findViewById(R.id.tv_hw_like);
        like.setText(context.getString(R.string.cc_group_space_hw_like, reply.getLikeCount()));
        like.setSelected(reply.getViewUserLiked() == 1);
        // This listener captures this bind's position and is replaced on each bind, so a tap
        // reports the row now shown.
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLikeClick(position);
            }
        });
        TextView replyButton = view.findViewById(R.id.tv_hw_reply);
        replyButton.setText(context.getString(R.string.cc_group_space_hw_reply, reply.getReplyCount()));
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplyClick(position);
            }
        });

        ViewGroup replies = view.findViewById(R.id.ll_hw_replies);
        // Previews are cleared first so a recycled row doesn't keep the previous submission's
        // lines; a null reply list leaves the box empty.
        replies.removeAllViews();
        if (reply.getReplies() != null) {
            for (final ReplyItemVO preview : reply.getReplies()) {
                TextView line = (TextView) LayoutInflater.from(context).inflate(R.layout.cc_group_space_hw_detail_reply_line, replies, false);
                String author = preview.getCreatedUser() == null ? "" : preview.getCreatedUser().getDisplayName();
                // Joins the author, a full-width colon and the content; TextUtils.concat keeps any
                // spans the content carries.
                line.setText(TextUtils.concat(author, "：", preview.getContent()));
                line.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onUserIdClick(v, (int) preview.getCreatedUserId());
                    }
                });
                replies.addView(line);
            }
        }
    }
}
