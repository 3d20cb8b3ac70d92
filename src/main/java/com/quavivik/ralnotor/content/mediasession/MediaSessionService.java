/*
 * Runs a media browser service that owns a MediaSessionCompat, keeps its playback state and
 * metadata current, and shows a playback notification only while the app is in the background.
 * Playback changes arrive through the MetadataListener and LifecycleListener callbacks
 * (updateMetadata, updatePlaybackState) and through the session's transport and media-button
 * callbacks; the session callbacks report to MediaSessionManager as MediaPlayBackState values
 * before changing local state. An internal MediaControllerCompat, built on the session's own
 * token, sees every state and metadata change and sends it to updateNotification, which posts,
 * cancels or promotes the notification. The isForeground flag is shared by ForegroundController
 * and updateNotification. Audio focus is requested on play and released on stop, on destroy and on
 * a permanent focus loss.
 */
package com.quavivik.ralnotor.content.mediasession;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;
import com.quavivik.ralnotor.content.mediasession.notify.NotificationBuilder;
import com.quavivik.ralnotor.content.ui.content.ContentActivity;

import java.util.ArrayList;
import java.util.List;

import o.Logger3;
import o.PlaybackController;
import util.ClickUtils;
import o.ActivityLifecycleHelper;
import o.MediaSessionManager;
import o.MetadataListener;
import o.LifecycleListener;

/**
 * @description: [本地音频播放管理]
 *
 */
public class MediaSessionService extends MediaBrowserServiceCompat implements MetadataListener , LifecycleListener {

    /**
     * Also used as the session tag passed to MediaSessionCompat in onCreate.
     */
    private static final String TAG = MediaSessionService.class.getSimpleName();

    /**
     * Root id returned to every client that validateCaller accepts; onLoadChildren answers it with
     * a list.
     */
    private static final String MEDIA_ROOT_ID = "media_root_id";

    /**
     * Root id for rejected clients: they can still connect, but onLoadChildren sends them a null
     * result.
     */
    private static final String EMPTY_ROOT_ID = "empty_root_id";
    /**
     * Set to true only by ForegroundController.promoteToForeground and cleared by
     * demoteFromForeground; the non-playing branch of updateNotification does nothing unless it is
     * true.
     */
    private boolean isForeground;
    private MediaSessionCompat mediaSession;
    private AudioFocusHelper audioFocusHelper;
    private ForegroundController foregroundController;

    /**
     * Stays null if the constructor in onCreate throws RemoteException, in which case no
     * controller callback is registered and notifications are never refreshed.
     */
    private MediaControllerCompat mediaController;
    private NotificationBuilder notificationBuilder;
    private NotificationManagerCompat notificationManager;

    /**
     * 用于监听是否可以弹出通知
     */
    private ActivityLifecycleHelper.AppStateCallback backgroundListener = new ActivityLifecycleHelper.AppStateCallback() {
        @Override
        public void onForeground() {
            // The same id 45881 is used for every notify, cancel and startForeground call, so they
            // all address one notification; a visible app shows none.
            notificationManager.cancel(45881);
        }

        @Override
        public void onBackground() {
            Logger3.d("MediaSession", "onBecameBackground --> ");
            // Re-runs updateNotification with the current state so that a notification appears as
            // soon as the app leaves the screen, not only on the next state change.
            if (mediaController != null && mediaController.getPlaybackState() != null) {
                updateNotification(mediaController.getPlaybackState());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        //This class manages a MediaSession for a MediaBrowserServiceCompat.This class is only required
        //if your application supports playback. MediaSession也可以单独作为一个session被创建，如果不是在后台运行的服务，
        //或者没有对外暴露事件

        mediaSession = new MediaSessionCompat(this, TAG);
        //setCallback: Set the callback to receive updates for the MediasSession.
        // This includes media button events and transport controls.
        //If this is called more than once,
        //the old callback will stop receiving dispatched events.
        Handler handler = new Handler(Looper.getMainLooper());
        // Passing a main-looper Handler makes every transport and media-button callback run on the
        // main thread, whatever thread the command came from.
        mediaSession.setCallback(new MediaSessionCallback(), handler);
        //Set an intent for launching the MediaButton receiver associated with your app.
        // The system will always attempt to launch the registered MediaButton receiver first.
        // Set this to a PendingIntent to change the registered component.
        ComponentName mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

        // The receiver component is enabled at runtime so the broadcast PendingIntent built below
        // can be delivered to it; DONT_KILL_APP keeps the process running through the change.
        getPackageManager().setComponentEnabledSetting(mediaButtonReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonIntent.setComponent(mediaButtonReceiver);
        // Broadcast intent aimed only at MediaButtonReceiver, registered with the session so that
        // media buttons can reach it while the session is not active.
        PendingIntent mbrIntent = PendingIntent.getBroadcast(this, 0,
                mediaButtonIntent, 1 << 28);
        mediaSession.setMediaButtonReceiver(mbrIntent);
        //Set any flags for the media session.
        //FLAG_HANDLES_MEDIA_BUTTONS 标记mediasession接受按键事件
        //FLAG_HANDLES_TRANSPORT_CONTROLS 标记mediasession 接受 transport control commands
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        //Set the current state of playback.
        // The position must be in ms and indicates the current playback position within the track
        // if it is playing normally.The speed should be 1.0 if you have normal speed and 0 if you are
        // paused or stopped.The state must be one of the following: PlaybackStateCompat.STATE_NONE,
        // PlaybackStateCompat.STATE_STOPPED,
        //PlaybackStateCompat.STATE_PLAYING,
        // PlaybackStateCompat.STATE_PAUSED,
        //PlaybackStateCompat.STATE_FAST_FORWARDING,
        //PlaybackStateCompat.STATE_REWINDING,
        // PlaybackStateCompat.STATE_BUFFERING,
        // or PlaybackStateCompat.STATE_ERROR
        PlaybackStateCompat mPlaybackState = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                        PlaybackStateCompat.ACTION_FAST_FORWARD |
                        PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .build();//setActions:Set the actions for this session.
        // Media controllers will only see the available actions specified.
        mediaSession.setPlaybackState(mPlaybackState);

        //This provides a Intent for launching your activity to the media session
        // so it is possible for controllers to show it in their UI.
        Intent mediaPlayIntent = new Intent(this, ContentActivity.class);
        // Lets controllers open ContentActivity from their own UI.
        PendingIntent mediaPlayerIntent = PendingIntent.getActivity(
                this, 0, mediaPlayIntent, 0);
        mediaSession.setSessionActivity(mediaPlayerIntent);

        // Publishing the token lets connected MediaBrowser clients build their own controllers for
        // this session.
        setSessionToken(mediaSession.getSessionToken());
        mediaSession.setActive(true);

        // These helpers are created before the controller callback is registered below, because
        // that callback can call updateNotification, which uses foregroundController and
        // notificationBuilder.
        foregroundController = new ForegroundController();
        //-------------------------------------audiofocus- ---------------------------------
        audioFocusHelper = new AudioFocusHelper(this);

        notificationBuilder = new NotificationBuilder(this);
        notificationManager = NotificationManagerCompat.from(this);

        // The controller watches this service's own session, so every setPlaybackState or
        // setMetadata call made here comes back through MediaControllerCallback.
        try {
            //通过session的token创建一个controller
            mediaController = new MediaControllerCompat(
                    this, mediaSession.getSessionToken());
            //注册回调，用于监听系统媒体状态信息更新
            mediaController.registerCallback(new MediaControllerCallback());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Both registrations are undone in onDestroy; until then MediaSessionManager can call
        // updateMetadata and updatePlaybackState.
        MediaSessionManager.getInstance().registerMetadataListener((MetadataListener) this);

        MediaSessionManager.getInstance().registerLifecycleListener(this);
        Logger3.d("MediaSession", "onCreate || sessionToken :: " + mediaSession.getSessionToken());
        /*
            register onAppLifeListener
         */
        try {
            // getInstance can throw IllegalStateException; it is caught and logged so the service
            // still starts, only without the background notification hooks.
            ActivityLifecycleHelper.getInstance(getApplication()).addAppStateCallback(backgroundListener);
        } catch (IllegalStateException e) {
            Logger3.e("MediaSession", e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // Hands any ACTION_MEDIA_BUTTON intent to the session, which forwards it to
        // MediaSessionCallback.onMediaButtonEvent; other start intents, such as the one sent by
        // promoteToForeground, are not media buttons and are not handled there.
        MediaButtonReceiver.handleIntent(mediaSession, startIntent);
        return super.onStartCommand(startIntent, flags, startId);
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName,
                                 int clientUid,
                                 @Nullable Bundle rootHints) {
        // validateCaller returns true for every package and uid, so each client gets
        // MEDIA_ROOT_ID.
        if (validateCaller(clientPackageName, clientUid)) {
            return new BrowserRoot(MEDIA_ROOT_ID, null);
        } else {
            return new BrowserRoot(EMPTY_ROOT_ID, null);
        }
    }

    @Override
    public void onLoadChildren(@NonNull String parentMediaId,
                               @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Logger3.d("MediaSession", "onLoadChildren || parentMediaId :: " + parentMediaId);
        // A rejected client's root is answered with null rather than an empty list.
        if (TextUtils.equals(EMPTY_ROOT_ID, parentMediaId)) {
            result.sendResult(null);
            return;
        }

        // Every other parent id, MEDIA_ROOT_ID included, is answered with this list; the shown
        // code adds nothing to it.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();

        //check if it's the root
        if (MEDIA_ROOT_ID.equals(parentMediaId)) {
        }
        result.sendResult(mediaItems);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app's task away ends the service along with it.
        stopSelf();
    }

    @Override
    public void updateMetadata(MediaMetadataCompat metadata) {
        // Setting metadata fires MediaControllerCallback.onMetadataChanged, which refreshes the
        // notification; null metadata is ignored, so the session keeps the previous track's
        // metadata.
        try {
            if (mediaSession != null && metadata != null) {
                mediaSession.setMetadata(metadata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePlaybackState(int state) {
        // Runs the side effects for the state first and then publishes that state. Example:
        // STATE_ERROR runs stop() but is published as STATE_ERROR, while STATE_BUFFERING has no
        // side effect and is only published.
        if (mediaSession != null) {
            switch (state) {
                case PlaybackStateCompat.STATE_PLAYING:
                    // If focus is refused, the early return skips play() and the state update
                    // below, so the session keeps whatever state it had.
                    if (!audioFocusHelper.requestFocus()) {
                        return;
                    }
                    play();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    pause();
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    stop();
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    stop();
                    break;
                default:
                    break;
            }
            // This runs after play(), pause() or stop(), which have already published their own
            // state, so this later call decides what controllers finally see, with a fresh
            // timestamp.
            mediaSession.setPlaybackState(buildPlaybackState(state));
        } else {
            Logger3.d("MediaSession", "mMediaSession is null");
        }
    }

    /**
     * Reactivates the session, which stop() deactivates, publishes PLAYING and starts the service
     * through ForegroundController. It is reached from updatePlaybackState and from
     * MediaSessionCallback.onPlay; if focus is refused, nothing changes.
     */
    private void play() {
        if(audioFocusHelper.requestFocus()){
            if (mediaSession != null) {
                mediaSession.setActive(true);
                mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PLAYING));
            }
            foregroundController.promoteToForeground();
            Logger3.d("MediaSession","MySessionCallback onPlay");
        }
    }

    /**
     * Only publishes PAUSED: audio focus and the isForeground flag are kept, and the notification
     * change follows from the controller callback.
     */
    private void pause() {
        if (mediaSession != null) {
            mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_PAUSED));
            Logger3.d("MediaSession","MySessionCallback onPause");
        }
    }

    /**
     * STOPPED is published while the session is still active, then the session is deactivated. The
     * service is demoted and stopSelf is called, so the service ends unless something else still
     * holds it.
     */
    private void stop() {
        audioFocusHelper.abandonFocus();
        if (mediaSession != null) {
            mediaSession.setPlaybackState(buildPlaybackState(PlaybackStateCompat.STATE_STOPPED));
            mediaSession.setActive(false);
        }
        foregroundController.demoteFromForeground();
        //停止 Android 上的音乐服务
        stopSelf();
        Logger3.d("MediaSession","MySessionCallback onStop");
    }

    /**
     * 创建 PlayBackState
     */
    private PlaybackStateCompat buildPlaybackState(int state) {
        // Position is always 0 and speed always 1.0, even when paused, with the current
        // elapsed-realtime clock as the update time. Example: PAUSED gives the base actions plus
        // ACTION_PLAY and ACTION_STOP.
        final PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();


        stateBuilder.setActions(getPlaybackActions(state));
        stateBuilder.setState(state, 0, 1.0f, SystemClock.elapsedRealtime());

        return stateBuilder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.d("MediaSession", "MediaSessionService onDestroy --> ");
        // Focus is released before the session, so a focus callback cannot arrive for a released
        // session.
        audioFocusHelper.abandonFocus();

        if (mediaSession != null) {
            // After release the session can no longer be used, so nothing later in the service
            // should touch mediaSession.
            mediaSession.release();
        }

        MediaSessionManager.getInstance().unregisterMetadataListener(this);
        MediaSessionManager.getInstance().unregisterLifecycleListener((LifecycleListener) this);

    }

    private void updateNotification(PlaybackStateCompat playbackState) {
        // Works from the state that the controller reports.
        int updatedState = playbackState.getState();
        Logger3.d("MediaSession", "updateNotification --> updatedState = " + updatedState);

        Notification notification = null;
        // A notification is built only when the controller holds metadata and the state is not
        // STATE_NONE; otherwise the branches below see null.
        if (mediaController.getMetadata() != null && updatedState != PlaybackStateCompat.STATE_NONE) {
            notification = notificationBuilder.buildNotification(mediaSession.getSessionToken());
        }

        switch (updatedState) {
            case PlaybackStateCompat.STATE_BUFFERING:
            case PlaybackStateCompat.STATE_PLAYING: {
                if (notification != null) {
                    // While the app is visible, any notification is cancelled instead of shown,
                    // and the service is not made foreground.
                    if (ActivityLifecycleHelper.getInstance(getApplication()).isForeground()) {
                        notificationManager.cancel(45881);
                        return;
                    }
                    notificationManager.notify(45881, notification);
                    final Context context = getApplicationContext();
                    final Intent intent = new Intent(context, MediaSessionService.class);
                    // Example: PLAYING with metadata in the background posts notification 45881,
                    // starts this service with startForegroundService and then calls
                    // startForeground, which a service started that way must do. This branch does
                    // not set isForeground.
                    ContextCompat.startForegroundService(context, intent);
                    startForeground(45881, notification);
                }
                break;
            }
            default: {
                // Every state other than BUFFERING and PLAYING (paused, stopped, none, error and
                // the rest) is handled only when promoteToForeground has set isForeground.
                // Example: PAUSED after play demotes the service, keeping the notification, then
                // updates it in the background or cancels it in the foreground.
                if (isForeground) {
                    //停止前台运行
                    foregroundController.demoteFromForeground();
                    if (notification != null) {
                        //前台运行后继续更新通知
                        if (!ActivityLifecycleHelper.getInstance(getApplication()).isForeground()) {
                            notificationManager.notify(45881, notification);
                        } else {
                            notificationManager.cancel(45881);
                        }
                    } else {
                        // Without a notification (no metadata or STATE_NONE), the foreground
                        // notification is removed.
                        stopForeground(true);
                    }
                    // STATE_NONE also ends the service once it has been demoted.
                    if (updatedState == PlaybackStateCompat.STATE_NONE) {
                        stopSelf();
                    }
                }
                break;
            }
        }
    }

    private boolean validateCaller(String packageName, int uid) {
        // Accepts every caller, so onGetRoot always returns MEDIA_ROOT_ID.
        return true;
    }

    /**
     * 根据当前的播放状态 返回可用播放动作
     */
    private long getPlaybackActions(int state) {
        // Every state gets play-from-id, play-from-search, next and previous, and each case below
        // adds to them. Example: PLAYING gives those four plus PAUSE, STOP and SEEK_TO.
        long actions = PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        switch (state) {
            case PlaybackStateCompat.STATE_STOPPED:
                // STOPPED also offers ACTION_PAUSE next to ACTION_PLAY.
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE;
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                actions |= PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_STOP;
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                actions |= PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP |
                        PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            default:
                // NONE, BUFFERING, ERROR and any other state offer the full play, pause,
                // play-pause and stop set.
                actions |= PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
        }
        return actions;
    }

    /**
     * Registered on the controller for this service's own session; both callbacks lead to
     * updateNotification.
     */
    class MediaControllerCallback extends MediaControllerCompat.Callback {

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            Logger3.d("MediaSession", "onMetadataChanged --> ");
            // A metadata change is applied using the current state and is skipped while the
            // session has none.
            PlaybackStateCompat playbackState = mediaController.getPlaybackState();
            if (playbackState != null) {
                //对播放状态进行更新，更新通知
                updateNotification(playbackState);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Logger3.d("MediaSession", "onPlaybackStateChanged --> ");
            updateNotification(state);
        }
    }

    class ForegroundController {

        /**
         * Only starts the service with startService and sets the flag; it does not call
         * startForeground, which is done by updateNotification. If startService throws, the flag
         * stays false and the next play() tries again.
         */
        private void promoteToForeground() {
            if (!isForeground) {
                try {
                    MediaSessionService.this.startService(new Intent(getApplicationContext(),
                            MediaSessionService.class));
                    isForeground = true;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        /**
         * stopForeground(false) removes the foreground status but keeps the notification on
         * screen, so updateNotification can update or cancel it afterwards.
         */
        private void demoteFromForeground() {
            //调用stopForeground()方法可以让服务脱离前台状态。这个方法接收一个布尔型参数表示是否需要移除之前的状态通知。
            // 注意，这个方法并没有停止服务的执行，但是这个服务优先级降低了，当系统内存不足时它更容易被杀掉。
            stopForeground(false);
            isForeground = false;
        }
    }

    class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPause() {
            super.onPause();
            // Each transport command is first reported to MediaSessionManager and then applied to
            // the local session state.
            MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
            pause();
        }

        @Override
        public void onPlay() {
            super.onPlay();
            MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
            play();
        }

        @Override
        public void onStop() {
            super.onStop();
            // A stop command is reported to MediaSessionManager as a pause, but stop() still
            // releases focus, deactivates the session and ends the service.
            MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
            stop();
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            //当 MediaSession 后台运行时，用户可以通过使用蓝牙耳机（发送 PlaybackCompat.ACTION_PLAY_PAUSE 事件或蓝牙协议定义的其他事件）
            // 或通过按住有线耳机（发送 KEYCODE_HEADSETHOOK 事件）来控制该 Session
            // MediaButton intents/events的组件有两个：
            // •MediaButtonReceiver是一个内置的broadcast receiver，它负责接收MediaButton 事件，并传递到正在运行的Media Session 中
            // •MediaSessioCompat.Callback()和回调函数onMediaButtonEvent()允许Mediasession监控MediaButton Intent。你可以重写这个方法来处理Intent.
            Logger3.d("MediaSession","MySessionCallback onMediaButtonEvent --> ");
            // With no current player, the service demotes itself, stops, and returns false so the
            // event is not treated as handled.
            if (PlaybackController.getInstance().getCurrentPlayer() == null){
                foregroundController.demoteFromForeground();
                stopSelf();
                return false;
            }

            // Intents with no extras, a missing or non-KeyEvent EXTRA_KEY_EVENT, or a key-down
            // action return true, so they are treated as handled without action.
            if (mediaButtonEvent != null && Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {
                KeyEvent event = null;
                Bundle extras = mediaButtonEvent.getExtras();
                if (extras == null){
                    return true;
                }
                if (extras.get(Intent.EXTRA_KEY_EVENT) == null || !(extras.get(Intent.EXTRA_KEY_EVENT) instanceof KeyEvent)){
                    return true;
                }
                event = (KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT);
                if (event == null){
                    return true;
                }
                // Only ACTION_UP goes on to the switch, so each press is reported once and not
                // twice.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Logger3.d("MediaSession","MySessionCallback onMediaButtonEvent :: "+ extras.get(Intent.EXTRA_KEY_EVENT));
                }else{
                    return true;
                }
                // 取出键码的值
                int keyCode = event.getKeyCode();
                // Key codes not listed here fall through and are still reported as handled.
                switch (keyCode){
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // When ClickUtils.isFastClick() reports true, the press is dropped and
                        // false is returned.
                        if (ClickUtils.isFastClick()){
                            return false;
                        }
                        // Play-pause is turned into an explicit pause or play based on whether the
                        // current player reports it is playing.
                        if (PlaybackController.getInstance().getCurrentPlayer().isPlaying()) {
                            MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                        } else {
                            MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                        }
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // A stop key is reported as a pause, like onStop above.
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PREVIOUS);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_NEXT);
                        break;
                }
            }
            return true;
        }
    }

    /**
     * 音频焦点：请求、释放音频焦点，并根据焦点变化暂停或恢复播放
     */
    final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Focus is requested with this helper as the listener, and abandonFocus passes the same
         * instance, which is how AudioManager matches the release to the request.
         */
        private final AudioManager audioManager;
        private Context context;
        AudioFocusHelper(@NonNull Context context) {
            // The application context is stored, and AudioManager is obtained from it.
            this.context = context.getApplicationContext();
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }

        private boolean requestFocus() {
            // A music-stream request for full gain counts as successful only when the returned
            // code equals AudioManager.AUDIOFOCUS_GAIN; any other code makes play() and
            // updatePlaybackState leave the state unchanged.
            return audioManager.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_GAIN;
        }

        private void abandonFocus() {
            audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            //在onAudioFocusChange()方法内处理音频焦点的改变
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Regaining focus, for example after a transient loss, asks
                    // MediaSessionManager to resume.
                    MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PLAY);
                    break;
                //失去焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss drops the request, so the next play must request focus
                    // again before it can go ahead.
                    audioManager.abandonAudioFocus(this);
                    MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // A transient loss only pauses and keeps the request, so a later
                    // AUDIOFOCUS_GAIN can resume playback.
                    MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE);
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Duck requests change nothing here, and playback continues.
                    break;

                default:
                    break;

            }
        }
    }


}
