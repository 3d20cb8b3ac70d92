/*
 * Shows the result of one speech evaluation as a card: an overall score, three bar-and-number rows
 * for pronunciation, fluency and integrity, and optionally the sentence text with words coloured
 * by score. The constructor inflates the layout and then calls setShowData, which fills every
 * view, sizes the layout and colours the text through updateViews and highlightText. Buttons close
 * the card, replay the recording through the shared RecordManager, or reset the record and close.
 * Taps, whether caught by the gesture detector or by the text's own click listener, are forwarded
 * to resultListener as command 1000 for a single tap and 1002 for a double tap. Hiding the card
 * with GONE stops playback and its animation.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.model.OCSEvaluationData;

import o.CommandNotifier;
import common.EvaluationController;
import o.ScreenMetrics;
import common.TouchGestureDetector;
import common.TouchGestures;
import common.RecordManager;

/**
 * 课件即时评测结果展示页面
 */
public class OCSEvaluateResultView extends RelativeLayout implements View.OnClickListener, TouchGestures.GestureCallback, TouchGestures.DoubleTapCallback {

    /**
     * Gets the tap commands 1000 and 1002; every call site checks it for null, so a null listener
     * just drops them.
     */
    private CommandNotifier resultListener;

    /**
     * 评测数据
     */
    private OCSEvaluationData evaluationData;

    private View rootView;
    /**
     * 音频播放动画
     */
    private AnimationDrawable voiceAnimation;
    /**
     * True only when the int passed to setShowData is exactly 1; any other value hides the text
     * and selects the no-word heights.
     */
    private boolean showText;

    /**
     * 手势操作
     */
    private TouchGestureDetector gestureDetector;
    private FrameLayout contentFrame;
    private LinearLayout innerCenterLayout;
    private LinearLayout centerLayout;
    private TextView contentText;
    private ImageView closeButton;
    private TextView scoreText;
    private ImageView correctProgress;
    private ImageView fluencyProgress;
    private ImageView integrityProgress;
    private ImageView voiceImage;
    private RelativeLayout restartLayout;
    private RelativeLayout playRecordLayout;
    private TextView correctText;
    private TextView fluencyText;
    private TextView integrityText;
    private LinearLayout center2Layout;
    /**
     * 高分词阈值
     */
    private int highScoreThreshold = 9;
    /**
     * 低分词阈值
     */
    private int lowScoreThreshold = 7;

    /**
     * 主布局内容高度
     */
    private int contentHeight = 0;

    /**
     * initView must run before setShowData, because updateViews writes into the views that
     * initView looks up.
     */
    public OCSEvaluateResultView(Context context, OCSEvaluationData evaluationData, int showText,
                                 CommandNotifier listener) {
        super(context);
        this.resultListener = listener;
        initView();
        setShowData(evaluationData, showText);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ocs_evaluate_result, null);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.rl_center1);
        innerCenterLayout = (LinearLayout) rootView.findViewById(R.id.ll_center);
        closeButton = (ImageView) rootView.findViewById(R.id.imv_close);
        scoreText = (TextView) rootView.findViewById(R.id.tv_score);
        restartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_restart);
        voiceImage = (ImageView) rootView.findViewById(R.id.imv_voice);
        centerLayout = (LinearLayout) rootView.findViewById(R.id.rl_center);
        center2Layout = (LinearLayout) rootView.findViewById(R.id.rl_center2);
        correctText = (TextView) rootView.findViewById(R.id.tv_correct);
        fluencyText = (TextView) rootView.findViewById(R.id.tv_fluency);
        integrityText = (TextView) rootView.findViewById(R.id.tv_integrity);
        contentText = (TextView) rootView.findViewById(R.id.tv_text);
        fluencyProgress = (ImageView) rootView.findViewById(R.id.pb_fluency);
        correctProgress = (ImageView) rootView.findViewById(R.id.pb_correct);
        integrityProgress = (ImageView) rootView.findViewById(R.id.pb_integrity);

        playRecordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_play_record);

        closeButton.setOnClickListener(this);
        playRecordLayout.setOnClickListener(this);
        restartLayout.setOnClickListener(this);

        // Gestures reach this detector only through onTouchEvent; the view itself acts as both
        // callbacks.
        gestureDetector = new TouchGestureDetector(getContext(), this);
        gestureDetector.setDoubleTapCallback(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims every touch sequence, so the detector sees each down, move and up
        // and the touches do not reach views below the card.
        return true;
    }

    /**
     * 设置显示数据
     */
    public void setShowData(OCSEvaluationData data, int showText) {
        this.evaluationData = data;
        this.showText = showText == 1;
        updateViews();
    }

    private void updateViews() {
        // Each bar is a fraction of this full width, so a value of 100 fills it. For example,
        // pronunciation 80 with a width of 200 px gives (int)(0.8 × 200) = 160 px, and a
        // fractional pixel is truncated.
        int scoreWidth = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_score_width);
        // 分数
        scoreText.setText((int) evaluationData.getScore() + "");
        // 准确度
        int correctWidth = (int) (evaluationData.getPronuciation() / 100D * scoreWidth);
        LayoutParams params = new LayoutParams(correctWidth, LayoutParams.MATCH_PARENT);
        correctProgress.setLayoutParams(params);
        correctProgress.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        // 流利度
        int fluencyWidth = (int) (evaluationData.getFluency() / 100D * scoreWidth);
        params = new LayoutParams(fluencyWidth, LayoutParams.MATCH_PARENT);
        fluencyProgress.setLayoutParams(params);
        fluencyProgress.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        // 完整度
        int integrityWidth = (int) (evaluationData.getIntegrity() / 100D * scoreWidth);
        params = new LayoutParams(integrityWidth, LayoutParams.MATCH_PARENT);
        integrityProgress.setLayoutParams(params);
        integrityProgress.setBackgroundResource(R.drawable.ocs_record_result_progress_bg);

        // 准确数
        correctText.setText((int) evaluationData.getPronuciation() + "");
        // 流利数
        fluencyText.setText((int) evaluationData.getFluency() + "");
        // 完整数
        integrityText.setText((int) evaluationData.getIntegrity() + "");

        // 根据是否显示文本设置布局高度
        int centerLayoutHeight, contentChoutHeight;
        // contentHeight is also read later by animateScaleTo, so the card must be filled before it
        // is animated.
        if (showText) {
            contentText.setVisibility(View.VISIBLE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_height);
            contentChoutHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_content_height);
            centerLayoutHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_center_height);
        } else {
            contentText.setVisibility(View.GONE);
            contentHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_height);
            contentChoutHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_content_height);
            centerLayoutHeight = getResources().getDimensionPixelSize(R.dimen.ocs_record_result_no_word_center_height);
        }
        // 设置中间内容部分的高度
        centerLayout.getLayoutParams().height = contentChoutHeight;
        // 结果显示布局高度
        innerCenterLayout.getLayoutParams().height = centerLayoutHeight;
        // 包含内容部分的大小
        center2Layout.getLayoutParams().height = contentHeight;
        // 中间部分设置高度
        contentFrame.getLayoutParams().height = contentHeight;
        // add scroll
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 点击事件监听：单击发送 1000，双击发送 1002
        contentText.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onSingleClick() {
                if (resultListener != null) {
                    resultListener.onCommand(1000, null, null);
                }
            }

            @Override
            public void onDoubleClick() {
                if (resultListener != null) {
                    resultListener.onCommand(1002, null, null);
                }
            }
        });
        // 高亮应该在此处处理完毕
        highlightText();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_close) {
            // close stops the audio, tells the controller the card closed, then hides it. The
            // setVisibility override also sends the dismissed notice.
            close();
        } else if (v.getId() == R.id.rl_play_record) {
            playRecord();
        } else if (v.getId() == R.id.rl_restart) {
            restart();
        }
    }

    private void close() {
        stopRecord();
        stopVoiceAnimation();
        EvaluationController.getInstance().notifyClosed();
        setVisibility(View.GONE);
    }

    private void restart() {
        // The record stored under the data's key is reset before closing, so the next attempt
        // starts fresh.
        RecordManager.getInstance().reset(evaluationData.getKey());
        close();
    }

    private void playRecord() {
        // 如果播放效果动画正在执行则返回
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            return;
        }
        String audioFilePath = RecordManager.getInstance().getRecordFilePath(evaluationData.getRecordFileKey());

        // The listener is set before play so that onPlayStart, onPlayError and onPlayComplete
        // drive this card's voice animation.
        RecordManager.getInstance().setPlayListener(this.playerListener);
        RecordManager.getInstance().play(audioFilePath);
    }

    /**
     * 监听播放器状态
     */
    private RecordManager.PlayListener playerListener = new RecordManager.PlayListener() {
        @Override
        public void onPlayStart() {
            startVoiceAnimation();
        }

        @Override
        public void onPlayError(String key) {
            stopVoiceAnimation();
        }

        @Override
        public void onPlayComplete() {
            stopVoiceAnimation();
        }
    };

    private void stopVoiceAnimation() {
        if (voiceAnimation != null && voiceAnimation.isRunning()) {
            voiceAnimation.stop();
            // Returns the icon to its first frame so a stopped animation does not stay on a middle
            // frame.
            voiceAnimation.selectDrawable(0);
        }
    }

    private void startVoiceAnimation() {
        if (voiceAnimation == null) {
            // The voice icon's background is taken as the frame animation on first use and kept
            // afterwards.
            voiceAnimation = (AnimationDrawable) voiceImage.getBackground();
        }
        if (voiceAnimation != null && !voiceAnimation.isRunning()) {
            voiceAnimation.start();
        }
    }

    private void stopRecord() {
        RecordManager.getInstance().stopPlay();
    }

    private void highlightText() {
        // 高亮显示内容
        if (evaluationData != null) {
            // Spans go on the full sentence, but offsets come from joining the words with nothing
            // between them. They line up only where the text is exactly those words in order. For
            // example, words "I" (score2 9) and "am" (score2 5), both with index 1 or 2, colour
            // [0,1) in the score colour and [1,3) in red. A score2 of 8 gets no span.
            Spannable builder = Spannable.Factory.getInstance().newSpannable(evaluationData.getText());
            StringBuffer buffer = new StringBuffer();
            for (OCSEvaluationData.WordList.WordScore scoreResult : evaluationData.getSource().getWords()) {
                // A null entry is skipped before it adds to the offset. An entry whose index is
                // not 1 or 2 still adds its length but is never coloured.
                if (scoreResult == null) {
                    continue;
                }
                int start = buffer.length();
                buffer.append(scoreResult.getWord());
                int end = buffer.length();
                if (scoreResult.getIndex() == 2 || scoreResult.getIndex() == 1) {
                    if (scoreResult.getScore2() >= highScoreThreshold) {
                        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ocs_record_text_score)),
                                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else if (scoreResult.getScore2() <= lowScoreThreshold) {
                        builder.setSpan(new ForegroundColorSpan(Color.RED),
                                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            contentText.setText(builder);
        }
    }

    /**
     * 控件缩放动画显示
     *
     * @param startLeft x开始坐标
     * @param startTop  y开始坐标
     * @param duration  动画的时长
     * @param isScroll  是否同时执行渐显动画
     */
    public void animateScaleTo(final int startLeft, final int startTop, final long duration, boolean isScroll) {

        // The card is scaled from 0 to 1.5 times the screen scale about its top-left corner. Half
        // the scaled size is then subtracted from the screen centre so the scaled card ends up
        // centred. For example, a 1080 px screen width, a scale of 1 and a width of 400 px give
        // targetX = 300 and an end x of 540 − 300 = 240. rootView.getWidth() is read at call time
        // and is 0 before layout.
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        float endLeft = metrics.getScreenWidth() / 2f;
        float endTop = metrics.getScreenHeight() / 2f;
        float finalScale = ScreenMetrics.getScale();

        finalScale *= 1.5f;
        float targetY = finalScale * contentHeight / 2f;
        float targetX = finalScale * rootView.getWidth() / 2f;

        // 以左上角为缩放中心
        rootView.setPivotX(0);
        rootView.setPivotY(0);

        ObjectAnimator translateY = ObjectAnimator.ofFloat(rootView, "translationY", startTop,
                endTop - targetY);
        ObjectAnimator translateX = ObjectAnimator.ofFloat(rootView, "translationX", startLeft,
                endLeft - targetX);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rootView, "scaleX", 0f, finalScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rootView, "scaleY", 0f, finalScale);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translateY, translateX, scaleX, scaleY);

        // The fade is added to the same set, so it starts with the moves and scales and shares the
        // duration set below.
        if (isScroll) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
            set.playTogether(alpha);
        }

        set.setDuration(duration);
        set.start();
    }

    /**
     * Tells one click from two by time. The first click posts message 200 to fire onSingleClick
     * 300 ms later. A click less than 300 ms after the previous one removes that message and calls
     * onDoubleClick instead. Because lastClickTime updates on every click, a third click within
     * 300 ms of the second also counts as a double.
     */
    public abstract class DoubleClickListener implements OnClickListener {
        private static final long DOUBLE_CLICK_INTERVAL = 300;
        private long lastClickTime;
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == 200) {
                    onSingleClick();
                }
            }
        };

        @Override
        public void onClick(View v) {
            if ((SystemClock.elapsedRealtime() - this.lastClickTime) < DOUBLE_CLICK_INTERVAL) {
                handler.removeMessages(200);
                onDoubleClick();
            } else {
                handler.sendMessageDelayed(createClickMessage(), DOUBLE_CLICK_INTERVAL);
            }
            lastClickTime = SystemClock.elapsedRealtime();
        }

        public abstract void onSingleClick();

        public abstract void onDoubleClick();

        private Message createClickMessage() {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = 200;
            }
            return msg;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e1) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onUp(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Sends the same command code as a single click on the text, so a tap on the card and a
        // tap on the text act alike.
        if (resultListener != null) {
            resultListener.onCommand(1000, null, null);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (resultListener != null) {
            resultListener.onCommand(1002, null, null);
        }
        return true;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any path that hides the card, not only close(), sends the dismissed notice and stops
        // playback and its animation before the view is hidden.
        if (visibility == GONE) {
            EvaluationController.getInstance().notifyDismissed();
            stopRecord();
            stopVoiceAnimation();
        }
        super.setVisibility(visibility);
    }
}
