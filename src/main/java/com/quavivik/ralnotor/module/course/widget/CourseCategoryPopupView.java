/*
 * Builds a two-column picker from an inflated layout: a left list of condition groups and a right
 * list showing the children of one group. The constructor stores the groups and starting indices,
 * then initView wires two adapters that share groupIndex and childIndex. Tapping a group moves
 * groupIndex and hands that group's children to the child adapter. Tapping a child records
 * childIndex, marks the selection in both adapters, refreshes them and reports the group and item
 * to the listener, if one has been set.
 */
package com.quavivik.ralnotor.module.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.adapter.ConditionAdapter;
import com.quavivik.ralnotor.module.course.adapter.GroupConditionAdapter;
import com.quavivik.ralnotor.module.course.object.ConditionItem;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

import java.util.List;

import o.OnCourseCategorySelectListener;

public class CourseCategoryPopupView extends LinearLayout {

    private static final String TAG = CourseCategoryPopupView.class.getSimpleName();
    private List<GroupCondition> groups;
    private int groupIndex = 0, childIndex = 0;
    private ConditionAdapter childAdapter;
    private GroupConditionAdapter groupAdapter;
    private LayoutInflater inflater;
    private ListView childList;
    private OnCourseCategorySelectListener selectListener;

    /**
     * datas may be null or empty; when it has entries, initGroupIndex must be a valid index into
     * it, because initView calls get with it.
     */
    public CourseCategoryPopupView(Context context, List<GroupCondition> datas, int initGroupIndex, int initChildIndex) {
        super(context);
        groups = datas;
        groupIndex = initGroupIndex;
        childIndex = initChildIndex;
        // The fields are assigned before initView because it reads groups and both indices while
        // building the adapters.
        initView(context);
    }

    /**
     * groups stays null on this path, so initView takes the empty-adapter branch with both indices
     * at 0.
     */
    public CourseCategoryPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    private void initView(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.course_filter_layout, this, true);
        ListView group = (ListView) findViewById(R.id.lv_double_list_group);
        childList = (ListView) findViewById(R.id.lv_double_list_child);

        // The guard covers null, empty and a null entry but not range: with 3 groups and
        // groupIndex 3, get throws IndexOutOfBoundsException.
        if (groups != null && groups.size() > 0 && groups.get(groupIndex) != null) {

            childAdapter = new ConditionAdapter(context, groups.get(groupIndex).getChildren());
            groupAdapter = new GroupConditionAdapter(context, groups);
        } else {
            childAdapter = new ConditionAdapter(context, null);
            groupAdapter = new GroupConditionAdapter(context, null);
        }

        groupAdapter = new GroupConditionAdapter(context, groups);
        // The child adapter gets both indices so it can mark the starting child within the
        // starting group.
        childAdapter.setSelection(groupIndex, childIndex);

        childList.setAdapter(childAdapter);
        childList.setSelection(childIndex);
        childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read before the indices change; groupIndex is the group whose
                // children are showing, since group taps swap the child list.
                ConditionItem selected = (ConditionItem) childAdapter.getItem(position);
                childIndex = position;
                childAdapter.setSelection(groupIndex, childIndex);
                groupAdapter.setSelectedGroup(groupIndex);
                childAdapter.notifyDataSetChanged();
                groupAdapter.notifyDataSetChanged();
                if (selectListener != null) {
                    // The listener receives the GroupCondition object and the tapped item, not
                    // their positions.
                    selectListener.onCategorySelected(groups.get(groupIndex), selected);
                }
            }
        });

        groupAdapter.setSelectedGroup(groupIndex);
        group.setAdapter(groupAdapter);
        group.setSelection(groupIndex);
        group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupIndex = position;
                groupAdapter.setSelectedPosition(groupIndex);
                // childIndex is not reset here, so it keeps the position picked in the previous
                // group until a child is tapped.
                childAdapter.setGroupItems(position, groups.get(position).getChildren());
            }
        });
    }

    /**
     * Can be set at any time; child taps made before a listener is set are dropped by the null
     * check in the child click handler.
     */
    public void setCourseCategoryPopupOnSelectListener(OnCourseCategorySelectListener listener) {
        selectListener = listener;

    }
}
