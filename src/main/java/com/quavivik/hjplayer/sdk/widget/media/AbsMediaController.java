/*
 * Base view for an on-screen playback bar: a subclass gives a layout id and binds its pause
 * button, progress bar, time labels and optional fullscreen button. setAnchor inflates that layout
 * once, checks the required views, wires listeners and adds the controller to the anchor's
 * container. Showing the bar starts a self-rescheduling progress message and a delayed fade-out on
 * a handler that forwards to processMessage. Seek-bar drags pause those updates, map the bar's
 * 0–1000 value to milliseconds and seek the MediaPlayerControl in player, which has to be assigned
 * before show or a pause click.
 */
package com.quavivik.hjplayer.sdk.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.hjplayer.sdk.R;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

public abstract class AbsMediaController extends FrameLayout
{
    /**
     * 视频播放控制器
     */
    protected MediaPlayerControl player;
    protected Context context;
    private final String tag = "MediaController";
    /**
     * Milliseconds the bar stays visible after show() before the fade-out message hides it.
     */
    private final int defaultTimeout = 5000;
    /**
     * Message codes read by processMessage: fade-out hides the bar, show-progress refreshes it and
     * queues itself again.
     */
    protected static final int MSG_FADE_OUT = 1;
    protected static final int MSG_SHOW_PROGRESS = 2;
    /**
     * One buffer behind formatter, reused by every stringForTime call, which empties it before
     * formatting so results don't pile up.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    /**
     * Changed only by doToggleFullScreen and setFullScreen; it picks which callback the fullscreen
     * button fires next.
     */
    private boolean fullScreen;
    /**
     * Set by showForTimeout; processMessage requires it before queuing the next progress update.
     */
    private boolean shown;
    /**
     * True from the start to the end of a seek-bar touch, so the periodic refresh does not move
     * the thumb under the user's finger.
     */
    private boolean dragging;
    /**
     * Inflated layout, cached so later setAnchor calls reuse it instead of inflating again; null
     * until the first setAnchor.
     */
    private View root;
    protected View anchorView;
    private FullScreenListener fullScreenCallback;

    protected ImageView pauseButton;
    protected TextView currentTimeView;
    protected TextView endTimeView;
    protected ProgressBar progressBar;
    protected ImageView fullScreenButton;

    public AbsMediaController(Context context)
    {
        super(context);
        initialize(context);
    }

    public AbsMediaController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    public AbsMediaController(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context)
    {
        this.context = context;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * An HJVideoView anchor puts the controller in the video view's parent; any other anchor must
     * itself be a ViewGroup or the cast throws. The controller fills that container while the bar
     * sits at its bottom at full width.
     */
    public void setAnchor(View anchor)
    {
        ViewGroup v = null;
        if (anchor instanceof HJVideoView)
        {
            v = (ViewGroup) anchor.getParent();
        }
        else
        {
            v = (ViewGroup) anchor;
        }
        this.anchorView = anchor;
        this.removeAllViews();
        View controllerView = root != null ? root : makeControllerView();
        LayoutParams frameParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameParams.gravity = Gravity.BOTTOM;
        addView(controllerView, frameParams);
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //初始化controller挂在父布局
        v.removeView(this);
        v.addView(this,params);
    }

    /**
     * Order matters: views must be bound before verifyViews checks them, and verification must
     * pass before setListeners dereferences them. Inflating with a null parent means the layout's
     * root gets no layout params from a container.
     */
    private View makeControllerView()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        root = inflater.inflate(getLayoutId(),null);
        if(root==null){
            return  null;
        }
        bindViews(root);
        verifyViews();
        setListeners();
        return root;
    }

    protected abstract void bindViews(View layout);

    protected abstract int getLayoutId();

    /**
     * The fullscreen button is not checked, so it may be absent; a missing one of the other four
     * throws CannotFindBaseViewException during the first setAnchor.
     */
    private void verifyViews()
    {
        if (pauseButton == null) {
            throw new CannotFindBaseViewException("can not find play/pause ImageView 'mBtnPause', Have you find it in initControllerView() ?");
        }
        if (progressBar == null) {
            throw new CannotFindBaseViewException("can not find ProgressBar 'mProgress', Have you find it in initControllerView() ?");
        }
        if (currentTimeView == null) {
            throw new CannotFindBaseViewException("can not find TextView 'mCurrentTime', Have you find it in initControllerView() ?");
        }
        if (endTimeView == null) {
            throw new CannotFindBaseViewException("can not find TextView 'mDurationTime', Have you find it in initControllerView() ?");
        }
    }
    public class CannotFindBaseViewException extends RuntimeException{
        public CannotFindBaseViewException(String error){
            super(error);
        }
    }

    /**
     * Only a SeekBar gets drag handling; a plain ProgressBar only displays. A max of 1000 makes
     * progress a per-mille of duration. The fullscreen button shows only if a listener was set
     * before this runs, and it runs once, during the first setAnchor.
     */
    public void setListeners()
    {
        pauseButton.setOnClickListener(pauseListener);
        if (progressBar instanceof SeekBar)
        {
            ((SeekBar) progressBar).setOnSeekBarChangeListener(seekListener);
        }
        progressBar.setMax(1000);
        if (fullScreenButton != null)
        {
            if(fullScreenCallback!=null){
                fullScreenButton.setVisibility(View.VISIBLE);
                fullScreenButton.setOnClickListener(fullScreenListener);
            }else{
                fullScreenButton.setVisibility(View.GONE);
            }

        }
    }

    private View.OnClickListener pauseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            doPauseResume();
        }
    };

    /**
     * The icon shows the action the next click takes: play once paused, pause once started.
     */
    private void doPauseResume()
    {
        if (player.isPlaying())
        {
            player.pause();
            pauseButton.setImageResource(R.drawable.media_controller_btn_play);
        }
        else
        {
            player.start();
            pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
        }
    }

    private void updatePausePlay()
    {
        if (pauseButton == null)
        {
            return;
        }
        if (player.isPlaying())
        {
            pauseButton.setImageResource(R.drawable.media_controller_btn_pause);
        }
        else
        {
            pauseButton.setImageResource(R.drawable.media_controller_btn_play);
        }
    }

    private View.OnClickListener fullScreenListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            doToggleFullScreen();
        }
    };

    /**
     * Without a callback nothing changes: neither the flag nor the icon is touched.
     */
    private void doToggleFullScreen()
    {
        if (fullScreenButton == null)
        {
            return;
        }

        if (isFullScreen())
        {
            if (fullScreenCallback != null)
            {
                fullScreenCallback.exitFullScreen();
                fullScreenButton.setImageResource(R.drawable.media_controller_btn_enlarge);
                fullScreen = false;
            }
        }
        else
        {
            if (fullScreenCallback != null)
            {
                fullScreenCallback.enterFullScreen();
                fullScreenButton.setImageResource(R.drawable.media_controller_btn_shrink);
                fullScreen = true;
            }
        }

    }

    private void updateFullScreenButton()
    {
        if (fullScreenButton == null)
        {
            return;
        }
        if (isFullScreen())
        {
            fullScreenButton.setImageResource(R.drawable.media_controller_btn_shrink);
        }
        else
        {
            fullScreenButton.setImageResource(R.drawable.media_controller_btn_enlarge);
        }
    }

    /**
     * Requires a prior setAnchor, because showForTimeout sets root's visibility.
     */
    public void show()
    {
        showForTimeout(defaultTimeout);
    }

    /**
     * Refreshes times and icon, shows the bar, starts the progress loop and, for a nonzero
     * timeout, replaces any pending fade-out with one after timeout ms; a zero timeout leaves any
     * earlier fade-out queued.
     */
    private void showForTimeout(int timeout)
    {
        updateProgress();
        if (pauseButton != null)
        {
            pauseButton.requestFocus();
        }

        shown = true;
        root.setVisibility(View.VISIBLE);
        updatePausePlay();

        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        if (timeout != 0)
        {
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Before setAnchor there is nothing to hide. Removing both messages stops the fade-out and the
     * progress loop together.
     */
    public void hide()
    {
        if (root == null)
            return;
        root.setVisibility(View.GONE);

        handler.removeMessages(MSG_FADE_OUT);
        handler.removeMessages(MSG_SHOW_PROGRESS);
    }

    public boolean isShowing()
    {
        // Reads root directly, so it fails if called before setAnchor.
        return root.getVisibility() == View.VISIBLE;
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener()
    {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            // One hour keeps the bar on screen through the drag; onStopTrackingTouch sets the
            // normal timeout back.
            showForTimeout(3600000);
            dragging = true;
            // By removing these pending progress messages we make sure
            // that we won't update the progress while the user adjusts
            // the seekbar.
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        // Only the time label follows the drag; the player seeks once, on release.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser)
        {
            if (!fromuser)
            {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            long duration = player.getDuration();
            // Multiplying in long avoids int overflow; e.g. duration 120000 ms at progress 250 of
            // 1000 gives 30000, shown as "00:30".
            long newPosition = (duration * progress) / seekBar.getMax();
            if (currentTimeView != null)
                currentTimeView.setText(stringForTime((int) newPosition));
            Log.d(tag, "onProgressChanged progress = " + progress + " , max = " + seekBar.getMax());
            Log.d(tag, "onProgressChanged newposition = " + newPosition + " , duration = " + duration);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
            dragging = false;
            long duration = player.getDuration();
            // Same mapping as in onProgressChanged, now applied to the player.
            long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
            player.seekTo((int) newPosition);
            Log.d(tag, "onStopTrackingTouch progress = " + seekBar.getProgress() + " , max = " + seekBar.getMax());
            Log.d(tag, "onStopTrackingTouch newposition = " + newPosition + " , duration = " + duration);
            updatePausePlay();
            showForTimeout(defaultTimeout);

            // Ensure that progress is properly updated in the future.
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    private Handler handler = new ControllerHandler(this);

    /**
     * Holds the controller weakly so queued delayed messages do not keep it alive; once it is
     * collected, messages are dropped. The no-argument Handler constructor ties it to the Looper
     * of the thread that builds the controller.
     */
    public static final class ControllerHandler extends Handler
    {
        private WeakReference<AbsMediaController> controllerRef;
        public ControllerHandler(AbsMediaController controller){
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if(controllerRef.get()==null){
                return;
            }
            controllerRef.get().processMessage(msg);

        }
    }

    /**
     * A progress message queues the next one only while not dragging, shown and playing. The delay
     * 1000 - pos % 1000 lines updates up with whole seconds: at pos 12300 the next runs after 700
     * ms, near 13000.
     */
    protected void processMessage(Message msg)
    {
        int pos;
        switch (msg.what)
        {
            case MSG_FADE_OUT:
                hide();
                break;
            case MSG_SHOW_PROGRESS:
                if(player==null){
                    Log.d(tag,"mHandler mMediaPlayer  NPE");
                    return;
                }
                pos = updateProgress();
                if (!dragging && shown && player != null && player.isPlaying())
                {
                    msg = handler.obtainMessage(MSG_SHOW_PROGRESS);
                    handler.sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
        }
    }

    /**
     * Maps position to the 0–1000 bar, e.g. 45000 of 180000 ms gives 250; the buffer percentage
     * times 10 fits the same scale, 40% giving 400. A duration of zero or less leaves the main
     * progress as it was. Returns the position for scheduling, or 0 with no player.
     */
    private int updateProgress()
    {
        if (player == null)
        {
            Log.d(tag, "setProgress NPE");
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null)
        {
            if (duration > 0)
            {
                // The long cast matters: 1000 times an int position overflows past about 2147483
                // ms.
                long newPosition = (long) progressBar.getMax() * position / duration;
                progressBar.setProgress((int) newPosition);
                Log.d(tag, "onStopTrackingTouch progress = " + newPosition + " , max = " + progressBar.getMax());
                Log.d(tag, "onStopTrackingTouch newposition = " + position + " , duration = " + duration);
            }
            int percent = player.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (endTimeView != null)
        {
            endTimeView.setText(stringForTime(duration));
        }

        if (currentTimeView != null)
        {
            currentTimeView.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * Drops leftover milliseconds, then adds an hours field only when needed: 3725000 ms gives
     * "1:02:05" and 65000 ms gives "01:05".
     */
    private String stringForTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0)
        {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        else
        {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Must come before the first setAnchor, since setListeners reads it just once to show or hide
     * the fullscreen button.
     */
    public void setOnFullScreenAction(FullScreenListener listener)
    {
        this.fullScreenCallback = listener;
    }

    /**
     * 全屏回调
     */
    public interface FullScreenListener
    {
        /**
         * Called by the fullscreen button when the flag is false; exitFullScreen is called when it
         * is true.
         */
        void enterFullScreen();

        void exitFullScreen();
    }

    /**
     * 用户于播放器交互
     */
    public interface MediaPlayerControl
    {
        /**
         * 开始播放
         */
        void start();

        /**
         * 暂停播放
         */
        void pause();

        /**
         * 获取播放时长
         */
        int getDuration();

        /**
         * 获取当前位置
         */
        int getCurrentPosition();

        /**
         * 播放拖动
         */
        void seekTo(int pos);

        /**
         * 是否在播放
         * @return true 播放中 false 停止播放
         */
        boolean isPlaying();

        /**
         * 缓存百分比
         */
        int getBufferPercentage();

        /**
         * 是否支持暂停播放
         */
        boolean canPause();

        /**
         * 是否支持后退
         */
        boolean canSeekBackward();

        /**
         * 是否支持快进
         */
        boolean canSeekForward();

        /**
         * @return the audio session ID for the player attached to this controller.
         */
        int getAudioSessionId();
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    /**
     * Sets only the flag; the button icon and the callbacks are not touched.
     */
    public void setFullScreen(boolean fullScreen)
    {
        this.fullScreen = fullScreen;
    }

}
