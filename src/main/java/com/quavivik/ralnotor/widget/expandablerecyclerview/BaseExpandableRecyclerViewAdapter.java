/*
 * Flattens groups into adapter rows: an optional header at position 0, then each group row
 * followed by its children when the group is in the expanded set. getItemCount, locate,
 * getItemViewType and onBindViewHolder all walk the groups in the same order, so a position maps
 * to the same group or child in each. Subclasses supply group view types and holders. The base
 * handles the header, the child rows, and the click that toggles expansion and refreshes the whole
 * list.
 */
package com.quavivik.ralnotor.widget.expandablerecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A list of groups whose expandable ones show their children below them when expanded, after an
 * optional header row. A tap on an expandable group opens or closes it, unless the listener
 * intercepts it.
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_HEADER = -1;
    /**
     * getGroupViewType must not return -1 or -2, or a group row would be built as a header or a
     * child.
     */
    protected static final int TYPE_CHILD = -2;

    /**
     * Held by reference; changes to it show after notifyDataSetChanged, and expanded entries of
     * removed groups stay until resetExpandState.
     */
    protected final List<G> groups;
    /**
     * An identity set: groups match by reference rather than equals, so an equal but new group
     * object starts collapsed.
     */
    private final Set<G> expanded = Collections.newSetFromMap(new IdentityHashMap<G, Boolean>());
    private ViewProvider headerProvider;
    private ExpandableRecyclerViewOnClickListener<G, C> listener;

    protected BaseExpandableRecyclerViewAdapter(List<G> groups) {
        this.groups = groups;
    }

    public void setHeaderViewProvider(ViewProvider provider, boolean show) {
        // With show false the header is dropped and every row moves up one position.
        headerProvider = show ? provider : null;
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<G, C> listener) {
        this.listener = listener;
    }

    public void expandGroup(G group) {
        // Non-expandable groups are never added, so they always report collapsed. No notify is
        // sent here.
        if (group.isExpandable()) {
            expanded.add(group);
        }
    }

    public boolean isExpanded(G group) {
        return expanded.contains(group);
    }

    public void resetExpandState() {
        expanded.clear();
    }

    protected abstract int getGroupViewType(G group, int position);

    protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, G group, int position, List<Object> payloads);

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, G group, C child);

    private int headerCount() {
        return headerProvider == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        int count = headerCount();
        for (G group : groups) {
            // Worked: a header, group A (3 children, expanded) and group B (2 children, collapsed)
            // give 1 + 4 + 1 = 6 rows.
            count += 1 + (isExpanded(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    /** The group at or above the position, and the child's index in it (-1 for the group row). */
    private Object[] locate(int position) {
        // Worked with that list: position 3 gives index 2, which steps past A's row to 1 and lands
        // on A's child 1. Position 5 gives index 4, which steps past A's row and its 3 children to
        // 0 and lands on B's row. A position past the end returns null.
        int index = position - headerCount();
        for (G group : groups) {
            if (index == 0) {
                return new Object[]{group, -1};
            }
            index--;
            int children = isExpanded(group) ? group.getChildCount() : 0;
            if (index < children) {
                return new Object[]{group, index};
            }
            index -= children;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        Object[] at = locate(position);
        @SuppressWarnings("unchecked") G group = (G) at[0];
        // A child index of 0 or more means a child row; group rows take their type from the
        // subclass.
        return (Integer) at[1] >= 0 ? TYPE_CHILD : getGroupViewType(group, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return headerProvider.onCreateViewHolder(parent);
        }
        return viewType == TYPE_CHILD ? onCreateChildViewHolder(parent) : onCreateGroupViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full binds go through the payload path with an empty list.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position < headerCount()) {
            headerProvider.onBindViewHolder(holder);
            return;
        }
        Object[] at = locate(position);
        @SuppressWarnings("unchecked") final G group = (G) at[0];
        int childIndex = (Integer) at[1];
        if (childIndex >= 0) {
            final C child = group.getChildAt(childIndex);
            onBindChildViewHolder(holder, group, child);
            // The listener is read at click time, so it may be set after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClicked(group, child);
                    }
                }
            });
            return;
        }
        if (!group.isExpandable() && holder.itemView.hasOnClickListeners()) {
            // A recycled row may still hold the expand handler of the group it showed before; the
            // subclass may set its own listener while binding.
            holder.itemView.setOnClickListener(null);
        }
        onBindGroupViewHolder(holder, group, position, payloads);
        // The handler captures this bind's group and holder; a later bind of the same holder
        // replaces it.
        if (group.isExpandable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onGroupClicked runs first, then the intercept check. Returning true from
                    // onInterceptGroupExpandEvent leaves the state unchanged and skips
                    // onGroupExpandChanged.
                    boolean wasExpanded = isExpanded(group);
                    if (listener != null) {
                        listener.onGroupClicked(group);
                        if (listener.onInterceptGroupExpandEvent(group, wasExpanded)) {
                            return;
                        }
                    }
                    if (wasExpanded) {
                        expanded.remove(group);
                    } else {
                        expanded.add(group);
                    }
                    // The position is taken before the refresh; notifyDataSetChanged rebinds all
                    // rows rather than animating the inserted or removed children.
                    int adapterPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    if (listener != null) {
                        // wasExpanded is the state before the toggle, so true means the group has
                        // just closed.
                        listener.onGroupExpandChanged(group, wasExpanded, adapterPosition);
                    }
                }
            });
        }
    }

    /**
     * A group of the list and its children.
     */
    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChildAt(int index);

        boolean isExpandable();
    }

    /**
     * Taps on the list's groups and children.
     */
    public interface ExpandableRecyclerViewOnClickListener<G, C> {
        boolean onGroupLongClicked(G group);

        boolean onInterceptGroupExpandEvent(G group, boolean expanded);

        void onGroupExpandChanged(G group, boolean wasExpanded, int position);

        void onGroupClicked(G group);

        void onChildClicked(G group, C child);
    }
}
