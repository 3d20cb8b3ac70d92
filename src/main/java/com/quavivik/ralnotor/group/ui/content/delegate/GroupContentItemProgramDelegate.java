/*
 * Binds rows that show a single program in the group content list. ProgramItemBean items are
 * matched by type. Binding passes the bean's group id and its GroupProgramListItemVo to a
 * GroupContentProgramView, which does all of the drawing, so this delegate holds no state or
 * listener of its own.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;
import com.quavivik.ralnotor.group.ui.content.widget.GroupContentProgramView;

import java.util.List;

import o.ExpandableGroupBean;
import o.ItemViewHolder;
import o.ProgramItemBean;

/**
 * 首页单独一个节目的Delegate
 */

public class GroupContentItemProgramDelegate extends GroupContentBaseItemDelegate {

    /**
     * 初始化
     *
     * @param context
     */
    public GroupContentItemProgramDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        // The cast requires every item offered here to be an ExpandableGroupBean, otherwise
        // ClassCastException is thrown.
        return isProgramItem((ExpandableGroupBean) item, position);
    }

    protected boolean isProgramItem(@NonNull ExpandableGroupBean item, int position) {
        return item instanceof ProgramItemBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it while still
        // applying the parent's layout parameters.
        return new ProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_program, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindProgramItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    protected void bindProgramItem(@NonNull ExpandableGroupBean item, int position, @NonNull RecyclerView.ViewHolder vh, @NonNull List<Object> payloads) {
        // This cast is valid only because isProgramItem accepted the item.
        ProgramItemBean bean = (ProgramItemBean) item;
        // No null check is made on the program object; whatever getProgram returns, including
        // null, goes straight to bindData, so any null handling is left to
        // GroupContentProgramView.
        GroupProgramListItemVo vo = bean.getProgram();
        ProgramViewHolder holder = (ProgramViewHolder) vh;
        // Both the group id and the program are set on every bind, because a recycled row may last
        // have shown a program from another bean.
        holder.programView.setGroupId(bean.getGroupId());
        holder.programView.bindData(vo);
    }

    /**
     * Finds the program view once per inflated row; every later bind reuses that reference.
     */
    class ProgramViewHolder extends ItemViewHolder {
        /**
         * 节目展示View
         */
        private GroupContentProgramView programView;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            programView = (GroupContentProgramView) itemView.findViewById(R.id.cc_group_content_program_item);
        }
    }
}
