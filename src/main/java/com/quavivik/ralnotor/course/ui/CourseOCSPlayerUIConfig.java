/*
 * Adds a share button to the top-right area of the OCS player controls and forwards its taps to an
 * optional ShareClickListener. setShareViewVisible later shows or hides that button.
 */
package com.quavivik.ralnotor.course.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ocs.OCSPlayerUIConfig;

import o.DensityUtils;

public class CourseOCSPlayerUIConfig extends OCSPlayerUIConfig {

    private ShareClickListener mCourseOCSPlayerUIConfigListener;

    @Override
    public void onTopRightLayoutConfig(final Context ctx, LinearLayout topRight) {
        // The base configuration runs first, so the share icon is appended after whatever the base
        // places in the top-right layout.
        super.onTopRightLayoutConfig(ctx, topRight);

        final LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Five density-independent pixels are converted to pixels and used both as the right
        // margin and as padding on every side, which enlarges the tap area.
        int padding = DensityUtils.dpToPx(ctx, 5f);

        imgParams.setMargins(0, 0, padding, 0);

        ImageView share = new ImageView(ctx);
        share.setImageResource(R.drawable.cc_xml_common_btn_share);
        share.setLayoutParams(imgParams);
        share.setPadding(padding, padding, padding, padding);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCourseOCSPlayerUIConfigListener != null) {
                    mCourseOCSPlayerUIConfigListener.onShareClicked();
                }
            }
        });

        topRight.addView(share);
    }

    public void setCourseOCSPlayerUIConfigListener(ShareClickListener courseOCSPlayerUIConfigListener) {
        this.mCourseOCSPlayerUIConfigListener = courseOCSPlayerUIConfigListener;
    }

    public void setShareViewVisible(boolean visibility) {
        // Takes the first child of the inherited top-right layout, which is the share icon only
        // when nothing was added before it. An empty layout gives null, and nothing changes.
        View shareView = topRightLayout.getChildAt(0);
        if (shareView != null) {
            shareView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public static interface ShareClickListener {
        void onShareClicked();
    }
}
