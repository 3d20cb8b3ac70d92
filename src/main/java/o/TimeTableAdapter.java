/*
 * Binds course items to rows of one shared layout, each showing time, title, group and a status
 * label taken from the course's video status. The view type fixed at construction picks what each
 * row shows. The calendar view shows a timeline column: its segment shape depends on the row's
 * place, and its mode marks a course being broadcast. The list view shows a date column instead.
 * setCourses and addCourses change in place the list given to the constructor, so it must be
 * modifiable; taps go to a listener that may be set at any time.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.timetable.timeline.TimelineView;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;

import java.util.List;

/**
 * The timetable's course rows. In the calendar view (the default view type) each row hangs on a
 * timeline, the course going on now highlighted; the list view also shows each course's day.
 */
public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.CourseHolder> {

    public interface OnItemClickListener {
        void onItemClick(CourseInfoVO.CourseItem course, int viewType);
    }

    private final List<CourseInfoVO.CourseItem> courses;
    /**
     * Fixed for the adapter's life; compared with OnTimeTableListener.listType() on each bind, and
     * handed back to the click listener.
     */
    private final int viewType;
    private OnItemClickListener listener;

    public TimeTableAdapter(List<CourseInfoVO.CourseItem> courses, int viewType) {
        this.courses = courses;
        this.viewType = viewType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row, so the whole list is redrawn; an empty list leaves zero rows.
     */
    public void setCourses(List<CourseInfoVO.CourseItem> items) {
        courses.clear();
        courses.addAll(items);
        notifyDataSetChanged();
    }

    public void addCourses(List<CourseInfoVO.CourseItem> items) {
        // Example: 20 rows plus a page of 20 gives start 20, rows 20 to 39 inserted, and row 19
        // rebound so its timeline shape is worked out again.
        int start = courses.size();
        courses.addAll(items);
        notifyItemRangeInserted(start, items.size());
        if (start > 0) {
            // The row that was last gets its line below now.
            notifyItemChanged(start - 1);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Both views use the same row layout; onBindViewHolder hides the date or the timeline
        // instead of inflating another layout.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable_course, parent, false);
        return new CourseHolder(item);
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // Final so the click listener below captures the item of this position.
        final CourseInfoVO.CourseItem course = courses.get(position);
        holder.time.setText(holder.itemView.getContext().getString(R.string.timetable_course_time,
                course.getStartTime(), course.getEndTime()));
        holder.title.setText(course.getTitle());
        holder.group.setText(course.getGroupName());
        holder.status.setText(statusText(course));
        boolean listView = viewType == OnTimeTableListener.listType();
        holder.date.setVisibility(listView ? View.VISIBLE : View.GONE);
        holder.date.setText(course.getDate());
        holder.timeline.setVisibility(listView ? View.GONE : View.VISIBLE);
        if (!listView) {
            // Only the calendar view touches the timeline; a course broadcasting now gets the
            // highlight mode, any other the default one.
            holder.timeline.setMode(isLiving(course) ? OnTimeTableListener.Mode.getHighlightMode()
                    : OnTimeTableListener.Mode.getDefaultMode());
            holder.timeline.setLineAlign(lineAlign(position));
        }
        // Rows are recycled, so each bind sets a new click listener; it reads the listener field
        // at tap time, so one set after binding still hears taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(course, viewType);
                }
            }
        });
    }

    /** The timeline runs from the first row's marker to the last one's: 3 alone, 1 first, 2 last. */
    private int lineAlign(int position) {
        // Example: with one row, position 0 is both first and last and gets 3; with three rows,
        // position 1 is neither and gets 0.
        boolean first = position == 0;
        boolean last = position == courses.size() - 1;
        if (first && last) {
            return 3;
        }
        if (first) {
            return 1;
        }
        return last ? 2 : 0;
    }

    private static boolean isLiving(CourseInfoVO.CourseItem course) {
        // The video status is a boxed value compared with an int constant, so the null checks must
        // come first or unboxing would throw.
        return course.getVideoInfo() != null && course.getVideoInfo().getVideoStatus() != null
                && course.getVideoInfo().getVideoStatus() == CourseInfoVO.VideoInfo.VIDEO_LIVING;
    }

    private static int statusText(CourseInfoVO.CourseItem course) {
        // A course with no video info or no status counts as not started, as does any status other
        // than living or ended.
        if (course.getVideoInfo() == null || course.getVideoInfo().getVideoStatus() == null) {
            return R.string.timetable_course_not_started;
        }
        switch (course.getVideoInfo().getVideoStatus()) {
            case CourseInfoVO.VideoInfo.VIDEO_LIVING:
                return R.string.timetable_course_living;
            case CourseInfoVO.VideoInfo.VIDEO_ENDED:
                return R.string.timetable_course_ended;
            default:
                return R.string.timetable_course_not_started;
        }
    }

    static class CourseHolder extends RecyclerView.ViewHolder {
        final TimelineView timeline;
        final TextView time;
        final TextView title;
        final TextView group;
        final TextView status;
        final TextView date;

        CourseHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, not on every bind.
            timeline = itemView.findViewById(R.id.timeline);
            time = itemView.findViewById(R.id.tv_course_time);
            title = itemView.findViewById(R.id.tv_course_title);
            group = itemView.findViewById(R.id.tv_course_group);
            status = itemView.findViewById(R.id.tv_course_status);
            date = itemView.findViewById(R.id.tv_course_date);
        }
    }
}
