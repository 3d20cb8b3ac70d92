/*
 * Lists buddy groups as rows showing the name and a check mark that appears only on the selected
 * group.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;

import java.util.List;

/**
 * The user's buddy groups to choose from; the selected one is marked.
 */
public class GroupListAdapter extends TextListAdapter<BuddyGroupInfo> {

    public GroupListAdapter(Context context, List<BuddyGroupInfo> groups) {
        super(context, groups);
    }

    @Override
    protected String text(BuddyGroupInfo group) {
        return group.getName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and then fully rebound, so the name and the mark are
        // set on every call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select_group, parent, false);
        BuddyGroupInfo group = items.get(position);
        ((TextView) view.findViewById(R.id.text_group_name)).setText(text(group));
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
        // a row is selected.
        view.findViewById(R.id.image_selected).setVisibility(group.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
