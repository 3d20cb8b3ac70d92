/*
 * Shows template styles in a horizontal RecyclerView and lets a tap choose one. Each tap goes
 * through setSelected, which marks the new position in the adapter before asking the listener. It
 * then hands the listener a SelectionCallback whose rollback restores the previous position.
 * setTemplateList feeds data to the adapter, and notifyAdapterChanged refreshes it.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.FissionTemplateVo;
import com.quavivik.ralnotor.widget.RecyclerItemClickListener;

import java.util.List;

import common.TemplateStyleAdapter;

public class TemplateSelectStepView extends RelativeLayout {

    private TemplateSelectedListener selectedListener;
    private RecyclerView recyclerView;
    private TemplateStyleAdapter adapter;

    public interface SelectionCallback {
        void onSelectConfirmed();

        void onSelectRollback();
    }

    public interface TemplateSelectedListener {
        void onTemplateSelected(int position, FissionTemplateVo template, SelectionCallback selectionCallback);
    }

    public TemplateSelectStepView(Context context) {
        super(context);
        initView(context);
    }

    public void setTemplateList(List<FissionTemplateVo> templateList) {
        adapter.setData(templateList);
    }

    public void setTemplateSelectedListener(TemplateSelectedListener listener) {
        selectedListener = listener;
    }

    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early when the position has no template or is already selected. It does nothing at
     * all when no listener is set, so without a listener taps never change the selection. Example:
     * with 2 selected, a tap on 5 marks 5, and if the listener then calls onSelectRollback the
     * selection returns to 2.
     */
    public void setSelected(final int position) {
        final FissionTemplateVo template = adapter.getItem(position);
        if (template == null) {
            return;
        }

        if (position == adapter.getSelectedPosition()) {
            return;
        }

        if (selectedListener != null) {
            // Captured before the change so that a rollback can restore it.
            final int previousPosition = adapter.getSelectedPosition();
            adapter.setSelectedPosition(position);
            selectedListener.onTemplateSelected(position, template, new SelectionCallback() {
                // Nothing to do here, since the new position was already applied before the
                // listener ran.
                @Override
                public void onSelectConfirmed() {

                }

                @Override
                public void onSelectRollback() {
                    adapter.setSelectedPosition(previousPosition);
                }
            });
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.fission_step_select, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.style_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new TemplateStyleAdapter();
        recyclerView.setAdapter(adapter);
        // Item taps use setSelected, the same path callers use to select programmatically.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context) {
            @Override
            public void onItemClick(View view, int position) {
                setSelected(position);
            }
        });

        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
