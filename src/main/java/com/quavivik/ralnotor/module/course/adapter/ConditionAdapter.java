/*
 * Lists the condition items of one group and highlights the selected one with the app color and a
 * check icon. It tracks the selection (group id and position) apart from the group whose items are
 * shown. So switching groups through setGroupItems removes the highlight, and it comes back when
 * the selected group is shown again. setSelection sets all three values together.
 */
package com.quavivik.ralnotor.module.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.object.ConditionItem;

import java.util.ArrayList;
import java.util.List;

public class ConditionAdapter extends BaseAdapter {

    private int selectedPosition = 0;    // 选中的正常分类项
    private int selectedGroupId = 0;    // 选中正常分类项所属分组id
    /**
     * Starts equal to selectedGroupId, so group 0 shows position 0 highlighted at first.
     */
    private int displayedGroupId = selectedGroupId;    // 当前展开分组id
    
    private Context context;
    private List<ConditionItem> items;
    
    /**
     * Fully opaque ARGB color for rows that are not selected.
     */
    private int normalTextColor = 0xFF333333;
    private int highlightColor = 0;

    public ConditionAdapter(Context context, List<ConditionItem> items) {
        this.context = context;
        // A null list becomes an empty one so getCount returns 0.
        this.items = items == null ? new ArrayList<ConditionItem>() : items;
        highlightColor = context.getResources().getColor(R.color.app_color);
    }

    public ConditionAdapter(Context context) {
        this(context, null);
        highlightColor = context.getResources().getColor(R.color.app_color);
    }

    /**
     * An empty list or a position at or past the end gives -1, so no row matches: with 5 items,
     * pos 5 gives -1 and pos 3 stays 3. Does not notify, so the list only changes at its next
     * redraw.
     */
    public void setSelectedPosition(int pos) {
        int count = this.getCount();
        if (count == 0 || pos >= count) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = pos;
        }
    }
    
    
    /**
     * 设置选中高亮项
     * 
     * @param groupId 当前展开分组id
     * @param pos 选中的正常分类项位置
     */
    public void setSelection(int groupId, int pos) {
        // The range check uses the items already set, so they should belong to groupId before this
        // call.
        this.setSelectedPosition(pos);
        selectedGroupId = groupId;
        displayedGroupId = groupId;
    }

    /**
     * A null list is accepted; getCount then reports 0.
     */
    public void setItems(List<ConditionItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }
    
    /**
     * 设置当前展开分组项
     */
    public void setGroupItems(int groupId, List<ConditionItem> items) {
        // Only the shown group changes; with a selection in group 2 at position 1, showing group 3
        // highlights nothing, and showing group 2 again highlights position 1.
        this.displayedGroupId = groupId;
        this.setItems(items);
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {        
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        // Inflates a row only when none is recycled, caching its child views in the tag for reuse.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.course_category_item, null);
            viewHolder.nameText = (TextView)view.findViewById(R.id.tv_course_name);
            viewHolder.chooseIcon = (ImageView) view.findViewById(R.id.iv_choose);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)view.getTag();
        }
        
        ConditionItem item = items.get(position);
        viewHolder.nameText.setText(item.getValue());
        // Highlights only when the shown group is the selected group and the row matches the
        // selected position; otherwise it resets color and icon, because recycled rows may carry
        // the old highlight.
        if (selectedGroupId == displayedGroupId && selectedPosition == position) {
            viewHolder.nameText.setTextColor(highlightColor);
            Drawable draw = this.context.getResources().getDrawable(R.drawable.course_category_choose);
            viewHolder.chooseIcon.setImageDrawable(draw);
        } else {
            viewHolder.nameText.setTextColor(normalTextColor);
            viewHolder.chooseIcon.setImageDrawable(null);
        }
        
        return view;
    }
    
    class ViewHolder {
        TextView nameText;
        ImageView chooseIcon;
    }
}
