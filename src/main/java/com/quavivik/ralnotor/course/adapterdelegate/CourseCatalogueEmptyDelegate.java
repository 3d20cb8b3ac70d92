/*
 * Adapter delegate for the empty-catalogue row. It claims items that are EmptyCatalogueItem
 * instances and inflates a fixed layout for them. Binding sets nothing, so the row's whole look
 * comes from that layout.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import o.ExpandableViewHolder;
import o.EmptyCatalogueItem;
import o.CourseItem;

public class CourseCatalogueEmptyDelegate extends CourseDetailBaseDelegate {
    public CourseCatalogueEmptyDelegate(Context context) {
        super(context);
    }


    @Override
    public boolean isForViewType(@NonNull Object catalogueObj, int catalogueType) {
        // The cast to CourseItem throws for objects of any other type. The instanceof test itself
        // sits in an overridable hook.
        return isEmptyType((CourseItem) catalogueObj, catalogueType);
    }

    protected boolean isEmptyType(@NonNull CourseItem catalogueObj, int catalogueType) {
        return catalogueObj instanceof EmptyCatalogueItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The parent is passed only for its layout params. attachToRoot is false because
        // RecyclerView adds the row itself.
        return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_catalogue_empty, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindEmpty((CourseItem) dataObj, position, holder, payloads);
    }

    protected void bindEmpty(@NonNull CourseItem dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

    }


    /**
     * Extends ExpandableViewHolder like the other course detail rows. Its expand callback adds
     * nothing to the base behavior.
     */
    class EmptyViewHolder extends ExpandableViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
            super.onExpandStatusChanged(adapter, isExpanded);
        }
    }
}
