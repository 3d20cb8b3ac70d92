/*
 * Loading and error indicator used through ILoadingView: a centered horizontal row with a progress
 * image and a text line, inflated into itself and hidden at first. showLoading shows a spinning
 * progress image and hides the text. showError stops the spin, shows an error image and message,
 * and may install a retry click listener. hide stops the animation and removes the view. The
 * animation field tracks the current rotation, so repeated showLoading calls and configuration
 * changes handle it consistently.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

import common.ILoadingView;

public class OCSPlayerLoadingView extends LinearLayout implements ILoadingView {

    private TextView loadingText;
    private ImageView progressImage;
    /**
     * The rotation running on progressImage; it is nulled whenever showError or stopAnimation
     * cancels it, so the next showLoading loads a fresh one.
     */
    private Animation animation;

    public OCSPlayerLoadingView(Context context) {
        this(context, null);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OCSPlayerLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's children directly, so the returned
        // view is this and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_loading_view, this);
        setVisibility(View.GONE);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.setLayoutParams(lp);

        loadingText = view.findViewById(R.id.tv_loading);
        progressImage = view.findViewById(R.id.progress);
        // Being clickable, the view consumes taps that land on it, even while no listener is set
        // during loading.
        setClickable(true);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showLoading(String bookName) {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
            progressImage.setImageResource(R.drawable.ocs_loading);
            progressImage.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            startRotation();
            // Removes any retry listener left by an earlier showError, so tapping the spinner does
            // nothing.
            this.setOnClickListener(null);
    }

    private void startRotation() {
        // Leaves a running rotation alone so repeated showLoading calls don't restart the spin
        // from zero.
        if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
            return;
        }
        progressImage.clearAnimation();
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.ocs_player_anim_loading_rotate);
        // Overrides the interpolator loaded with the animation so the rotation turns at a constant
        // speed.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        progressImage.startAnimation(animation);
    }

    @Override
    public void showError(OCSPlayerErrors playerError, OnClickListener retryListener) {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // isShown also checks ancestors, so this may set VISIBLE when the view is already visible
        // but a parent is hidden.
        if (!isShown()) {
            setVisibility(View.VISIBLE);
        }
        progressImage.clearAnimation();
        progressImage.setImageResource(R.drawable.ocs_loadingerror);
        progressImage.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.ocs_loading_error);
        // A null listener leaves the current click listener, if any, in place.
        if (retryListener != null) {
            this.setOnClickListener(retryListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (animation != null && progressImage != null) {
            // Restarts the same Animation object after a configuration change, but only when it
            // had already started.
            if (animation.hasStarted()) {
                animation.cancel();
                progressImage.clearAnimation();
                progressImage.startAnimation(animation);
            }
        }
    }

    @Override
    public void hide() {
        stopAnimation();
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        // The image is cleared and hidden only when shown; showLoading and showError make it
        // visible again.
        if (progressImage.isShown()) {
            progressImage.clearAnimation();
            progressImage.setVisibility(View.GONE);
        }
    }

}
