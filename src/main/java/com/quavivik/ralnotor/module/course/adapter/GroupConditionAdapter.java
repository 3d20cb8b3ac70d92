/*
 * Lists groups and marks one row as selected with a white background, while the others get the
 * page background. The selected row is chosen by position; setSelectedGroup also treats a group id
 * as that position.
 */
package com.quavivik.ralnotor.module.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.course.object.GroupCondition;

import java.util.List;

public class GroupConditionAdapter extends BaseAdapter {

	private Context context;
	private List<GroupCondition> groups;
	private int selectedGroup = 0;
	/**
	 * Starts at 0 like selectedGroup, so the first row is marked at first.
	 */
	private int selectedPosition = selectedGroup;

	public GroupConditionAdapter(Context context, List<GroupCondition> groups) {
		this.context = context;
		this.groups = groups;
	}

	public GroupConditionAdapter(Context context) {
		this(context, null);
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.size();
	}

	/**
	 * Uses the group id as the row position and does not notify, so the change shows at the next
	 * redraw.
	 */
	public void setSelectedGroup(int groupId) {
		this.selectedGroup = groupId;
		this.selectedPosition = groupId;
	}

	/**
	 * Notifies so the list redraws at once with the new marked row.
	 */
	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View view = convertView;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflates a row only when none is recycled, keeping its text view in the tag.
			view = LayoutInflater.from(this.context).inflate(
					R.layout.course_group_item, null);
			viewHolder.nameText = (TextView) view
					.findViewById(R.id.tv_course_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		GroupCondition group = groups.get(position);
		viewHolder.nameText.setText(group.getValue());
		// Both branches set the background because recycled rows may carry the other color.
		if (selectedPosition == position) {
			view.setBackgroundResource(R.color.white);
		} else {
			view.setBackgroundResource(R.color.page_bg);
		}

		return view;
	}

	class ViewHolder {
		TextView nameText;
	}
}
