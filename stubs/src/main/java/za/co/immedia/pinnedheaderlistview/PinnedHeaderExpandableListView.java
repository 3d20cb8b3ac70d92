/*
 * Stand-in for the pinned-header list library (no registry here serves it): an ExpandableListView
 * whose listener is asked for the header view and to update it for the group at the top. Called
 * members only, under the names the app calls them.
 */
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class PinnedHeaderExpandableListView extends ExpandableListView {

    /** Makes the pinned header (getPinnedHeader) and fills it for a group (updatePinnedHeader). */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int groupPosition);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View header;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        header = listener == null ? null : listener.getPinnedHeader();
        updatePinnedHeader();
    }

    /** The pinned header as it shows now (for the group at the top), or null without a listener. */
    public View getPinnedHeader() {
        updatePinnedHeader();
        return header;
    }

    private void updatePinnedHeader() {
        if (header != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            long position = getExpandableListPosition(getFirstVisiblePosition());
            int group = getPackedPositionGroup(position);
            headerUpdateListener.updatePinnedHeader(header, Math.max(group, 0));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updatePinnedHeader();
    }
}
