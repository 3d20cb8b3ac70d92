/*
 * Shows one selectable group-type cell: a title, a description, a background drawable, and a fee
 * line with an action link. When the view is inflated from layout, the title and description come
 * from the GroupTypeView XML attributes; the setters can replace them later. Callers then call
 * setAuthorityState, which picks the background. When fees apply but the user lacks the
 * permission, it also fills the fee texts and wires the action link to the registered
 * GroupTypeListener. The listener field is read only at click time, so it can be set before or
 * after the state is bound.
 */
package com.quavivik.ralnotor.group.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.R;

/**
 * 群类型选择控件
 */
public class GroupTypeSelectView extends LinearLayout {

    /**
     * Authority codes accepted by setAuthorityState. bindFeeAction compares against these; any
     * other value leaves the fee texts as they were and installs a click handler that does
     * nothing.
     */
    public static final int AUTHORITY_FROZEN = 1;
    public static final int AUTHORITY_OPEN = 2;
    public static final int AUTHORITY_DISABLE = 3;

    private static final int DEFAULT_AUTHORITY = AUTHORITY_OPEN;

    private String title;
    private String description;

    private ColorTextView titleView;
    private ColorTextView descriptionView;
    private View cellBackground;

    private TextView openFeeView;
    private TextView openFeeActionView;

    private Context context;

    /**
     * Callback for the fee action link; it may stay null, in which case taps on the link do
     * nothing.
     */
    private GroupTypeListener listener;

    /**
     * Built from code, so no attributes are read and the title and description fields stay null
     * until the setters are used.
     */
    public GroupTypeSelectView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public void setGroupTypeClickListener(GroupTypeListener listener) {
        this.listener = listener;
    }

    public GroupTypeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(context, attrs);
        initView(context);
    }

    public GroupTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * Must run before initView, because initView copies these two fields into the freshly inflated
     * text views; the TypedArray is recycled as soon as both strings are read.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupTypeView);
        title = a.getString(R.styleable.GroupTypeView_group_type_title);
        description = a.getString(R.styleable.GroupTypeView_group_type_description);
        a.recycle();
    }

    private void initView(Context context) {
        // Inflates with this LinearLayout as the parent and attaches the result, so the lookups
        // below find the children directly on this view.
        LayoutInflater.from(context).inflate(R.layout.cc_group_item_select_group_type,this);
        cellBackground = findViewById(R.id.cell_background);
        titleView = (ColorTextView) findViewById(R.id.tv_group_type_title);
        descriptionView = (ColorTextView) findViewById(R.id.tv_group_type_description);

        openFeeView = (TextView) findViewById(R.id.tv_group_type_open_fee);
        openFeeActionView = (TextView) findViewById(R.id.tv_group_type_open_fee_action);

        titleView.setText(title);
        descriptionView.setText(description);
    }

    /**
     * There are three outcomes. With no fee, the public background shows and the fee line is
     * hidden. With a fee and the authority, the fee background shows and the fee line is hidden.
     * With a fee but no authority, the disabled background, the fee line and the texts chosen by
     * the authority code all show.
     */
    public void setAuthorityState(boolean isOpenFee,boolean isAuthority,int authority) {
        // 开放收费
        if (isOpenFee) {
            // 用户有权限
            if (isAuthority) {
                cellBackground.setBackgroundResource(R.drawable.cc_group_type_fee);
                setFeeVisible(false);
            } else {
                cellBackground.setBackgroundResource(R.drawable.cc_group_type_fee_disable);
                // Visibility is switched on before bindFeeAction so that its AUTHORITY_DISABLE
                // branch can hide the action link afterwards; swapping the two calls would leave
                // an empty action link showing.
                setFeeVisible(true);
                bindFeeAction(authority);
            }
        } else {// 非收费
            setFeeVisible(false);
            cellBackground.setBackgroundResource(R.drawable.cc_group_type_public);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setCellBackground(int drawableId) {
        cellBackground.setBackgroundResource(drawableId);
    }

    /**
     * For example, authority 1 sets the frozen texts and a link that calls onFrozenClick, and 2
     * sets the open texts and a link that calls onOpenClick. Authority 3 shows only the disable
     * description and returns before any click handler is set.
     */
    private void bindFeeAction(final int authority) {
        if (authority == AUTHORITY_FROZEN) {
            openFeeView.setText(context.getResources().getString(R.string.cc_group_fee_frozen_authority));
            openFeeActionView.setText(context.getResources().getString(R.string.cc_group_fee_frozen_authority_action));
        } else if(authority ==AUTHORITY_OPEN) {
            openFeeView.setText(context.getResources().getString(R.string.cc_group_fee_open_authority));
            openFeeActionView.setText(context.getResources().getString(R.string.cc_group_fee_open_authority_action));
        } else if (authority == AUTHORITY_DISABLE) {
            openFeeView.setText(context.getResources().getString(R.string.cc_group_fee_disable_description));
            openFeeActionView.setText("");
            openFeeActionView.setVisibility(GONE);
            return;
        }

        // The authority code is captured as final, so each call replaces the previous handler with
        // one bound to the new code.
        openFeeActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    if (authority == AUTHORITY_FROZEN) {
                        listener.onFrozenClick();
                    } else if (authority == AUTHORITY_OPEN) {
                        listener.onOpenClick();
                    }
                }
            }
        });
    }

    /**
     * The description stays visible in both cases; only the fee text and its action link are
     * toggled.
     */
    private void setFeeVisible(boolean isVisible) {
        if (isVisible) {
            descriptionView.setVisibility(VISIBLE);
            openFeeView.setVisibility(VISIBLE);
            openFeeActionView.setVisibility(VISIBLE);
        } else {
            openFeeView.setVisibility(GONE);
            openFeeActionView.setVisibility(GONE);
            descriptionView.setVisibility(VISIBLE);
        }
    }

    public interface GroupTypeListener {
        void onFrozenClick();
        void onOpenClick();
    }
}
