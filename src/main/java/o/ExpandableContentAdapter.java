/*
 * Renders the group content page as an expandable RecyclerView list of ExpandableGroupBean rows.
 * Program units and error-status rows are built directly here with fixed view types; every other
 * row is matched to the first delegate in the delegates list that accepts it, and that delegate's
 * index becomes its view type. Listeners set on the adapter are passed into the delegates that use
 * them. Binding a unit row also collects its programs that lack a name and reports them through
 * the ContentPageListener, while opened units show each program through GroupContentProgramView.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCountSortDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseEmptyDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseErrorDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemCourseLoadingDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemLoadMoreDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemProgramDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesHolderDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.GroupContentItemSeriesHorizontalDelegate;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentProgramView;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentSeriesExceptionView;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The group content page's list: each kind of row by its delegate; a unit of programs opens to show
 * them. Units coming into view whose programs have no name yet are handed to the page listener.
 */
public class ExpandableContentAdapter extends BaseExpandableRecyclerViewAdapter<ExpandableGroupBean, GroupProgramListItemVo> {
    /**
     * The fixed view types start at 100 so they never collide with delegate indices, which run
     * from 0 to 8 for the nine delegates in the list.
     */
    private static final int TYPE_UNIT = 100;
    private static final int TYPE_ERROR_STATUS = 101;

    private final Context context;
    /**
     * Order matters: getGroupViewType returns the index of the first delegate that accepts a row,
     * and creation and binding look the delegate up by that same index.
     */
    private final List<GroupContentBaseItemDelegate> delegates = new ArrayList<>();
    /**
     * These delegates are kept in fields as well as in the list so the listener setters can reach
     * them.
     */
    private final GroupContentItemCountSortDelegate countSortDelegate;
    private final GroupContentItemCourseErrorDelegate errorDelegate;
    private final GroupContentItemLoadMoreDelegate loadMoreDelegate;
    private final GroupContentItemSeriesHorizontalDelegate seriesHorizontalDelegate;
    /**
     * Stamped on each delegate-rendered row in getGroupViewType and on each program view at bind,
     * so rows already bound keep the old value until they are bound again.
     */
    private long groupId;
    /**
     * Read at bind time for unit names; until it is set every unit shows the default name.
     */
    private ItemListener itemListener;
    private ContentPageListener contentPageListener;
    private ContentActionListener contentActionListener;

    public ExpandableContentAdapter(Context context, List<ExpandableGroupBean> items) {
        super(items);
        this.context = context;
        countSortDelegate = new GroupContentItemCountSortDelegate(context);
        errorDelegate = new GroupContentItemCourseErrorDelegate(context);
        loadMoreDelegate = new GroupContentItemLoadMoreDelegate(context);
        seriesHorizontalDelegate = new GroupContentItemSeriesHorizontalDelegate(context);
        // The list holds the same instances as the fields, so a listener given to a field delegate
        // reaches the one that actually renders rows.
        Collections.addAll(delegates, new GroupContentItemCourseLoadingDelegate(context),
                new GroupContentItemCourseEmptyDelegate(context), errorDelegate, loadMoreDelegate, countSortDelegate,
                new GroupContentItemProgramDelegate(context), new GroupContentItemSeriesDelegate(context),
                new GroupContentItemSeriesHolderDelegate(context), seriesHorizontalDelegate);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setSeriesListener(GroupContentItemSeriesHorizontalDelegate.SeriesListener listener) {
        seriesHorizontalDelegate.setSeriesListener(listener);
    }

    public void setContentPageListener(ContentPageListener listener) {
        contentPageListener = listener;
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
        countSortDelegate.setListener(listener);
    }

    public void setGroupClickListener(ContentGroupClickListener listener) {
        errorDelegate.setListener(listener);
    }

    public void setExpandListener(ContentExpandListener listener) {
        seriesHorizontalDelegate.setExpandListener(listener);
    }

    public void setChildListener(ContentChildListener listener) {
        seriesHorizontalDelegate.setChildListener(listener);
    }

    public void setContentActionListener(ContentActionListener listener) {
        contentActionListener = listener;
        loadMoreDelegate.setListener(listener);
    }

    public void setMoreListener(ContentMoreListener listener) {
        seriesHorizontalDelegate.setMoreListener(listener);
    }

    @Override
    protected int getGroupViewType(ExpandableGroupBean group, int position) {
        if (group instanceof ProgramListGroupBean) {
            return TYPE_UNIT;
        }
        if (group instanceof ErrorStatusBean) {
            return TYPE_ERROR_STATUS;
        }
        // The current groupId is written onto the row before the delegates check it, so the row
        // carries the page's group when its delegate binds it.
        group.setGroupId(groupId);
        // Example: a row first accepted by the load-more delegate gets view type 3, its index in
        // the list.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(group, position)) {
                return i;
            }
        }
        // A row that neither fixed type nor any delegate accepts fails layout with this exception.
        throw new IllegalArgumentException("No row for " + group.getClass().getSimpleName());
    }

    @Override
    protected RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_UNIT) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_unit, parent, false));
        }
        if (viewType == TYPE_ERROR_STATUS) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_series_empty, parent, false));
        }
        // Any type other than the two fixed ones is a delegate index from getGroupViewType.
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, ExpandableGroupBean group, int position, List<Object> payloads) {
        if (group instanceof ProgramListGroupBean) {
            ProgramListGroupBean unit = (ProgramListGroupBean) group;
            // The name comes from the item listener by unit id; with no listener or a null answer
            // the default unit text is shown.
            String name = itemListener == null ? null : itemListener.getSeriesName(unit.getUnitId());
            TextView nameView = holder.itemView.findViewById(R.id.cc_group_content_unit_name);
            nameView.setText(name != null ? name : context.getString(R.string.cc_group_content_unit_default));
            // This runs on every bind, so a unit scrolled back into view is reported again while
            // its programs still lack names.
            requestUnnamed(unit);
        } else if (group instanceof ErrorStatusBean) {
            GroupContentSeriesExceptionView statusView = holder.itemView.findViewById(R.id.cc_group_content_series_status);
            statusView.setGroupContentSeriesStatus(((ErrorStatusBean) group).getStatus());
        } else {
            // The holder's view type is the delegate index, so the delegate that created the
            // holder also binds it.
            delegates.get(holder.getItemViewType()).onBindViewHolder(group, position, holder, payloads);
        }
    }

    /** A unit whose programs have no name yet is handed on to be queried. */
    private void requestUnnamed(ProgramListGroupBean unit) {
        // Only programs whose video name is null are collected; an empty name string counts as
        // named.
        List<Long> ids = new ArrayList<>();
        for (GroupProgramListItemVo program : unit.getPrograms()) {
            if (program.getVideoName() == null) {
                ids.add(program.getVideoId());
            }
        }
        // A unit whose programs all have names, or a missing page listener, reports nothing.
        if (!ids.isEmpty() && contentPageListener != null) {
            // Each report is a one-element list, one unit per bind.
            ContentUnitListVo vo = new ContentUnitListVo();
            vo.setUnitId(unit.getUnitId());
            vo.setContentIdList(ids);
            List<ContentUnitListVo> units = new ArrayList<>();
            units.add(vo);
            contentPageListener.onContentUnitsChanged(units);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_program, parent, false));
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, ExpandableGroupBean group, GroupProgramListItemVo child) {
        GroupContentProgramView programView = holder.itemView.findViewById(R.id.cc_group_content_program_item);
        // The group id is set before bindData so the program view has it while binding the child.
        programView.setGroupId(groupId);
        programView.bindData(child);
    }

    /**
     * The names of the units and the sort toggle of the count row.
     */
    public interface ItemListener extends ShareUrlProvider {
        /**
         * A null answer makes the unit row show the default unit name.
         */
        String getSeriesName(long unitId);

        /**
         * The holder of a row whose view is made elsewhere, such as the page's header.
         */
        class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {
            public DefaultEmptyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
