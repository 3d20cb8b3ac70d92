/*
 * Adapter delegate for the anchor row, a tab header with detail, rate and menu tabs. It claims
 * items that are AnchorItem instances. Each bind stores the holder's anchor view in a field and
 * gives it a click listener that forwards tab taps to the AnchorListener. The three show methods
 * let outside code set the detail, menu or rate status on that stored view, and they do nothing
 * until a bind has happened.
 */
package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.view.CourseDetailAnchorView;

import java.util.List;

import o.ExpandableViewHolder;
import o.AnchorItem;
import o.CourseItem;

/**
 * 课程详情 tab header 适配器
 */

public class CourseDetailAnchorDelegate extends CourseDetailBaseDelegate {

    /**
     * Holds the anchor view of the most recently bound holder. With several anchor rows, only the
     * last one bound is reachable from the show methods.
     */
    private CourseDetailAnchorView anchorView;
    /**
     * Read when a tab is tapped rather than at bind time, so setListener works whether it is
     * called before or after binding.
     */
    private AnchorListener listener;

    public CourseDetailAnchorDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(@NonNull Object catalogueObj, int catalogueType) {
        return isAnchorType((CourseItem) catalogueObj, catalogueType);
    }

    protected boolean isAnchorType(@NonNull CourseItem anchorObj, int catalogueType) {
        return anchorObj instanceof AnchorItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new AnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_detail_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Object dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindAnchor((CourseItem) dataObj, position, holder, payloads);
    }

    protected void bindAnchor(@NonNull CourseItem dataObj, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final AnchorViewHolder viewHolder = (AnchorViewHolder) holder;
        this.anchorView = viewHolder.anchorView;
        // A new click listener replaces the old one on every bind, so a reused view always
        // forwards to this delegate's current listener.
        viewHolder.anchorView.setOnCourseDetailAnchorClickListener(new CourseDetailAnchorView.AnchorTabClickListener() {
            @Override
            public void onDetailClicked() {
                if (listener != null) {
                    listener.onDetailClick();
                }
            }

            @Override
            public void onRateClicked() {
                if (listener != null) {
                    listener.onRateClick();
                }
            }

            @Override
            public void onMenuClicked() {
                if (listener != null) {
                    listener.onMenuClick();
                }
            }
        });
    }

    /**
     * Has no effect until bindAnchor has run once, because anchorView starts out null.
     */
    public void showDetailStatus() {
        if (anchorView != null) {
            anchorView.setCourseAnchorDetailStatus();
        }
    }

    public void showMenuStatus() {
        if (anchorView != null) {
            anchorView.setCourseAnchorMenuStatus();
        }
    }

    public void showRateStatus() {
        if (anchorView != null) {
            anchorView.setCourseAnchorRateStatus();
        }
    }


    public void setListener(AnchorListener listener) {
        this.listener = listener;
    }

    public class AnchorViewHolder extends ExpandableViewHolder {
        private CourseDetailAnchorView anchorView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            this.anchorView = (CourseDetailAnchorView) itemView.findViewById(R.id.course_detail_anchor_view);
        }
    }

    /**
     * Receives the three tab taps. Its methods are called only while a listener is set.
     */
    public interface AnchorListener {
        void onDetailClick();

        void onRateClick();

        void onMenuClick();
    }
}
