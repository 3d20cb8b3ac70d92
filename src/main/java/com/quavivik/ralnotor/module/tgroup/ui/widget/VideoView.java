/*
 * Hosts one media user's video render view in a centered container, with a loading overlay (title
 * and subtitle text) and a pause-tip view stacked above it. bindUser attaches the caller's render
 * view, shows the loading overlay, chooses between the name subtitle and the pause tip from the
 * user's status, and registers two listeners with the proxies from ProxyFactory. release detaches
 * the view, hides the loading overlay and unregisters both listeners. The first-frame listener
 * hides both overlays on the main thread once a frame arrives for this view or user. The
 * visibility callback shows or hides the render view.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupVideoVisibleVo;

import kotlin.jvm.functions.Function0;

import o.DensityUtils;
import o.Logger3;
import o.RtcEventListener;
import o.VideoEventAdapter;
import o.AccountSdk;
import o.ProxyFactory;
import o.MainThreadDispatcher;
import o.Callback;

public class VideoView extends FrameLayout {
    private final String logTag = "c.h.medialibrary.Agora";
    private LinearLayout loadingLayout;
    private LinearLayout videoContainer;
    private TextView titleText;
    private TextView subtitleText;
    private View renderView = null;
    /**
     * Screen width in portrait or height in landscape, read once in initLayout and not updated
     * afterwards; the layout listener compares against it to pick a text size.
     */
    private int screenDimension;
    private VideoPauseTipView pauseTipView;
    /**
     * Set by bindUser and cleared by release; the listeners treat null as no user bound.
     */
    private TGroupMediaUserVo mediaUser;

    /**
     * Registered in bindUser and removed in release. Each callback matches the reported id either
     * by reference against renderView or as an Integer user id, and on a match posts hideOverlay
     * to the main thread.
     */
    private RtcEventListener firstFrameListener = new VideoEventAdapter() {

        @Override
        public void onFirstRemoteVideoFrame(Object id) {
            Logger3.d(logTag, "onFirstRemoteVideoFrame view= " + id + " | user= "
                        + (mediaUser !=null?mediaUser.getUid():-1));
            // Reference comparison, so this branch is taken only when the engine reports the exact
            // View instance bound here.
            if (id == renderView) {
                Logger3.d(logTag, "onFirstRemoteVideoFrame 1");
                MainThreadDispatcher.INSTANCE.post(new Function0() {
                    @Override
                    public Object invoke() {
                        if(VideoView.this.getContext() == null) {
                            return null;
                        } else {
                            Context context = VideoView.this.getContext();
                            // Skips the update when the hosting Activity is finishing or
                            // destroyed; a context that is not an Activity always proceeds to
                            // hideOverlay.
                            if(context instanceof Activity && (((Activity)VideoView.this.getContext()).isFinishing() || ((Activity)context).isDestroyed())) {
                                return null;
                            } else {
                                Logger3.d(VideoView.this.logTag, "onFirstRemoteVideoFrame 2");
                                VideoView.this.hideOverlay();
                                return null;
                            }
                        }
                    }
                });
            } else if(id instanceof Integer && mediaUser!=null
                    && ((Integer)id).intValue() == mediaUser.getUid()) {
                // Reached when id is an Integer equal to the bound user's uid, e.g. id 1234 with a
                // bound uid of 1234.
                Logger3.d(logTag, "onFirstRemoteVideoFrame 1");
                MainThreadDispatcher.INSTANCE.post(new Function0() {
                    public Object invoke() {
                        if(VideoView.this.getContext() == null) {
                            return null;
                        } else {
                            Context context = VideoView.this.getContext();
                            if(context instanceof Activity && (((Activity)VideoView.this.getContext()).isFinishing() || ((Activity)context).isDestroyed())) {
                                return null;
                            } else {
                                Logger3.d(VideoView.this.logTag, "onFirstRemoteVideoFrame 2");
                                VideoView.this.hideOverlay();
                                return null;
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onFirstLocalVideoFrame(Object id) {
            Logger3.d(logTag, "onFirstLocalVideoFrame view= " + id + " | user= "
                        + (mediaUser !=null?mediaUser.getUid():-1));
            if (id == renderView) {
                Logger3.d(logTag, "onFirstLocalVideoFrame 1");
                MainThreadDispatcher.INSTANCE.post(new Function0() {
                    @Override
                    public Object invoke() {
                        if(VideoView.this.getContext() == null) {
                            return null;
                        } else {
                            Context context = VideoView.this.getContext();
                            if(context instanceof Activity && (((Activity)VideoView.this.getContext()).isFinishing() || ((Activity)context).isDestroyed())) {
                                return null;
                            } else {
                                Logger3.d(VideoView.this.logTag, "onFirstLocalVideoFrame 2");
                                VideoView.this.hideOverlay();
                                return null;
                            }
                        }
                    }
                });
            } else if(id instanceof Integer && mediaUser!=null
                    && mediaUser.getUid() == AccountSdk.getInstance().getUserId()) {
                // Here the Integer's value is not compared with anything; any Integer id hides the
                // overlay as long as the bound user is the account AccountSdk reports as the
                // current user.
                Logger3.d(logTag, "onFirstLocalVideoFrame 1");
                MainThreadDispatcher.INSTANCE.post(new Function0() {
                    public Object invoke() {
                        if(VideoView.this.getContext() == null) {
                            return null;
                        } else {
                            Context context = VideoView.this.getContext();
                            if(context instanceof Activity && (((Activity)VideoView.this.getContext()).isFinishing() || ((Activity)context).isDestroyed())) {
                                return null;
                            } else {
                                Logger3.d(VideoView.this.logTag, "onFirstLocalVideoFrame 2");
                                VideoView.this.hideOverlay();
                                return null;
                            }
                        }
                    }
                });
            }

        }
    };

    /**
     * Registered with the TGroup proxy in bindUser and removed in release; it only changes
     * renderView's visibility and leaves the overlays alone.
     */
    private Callback<TGroupVideoVisibleVo> visibleListener = new Callback<TGroupVideoVisibleVo>() {
        @Override
        public void onResult(@Nullable TGroupVideoVisibleVo visibleVo) {
            if(VideoView.this.getContext() == null) {
                return;
            } else {
                Context context = VideoView.this.getContext();
                if(context instanceof Activity && (((Activity)VideoView.this.getContext()).isFinishing() || ((Activity)context).isDestroyed())) {
                    return;
                } else {
                    // A callback that arrives with no bound render view or with a null value is
                    // ignored.
                    if (null == videoContainer || null == renderView || null == visibleVo) {
                        return;
                    }

                    // The bound user matching the switch user id wins over the visibility flag.
                    // For example, with bound uid 7, switch id 7 and isVideoVisible false, the
                    // view still becomes VISIBLE. With switch id 8, the view follows the flag and
                    // becomes GONE.
                    if (null != mediaUser && mediaUser.getUid() == visibleVo.getSwitchUsrId()) {
                        Logger3.d(logTag, "renderView main window content");
                        renderView.setVisibility(View.VISIBLE);
                    } else {
                        Logger3.d(logTag, "renderView videoVisible= " + visibleVo.isVideoVisible());
                        if (!visibleVo.isVideoVisible()) {
                            renderView.setVisibility(View.GONE);
                        } else {
                            renderView.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    };

    /**
     * Every constructor ends with initLayout, so all child views exist before any other method
     * runs.
     */
    public VideoView(Context context) {
        super(context);
        initLayout();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * The four-argument FrameLayout constructor exists only from Lollipop onward.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Child order fixes the drawing order: videoContainer at the bottom, then loadingLayout, then
     * pauseTipView on top.
     */
    private void initLayout() {
        boolean isPort = Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration()
                .orientation;
        screenDimension = isPort ? getResources().getDisplayMetrics().widthPixels
                : getResources().getDisplayMetrics().heightPixels;

        videoContainer = new LinearLayout(getContext());
        videoContainer.setGravity(Gravity.CENTER);
        videoContainer.setBackgroundColor(getResources()
                .getColor(com.quavivik.ralnotor.live.R.color.live_video_file_bg));

        loadingLayout = new LinearLayout(getContext());
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.setBackgroundColor(getResources()
                .getColor(com.quavivik.ralnotor.live.R.color.live_video_loading_bg));

        titleText = createTextView();
        loadingLayout.addView(titleText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        subtitleText = createTextView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dp2px(getContext(), 4);
        loadingLayout.addView(subtitleText, params);
        // Text size follows the loading layout's width relative to the screen size
        loadingLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // The listener compares the right edge, which equals the width only when left is
                // 0. With screenDimension 1080, a right edge of 1440 gives 32, 1080 gives 20 and
                // 540 gives 10.
                float textSize = 10;
                if (right > screenDimension) {
                    textSize = 32;
                } else if (right == screenDimension) {
                    textSize = 20;
                }
                titleText.setTextSize(textSize);
                subtitleText.setTextSize(textSize);
            }
        });

        // Stays hidden until bindUser or start shows it.
        loadingLayout.setVisibility(GONE);

        addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(loadingLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Added last so the pause tip draws above the loading overlay.
        pauseTipView = new VideoPauseTipView(getContext());
        pauseTipView.setGravity(Gravity.CENTER);
        pauseTipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pauseTipView);
        pauseTipView.setVisibility(GONE);
    }

    /**
     * Produces a centered, single-line, end-ellipsized label with 8dp horizontal padding; its text
     * size is set later by the layout listener.
     */
    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(getResources()
                .getColor(com.quavivik.ralnotor.live.R.color.live_video_loading_text));

        int padding = DensityUtils.dp2px(getContext(), 8);
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    /**
     * Safe to call with nothing bound: the view removal is skipped, but the loading overlay is
     * still hidden and both listeners are still unregistered. The pause tip's visibility is left
     * as it was.
     */
    public void release() {
        if (null != videoContainer && null != renderView) {
            videoContainer.removeView(renderView);
            renderView = null;
        }
        loadingLayout.setVisibility(View.GONE);
        ProxyFactory.getInstance().getMediaProxy().removeEventListener(firstFrameListener);
        ProxyFactory.getInstance().getTGroupProxy().removeVideoVisibleCallback(visibleListener);
        Log.e(logTag, "unRegisterMediaEvent");
        mediaUser = null;
    }

    /**
     * mediaUser and videoBindView must be non-null, since both are dereferenced. An already bound
     * view is released first, so the old view is detached and both listeners are removed before
     * being added again.
     */
    public void bindUser( TGroupMediaUserVo mediaUser, View videoBindView, String name) {
        if (null != renderView) {
            release();
        }
        this.renderView = videoBindView;
        boolean isSurfaceView = renderView instanceof SurfaceView;
        renderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoContainer.addView(renderView);
        // Only the subtitle carries the name; the title stays hidden.
        titleText.setVisibility(View.GONE);
        subtitleText.setText(name);

        this.mediaUser = mediaUser;
        loadingLayout.setVisibility(View.VISIBLE);

        // Status 0 shows the name subtitle; any other status shows the pause tip in its place.
        if (mediaUser.getStatus() == 0) {
            subtitleText.setVisibility(VISIBLE);
            pauseTipView.setVisibility(View.GONE);
        } else {
            subtitleText.setVisibility(GONE);
            pauseTipView.setVisibility(VISIBLE);
        }
        // Registration comes after renderView and mediaUser are set, so the first callbacks can
        // already match this view or user.
        ProxyFactory.getInstance().getMediaProxy().addEventListener(firstFrameListener);
        ProxyFactory.getInstance().getTGroupProxy().addVideoVisibleCallback(visibleListener);
        Log.e(logTag, "registerMediaEvent");
    }

    public TGroupMediaUserVo getMediaUser() {
        return mediaUser;
    }

    public View getRenderView() {
        return renderView;
    }

    /**
     * Acts only on a SurfaceView render view. Both Z-order flags receive the same value, and the
     * view is re-added as the last child of videoContainer.
     */
    public void setSurfaceOnTop(boolean onTop) {
        if (null != renderView && renderView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) renderView;
            Log.e(logTag, "requestFront:" + renderView.getTag() + " front:" + onTop);
            // Re-attach so the new Z order takes effect
            videoContainer.removeView(renderView);
            surfaceView.setZOrderOnTop(onTop);
            surfaceView.setZOrderMediaOverlay(onTop);
            videoContainer.addView(renderView);
        }
    }

    public void showPauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(VISIBLE);
        }
    }

    /**
     * The subtitle comes back only while the loading overlay is still showing, that is, before a
     * first frame has hidden it. This undoes the swap that bindUser makes for a non-zero status.
     */
    public void hidePauseTip() {
        if (pauseTipView != null) {
            pauseTipView.setVisibility(GONE);
            if (loadingLayout.getVisibility() == VISIBLE) {
                subtitleText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Called from the first-frame runnables and hides both overlays regardless of the user's
     * status.
     */
    public void hideOverlay() {
        loadingLayout.setVisibility(GONE);
        pauseTipView.setVisibility(GONE);
    }

    /** Starts showing the user's stream (the overlay shows until its first frame). */
    public void start() {
        // Does nothing after stop or release, because renderView is then null and no listeners are
        // registered; a fresh bindUser is needed. When a view is bound, the loading overlay stays
        // up until the next first-frame callback hides it.
        if (renderView != null) {
            renderView.setVisibility(VISIBLE);
            loadingLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A full release, so the render view is detached and both listeners are dropped.
     */
    public void stop() {
        release();
    }

    /**
     * Only shows the tip; the render view and the listeners are left unchanged.
     */
    public void pause() {
        showPauseTip();
    }

    /**
     * Hides the tip through hidePauseTip, so the subtitle returns only if the loading overlay is
     * still up.
     */
    public void resume() {
        hidePauseTip();
    }
}
