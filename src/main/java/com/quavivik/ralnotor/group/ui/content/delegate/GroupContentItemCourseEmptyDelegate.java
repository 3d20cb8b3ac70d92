/*
 * Adapter delegate for EmptyBean items, drawing a placeholder that fills the rest of the screen
 * when a group has no course content. bindCourseEmptyItem picks one of two layouts using the base
 * class's isEmptyState on the bean type. The teacher layout gets a height from a fixed 270 dp
 * offset, plus the clickable help text and example link set up in bindLinks. The student layout is
 * sized to the space below the bean's anchor view. LinkClickableSpan gives both inline links their
 * shared color.
 */
package com.quavivik.ralnotor.group.ui.content.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.delegate.base.GroupContentBaseItemDelegate;

import java.util.List;

import o.ItemViewHolder;
import o.ExpandableGroupBean;
import o.EmptyBean;
import o.ScreenUtils;
import o.AppResourceManager;
import o.AppConfig3;

public class GroupContentItemCourseEmptyDelegate extends GroupContentBaseItemDelegate {

    @Override
    public boolean isForViewType(@NonNull Object item, int position) {
        return isCourseEmptyItem((ExpandableGroupBean) item, position);
    }

    @Override
    public void onBindViewHolder(@NonNull Object item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        bindCourseEmptyItem((ExpandableGroupBean) item, position, holder, payloads);
    }

    public GroupContentItemCourseEmptyDelegate(Context context) {
        super(context);
    }

    /**
     * Only the bean type decides the view type; the index is ignored.
     */
    protected boolean isCourseEmptyItem(@NonNull ExpandableGroupBean bean, int index) {
        return bean instanceof EmptyBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new CourseEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_group_item_content_course_empty, parent, false));
    }

    protected void bindCourseEmptyItem(@NonNull ExpandableGroupBean bean, int index, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {

        CourseEmptyViewHolder vh = (CourseEmptyViewHolder) holder;
        final EmptyBean emptyBean = (EmptyBean) bean;

        if (AppConfig3.INSTANCE.isOverseaFlavor()) {
            // 海外隐藏
            vh.assignmentButton.setVisibility(View.GONE);
        } else {
            vh.assignmentButton.setVisibility(View.VISIBLE);
        }

        if (isEmptyState(emptyBean.getType())) {
            // Teacher state: the placeholder height is the screen height minus dpToPx(270); for
            // example, a 2000 px screen where 270 dp converts to 810 px gives 1190 px.
            vh.emptyLayout.getLayoutParams().height = ScreenUtils.getScreenSize(context).y - ScreenUtils.dpToPx(context, 270);
            vh.teacherLayout.setVisibility(View.VISIBLE);
            vh.studentLayout.setVisibility(View.GONE);
            bindLinks(vh);
        } else {
            int emptyHeight;
            View anchorView = emptyBean.getAnchorView();
            // Example: an anchor whose top is at y = 400 with a measured height of 100 on a 2000
            // px screen leaves 2000 - 400 - 100 = 1500 px; without an anchor, the fallback
            // subtracts dpToPx(122) instead.
            if (anchorView != null) {
                int[] location = new int[2];
                // getLocationOnScreen fills x at index 0 and y at index 1; the computed height is
                // only meaningful once the anchor has been laid out and measured.
                anchorView.getLocationOnScreen(location);
                int yPos = location[1];
                emptyHeight = ScreenUtils.getScreenSize(context).y - yPos - anchorView.getMeasuredHeight();
            }else {
                emptyHeight = ScreenUtils.getScreenSize(context).y - ScreenUtils.dpToPx(context, 122);
            }
            vh.emptyLayout.getLayoutParams().height = emptyHeight;
            vh.studentLayout.setVisibility(View.VISIBLE);
            vh.teacherLayout.setVisibility(View.GONE);
        }
    }


    private void bindLinks(CourseEmptyViewHolder vh) {
        String exposure = getContext().getString(R.string.cc_group_content_course_empty_exposure);
        String knowMore = getContext().getString(R.string.cc_group_content_course_empty_know_more);
        // The span is added only when the link phrase occurs in the sentence, because indexOf
        // would otherwise return -1 and give an invalid span range; a missing phrase falls back to
        // plain text.
        if (exposure.contains(knowMore)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(exposure);
            int index = exposure.indexOf(knowMore);
            // Only the first occurrence of the phrase becomes clickable.
            spannableStringBuilder.setSpan(new LinkClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = AppConfig3.INSTANCE.isOverseaFlavor() ? "https://help.example/faq/100207" : "https://help.example/faq/100207";
                    AppResourceManager.getInstance().openUrl(context, "", url);
                }
            }, index, index + knowMore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight avoids a colored block after a tap, and LinkMovementMethod
            // is what delivers touches to the ClickableSpan.
            vh.exposureText.setHighlightColor(getContext().getColor(android.R.color.transparent));
            vh.exposureText.setText(spannableStringBuilder);
            vh.exposureText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vh.exposureText.setText(exposure);
        }

        String marketing = getContext().getString(R.string.cc_group_content_course_empty_marketing);
        String see = getContext().getString(R.string.cc_group_content_course_empty_see);
        // Same pattern as above, applied to the marketing sentence and its own link phrase.
        if (marketing.contains(see)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(marketing);
            int index = marketing.indexOf(see);
            spannableStringBuilder.setSpan(new LinkClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String url = "https://help.example/faq/100212";
                    AppResourceManager.getInstance().openUrl(context, "", url);
                }
            }, index, index + see.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            vh.marketingText.setHighlightColor(getContext().getColor(android.R.color.transparent));
            vh.marketingText.setText(spannableStringBuilder);
            vh.marketingText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            vh.marketingText.setText(marketing);
        }

        // The example row opens a video URL chosen by build flavor, through the same openUrl call
        // the text links use.
        vh.exampleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConfig3.INSTANCE.isOverseaFlavor() ?
                        "https://media.example/img/20190524/2019052411415136819021.mp4" : "https://media.example/img/20180608/2018060804391855896627.mp4";
                AppResourceManager.getInstance().openUrl(context, "", url);
            }
        });
    }

    /**
     * Views are looked up once per inflated row; teacherLayout and studentLayout are toggled so
     * that exactly one of them shows per bind.
     */
    class CourseEmptyViewHolder extends ItemViewHolder {

        private LinearLayout emptyLayout;

        private RelativeLayout exampleLayout;
        private TextView exposureText;
        private TextView marketingText;

        private RelativeLayout studentLayout;
        private LinearLayout teacherLayout;

        private LinearLayout assignmentButton;

        CourseEmptyViewHolder(View itemView) {
            super(itemView);

            emptyLayout = itemView.findViewById(R.id.cc_group_content_empty_layout);
            exampleLayout = itemView.findViewById(R.id.cc_group_content_course_example_layout);
            exposureText = itemView.findViewById(R.id.cc_group_content_course_example_exposure);
            marketingText = itemView.findViewById(R.id.cc_group_content_course_example_marketing);
            studentLayout = itemView.findViewById(R.id.cc_group_content_course_empty_student_layout);
            teacherLayout = itemView.findViewById(R.id.cc_group_content_course_empty_teacher_layout);

            assignmentButton = itemView.findViewById(R.id.cc_group_content_publish_assignment);
        }
    }

    /**
     * Overrides updateDrawState without calling super, so link text takes the highlight color but
     * not ClickableSpan's default link color and underline; subclasses only supply onClick.
     */
    abstract class LinkClickableSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getContext().getColor(R.color.cc_group_content_empty_hight_light_color));
        }
    }
}
