/*
 * Adds evaluate, edit and share image buttons to the player's top-right bar after the superclass
 * has built it, then lets callers toggle, restyle and measure them. Clicks go to the
 * PlayerUIAction set through setContentOCSPlayerUIAction, and nothing happens while none is set.
 * Every later accessor finds its button by child index in topRightLayout (0 evaluate, 1 edit, 2
 * share). So onTopRightLayoutConfig must run first, and the indices hold only if the layout had no
 * children before these three. In company mode the evaluate button stays hidden and ignores
 * clicks.
 */
package com.quavivik.ralnotor.content.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ocs.OCSPlayerUIConfig;

import o.AppConfig3;
import o.DensityUtils;

public class ContentOCSPlayerUIConfig extends OCSPlayerUIConfig {

    /**
     * Receives the button clicks; it stays null until setContentOCSPlayerUIAction is called, and
     * each click handler checks for null.
     */
    private PlayerUIAction mContentOCSPlayerUIAction;

    @Override
    public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout) {
        super.onTopRightLayoutConfig(context, topRightLayout);
        // All three buttons start with this one LayoutParams object; setEvaluateViewMarginRight
        // gives the evaluate view its own copy.
        LinearLayout.LayoutParams topRightImageViewlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 5 dp is converted to pixels once and used both as the padding on all four sides and as
        // the right margin between buttons.
        int padding = DensityUtils.dp2px(context, 5.0f);
        topRightImageViewlayoutParams.setMargins(0, 0, padding, 0);

        ImageView evaluateView = new ImageView(context);
        evaluateView.setImageResource(R.drawable.cc_core_icon_evaluate);
        evaluateView.setLayoutParams(topRightImageViewlayoutParams);
        evaluateView.setPadding(padding, padding, padding, padding);
        // Starts hidden; only setEvaluateViewVisible can show it, and that method returns early in
        // company mode.
        evaluateView.setVisibility(View.GONE);
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Company mode swallows the click before it reaches the action, whatever the
                // button's visibility.
                if(AppConfig3.config.isCompany()) {
                    return;
                } else {
                    if(mContentOCSPlayerUIAction != null) {
                        mContentOCSPlayerUIAction.onEvaluate();
                    }
                }
            }
        });

        ImageView editView = new ImageView(context);
        editView.setImageResource(R.drawable.cc_content_btn_edit_for_ocs);
        editView.setLayoutParams(topRightImageViewlayoutParams);
        editView.setPadding(padding, padding, padding, padding);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContentOCSPlayerUIAction != null) {
                    mContentOCSPlayerUIAction.onEdit();
                }
            }
        });
        // Edit starts hidden too, while share is left visible.
        editView.setVisibility(View.GONE);

        ImageView shareView = new ImageView(context);
        shareView.setImageResource(R.drawable.cc_xml_common_btn_share);
        shareView.setLayoutParams(topRightImageViewlayoutParams);
        shareView.setPadding(padding, padding, padding, padding);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mContentOCSPlayerUIAction != null) {
                    mContentOCSPlayerUIAction.onShare();
                }
            }
        });

        // The insertion order fixes the child indices 0, 1 and 2 that every accessor below relies
        // on.
        topRightLayout.addView(evaluateView);
        topRightLayout.addView(editView);
        topRightLayout.addView(shareView);

    }

    @Override
    public boolean showNextButton() {
        // Returns true unconditionally, overriding the superclass value.
        return true;
    }

    public void setContentOCSPlayerUIAction(PlayerUIAction action) {
        mContentOCSPlayerUIAction = action;
    }

    public void setEvaluateViewVisible(boolean visible) {
        if(AppConfig3.config.isCompany()) {
            return;
        }
        // A missing child is ignored, so calling this before onTopRightLayoutConfig does nothing.
        View view = topRightLayout.getChildAt(0);
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditButtnVisible(boolean visible) {
        View view = topRightLayout.getChildAt(1);
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareViewVisible(boolean visible) {
        View view = topRightLayout.getChildAt(2);
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getEvaluateViewPaddingRight() {
        View view = topRightLayout.getChildAt(0);
        if(view != null) {
            // Returns the button's right edge in its parent's coordinates plus half its width;
            // e.g. right 300 and width 40 give 320. Before layout both are 0, so the result is 0.
            return view.getRight() + view.getWidth() / 2;
        }
        return 0;
    }

    public int getEditViewPaddingRight() {
        View view = topRightLayout.getChildAt(1);
        if(view != null) {
            // Same calculation as for the evaluate button, applied to child 1.
            return view.getRight() + view.getWidth() / 2;
        }
        return 0;
    }

    public int getShareViewPaddingRight() {
        View view = topRightLayout.getChildAt(2);
        if(view != null) {
            // Same calculation again, applied to child 2.
            return view.getRight() + view.getWidth() / 2;
        }
        return 0;
    }

    public void setShareViewResource(int resourceId) {
        // The cast requires child 2 to be the share ImageView added in onTopRightLayoutConfig.
        ImageView view = (ImageView)topRightLayout.getChildAt(2);
        if(view != null) {
            view.setImageResource(resourceId);
        }
    }

    public void setEvaluateViewMarginRight(int marginRight) {
        View view = topRightLayout.getChildAt(0);
        if(view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((LinearLayout.LayoutParams)view.getLayoutParams());
            // Left, top and bottom are reset to 0. A copy of the shared params is used, so the edit
            // and share views keep their margins.
            params.setMargins(0, 0, marginRight, 0);
            view.setLayoutParams(params);
        }
    }

    public int[] getTopRightBarVisibleLeft() {
        int width = 0;
        // Sums measured width plus right margin over visible children only, so GONE and INVISIBLE
        // buttons add nothing; e.g. two visible 40 px buttons with 15 px margins give 110.
        for(int i = 0; i < topRightLayout.getChildCount(); i++) {
            View view = topRightLayout.getChildAt(i);
            if(view.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
                width += view.getMeasuredWidth();
                width += params.rightMargin;
            }
        }
        int height = topRightLayout.getMeasuredHeight();
        // Before the bar is measured its height is 0, so a LinearLayout parent's measured height
        // is used; with any other parent, 0 is returned.
        if(height == 0) {
            ViewParent parent = topRightLayout.getParent();
            if(parent != null && parent instanceof LinearLayout) {
                height = ((LinearLayout)parent).getMeasuredHeight();
            }
        }
        return new int[] {width, height};
    }

    /**
     * Callbacks for the three buttons; each fires only when its button is clicked and an action
     * has been set.
     */
    public interface PlayerUIAction {
        void onEvaluate();
        void onEdit();
        void onShare();
    }

}
