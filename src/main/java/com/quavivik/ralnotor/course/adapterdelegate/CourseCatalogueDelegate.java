/*
 * Adapter delegate for catalogue rows of the course detail list. It claims items that are
 * CatalogueItem instances, inflates the catalogue row layout for them and fills it from the item.
 * Binding shows either the item's name, colored by its highlighted flag, or a placeholder view
 * when the name is empty, and sets the indicator's selected state from the item's expanded flag.
 * The view holder also updates that indicator itself when its expand state changes.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;

import java.util.List;

import o.ExpandableViewHolder;
import o.CatalogueItem;
import o.CourseItem;

/**
 * 课程目录项
 */

public class CourseCatalogueDelegate extends CourseDetailBaseDelegate {

    public CourseCatalogueDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object catalogueObj, int catalogueType) {
        // The item is cast to CourseItem first, so an object of another type throws here instead
        // of returning false. The instanceof test sits in a protected hook that subclasses can
        // override.
        return isCatalogueType((CourseItem) catalogueObj, catalogueType);
    }

    protected boolean isCatalogueType(@NonNull CourseItem catalogueObj, int catalogueType) {
        return catalogueObj instanceof CatalogueItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        // The parent is passed only for its layout params. attachToRoot is false because
        // RecyclerView adds the row itself.
        return new CatalogueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_catalogue, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull Object dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindCatalogue((CourseItem) dataObj, position, holder, payloads);
    }

    protected void bindCatalogue(@NonNull CourseItem dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        CatalogueItem item = (CatalogueItem) dataObj;
        final CatalogueViewHolder catalogueViewHolder = (CatalogueViewHolder) holder;

        // The selected state mirrors the item's expanded flag on every bind, since holders are
        // reused between rows.
        catalogueViewHolder.indicatorView.setSelected(item.isExpanded());
        // Both branches set the visibility of both views, so a recycled holder never keeps the
        // name or placeholder of an earlier row. A null or empty name shows the placeholder.
        if (TextUtils.isEmpty(item.getName())) {
            catalogueViewHolder.nameTextView.setVisibility(View.GONE);
            catalogueViewHolder.holderView.setVisibility(View.VISIBLE);
        } else {
            catalogueViewHolder.holderView.setVisibility(View.GONE);
            catalogueViewHolder.nameTextView.setVisibility(View.VISIBLE);
            catalogueViewHolder.nameTextView.setText(item.getName());
            // The color is set in both cases for the same reason: otherwise a highlighted row's
            // color would stick to a reused holder.
            if (item.isHighlighted()) {
                catalogueViewHolder.nameTextView.setTextColor(getResources().getColor(R.color.cc_course_title_color));
            } else {
                catalogueViewHolder.nameTextView.setTextColor(getResources().getColor(R.color.cc_black_color3));
            }
        }
    }


    class CatalogueViewHolder extends ExpandableViewHolder {
        private TextView nameTextView;
        private ImageView indicatorView;
        private View holderView;


        public CatalogueViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.course_detail_catalogue_name_text_view);
            indicatorView = (ImageView) itemView.findViewById(R.id.course_detail_catalogue_indicator);
            holderView = itemView.findViewById(R.id.course_catalogue_view_holder);
        }

        @Override
        public void onExpandStatusChanged(RecyclerView.Adapter adapter, boolean isExpanded) {
            super.onExpandStatusChanged(adapter, isExpanded);
            // Keeps the indicator in step with an expand or collapse that happens without a full
            // rebind.
            indicatorView.setSelected(isExpanded);
        }


    }

}
