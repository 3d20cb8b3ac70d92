/*
 * Builds a title bar from an inflated layout holding back, title, share and complete controls, and
 * sends clicks on those controls or on the bar itself to one listener set from outside. Every
 * constructor runs initView, which inflates into this view, then looks up the children, then makes
 * the bar their click listener; the lookups must come first or the binding would hit null views.
 * The setters change visibility, enabled state and the matching icon or text color.
 */
package com.quavivik.ralnotor.weike.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.weike.R;

public class WeiKeCardNavigationBarView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private TextView completeButton;
    /**
     * Gets every click routed through onClick; while null, clicks are dropped. Callers can tell
     * the controls apart by the clicked view's id.
     */
    private OnClickListener selfClickListener;

    public WeiKeCardNavigationBarView(Context context) {
        super(context);
        initView(context);
    }

    public WeiKeCardNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeiKeCardNavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Passing this as root adds the layout's views as children of the bar, which is why
        // findViewById on the bar finds them.
        LayoutInflater.from(context).inflate(R.layout.cc_weike_card_navigationbar_view, this);
        findViews();
        bindClickListeners();
    }

    private void findViews(){
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        completeButton = (TextView) findViewById(R.id.tv_complete);
    }

    private void bindClickListeners(){
        completeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The bar also reports clicks on itself, with the bar as the view passed on.
        this.setOnClickListener(this);
    }

    public void setBtnCompleteVisibility(boolean visible){
        // GONE rather than INVISIBLE lets the layout give the hidden button's space to its
        // neighbours.
        completeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtnShareVisibility(boolean visible){
        shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBtnBackEnabled(boolean enabled){
        backButton.setEnabled(enabled);
        // The icon is swapped together with the enabled flag so that a disabled back button also
        // looks disabled.
        int id = enabled ? R.drawable.cc_back_black_icon : R.drawable.cc_weike_back_disable;
        backButton.setImageResource(id);
    }

    public void setBtnCompleteEnabled(boolean enabled){
        completeButton.setEnabled(enabled);
        // Disabled uses a paler blue color resource for the text, so the label shows its state.
        int id = enabled ? R.color.cc_weike_blue_color : R.color.cc_weike_50_blue_color;
        completeButton.setTextColor(context.getResources().getColor(id));
    }

    public void setTtitle(String title){
        titleView.setText(title);
    }


    @Override
    public void onClick(View v) {
        if(selfClickListener != null){
            selfClickListener.onClick(v);
        }
    }

    public void setOnSelfClickListener(OnClickListener selfClickListener) {
        this.selfClickListener = selfClickListener;
    }
}
