/*
 * Header row for a Tangram list. The constructors inflate a layout and keep its title TextView.
 * Binding shows the cell's "title" parameter and installs the cell itself as this view's click
 * listener, and unbinding removes it again.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 头部Item。
 */
public class ListHeaderItem extends LinearLayout implements ITangramViewLifeCycle {

    private TextView titleView;

    public ListHeaderItem(Context context) {
        super(context);
        initView();
    }

    public ListHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.discover_item_ancient_list_header, this);
        titleView = (TextView) findViewById(R.id.list_item_header_title);
    }

    /**
     * 绑定数据.
     *
     * @param cell 数据对象.
     */
    @Override
    public void postBindView(BaseCell cell) {
        // The BaseCell is passed as the View.OnClickListener, so a tap goes straight to the bound
        // cell.
        setOnClickListener(cell);
        String title = cell.optStringParam("title");
        titleView.setText(title);
    }

    /**
     * 解绑定.
     */
    @Override
    public void postUnBindView(BaseCell cell) {
        // Clearing the listener keeps an unbound or reused view from calling or holding on to its
        // previous cell.
        setOnClickListener(null);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

}
