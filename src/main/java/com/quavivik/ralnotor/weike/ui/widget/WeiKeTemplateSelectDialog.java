/*
 * Shows a dialog at the bottom of the screen for picking one of three template layouts, built
 * through Builder, which carries the context, the option marked at first and a listener. Each
 * option view holds its TemplateType as a tag. A click moves a single selection icon to centre
 * under the tapped option and reports that tag, and dismissing the dialog reports onDismissed. The
 * first placement of the icon is posted, because views report zero position and width before
 * layout.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivik.ralnotor.weike.R;

import util.ClickUtils;

public class WeiKeTemplateSelectDialog extends Dialog implements View.OnClickListener,DialogInterface.OnDismissListener {
    private Context context;
    private View horizontalItem;
    private View verticalItem;
    private View textItem;
    private ImageView selectIcon;
    /**
     * Option marked when the dialog opens; if null, computeTranslationX matches no branch and
     * returns 0.
     */
    private TemplateType templateType;
    /**
     * May be null, in which case both callbacks are skipped.
     */
    private TemplateSelectListener listener;
    public enum TemplateType{
        horizontal,
        text,
        vertical
    }

    /**
     * Private, so instances come only from Builder.build; builder.context must be set because it
     * goes straight to Dialog.
     */
    private WeiKeTemplateSelectDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.templateType = builder.templateType;
        this.listener = builder.listener;
        initViews();
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.cc_weike_template_select_dialog, null);
        horizontalItem = view.findViewById(R.id.template_rl_horizontal);
        verticalItem = view.findViewById(R.id.template_rl_vertical);
        textItem = view.findViewById(R.id.template_rl_text);
        selectIcon = (ImageView) view.findViewById(R.id.template_iv_select);

        // onClick reads these tags back to tell the listener which option was picked, so every
        // clickable item needs one.
        horizontalItem.setTag(TemplateType.horizontal);
        verticalItem.setTag(TemplateType.vertical);
        textItem.setTag(TemplateType.text);

        horizontalItem.setOnClickListener(this);
        verticalItem.setOnClickListener(this);
        textItem.setOnClickListener(this);
        // The dialog listens to its own dismissal so that a dismiss by any route reaches
        // listener.onDismissed.
        setOnDismissListener(this);

        // Runs after the icon's layout pass; run at once, getX and getWidth would still be 0 and
        // the icon would not move.
        selectIcon.post(new Runnable() {
            @Override
            public void run() {
                selectIcon.setTranslationX(computeTranslationX(templateType));
            }
        });

        // Must come before setContentView, since the platform rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);


        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(com.quavivik.ralnotor.uikit.R.style.cc_uikit_popup_window_from_bottom);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

        // Full width and wrap-content height make the sheet span the screen bottom and be as tall
        // as its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private float computeTranslationX(TemplateType targetType){
        float translationX = 0;
        if(targetType == TemplateType.text){
            translationX = computeCenterX(textItem);
        }else if(targetType == TemplateType.vertical){
            translationX = computeCenterX(verticalItem);
        }else if(targetType == TemplateType.horizontal){
            translationX = computeCenterX(horizontalItem);
        }
        return translationX;
    }

    private float computeCenterX(View targetView){
        // Offset that centres the icon under targetView. Example: item at x=200, width 120, icon
        // width 40 gives 200 + 60 - 20 = 240. Widths are halved as ints, so an odd width loses
        // half a pixel.
        return targetView.getX() + targetView.getWidth()/2 - selectIcon.getWidth()/2;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastDoubleClick flags as a fast repeat are dropped before the
        // icon moves or the listener runs.
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        // v is always one of the three tagged items, the only views given this click listener.
        float translationX = computeCenterX(v);
        selectIcon.setTranslationX(translationX);
        if(listener != null){
            // Picking an option does not dismiss the dialog; it stays open until it is closed some
            // other way.
            listener.onTemplateSelected((TemplateType) v.getTag());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(listener != null){
            listener.onDismissed();
        }
    }

    /**
     * Collects the constructor's inputs; only context is needed for build to succeed, the other
     * two may stay null.
     */
    public static class Builder{
        private Context context;
        private TemplateType templateType;
        private TemplateSelectListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTemplateType(TemplateType templateType) {
            this.templateType = templateType;
            return this;
        }

        public Builder setListener(TemplateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public WeiKeTemplateSelectDialog build(){
            return new WeiKeTemplateSelectDialog(this);
        }
    }

    public interface TemplateSelectListener{
        void onTemplateSelected(TemplateType templateType);
        void onDismissed();
    }
}
