/*
 * Binds a teacher card in the course-detail list. The delegate claims TeacherInfoItem entries,
 * inflates one card layout per holder, and on each bind fills the name, summary, follower count,
 * avatar and follow button from the item's TeacherInfoVo. Taps on the card and on the follow area
 * go to an optional TeacherActionListener that the host sets through setActionListener. Each bind
 * rewrites every shown field, since holders are recycled between items.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.common.remote.model.vo.SellerInfo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;

import java.util.List;

import o.ItemViewHolder;
import o.CourseDetailItem;
import o.ImageLoader2;
import o.TeacherInfoItem;
import o.UserNameFormatter;

public class CourseTeacherInfoDelegate extends CourseDetailBaseDelegate {
    /**
     * Read when a tap happens, not when the card is bound, so a listener set after binding still
     * receives taps. While it is null, taps are ignored.
     */
    private TeacherActionListener actionListener;

    public CourseTeacherInfoDelegate(Context context) {
        super(context);
    }

    protected boolean isMatchingItem(@NonNull CourseDetailItem items, int position) {
        return items instanceof TeacherInfoItem;
    }

    @Override
    public boolean isForViewType(@NonNull Object items, int position) {
        // Casts without a check, so the adapter must pass only CourseDetailItem objects to this
        // delegate.
        return isMatchingItem((CourseDetailItem) items, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view itself. The parent is
        // still passed so the layout's root params are resolved.
        return new TeacherInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_teacher_info, parent, false));
    }

    protected void bindItemView(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        TeacherInfoItem element = (TeacherInfoItem) item;
        TeacherInfoViewHolder tmpHolder = (TeacherInfoViewHolder) holder;
        // A TeacherInfoItem with no teacher data stays in the list, but its card is collapsed to
        // GONE so it takes no space.
        if (element.getTeacherInfo() == null) {
            tmpHolder.container.setVisibility(View.GONE);
        } else {
            tmpHolder.container.setVisibility(View.VISIBLE);
            bindTeacherInfo(element.getTeacherInfo(), tmpHolder);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Object items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindItemView((CourseDetailItem) items, position, holder, payloads);
    }

    private void bindTeacherInfo(@NonNull final TeacherInfoVo teacherInfoVo, TeacherInfoViewHolder holder) {
        String name = UserNameFormatter.formatName(teacherInfoVo.getUserId(), teacherInfoVo.getUserName(), teacherInfoVo.getNickName(), "", "");
        holder.nameView.setText(name);
        SellerInfo sellerInfo = teacherInfoVo.getSellerInfo();
        // Both visibility and text are set so that a recycled holder never keeps a summary from an
        // earlier teacher.
        holder.introView.setVisibility(sellerInfo == null ? View.GONE : View.VISIBLE);
        holder.introView.setText(sellerInfo == null ? "" : sellerInfo.getSummary());
        // The count is turned into a string by concatenation, so 12 becomes "12", which fills the
        // format argument of the follow string.
        holder.followCountView.setText(getResources().getString(R.string.cc_course_teacher_follow, teacherInfoVo.getFollowedMeCount() + ""));
        ImageLoader2.loadImage(holder.avatarView, teacherInfoVo.getAvatar());
        // A value other than -1, 0, 1, 2 or 3 matches no branch and leaves the button as the
        // previous bind left it.
        int relationStatus = teacherInfoVo.getRelationStatus();
        // -1 hides the follow button, 0 and 2 show "follow", 1 and 3 show "followed"
        if (relationStatus == -1) {
            holder.followButton.setVisibility(View.GONE);
        } else if (relationStatus == 0 || relationStatus == 2) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setSelected(false);
            holder.followButton.setText(context.getString(R.string.cc_course_btn_follow));
            holder.followButton.setBackgroundResource(R.drawable.cc_course_btn_bg_follow);
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cc_course_follow);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // here or the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followButton.setCompoundDrawables(drawable, null, null, null);
        } else if (relationStatus == 1 || relationStatus == 3) {
            holder.followButton.setVisibility(View.VISIBLE);
            holder.followButton.setSelected(true);
            holder.followButton.setText(context.getString(R.string.cc_course_btn_followed));
            holder.followButton.setBackgroundResource(R.drawable.cc_course_btn_bg_un_follow);
            // The icon is cleared because a recycled holder may still carry the follow icon set in
            // the branch above.
            holder.followButton.setCompoundDrawables(null, null, null, null);
        }

        // New listeners are made on each bind so that each one captures the TeacherInfoVo of the
        // item now shown, not an item bound earlier to this holder.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onTeacherClicked(teacherInfoVo);
                }
            }
        });
        holder.followLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFollowClicked(teacherInfoVo);
                }
            }
        });
    }

    /**
     * Looks up the card's views once per inflated layout so binds skip repeated findViewById
     * calls. Follow taps are received by followLayout, not by followButton.
     */
    class TeacherInfoViewHolder extends ItemViewHolder {
        LinearLayout container;
        ImageView avatarView;
        TextView nameView;
        TextView introView;
        TextView followCountView;
        TextView followButton;
        View followLayout;

        public TeacherInfoViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.cc_course_detail_intro_teacher_info_container);
            avatarView = (ImageView) itemView.findViewById(R.id.cc_course_detail_intro_teacher_avatar);
            nameView = (TextView) itemView.findViewById(R.id.cc_course_detail_intro_teacher_name);
            followButton = (TextView) itemView.findViewById(R.id.cc_course_detail_intro_btn_follow);
            introView = (TextView) itemView.findViewById(R.id.cc_course_detail_intro_teacher_intro);
            followCountView = (TextView) itemView.findViewById(R.id.cc_course_detail_intro_teacher_follow);
            followLayout = itemView.findViewById(R.id.cc_course_detail_intro_follow_layout);
        }
    }

    public void setActionListener(TeacherActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface TeacherActionListener {
        void onTeacherClicked(TeacherInfoVo teacherInfoVo);

        void onFollowClicked(TeacherInfoVo teacherInfoVo);
    }

}
