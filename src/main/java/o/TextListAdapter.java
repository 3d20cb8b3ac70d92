/*
 * Subclasses supply only text(item); the base gives counts, items, position ids and a platform
 * single-line row per item.
 */
package o;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of items shown as one line of text each, which text(item) gives.
 */
public abstract class TextListAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * Kept by reference, not copied, so the caller's later list changes show after
     * notifyDataSetChanged.
     */
    protected final List<T> items;

    protected TextListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String text(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused with only its text replaced; the cast relies on
        // simple_list_item_1's root being a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : android.view.LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(text(items.get(position)));
        return view;
    }
}
