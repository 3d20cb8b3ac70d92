/*
 * Styles the paid-content preview that HomeWorkHeadView hands to BriefDisplayLayout. Text views
 * use 16sp, the header has no margins, and images start from the base class's default params,
 * centred horizontally with vertical margins.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import o.DensityUtils;
import o.GridLayoutStrategy;

public class PayContentStrategy extends GridLayoutStrategy {

    /**
     * A value of 6dp, used both as extra line spacing for text and as the vertical margin around
     * each image.
     */
    private static final int LINE_SPACING = 6;

    private Context context;

    public PayContentStrategy(Context context) {
        this.context = context;
    }

    @Override
    public TextView createTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        // Removes the font's extra top and bottom padding, so the spacing comes only from the line
        // spacing and margins set here.
        textView.setIncludeFontPadding(false);

        // Adds 6dp between lines and keeps the view's current multiplier.
        textView.setLineSpacing(DensityUtils.dpToPx(context, LINE_SPACING), textView.getLineSpacingMultiplier());
        textView.setTextColor(context.getResources().getColor(R.color.cc_richtext_business_base_text_color));
        return textView;
    }

    @Override
    public LinearLayout.LayoutParams getHeaderLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        params.setMargins(0, 0, 0, 0);
        return params;
    }

    @Override
    public LinearLayout.LayoutParams getImageLayoutParams(int totalCount, int position) {
        LinearLayout.LayoutParams parameters = createDefaultLayoutParams(totalCount, position);

        parameters.gravity = Gravity.CENTER_HORIZONTAL;
        int margin = DensityUtils.dpToPx(context, LINE_SPACING);
        // The same dp value above and below each image, with no side margins.
        parameters.setMargins(0, margin, 0, margin);

        return parameters;
    }
}
