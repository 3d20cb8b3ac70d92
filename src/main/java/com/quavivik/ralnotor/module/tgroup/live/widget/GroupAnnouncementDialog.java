/*
 * Shows a group announcement as a borderless, undimmed dialog pinned to the top of the screen. It
 * fades in when started and fades out before it is removed. The caller sets the text, vertical
 * offset, timings and listeners through the setters before showing. onStart then reads them to
 * flatten the text, size and place the window, and optionally start an auto-dismiss timer. Every
 * timer subscription goes into one ResourceReleaser created in onViewCreated, and
 * dismissAllowingStateLoss releases it. dismiss() never removes the dialog itself: it runs the
 * fade-out and then hands off to dismissAllowingStateLoss.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

import java.util.concurrent.TimeUnit;

import o.ScreenUtils;
import io.reactivex.Observable;
import o.RxSchedulers;
import o.ResourceReleaser;
import shared.NonNullable;
import shared.CompleteAction;
import io.reactivex.functions.Consumer;

public class GroupAnnouncementDialog extends DialogFragment {

    /**
     * Invoked when the announcement text itself is tapped; the close button never reaches it.
     */
    public interface ClickCallback {
        void onTextClick();
    }

    /**
     * Invoked only after the fade-out has finished and the dialog has been removed, not when
     * dismiss() returns; it is skipped if the activity is gone or finishing by then.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    private LinearLayout closeButton;

    private TextView announcementText;

    private View announcementLayout;

    /**
     * Milliseconds until auto-dismiss, used only when autoDismiss is set and read in onStart, so
     * setCountdown must come before the dialog starts.
     */
    private int countdown = 10000;

    /**
     * Milliseconds for both the fade-in and the fade-out, and also the wait in dismiss() before
     * the dialog is removed.
     */
    private int animDuration = 500;

    private String announcement;

    private int margin = 50;

    /**
     * Window y offset in pixels from the top, applied only in portrait; landscape always uses 0.
     */
    private int offsetY;

    /**
     * Holds every timer subscription; it is created in onViewCreated, so dismiss() depends on the
     * view having been created.
     */
    private ResourceReleaser disposables;

    private ClickCallback clickListener;

    private DismissCallback dismissListener;

    /**
     * When false (the default) the dialog stays until the close button or a dismiss call removes
     * it.
     */
    private boolean autoDismiss = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible, and dropping
        // the title leaves the window to the layout alone.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating without a parent drops the root's own layout size attributes; the window width
        // set in onStart governs instead.
        View view = inflater.inflate(R.layout.live_notice_dialog, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        disposables = new ResourceReleaser();
        announcementText = (TextView) view.findViewById(R.id.cc_group_announcement_text);
        announcementLayout = view.findViewById(R.id.cc_group_announcement_layout);
        closeButton = (LinearLayout) view.findViewById(R.id.cc_group_announcement_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the animated dismiss(), not an immediate removal.
                dismiss();
            }
        });
        announcementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing.
                if (clickListener != null) {
                    clickListener.onTextClick();
                }
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Line breaks become spaces so the text reads as one line; CRLF pairs are replaced first,
        // so "a\r\nb\nc" becomes "a b c" with no stray carriage return. A null or empty
        // announcement leaves the layout's text untouched.
        if(!TextUtils.isEmpty(announcement)){
            announcement = announcement.replaceAll("\\r\\n", " ");
            announcement = announcement.replaceAll("\\n", " ");
            announcementText.setText(announcement);
        }
        // Touching outside never closes the announcement, and a zero dim amount keeps the content
        // behind fully visible.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        // isLandscape checks the orientation the activity requested, not the current display
        // state.
        if (isLandscape(getActivity().getRequestedOrientation())) {
            params.y = 0;
            // 355 dp is the fixed width in landscape and also the portrait fallback when no
            // WindowManager is returned.
            params.width = ScreenUtils.dp2px(getActivity(), 355);
        } else {
            params.y = offsetY;
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (null != wm) {
                // Portrait width is the display width minus the pixel value of 20 dp, leaving a
                // small margin on each side when centred.
                params.width = wm.getDefaultDisplay().getWidth() - ScreenUtils.dp2px(getActivity(), 20);
            } else {
                params.width = ScreenUtils.dp2px(getActivity(), 355);
            }
        }
        params.gravity = Gravity.TOP | Gravity.CENTER;
        window.setAttributes(params);
        // FLAG_NOT_FOCUSABLE leaves key input with the window behind. Android also treats such a
        // window as not touch-modal, so touches outside its bounds reach the activity.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        margin = 20;
        AnimatorSet animation = new AnimatorSet();
        // Fade in from transparent over animDuration; the 0.25 keyframe at the midpoint makes the
        // first half of the fade gentler than the second.
        animation.playTogether(ObjectAnimator.ofFloat(announcementLayout, "alpha", 0.0f, 0.25f, 1.0f));
        animation.setDuration(animDuration).start();
        if (autoDismiss) {
            // The interval below ticks first at time zero and then once per millisecond, so
            // take(countdown) completes after tick countdown-1. Adding one makes the default 10000
            // complete about 10000 ms after start rather than 9999.
            countdown += 1;
            // The ticks do nothing; only completion matters, and it calls the animated dismiss().
            // Keeping the subscription in disposables means an earlier removal stops the
            // countdown.
            disposables.add(
                    Observable.interval(
                            0,
                            1,
                            TimeUnit.MILLISECONDS)
                            .take(countdown)
                            .subscribeOn(RxSchedulers.mainThread())
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(@NonNullable Long tick) throws Exception {

                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNullable Throwable throwable) throws Exception {
                                            // On error the stack trace is printed and the dialog
                                            // is not dismissed by this timer.
                                            throwable.printStackTrace();
                                        }
                                    },
                                    new CompleteAction() {
                                        @Override
                                        public void run() throws Exception {
                                            dismiss();
                                        }
                                    }
                            )
            );
        }
    }

    @Override
    public void dismiss() {
        // With no activity, or one already finishing, no fade runs. The timers are released and
        // the dialog is not removed here.
        if (getActivity() == null || getActivity().isFinishing()) {
            disposables.release();
            return;
        }
        AnimatorSet animation = new AnimatorSet();
        // Fade out with most of the drop early: the five keyframes are evenly spaced, so alpha is
        // already 0.2 a quarter of the way through.
        animation.playTogether(ObjectAnimator.ofFloat(announcementLayout, "alpha", 1.0f, 0.2f, 0.05f, 0.01f, 0.0f));
        animation.setDuration(animDuration).start();
        // Waits out the fade with the same 1 ms interval. take(animDuration) completes after tick
        // animDuration-1, about 499 ms for the default 500, and then the dialog is removed.
        disposables.add(
                Observable.interval(
                        0,
                        1,
                        TimeUnit.MILLISECONDS)
                        .take(animDuration)
                        .subscribeOn(RxSchedulers.mainThread())
                        .observeOn(RxSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(@NonNullable Long tick) throws Exception {

                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNullable Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                    }
                                },
                                new CompleteAction() {
                                    @Override
                                    public void run() throws Exception {
                                        // The activity may have started finishing during the fade;
                                        // the dialog is then neither removed nor is the listener
                                        // called.
                                        if (getActivity() == null || getActivity().isFinishing()) {
                                            return;
                                        }
                                        // This also releases disposables, including the
                                        // subscription whose completion is running here.
                                        dismissAllowingStateLoss();
                                        if (dismissListener != null) {
                                            dismissListener.onDismiss();
                                        }
                                    }
                                }
                        )
        );

    }

    @Override
    public void dismissAllowingStateLoss() {
        // super is skipped when the activity is gone or finishing, but the timers are released in
        // every case.
        if (getActivity() != null && !getActivity().isFinishing()) {
            super.dismissAllowingStateLoss();
        }
        disposables.release();
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Read only in onStart, and only when auto-dismiss is on.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    /**
     * Pixels, since onStart assigns it straight to the window's y.
     */
    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Read in onStart; a value set after the dialog has started is not shown until the next start.
     */
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Read in onStart, so it must be set before the dialog is shown.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Only the two fixed landscape constants count; SENSOR_LANDSCAPE or UNSPECIFIED, for example,
     * return false and take the portrait branch.
     */
    public boolean isLandscape(int orientation) {
        return (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
