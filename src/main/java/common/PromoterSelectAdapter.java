/*
 * Backs an ExpandableListView with exactly one group, whose children are the group's promoters in
 * list order. The group row shows the tips text, an arrow for the expanded state and a select-all
 * tick taken from group.isChecked. Each child row shows a name, an avatar and its own tick taken
 * from isSelect. The adapter only reads these flags, so the ticks change only after the value
 * objects are updated and the list is refreshed.
 */
package common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.model.business.PromoterInfoVo;
import com.quavivik.ralnotor.model.business.PromotersPowerGroupVo;

import o.ImageLoader2;

/**
 * The promoter choice's one group, "some promoters", and its promoters, each ticked when chosen and
 * named by nickname, else user name, else id.
 */
public class PromoterSelectAdapter extends BaseExpandableListAdapter {
    private final PromotersPowerGroupVo group;
    private final String tips;
    private final Context context;

    public PromoterSelectAdapter(PromotersPowerGroupVo group, String tips, Context context) {
        this.group = group;
        this.tips = tips;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // There is always one group, so groupPosition is ignored below.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the group's list on every call, so the list must not be null.
        return group.getPromoterInfoVoList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return group.getPromoterInfoVoList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are user ids, which hasStableIds promises stay with the same promoter. Two
        // entries with one user id would share an id.
        return group.getPromoterInfoVoList().get(childPosition).getUserId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given, so every widget is set again on each bind to clear
        // the previous row's state.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.promote_list_item_group_promoter_group, parent, false);
        ((TextView) view.findViewById(R.id.tv_partial_promoters_tips)).setText(tips);
        ((ImageView) view.findViewById(R.id.iv_partial_arrow)).setImageResource(isExpanded ? R.drawable.promote_icon_arrow_down : R.drawable.promote_icon_arrow_up);
        ((ImageView) view.findViewById(R.id.iv_promote_group_select_all)).setImageResource(group.isChecked()
                ? R.drawable.promote_icon_select_checked : R.drawable.promote_icon_select_normal);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.promote_list_item_promoter, parent, false);
        PromoterInfoVo promoter = group.getPromoterInfoVoList().get(childPosition);
        // Falls back in order. With nickname "" and user name null, for example, the row shows the
        // user id, such as "1024".
        String name = !TextUtils.isEmpty(promoter.getNickName()) ? promoter.getNickName()
                : !TextUtils.isEmpty(promoter.getUserName()) ? promoter.getUserName() : String.valueOf(promoter.getUserId());
        ((TextView) view.findViewById(R.id.tv_promoter_name)).setText(name);
        // The default avatar drawable goes into both of ImageLoader2's drawable arguments.
        ImageLoader2.loadImage((ImageView) view.findViewById(R.id.iv_promoter_avatar), promoter.getAvatar(),
                R.drawable.cc_core_avatar_default_icon, R.drawable.cc_core_avatar_default_icon);
        ((ImageView) view.findViewById(R.id.iv_promoter_select)).setImageResource(promoter.isSelect()
                ? R.drawable.promote_icon_select_checked : R.drawable.promote_icon_select_normal);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or ExpandableListView does not deliver child clicks to its
        // listener.
        return true;
    }
}
