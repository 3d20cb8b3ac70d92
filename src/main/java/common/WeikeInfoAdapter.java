/*
 * Binds a RecyclerView to a list of ListItem rows and picks the layout and the binding by each
 * item's type. Row data comes from the item itself (audience, unit state, lesson id, group) or
 * from the listener (teacher, lesson, current lesson id). Each tap reports the holder's adapter
 * position at that moment. The payload overload lets the owner refresh only the teacher's follow
 * button by calling notifyItemChanged with a Boolean.
 */
package common;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.GroupRecommendVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonSimpleVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;
import com.quavivik.ralnotor.weike.R;

import java.util.List;

import o.ImageLoader2;

/**
 * The weike detail's rows (ListItem types): 1 audience, 2 teacher, 3 lesson header, 4 a lesson (its
 * id; the listener hands the lesson once its page has loaded), 5 the rest of the lessons, 7 a
 * recommended group, 8 no lessons. Taps go to the listener.
 */
public class WeikeInfoAdapter extends RecyclerView.Adapter<WeikeInfoAdapter.Holder> {

    public interface ItemListener {
        /**
         * A null return means the lesson has not loaded yet. The row then shows the loading text,
         * and a tap passes null to onLessonClick.
         */
        LessonSimpleVo getLesson(long lessonId);

        long getCurrentLessonId();

        TeacherInfoVo getTeacherInfo();

        boolean isSubscribed();

        void onRemoveItem(int position);

        void onFollowClick(int position, TeacherInfoVo teacherInfo);

        void onUnitExpand(int position);

        void onTeacherClick(int position, int teacherId);

        void onLessonClick(int position, LessonSimpleVo lesson);

        void onGroupEnter(int position, GroupRecommendVo groupItem);

        void onGroupShow(int position, GroupRecommendVo groupItem);
    }

    /**
     * This is the caller's list itself, so the owner changes it and notifies the adapter.
     */
    private final List<ListItem> items;
    private final ItemListener listener;

    public WeikeInfoAdapter(List<ListItem> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's type number, so holders are recycled only among rows of the
        // same type.
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 1:
                layout = R.layout.cc_weike_item_audience;
                break;
            case 2:
                layout = R.layout.cc_weike_item_teacher;
                break;
            case 7:
                layout = R.layout.cc_weike_item_group;
                break;
            // Types 3, 4, 5 and 8, and any unknown type, share the plain text layout.
            default:
                layout = R.layout.cc_weike_item_text;
                break;
        }
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ListItem item = items.get(position);
        View view = holder.itemView;
        switch (item.getType()) {
            case 1: {
                // The cast throws if an item's data doesn't match its type; the same holds for the
                // casts in the other cases.
                AudienceInfo audience = (AudienceInfo) item.getData();
                holder.title.setText(view.getContext().getString(R.string.cc_weike_suitable_crowds, audience.getSuitableCrowds()));
                holder.sub.setText(view.getContext().getString(R.string.cc_weike_course_target, audience.getCourseTarget()));
                break;
            }
            case 2: {
                // The teacher comes from the listener rather than the item and must be non-null
                // here.
                final TeacherInfoVo teacher = listener.getTeacherInfo();
                ImageLoader2.load(holder.image, teacher.getAvatar());
                holder.title.setText(teacher.getNickName());
                holder.sub.setText(teacher.getIntro());
                bindFollow(holder, teacher.isFollowed());
                // Reading the position at click time keeps it right after rows are inserted or
                // removed; it is RecyclerView.NO_POSITION if the row is being removed.
                view.setOnClickListener(v -> listener.onTeacherClick(holder.getAdapterPosition(), teacher.getUserId()));
                holder.action.setOnClickListener(v -> listener.onFollowClick(holder.getAdapterPosition(), teacher));
                break;
            }
            case 3: {
                UnitExpandState state = (UnitExpandState) item.getData();
                holder.title.setText(view.getContext().getString(R.string.cc_weike_lesson_count, state.getCount()));
                holder.sub.setText(state.isExpanded() ? R.string.cc_weike_order_reverse : R.string.cc_weike_order_normal);
                view.setOnClickListener(v -> listener.onUnitExpand(holder.getAdapterPosition()));
                break;
            }
            case 4: {
                // The item's data must be a Long lesson id; it is unboxed for the lookup.
                final LessonSimpleVo lesson = listener.getLesson((Long) item.getData());
                holder.title.setText(lesson == null ? view.getContext().getString(R.string.cc_weike_lesson_loading) : lesson.getLessonName());
                // The current-lesson check comes before the learned check. With current lesson 12,
                // lesson 12 shows the current text even if learned. A learned lesson 9 shows the
                // learned text, and a null lesson gets 0 and an empty subtitle.
                int state = lesson == null ? 0 : lesson.getLessonId() == listener.getCurrentLessonId() ? R.string.cc_weike_lesson_current
                        : lesson.isHasLearned() ? R.string.cc_weike_lesson_learned : 0;
                holder.sub.setText(state == 0 ? "" : view.getContext().getString(state));
                view.setSelected(lesson != null && lesson.getLessonId() == listener.getCurrentLessonId());
                view.setOnClickListener(v -> listener.onLessonClick(holder.getAdapterPosition(), lesson));
                break;
            }
            case 5:
                holder.title.setText(R.string.cc_weike_lesson_all);
                holder.sub.setText("");
                // Tapping the "all lessons" row asks the listener to remove this row.
                view.setOnClickListener(v -> listener.onRemoveItem(holder.getAdapterPosition()));
                break;
            case 7: {
                final GroupRecommendVo group = (GroupRecommendVo) item.getData();
                ImageLoader2.load(holder.image, group.getAvatar());
                holder.title.setText(group.getGroupName());
                holder.sub.setText(view.getContext().getString(R.string.cc_weike_group_members, group.getMemberCount()));
                holder.action.setOnClickListener(v -> listener.onGroupEnter(holder.getAdapterPosition(), group));
                // This runs on every bind, so it fires again whenever the row is rebound or
                // scrolled back into view; it passes the bind position, not the adapter position.
                listener.onGroupShow(position, group);
                break;
            }
            default:
                holder.title.setText(R.string.cc_weike_lesson_empty);
                holder.sub.setText("");
                // The listener is cleared because this holder may be recycled from a clickable
                // text row.
                view.setOnClickListener(null);
                break;
        }
    }

    /** A payload (the teacher row's follow state) redraws only the follow button. */
    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        // Only a Boolean first payload on a teacher row takes the partial path; an empty payload
        // list, which means a full change, rebinds everything.
        if (!payloads.isEmpty() && payloads.get(0) instanceof Boolean && items.get(position).getType() == 2) {
            bindFollow(holder, (Boolean) payloads.get(0));
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private static void bindFollow(Holder holder, boolean followed) {
        holder.action.setText(followed ? R.string.cc_weike_followed : R.string.cc_weike_follow);
        // The selected state lets the button's drawables style the followed look.
        holder.action.setSelected(followed);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView sub;
        final TextView action;

        Holder(View view) {
            super(view);
            // findViewById returns null when the inflated layout lacks an id, so a field can be
            // null for layouts without that view.
            image = view.findViewById(R.id.weike_item_image);
            title = view.findViewById(R.id.weike_item_title);
            sub = view.findViewById(R.id.weike_item_sub);
            action = view.findViewById(R.id.weike_item_action);
        }
    }
}
