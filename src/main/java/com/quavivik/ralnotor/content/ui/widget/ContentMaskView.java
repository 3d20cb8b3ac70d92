/*
 * Covers its area with one of twelve masks chosen by an int status: paid or uploaded review
 * prompts, no-review and forecast notices, a recording being generated or deleted, a looping
 * live-charge animation, waiting for the teacher, rest-time and update-time countdowns, a
 * no-network play button and a trial-lesson panel. setStatus records the status and the subscribed
 * and reversed flags, cancels any running countdown, hides every mask and then shows the one for
 * the new status. The two countdown states take a second off a shared field on each tick, write it
 * out as days, hours, minutes and seconds, and call onCountDownFinished when it runs out. Taps go
 * through one onClick, which maps the view id, and sometimes the status or flags, to a
 * MaskActionListener callback.
 */
package com.quavivik.ralnotor.content.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;

import java.util.concurrent.TimeUnit;

import o.AccountSession;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import o.DateUtils;
import o.DensityUtils;
import o.Logger3;
import android.support.annotation.NonNull;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import o.RxSchedulers;

/**
 * 云课堂Content层一些遮罩视图的展示
 */
public class ContentMaskView extends LinearLayout implements View.OnClickListener {

    /**
     * The values are not declared in numeric order but are distinct, 0 to 11; a value without a
     * case in applyStatus leaves every mask hidden.
     */
    public static final int STATUS_NO_REVIEW = 0;       // 没有点评
    public static final int STATUS_WAITING_TEACHER = 6; // 等待老师开课
    public static final int STATUS_REST_TIME = 7;       // 休息时间  课程结束  倒计时
    public static final int STATUS_DATED_FORECAST = 4;  // 预告卡片 课程未开始
    public static final int STATUS_VIDEO_DELETED = 5;   // 录播文件删除
    public static final int STATUS_NO_NETWORK = 8;      // 无网络请求播放按钮
    public static final int STATUS_GENERATING = 1;      // 录播文件正在生成
    public static final int STATUS_CHARGE_REVIEW = 2;   // 付费点评遮罩
    public static final int STATUS_UPLOAD_REVIEW = 10;  // 我传点评遮罩
    public static final int STATUS_CHARGE_LIVE = 3;     // 直播付费点评动画
    public static final int STATUS_UPDATE_TIME = 9;     // 数据更新及距离开始时间
    public static final int STATUS_TRIAL_LESSON = 11;     // 试听课遮罩

    /**
     * 遮罩视图点击事件监听
     */
    public interface MaskActionListener {

        /**
         * 录播生成中提示点击，或等待开课时的刷新点击
         */
        void onGeneratingTipClick();

        /**
         * 无网络状态下的播放点击
         */
        void onNoNetworkPlayClick();

        /**
         * 我传的点评点击
         */
        void onUploadReviewClick();

        /**
         * 付费点评
         */
        void onChargeReviewClick();

        /**
         * 直播预告的加入群点击
         */
        void onEnterGroupClick();

        /**
         * 直播预告预约未来提醒
         */
        void onReverseClick(boolean reversed);

        /**
         * 直播预告倒计时结束
         */
        void onCountDownFinished();

        /**
         * 体验课回放
         */

        void onTrialReplayClick();
        /**
         * 体验课立刻报名
         */

        void onTrySignUpClick();

        /**
         * 倒计时结束后的状态更新
         */
        void onTimeDownFinished();
    }

    /**
     * 当前遮罩状态
     */
    private int status;

    // 无权限时的提示文字
    private String noPermissionMessage;
    /**
     * Whether the user is subscribed; it picks the waiting-teacher text and tap action and decides
     * whether the reserve button shows, and setStatus(int) reuses the last value.
     */
    private boolean subscribed;
    /**
     * Whether a reminder is already booked; it is passed back unchanged to onReverseClick.
     */
    private boolean reversed;

    /**
     * 点击事件监听
     */
    private MaskActionListener actionListener;

    /**
     * 付费点评的icon
     */
    private ImageView chargeTipImage;

    /**
     * 没有权限的布局
     */
    private LinearLayout noPermissionLayout;

    /**
     * 没有权限的提示文字
     */
    private TextView noPermissionText;

    /**
     * 还没有点评的布局
     */
    private View noReviewTipLayout;

    /**
     * 还没有点评的提示语布局
     */
    private TextView noReviewTipText;

    /**
     * 还没有点评的提示语副标题
     */
    private TextView noReviewSubTipText;

    /**
     * 录播生成中提示布局
     */
    private LinearLayout generatingTipLayout;

    /**
     * 直播付费点评布局
     */
    private LinearLayout liveChargeLayout;

    /**
     * 直播付费点评livegif
     */
    private ImageView chargeLiveImage;

    /**
     * 视频文件删除提示
     */
    private View videoDeleteTipView;

    /**
     * 等待老师开课提示
     */
    private View waitingTeacherLayout;

    /**
     * 进群或刷新老师状态
     */
    private TextView enterGroupText;

    /**
     * 休息时间文字提示
     */
    private View restTimeTipView;

    /**
     * 休息时间提示标题 或 更新时间标题
     */
    private TextView restTimeTitleText;

    /**
     * 直播预告预约layout
     */
    private LinearLayout reverseLayout;

    /**
     * 直播预告预约image
     */
    private ImageView reverseImage;

    /**
     * 直播预告预约文字
     */
    private TextView reverseText;

    /**
     * 休息时间在倒计时的天
     */
    private TextView restDayText;
    /**
     * 休息时间在倒计时的小时
     */
    private TextView restHourText;
    /**
     * 休息时间在倒计时的分钟
     */
    private TextView restMinuteText;
    /**
     * 休息时间在倒计时的秒钟
     */
    private TextView restSecondText;


    /**
     * 播放无网络状态
     */
    private View noNetworkLayout;
    /**
     * Gets its click listener only while STATUS_NO_NETWORK is showing; hideAllViews removes it
     * again.
     */
    private View noNetworkPlayView;

    //试听课部分
    private LinearLayout trialLessonLayout;
    private TextView trialReplayText;
    /**
     * Shown only in landscape, both when the trial state is applied and on each configuration
     * change.
     */
    private TextView trySignUpText;

    /**
     * 预告剩余时间，单位为秒
     */
    private long forecastRestTime;

    /**
     * 数据更新时间
     */
    private String publishStartTime;

    /**
     * Holds the countdown subscriptions. It is cleared by release(), reset() and each status change.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * All three constructors end in the three-argument one, so the layout is inflated exactly
     * once.
     */
    public ContentMaskView(Context context) {
        this(context, null);
    }

    public ContentMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the root's XML layout params are dropped; addView at the end
        // supplies MATCH_PARENT in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.cc_content_mask_view, null);
        // 付费点评
        chargeTipImage = (ImageView) view.findViewById(R.id.charge_tip_iv);
        // NoPermission
        noPermissionLayout = (LinearLayout) view.findViewById(R.id.no_permission_layout);
        noPermissionText = (TextView) view.findViewById(R.id.no_permission_text);
        // 还没有点评的布局
        noReviewTipLayout = view.findViewById(R.id.no_review_tip);
        noReviewTipText = (TextView) view.findViewById(R.id.content_no_review_tip_tv);
        noReviewSubTipText = (TextView) view.findViewById(R.id.content_no_review_tip_below_tv);
        // 录播内容
        generatingTipLayout = (LinearLayout) view.findViewById(R.id.content_generating_tip);
        // Listeners set here stay for the view's lifetime; others, such as those on the charge tip
        // image and the no-network play view, are attached per status and removed by hideAllViews.
        generatingTipLayout.setOnClickListener(this);
        liveChargeLayout = (LinearLayout) view.findViewById(R.id.content_charge_live_llayout);
        chargeLiveImage = (ImageView) view.findViewById(R.id.content_charge_live_iv);

        videoDeleteTipView = view.findViewById(R.id.content_video_delete_tip);
        // 直播预告的等待老师开课布局
        waitingTeacherLayout = view.findViewById(R.id.live_content_forecast_waiting_teacher_layout);
        enterGroupText = (TextView) view.findViewById(R.id.live_content_forecast_enter_group);
        enterGroupText.setOnClickListener(this);
        // 休息时间
        restTimeTipView = view.findViewById(R.id.live_content_forecast_rest_time_tip_view);
        restTimeTitleText = (TextView) view.findViewById(R.id.live_content_rest_time_title_view);
        reverseLayout = (LinearLayout) view.findViewById(R.id.live_content_forecast_reverse);
        reverseLayout.setOnClickListener(this);
        reverseImage = (ImageView) view.findViewById(R.id.live_content_forecast_reverse_iv);
        reverseText = (TextView) view.findViewById(R.id.live_content_forecast_reverse_tv);
        restDayText = (TextView) view.findViewById(R.id.live_content_forecast_rest_day);
        restHourText = (TextView) view.findViewById(R.id.live_content_forecast_rest_hour);
        restMinuteText = (TextView) view.findViewById(R.id.live_content_forecast_rest_minute);
        restSecondText = (TextView) view.findViewById(R.id.live_content_forecast_rest_second);
        // 是否播放无网络状态
        noNetworkLayout = view.findViewById(R.id.content_no_network_layout);
        noNetworkPlayView = view.findViewById(R.id.content_no_network_play);
        //是否试听课概要信息的遮罩
        trialLessonLayout = view.findViewById(R.id.live_content_ll_trial_lesson);
        trialReplayText = view.findViewById(R.id.live_content_tv_trial_lesson_replay);
        trySignUpText = view.findViewById(R.id.live_content_tv_try_learn_sign_up);
        // A listener makes the panel clickable, so taps on its background are taken by the panel
        // and do not reach views beneath it.
        trialLessonLayout.setOnClickListener(this);
        trialReplayText.setOnClickListener(this);
        trySignUpText.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs whatever the status is; while the trial panel is hidden, this only sets the text's
        // visibility for the next time the panel shows.
        trySignUpText.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
    }

    /**
     * 设置当前状态
     *
     * @param status 当前的加载状态
     */
    public void setStatus(int status) {
        // Reuses the stored subscribed and reversed flags, which are false until a three-argument
        // call sets them.
        setStatus(status, subscribed, reversed);
    }

    public void setStatus(int status, boolean subscribed, boolean reversed) {
        this.status = status;
        this.subscribed = subscribed;
        this.reversed = reversed;
        // Clearing before the new status is applied stops an old countdown; without it, two timers
        // could decrement forecastRestTime at once and the old one could still fire
        // onCountDownFinished.
        compositeDisposable.clear();
        // Hiding first means only the new status's mask shows, and any running live-charge
        // animation is stopped.
        hideAllViews();
        applyStatus(status);
    }

    /**
     * 根据不同状态展示不同的遮罩信息
     *
     * @param status
     */
    private void applyStatus(int status) {
        switch (status) {
            case STATUS_CHARGE_REVIEW: {
                noPermissionLayout.setVisibility(VISIBLE);
                chargeTipImage.setImageResource(R.drawable.cc_content_charge_review_tip);
                chargeTipImage.setOnClickListener(this);
                // Only this state shows the no-permission message, and only when
                // setNoPermissionText gave a non-empty one; hideAllViews has already blanked the
                // text.
                if (!TextUtils.isEmpty(noPermissionMessage)) {
                    noPermissionText.setVisibility(View.VISIBLE);
                    noPermissionText.setText(noPermissionMessage);
                }
                break;
            }
            case STATUS_UPLOAD_REVIEW: {
                noPermissionLayout.setVisibility(VISIBLE);
                chargeTipImage.setImageResource(R.drawable.cc_content_upload_review_tip);
                // Both review states share chargeTipImage; onClick sends a tap to the charge or
                // the upload callback according to the stored status.
                chargeTipImage.setOnClickListener(this);
                break;
            }
            case STATUS_NO_REVIEW: {// 直播还没有点评
                noReviewTipLayout.setVisibility(VISIBLE);
                noReviewTipText.setText(getResources().getString(R.string.cc_content_program_data_part_no_review));
                noReviewSubTipText.setText(getResources().getString(R.string.cc_content_program_data_part_no_review_text));
                break;
            }
            case STATUS_DATED_FORECAST: {// 预告，课程未开始
                // Reuses the no-review layout with the forecast wording.
                noReviewTipLayout.setVisibility(VISIBLE);
                noReviewTipText.setText(getResources().getString(R.string.cc_content_program_data_part_dated_forecast));
                noReviewSubTipText.setText(getResources().getString(R.string.cc_content_program_data_part_no_review_sub_text));
                break;
            }
            case STATUS_GENERATING: {// 录播内容 正在生成
                generatingTipLayout.setVisibility(VISIBLE);
                break;
            }
            case STATUS_CHARGE_LIVE: {// 直播付费点评动画
                // The cast requires the image's drawable to be an AnimationDrawable. The animation
                // is stopped by hideAllViews() and release().
                liveChargeLayout.setVisibility(VISIBLE);
                ((AnimationDrawable)chargeLiveImage.getDrawable()).start();
                break;
            }
            case STATUS_VIDEO_DELETED: {// 录播文件删除
                videoDeleteTipView.setVisibility(VISIBLE);
                break;
            }
            case STATUS_WAITING_TEACHER: {// 直播预告 等待老师开课
                waitingTeacherLayout.setVisibility(VISIBLE);
                // The text here and the action in onClick both follow subscribed: a subscribed
                // user gets refresh and onGeneratingTipClick, anyone else gets join-group and
                // onEnterGroupClick.
                if (subscribed) {
                    enterGroupText.setText(R.string.cc_content_live_refresh);
                } else {
                    enterGroupText.setText(R.string.cc_content_live_enter_group);
                }
                break;
            }
            case STATUS_REST_TIME: {// 休息时间倒计时
                restTimeTitleText.setText(R.string.cc_content_live_rest_time_tip);
                restTimeTipView.setVisibility(VISIBLE);
                // The countdown needs forecastRestTime above zero from setForecastRestTime;
                // otherwise the fields keep the zeros written by hideAllViews and
                // onCountDownFinished is never called.
                startCountDown();
                reverseLayout.setVisibility(VISIBLE);
                // Passes the flags setStatus just stored, so the consistency check in
                // showSubscribeState passes; when the user is not subscribed, it hides the reserve
                // button again.
                showSubscribeState(subscribed, reversed);
                break;
            }
            case STATUS_NO_NETWORK: {// 无网络状态(请求播放按钮和提示)
                noNetworkLayout.setVisibility(View.VISIBLE);
                noNetworkPlayView.setOnClickListener(this);
                break;
            }
            case STATUS_UPDATE_TIME: {// 数据更新和即将开课的时间
                // Reads publishStartTime once, when the status is applied, so setPublishStartTime
                // must come before setStatus(STATUS_UPDATE_TIME).
                String publishTime = DateUtils.formatUpdateTime(AccountSession.getInstance().getCurrentTime(), publishStartTime);
                String updateTime = String.format(getContext().getResources().getString(R.string.cc_content_update_time), publishTime);
                restTimeTitleText.setText(getContext().getResources().getString(
                        R.string.cc_content_update_time_two_line_tip, updateTime,
                        getContext().getResources().getString(R.string.cc_content_live_rest_time_tip2)));
                restTimeTitleText.setLineSpacing(DensityUtils.dp2px(getContext(), 2.0F), 1f);
                // hideAllViews does not hide the reserve button, so this state hides it itself in
                // case a rest-time state showed it before.
                reverseLayout.setVisibility(GONE);
                restTimeTipView.setVisibility(View.VISIBLE);
                startCountDown();
                break;
            }
            case STATUS_TRIAL_LESSON:{
                trialLessonLayout.setVisibility(VISIBLE);
                // The sign-up text shows only in landscape; onConfigurationChanged keeps this in
                // step when the orientation changes later.
                trySignUpText.setVisibility(getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE ?VISIBLE :GONE);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only logs and returns when aSubscribed differs from the stored flag, so a change of
     * subscription must come through setStatus(status, subscribed, reversed); only the reversed
     * look can change here, for example after onReverseClick.
     */
    public void showSubscribeState(boolean aSubscribed, boolean aReversed) {

        if (subscribed != aSubscribed) {
            Logger3.d("showSubscribe 不一致");
            return;
        }

        this.subscribed = aSubscribed;
        this.reversed = aReversed;

        // A user who is not subscribed gets no reserve button; for a subscribed user, reversed
        // picks between the booked look and the bookable look.
        if (!subscribed) {
            reverseLayout.setVisibility(GONE);
            return;
        }
        if (reversed) {
            reverseImage.setImageResource(R.drawable.cc_content_mask_reversed);
            reverseLayout.setBackgroundResource(R.drawable.cc_content_bg_mask_reversed);
            reverseText.setText(R.string.cc_content_ordered);
        } else {
            reverseImage.setImageResource(R.drawable.cc_content_mask_inreverse);
            reverseLayout.setBackgroundResource(R.drawable.cc_content_bg_mask_inreverse);
            reverseText.setText(R.string.cc_content_free_order);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.content_generating_tip) {
            if (actionListener != null) {
                actionListener.onGeneratingTipClick();
            }
        } else if (v.getId() == R.id.live_content_forecast_enter_group) {
            if (actionListener != null) {
                // Mirrors the text chosen for STATUS_WAITING_TEACHER: a tap from a subscribed user
                // is a refresh, reported through onGeneratingTipClick.
                if (subscribed) {
                    actionListener.onGeneratingTipClick();
                } else {
                    actionListener.onEnterGroupClick();
                }
            }
        } else if (v.getId() == R.id.charge_tip_iv) {
            if (actionListener != null) {
                if (status == STATUS_CHARGE_REVIEW) {
                    actionListener.onChargeReviewClick();
                } else if (status == STATUS_UPLOAD_REVIEW) {
                    actionListener.onUploadReviewClick();
                }
            }
        } else if (v.getId() == R.id.content_no_network_play) {
            if (actionListener != null) {
                actionListener.onNoNetworkPlayClick();
            }
        } else if (v.getId() == R.id.live_content_forecast_reverse) {
            if (actionListener != null) {
                // Hands over the current reversed flag, the state before the tap; the view does
                // not flip it, so the caller updates it through showSubscribeState.
                actionListener.onReverseClick(reversed);
            }
        } else if (v.getId() == R.id.live_content_tv_trial_lesson_replay){
            if(actionListener != null){
                // The whole mask is hidden before the callback runs, and only when a listener is
                // set; setStatus never changes this view's own visibility, so the caller must make
                // it visible again.
                setVisibility(GONE);
                actionListener.onTrialReplayClick();
            }
        } else if(v.getId() == R.id.live_content_tv_try_learn_sign_up){
            if(actionListener != null){
                setVisibility(GONE);
                actionListener.onTrySignUpClick();
            }
        }
    }

    /**
     * The message is only stored; it shows on the next setStatus(STATUS_CHARGE_REVIEW), and
     * reset() clears it.
     */
    public void setNoPermissionText(String message) {
        this.noPermissionMessage = message;
    }

    /**
     * 设置监听器，主要监听 ContentMaskView 的动作
     *
     * @param listener
     */
    public void setOnClickActionListener(MaskActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置预约剩余时间
     *
     * @param forecastLeftTime
     */
    public void setForecastRestTime(long forecastLeftTime) {

        // In seconds, and read when a countdown status is applied; the running countdown also
        // decrements this field, so a value set mid-countdown changes the display but not the
        // number of ticks, which was fixed at the start.
        this.forecastRestTime = forecastLeftTime;

        Logger3.d("TIME_COUNT_DOWN", "setForecastRestTime --> forecastLeftTime :: " + forecastLeftTime);

    }

    /**
     * 设置数据更新时间
     *
     * @param startTime
     */
    public void setPublishStartTime(String startTime) {

        this.publishStartTime = startTime;

        Logger3.d("TIME_COUNT_DOWN", "setPublishStartTime --> PublishStartTime :: " + startTime);

    }

    /**
     * 更新剩余时间
     */
    private void updateRestTimeText() {

        // Null parts, meaning no time is left, show all four fields as 0.
        long[] restTimeParts = computeRestTimeParts();

        Logger3.d("TIME_COUNT_DOWN", "updateForecastRestTime --> mRestTimeCount :: " + forecastRestTime);

        if (restTimeParts != null) {
            restDayText.setText(String.valueOf(restTimeParts[0]));
            restHourText.setText(String.valueOf(restTimeParts[1]));
            restMinuteText.setText(String.valueOf(restTimeParts[2]));
            restSecondText.setText(String.valueOf(restTimeParts[3]));
        } else {
            restDayText.setText("0");
            restHourText.setText("0");
            restMinuteText.setText("0");
            restSecondText.setText("0");
        }
    }

    /**
     * The live charge animation is also stopped here. reverseLayout visibility is left as it
     * was.
     */
    private void hideAllViews() {

        // Stops the animation only when its layout is showing, since only STATUS_CHARGE_LIVE
        // starts it.
        if (liveChargeLayout.getVisibility() == VISIBLE) {
            liveChargeLayout.setVisibility(GONE);
            ((AnimationDrawable)chargeLiveImage.getDrawable()).stop();
        }

        noNetworkLayout.setVisibility(GONE);
        noNetworkPlayView.setOnClickListener(null);

        noReviewTipLayout.setVisibility(GONE);

        generatingTipLayout.setVisibility(GONE);

        noPermissionLayout.setVisibility(GONE);
        // Blanks the message so that text set for an earlier charge-review state does not show
        // under a later one.
        noPermissionText.setText("");

        chargeTipImage.setOnClickListener(null);

        videoDeleteTipView.setVisibility(GONE);

        //重置直播预告时间
        waitingTeacherLayout.setVisibility(GONE);

        restTimeTipView.setVisibility(GONE);
        // The zeros keep an old countdown from showing the next time a countdown state appears
        // with no time left.
        restDayText.setText("0");
        restHourText.setText("0");
        restMinuteText.setText("0");
        restSecondText.setText("0");

        trialLessonLayout.setVisibility(GONE);
    }

    public void reset() {
        // Unlike setStatus, this clears the inputs too, then hides everything and stops the
        // timers; the stored status and flags stay.
        this.forecastRestTime = 0;
        this.noPermissionMessage = "";
        hideAllViews();
        release();
    }

    public void release() {
        // After hideAllViews in reset() the layout is already gone, so this branch matters only
        // when release() is called on its own.
        if (liveChargeLayout.getVisibility() == VISIBLE) {
            liveChargeLayout.setVisibility(GONE);
            ((AnimationDrawable)chargeLiveImage.getDrawable()).stop();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public boolean isTrialLessonShowing(int contentState) {
        // True only when the caller's state is STATUS_TRIAL_LESSON and the trial panel is visible;
        // the stored status is not consulted.
        if (contentState == STATUS_TRIAL_LESSON && trialLessonLayout.getVisibility() == VISIBLE)
            return true;
        else
            return false;
    }

    private void startCountDown() {

        Logger3.d("TIME_COUNT_DOWN", "countDownTime --> mRestTimeCount :: " + forecastRestTime);

        // Zero or negative time starts no timer, so onCountDownFinished never fires for it.
        if (forecastRestTime <= 0) {
            return;
        }

        // With 10 s left, for example, the field becomes 11 and take allows 11 ticks: the first
        // comes at once and shows 10, the last shows 0, and completion then calls
        // onCountDownFinished about 10 seconds later.
        forecastRestTime += 1;      // 先加1秒 消除第一秒显示的异常

        // 两种情况都要弹倒计时
        compositeDisposable.add(
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(forecastRestTime)
                        .subscribeOn(RxSchedulers.mainThread())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(@NonNull Long aLong) throws Exception {
                                // Each tick takes one second off the shared field and redraws from
                                // it, so the display always follows forecastRestTime.
                                forecastRestTime--;
                                updateRestTimeText();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // An error ends the stream without running the completion action,
                                // so onCountDownFinished is not called.
                                throwable.printStackTrace();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (actionListener != null) {
                                    actionListener.onCountDownFinished();
                                }
                            }
                        })
        );
    }

    // 计算 天 小时 分钟 秒
    private long[] computeRestTimeParts() {

        // 90061 s, for example, gives 1 day, 1 hour, 1 minute and 1 second; each part is what
        // remains after the larger units are taken out.
        if (forecastRestTime > 0) {
            long[] parts = new long[4];

            // 天数
            parts[0] = forecastRestTime / (60 * 60 * 24);
            // 小时数
            parts[1] = forecastRestTime / (60 * 60) - parts[0] * 24;
            // 分数
            parts[2] = forecastRestTime / 60 - parts[0] * 24 * 60 - parts[1] * 60;
            // 秒数
            parts[3] = forecastRestTime - parts[0] * 24 * 60 * 60 - parts[1] * 60 * 60 - parts[2] * 60;

            return parts;

        } else {
            return null;
        }
    }
}
