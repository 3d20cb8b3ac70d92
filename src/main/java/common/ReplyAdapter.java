/*
 * The head adapter asks getCount for the number of reply rows, then has onCreateRow inflate each
 * row and onBindRow fill it from the shared reply list. That list is held as given, so a change
 * the caller makes shows on the next bind. Both listeners are read when a view is tapped, not when
 * it is bound. Taps go out to ActionListener with the tapped view, while a tap on the answered
 * user's name goes to UserClickListener with that user's id.
 */
package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.ReplyDetailItemStrategy;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO;

import java.util.List;

import o.ImageBrowserService;
import o.ImageLoader2;
import o.ServiceLocator2;

/**
 * A comment's replies under its head row: the author (tap for the user), "回复 NAME" when it
 * answers another reply, the text, its images in rows of three (ReplyDetailItemStrategy; a tap
 * browses them) and time, with reply and more buttons. The views' tags hold the
 * reply's index in the list.
 */
public class ReplyAdapter extends BaseArticleDetailActivity.HeadAdapter {
    /**
     * Images per row in a reply's brief layout.
     */
    private static final int IMAGE_COLUMNS = 3;

    public interface ActionListener {
        void onItemClick(View view);

        void onReplyClick(View view);

        void onMoreClick(View view);

        void onAuatarAndNameClick(View view);

        boolean isArticleOwner();
    }

    public interface UserClickListener {
        /**
         * userId is the author of the reply being answered.
         */
        void onUserClicked(View view, int userId);
    }

    private final List<ReplyItemVO> replies;
    private final Context context;
    private ActionListener actionListener;
    private UserClickListener userClickListener;

    public ReplyAdapter(List<ReplyItemVO> replies, Context context) {
        this.replies = replies;
        this.context = context;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setOnUserClickListener(UserClickListener listener) {
        this.userClickListener = listener;
    }

    @Override
    protected int getCount() {
        return replies.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRow(ViewGroup parent) {
        // An anonymous holder is enough, since each bind finds the row's views by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_item, parent, false)) {
        };
    }

    private static String name(UserVO user) {
        // A missing user shows as an empty name.
        return user == null ? "" : user.getDisplayName();
    }

    @Override
    protected void onBindRow(RecyclerView.ViewHolder holder, final int index) {
        final ReplyItemVO reply = replies.get(index);
        View row = holder.itemView;
        TextView author = (TextView) row.findViewById(R.id.tv_reply_author);
        author.setText(name(reply.getCreatedUser()));
        // The author's index sits under its own tag key rather than the view's plain tag.
        author.setTag(R.id.cc_group_space_detail_image_tag, index);
        TextView target = (TextView) row.findViewById(R.id.tv_reply_target);
        UserVO parent = reply.getParentCreatedUser();
        // Only a reply to another reply names its target; otherwise the view is hidden and its
        // text emptied, which also keeps its tap from reporting a user.
        target.setVisibility(parent == null ? View.GONE : View.VISIBLE);
        target.setText(parent == null ? "" : context.getString(R.string.cc_group_space_reply_to, name(parent)));
        ((TextView) row.findViewById(R.id.tv_reply_content)).setText(reply.getContent());
        BriefDisplayLayout brief = (BriefDisplayLayout) row.findViewById(R.id.reply_brief);
        // Bound again as the list changes: the images are built once for the reply.
        if (brief.getTag() != reply) {
            // The reply object itself is the tag and is compared by identity, so a new object with
            // the same content builds its images again.
            brief.setTag(reply);
            brief.setData(reply.getBriefTopicVO(), new ReplyDetailItemStrategy(context),
                    IMAGE_COLUMNS, new BriefImageDisplayLayout.OnImageClickListener() {
                        @Override
                        public void onImageClick(GridDisplayLayout.GridImageItemView itemView, BriefImageItemVO image) {
                            // A tap on one image loads that image's src into the tapped view.
                            ImageLoader2.loadImage(itemView.getImageView(), image.getSrc());
                        }
    
                        @Override
                        public void onGridItemClick(GridDisplayLayout.GridImageItemView itemView, int totalCount, int index) {
                        }
                    }, (urls, i) -> {
                        // With no image browser service the tap does nothing; otherwise browsing
                        // opens at the tapped url among all of the reply's urls.
                        ImageBrowserService browser = ServiceLocator2.getInstance().getService(ImageBrowserService.class);
                        if (browser != null) {
                            browser.browseImages(context, urls.get(i), urls);
                        }
                        // The Kotlin function type expects Unit back.
                        return kotlin.Unit.INSTANCE;
                    });
        }
        ((TextView) row.findViewById(R.id.tv_reply_time)).setText(reply.getCreatedTime());
        View replyButton = row.findViewById(R.id.tv_reply_action);
        View more = row.findViewById(R.id.iv_reply_more);
        // Tags are set before the listener check, so they hold the current index even when no
        // listener is set.
        row.setTag(index);
        replyButton.setTag(index);
        more.setTag(index);
        // With no action listener this bind sets no click handlers at all, the target's included.
        if (actionListener == null) {
            return;
        }
        row.setOnClickListener(v -> actionListener.onItemClick(v));
        replyButton.setOnClickListener(v -> actionListener.onReplyClick(v));
        more.setOnClickListener(v -> actionListener.onMoreClick(v));
        author.setOnClickListener(v -> actionListener.onAuatarAndNameClick(v));
        target.setOnClickListener(v -> {
            if (userClickListener != null && !TextUtils.isEmpty(target.getText())) {
                // parent is non-null whenever this runs, since a null parent leaves the text
                // empty.
                userClickListener.onUserClicked(v, parent.getUserId());
            }
        });
    }
}
