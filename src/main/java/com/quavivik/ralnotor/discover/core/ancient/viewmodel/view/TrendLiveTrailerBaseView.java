/*
 * Trailer list item built on ListItemContentProgramBase. It supplies its own content layout
 * through inflateContent, and once the base view setup has run it finds the divider and time views
 * and hides both.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TrendLiveTrailerBaseView
 * <p/>
 * 预告。
 */
public class TrendLiveTrailerBaseView extends ListItemContentProgramBase {

    TextView timeView;

    View divider;

    public TrendLiveTrailerBaseView(Context context) {
        super(context);
    }

    public TrendLiveTrailerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrendLiveTrailerBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateContent() {
        inflate(getContext(), R.layout.discover_item_list_content_livetrailer, this);
    }

    @Override
    protected void initViews() {
        // super.initViews runs first, so the base class's setup is done before this layout's
        // divider and time views are looked up.
        super.initViews();
        setDividerEnabled(true);
        divider = findViewById(R.id.list_item_div);
        timeView = (TextView) findViewById(R.id.list_item_time);
        divider.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(JSONObject jsonObject) throws JSONException {
    }

}
