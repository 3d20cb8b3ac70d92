package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;

import java.util.List;

/**
 * The user's buddy groups to choose from; the selected one is marked.
 */
public class GroupListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BuddyGroupInfo> groups;

    public GroupListAdapter(Context context, List<BuddyGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public BuddyGroupInfo getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false);
        BuddyGroupInfo group = groups.get(position);
        ((TextView) view.findViewById(R.id.text_group_name)).setText(group.getName());
        view.findViewById(R.id.image_selected).setVisibility(group.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
