package o;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder of a row that may open and close (a catalogue entry).
 */
public class ExpandableViewHolder extends ItemViewHolder {
    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }

    public void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
    }
}
