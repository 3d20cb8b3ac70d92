/*
 * Footer row for a Tangram list. Each constructor inflates a layout and keeps its title TextView.
 * postBindView shows the cell's "title" parameter and lets the cell handle clicks on this view,
 * and postUnBindView removes that handler.
 */
package com.quavivik.ralnotor.discover.core.ancient.viewmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.discover.R;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

/**
 * 底部Item。
 */
public class ListFooterItem extends RelativeLayout implements ITangramViewLifeCycle {

    private TextView titleView;

    public ListFooterItem(Context context) {
        super(context);
        initView();
    }

    public ListFooterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListFooterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.discover_item_ancient_list_footer, this);
        titleView = (TextView) findViewById(R.id.list_item_footer_title);
    }

    /**
     * 绑定数据.
     *
     * @param cell 数据对象.
     */
    @Override
    public void postBindView(BaseCell cell) {
        String title = cell.optStringParam("title");
        // Registered with cell.position. postUnBindView clears it with the same view and position,
        // so a recycled view stops reporting clicks for its earlier cell.
        cell.setOnClickListener(this, cell.position);
        titleView.setText(title);
    }

    /**
     * 解绑定.
     */
    @Override
    public void postUnBindView(BaseCell cell) {
        cell.clearClickListener(this, cell.position);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

}
