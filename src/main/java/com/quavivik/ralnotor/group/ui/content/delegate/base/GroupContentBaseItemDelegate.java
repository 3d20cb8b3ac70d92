package com.quavivik.ralnotor.group.ui.content.delegate.base;

import android.content.Context;

import com.quavivik.ralnotor.widget.adapterdelegate.AdapterDelegate;

import o.ExpandableGroupBean;

/**
 * A kind of row of the group content list.
 */
public abstract class GroupContentBaseItemDelegate extends AdapterDelegate<ExpandableGroupBean> {
    /** The content type of a user who may publish courses (the empty row then shows how to). */
    public static final int CONTENT_TYPE_PUBLISHER = 1;

    protected Context context;

    public GroupContentBaseItemDelegate(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Whether an empty group's row is the publisher's (help on publishing) rather than a student's. */
    protected boolean isEmptyState(int contentType) {
        return contentType == CONTENT_TYPE_PUBLISHER;
    }

    /** A page with the group's header above the error row leaves it less room. */
    protected boolean needsLargeOffset(int pageType) {
        return pageType == 1;
    }
}
