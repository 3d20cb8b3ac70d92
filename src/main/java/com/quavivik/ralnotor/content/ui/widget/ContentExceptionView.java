/*
 * Shows one of several full-area states for content loading, such as deleted, empty, a loading
 * spinner, load failure or no permission, chosen by an int status code. Callers set optional
 * inputs first (the listener, the content-activity flag, a no-permission reason) and then call
 * setStatus. setStatus stores the code, hides every child through reset and then turns on only the
 * children that code needs. Taps go through a single onClick, which picks a listener callback from
 * the tapped view's id and, for the shared button, from the stored status.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.ui.content.remote.model.NoPermissionReason;

/**
 * 云课堂Content层一些异常视图的展示
 */
public class ContentExceptionView extends LinearLayout implements View.OnClickListener {

    // 无权限访问
    public static final int STATUS_NO_PERMISSION = 0;
    /**
     * 已删除
     */
    public static final int STATUS_DELETED = 1;
    /**
     * 为空
     */
    public static final int STATUS_NULL = 2;
    /**
     * 加载中
     */
    public static final int STATUS_LOADING = 3;
    /**
     * 加载失败
     */
    public static final int STATUS_FAIL = 4;
    /**
     * 加载失败，点击刷新
     */
    public static final int STATUS_LOAD_FAILED = 5;
    /**
     * 列表为空
     */
    public static final int STATUS_LIST_EMPTY = 6;
    /**
     * 课件为空
     */
    public static final int STATUS_PROGRAMME_NULL = 7;
    /**
     * 课件已删除
     */
    public static final int STATUS_PROGRAMME_DELETED = 8;

    /**
     * Hidden leaves every child as reset() left it, so nothing inside shows, while this view
     * itself keeps its own visibility and space.
     */
    public static final int STATUS_HIDDEN = 9;           // 隐藏视图
    /**
     * Unlike STATUS_NO_PERMISSION, this state shows no button and takes its message from the
     * reason passed to setNoPermissionReason.
     */
    public static final int STATUS_NO_PERMISSION_REASON = 10;    // 无权限访问，展示具体原因


    /**
     * 异常视图点击事件监听
     */
    public interface ExceptionActionListener {

        /**
         * 加入群点击事件
         */
        void onJoinGroupClick();

        /**
         * 付费加群点击事件
         */
        void onChargeJoinGroupClick();

        /**
         * 刷新异常页面事件
         */
        void onRefreshClick();
    }

    /**
     * 当前异常状态
     */
    private int status;

    /**
     * 点击事件监听
     */
    private ExceptionActionListener actionListener;

    /**
     * May be null; applyStatus then shows the default no-permission text instead.
     */
    private NoPermissionReason noPermissionReason;
    /**
     * 展示异常信息的布局
     */
    private View exceptionView;
    /**
     * 异常提示图片
     */
    private View tipImage;
    /**
     * 加入直播群
     */
    private TextView joinGroupButton;
    /**
     * 异常提示文字
     */
    private TextView tipText;
    /**
     * 进度圈
     */
    private ProgressBar loadingBar;
    /**
     * 刷新字段
     */
    private View refreshText;
    /**
     * 判断是否来自content页面
     */
    private boolean fromContentActivity = false;

    /**
     * All three constructors end in the three-argument one, so the layout is inflated exactly once
     * whichever constructor is used.
     */
    public ContentExceptionView(Context context) {
        this(context, null);
    }

    public ContentExceptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentExceptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's XML layout params are dropped; addView below
        // supplies MATCH_PARENT in both directions instead.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_content_exception_view, null);
        exceptionView = view.findViewById(R.id.exceptionView);
        tipImage = view.findViewById(R.id.tipImg);
        tipText = (TextView) view.findViewById(R.id.tipText);
        joinGroupButton = (TextView) view.findViewById(R.id.btn_join_group);
        // The same button serves as both refresh and join-group; onClick tells the two apart by
        // the stored status, not by the button.
        joinGroupButton.setOnClickListener(this);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        refreshText = view.findViewById(R.id.refresh_text);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置当前状态
     *
     * @param status 当前的加载状态
     */
    public void setStatus(int status) {
        // The status is stored before the views change because onClick reads it later to decide
        // which callback a tap fires.
        this.status = status;
        // Resetting first means each call shows only the new state's views; without it, the
        // spinner from STATUS_LOADING would, for example, stay up under a later STATUS_FAIL
        // message.
        reset();
        applyStatus(status);
    }

    /**
     * 设置点击事件回调
     *
     * @param actionListener
     */
    public void setOnClickActionListener(ExceptionActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * 判断是否来自ContentActivity
     */
    public void setIsFromeContentActivity() {
        // The flag is only ever set to true; nothing here clears it, so it holds for this view's
        // lifetime.
        fromContentActivity = true;
    }
    /**
     * 根据不同状态展示不同的异常信息
     *
     * @param status
     */
    private void applyStatus(int status) {
        // A status value with no case falls to default and, like STATUS_HIDDEN, leaves everything
        // hidden after reset().
        switch (status) {
            case STATUS_DELETED: {// 已删除提示
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_program_deleted_tip);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
                break;
            }
            case STATUS_NULL: {// 内容为空
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_program_null_tip);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
                break;
            }
            case STATUS_LOADING: {
                loadingBar.setVisibility(VISIBLE);
                break;
            }
            case STATUS_FAIL: {// 加载失败，显示刷新按钮
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_program_tip_fail);
                // The join-group button is reused here as a refresh button; a tap on it reaches
                // onRefreshClick because the status is STATUS_FAIL.
                joinGroupButton.setVisibility(VISIBLE);
                joinGroupButton.setText(R.string.cc_content_program_tip_refresh);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
                break;
            }
            case STATUS_LOAD_FAILED: {// 加载失败，点击整个视图刷新
                exceptionView.setVisibility(VISIBLE);
                refreshText.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_tip_loading_fail_prefix);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_refresh);
                // Only this state makes the whole message area clickable; reset() removes the
                // listener again on the next status change.
                exceptionView.setOnClickListener(this);
                break;
            }
            case STATUS_LIST_EMPTY: {// 列表为空提示
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_program_list_empty_text);
                tipImage.setBackgroundResource(R.drawable.cc_core_list_empty);
                break;
            }
            case STATUS_PROGRAMME_NULL: {// 课件为空
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_programme_null_tip);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_not_exist);
                break;
            }
            case STATUS_PROGRAMME_DELETED: {// 课件已删除
                exceptionView.setVisibility(VISIBLE);
                tipText.setText(R.string.cc_content_programme_delete);
                tipImage.setBackgroundResource(R.drawable.cc_core_icon_list_none);
                break;
            }
            case STATUS_NO_PERMISSION: {// 无权限访问
                exceptionView.setVisibility(VISIBLE);
                // INVISIBLE still takes layout space, so the message keeps the same position
                // whether or not the button shows; an invisible view also receives no clicks.
                if (fromContentActivity) {
                    joinGroupButton.setVisibility(INVISIBLE);
                } else {
                    joinGroupButton.setVisibility(VISIBLE);
                }
                joinGroupButton.setText(R.string.cc_content_btn_join_group);
                tipImage.setBackgroundResource(R.drawable.cc_content_no_permission);
                tipText.setText(R.string.cc_content_program_no_permission);
                break;
            }
            case STATUS_NO_PERMISSION_REASON: {// 无权限访问，优先展示返回的原因
                exceptionView.setVisibility(VISIBLE);
                tipImage.setBackgroundResource(R.drawable.cc_content_no_permission);
                // A reason whose text is null or "" falls back to the default no-permission
                // string, as does having no reason set at all.
                if ((noPermissionReason != null) && !TextUtils.isEmpty(noPermissionReason.getReason())) {
                    tipText.setText(noPermissionReason.getReason());
                } else {
                    tipText.setText(R.string.cc_content_program_no_permission);
                }
                break;
            }
            case STATUS_HIDDEN: {
                return;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on views with no matching id, or taps while the status fits no branch, do nothing;
        // each branch also does nothing while no listener is set.
        int id = v.getId();
        if (id == R.id.btn_join_group) {
            if (status == STATUS_FAIL) {// 刷新
                if (actionListener != null) {
                    actionListener.onRefreshClick();
                }
            } else if (status == STATUS_NO_PERMISSION) {// 加入群组
                if (actionListener != null) {
                    actionListener.onJoinGroupClick();
                }
            }
        } else if (id == R.id.btn_charge_join_group) {// 付费加群
            if (actionListener != null) {
                actionListener.onChargeJoinGroupClick();
            }
        } else if (id == R.id.exceptionView) { //点击刷新
            // This check sits on top of reset() removing the listener: a refresh fires only while
            // the status is STATUS_LOAD_FAILED.
            if (status == STATUS_LOAD_FAILED) {
                if (actionListener != null) {
                    actionListener.onRefreshClick();
                }
            }
        }
    }

    /**
     * Every callback is empty, so a caller can pass this as is, or subclass it and override only
     * the callbacks it needs.
     */
    public static class EmptyExceptionActionListener implements ExceptionActionListener {

        @Override
        public void onJoinGroupClick() {

        }

        @Override
        public void onChargeJoinGroupClick() {

        }

        @Override
        public void onRefreshClick() {

        }
    }

    /**
     * The reason is only stored; to show a new reason, call setStatus(STATUS_NO_PERMISSION_REASON)
     * afterwards.
     */
    public void setNoPermissionReason(NoPermissionReason reason) {
        this.noPermissionReason = reason;
    }

    /**
     * 重置当前视图的状态
     */
    private void reset() {
        // Text and images are left as they are; every state that makes the message area visible
        // sets both again.
        exceptionView.setVisibility(GONE);
        loadingBar.setVisibility(GONE);
        joinGroupButton.setVisibility(GONE);
        refreshText.setVisibility(GONE);
        exceptionView.setOnClickListener(null);
    }
}
