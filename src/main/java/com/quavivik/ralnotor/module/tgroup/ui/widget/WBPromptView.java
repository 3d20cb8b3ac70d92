/*
 * Shows a prompt panel that inflates a portrait or landscape layout depending on orientation. It
 * starts the loading image's frame animation and sets the description text according to type.
 * initViews reads orientation and type only once, so both must be set before it runs. Changing
 * them afterwards does not re-inflate the panel or change its text. Clicks on the container are
 * routed to this view's onClick.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

public class WBPromptView extends LinearLayout implements View.OnClickListener {
    private RelativeLayout container;
    private TextView descriptionView;
    private ImageView loadingImage;
    private OnClickPromptListener listener;
    private AnimationDrawable loadingAnimation;
    // 加载类型
    private int type;
    private String orientation = PORTRAIT;
    public static final String PORTRAIT = "portrait";
    public static final String LAND = "land";

    /**
     * The setters run before initViews because the choice of layout and text depends on
     * orientation and type.
     */
    public WBPromptView(Context context, OnClickPromptListener listener, String teacherName, int type, String orientation) {
        super(context);
        setOrientation(orientation);
        setTeacher(teacherName);
        setType(type);
        setOnClickPromptListener(listener);
        initViews(context);
    }

    /**
     * type is left at 0 here, so the default write-board text is shown.
     */
    public WBPromptView(Context context, String orientation) {
        super(context);
        setOrientation(orientation);
        initViews(context);
    }

    private void initViews(Context context) {
        View view;
        // Any value other than PORTRAIT, including null or LAND, selects the landscape layout.
        if (PORTRAIT.equals(orientation)) {
            view = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.live_wb_prompt_layout_land, null);
        }
        container = (RelativeLayout) view.findViewById(R.id.relative_container);
        descriptionView = (TextView) view.findViewById(R.id.write_description);
        loadingImage = (ImageView) view.findViewById(R.id.image_loading);
        // The cast requires the image_loading drawable in both layouts to be an AnimationDrawable,
        // otherwise a ClassCastException is thrown.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
        // This default applies to every type except 2. For example, type 0 shows the same
        // write-board text as type 1.
        String description = context.getString(R.string.live_invite_write_board_text);
        if (type == 2) {
            description = context.getString(R.string.live_invite_ppt_text);
        } else if (type == 1) {
            description = context.getString(R.string.live_invite_write_board_text);
        }
        descriptionView.setText(description);
        container.setOnClickListener(this);
        // -1 is MATCH_PARENT, so the inflated layout fills this view in both directions.
        addView(view, -1, -1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relative_container) {
        }
    }


    public void setTeacher(String teacherName) {
    }

    public void setOnClickPromptListener(OnClickPromptListener listener) {
        this.listener = listener;
    }

    // portrait,land
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    // ppt : 2, 白板 : 1
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Call this at most once: loadingAnimation becomes null afterwards, so a second call throws
     * NullPointerException.
     */
    public void stopAnimation() {
        loadingAnimation.stop();
        loadingAnimation = null;
    }

    public interface OnClickPromptListener {
        public void onPromptClick();
    }
}
