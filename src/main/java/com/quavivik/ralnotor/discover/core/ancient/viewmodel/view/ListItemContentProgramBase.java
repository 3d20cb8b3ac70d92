/*
 * Inflates a shared cover, title and subtitle layout into a vertical LinearLayout and fills it
 * from a Tangram cell at each bind. postBindView sets the common fields from cell params,
 * registers the click with the cell, then calls the subclass's bindData. Because bindData runs
 * last, its text can replace the generic subtitle. postUnBindView clears the click for the same
 * position, so a recycled view does not keep the old cell's listener.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import org.json.JSONException;
import org.json.JSONObject;

import o.ImageLoader;

/**
 * A content of a channel's list: its cover, title and subtitle; a subclass shows the rest of its
 * data (bindData). A tap goes to the list's event handler.
 */
public abstract class ListItemContentProgramBase extends LinearLayout implements ITangramViewLifeCycle {

    protected ImageView coverView;
    protected TextView titleView;
    protected TextView subtitleView;

    public ListItemContentProgramBase(Context context) {
        this(context, null);
    }

    public ListItemContentProgramBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; inflateContent runs before initViews, so a subclass that
     * inflates another layout still needs these ids for the lookups.
     */
    public ListItemContentProgramBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflateContent();
        initViews();
    }

    protected void inflateContent() {
        inflate(getContext(), R.layout.discover_item_list_content_program, this);
    }

    /**
     * Subtitle and cover may be missing from a layout, and postBindView checks them for null; the
     * title must exist, because it is used without a check.
     */
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.list_item_cover);
        titleView = (TextView) findViewById(R.id.list_item_title);
        subtitleView = (TextView) findViewById(R.id.list_item_subtitle);
    }

    /** Shows or hides the line under the item. */
    public void setDividerEnabled(boolean enabled) {
        View divider = findViewById(R.id.list_item_div);
        if (divider != null) {
            divider.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    @Override
    public void cellInited(BaseCell cell) {
    }

    @Override
    public void postBindView(BaseCell cell) {
        titleView.setText(cell.optStringParam("title"));
        if (subtitleView != null) {
            subtitleView.setText(cell.optStringParam("subTitle"));
        }
        if (coverView != null) {
            ImageLoader.Companion.load(coverView, cell.optStringParam("coverUrl"));
        }
        cell.setOnClickListener(this, cell.pos);
        try {
            // Missing extras become an empty JSONObject, so bindData never receives null; a
            // JSONException is printed, and the common fields stay as already set.
            bindData(cell.extras == null ? new JSONObject() : cell.extras);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void postUnBindView(BaseCell cell) {
        cell.clearClickListener(this, cell.pos);
    }

    /** Shows the item's own data beside its title. */
    public abstract void bindData(JSONObject jsonObject) throws JSONException;
}
