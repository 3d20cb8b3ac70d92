package com.quavivik.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Java front end for a native audio decoder loaded from library "p". Native code reports events
 * through postEventFromNative. They reach the listeners on the looper thread chosen at
 * construction.
 */
public class AudioDec {
    /**
     * Set to false when the library fails to load. The constructor then throws
     * UnsatisfiedLinkError at its first native call, so check existNDKAudioLib() before
     * constructing.
     */
    static boolean existNDKAudioLib = true;

    /**
     * Message.what codes posted by the native side. handleMessage maps each code to a listener.
     */
    public static final int AUDIO_DEC_ERROR = 1;
    public static final int AUDIO_DEC_EVENT_GETINFO_FINISHED = 2;
    public static final int AUDIO_DEC_EVENT_THREAD_INIT = 3;
    public static final int AUDIO_DEC_EVENT_THREAD_RUNING = 4;
    public static final int AUDIO_DEC_EVENT_THREAD_FINISHED = 5;
    public static final int AUDIO_DEC_EVENT_SEEKED = 6;
    public static final int AUDIO_DEC_EVENT_PLAYING = 7;
    public static final int AUDIO_DEC_EVENT_FRAME_DECODED = 8;
    public static final int AUDIO_DEC_EVENT_PAUSED = 9;
    public static final int AUDIO_DEC_EVENT_STOPPED = 10;
    public static final int AUDIO_DEC_EVENT_COMPLETE = 11;

    private PowerManager.WakeLock mWakeLock = null;

    OnSeekCompleteListener mOnSeekCompleteListener;
    OnInfoListener mOnInfoListener;
    OnErrorListener mOnErrorListener;
    OnFrameDecodedListener mOnFrameDecodedListener;
    OnStateUpdateListener mOnStateUpdateListener;

    private EventHandler mEventHandler;

    static {
        // Catching the link error lets the class load without the library, so callers can query
        // existNDKAudioLib().
        try {
            System.loadLibrary("p");
        } catch (UnsatisfiedLinkError e) {
            existNDKAudioLib = false;
        }
    }

    private static final native void initAudioEngine();

    public static boolean existNDKAudioLib() {
        return existNDKAudioLib;
    }

    /**
     * Creates a decoder whose events are delivered on the calling thread's
     * looper, or on the main looper if the calling thread has none.
     * <p>
     * When done with the decoder, call {@link #release()} to free its
     * resources.
     * </p>
     */
    public AudioDec() {

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            // With no handler, postEventFromNative drops every event.
            mEventHandler = null;
        }

        // Runs on every construction, before the native setup call.
        initAudioEngine();

        // The native side holds only a weak reference, so it does not keep this decoder alive.
        // Events that arrive after collection are dropped.
        audioSetup(new WeakReference<AudioDec>(this));
    }

    private native void audioSetup(Object mediaplayer_this);

    // Called from native code to forward decoder events to the event handler.
    private static void postEventFromNative(Object mediaplayer_ref, int what,
                                            int arg1, int arg2, Object obj) {
        // The reference passed to audioSetup; null means the decoder has been collected.
        AudioDec audioPlayer = (AudioDec) ((WeakReference) mediaplayer_ref).get();
        if (audioPlayer == null) {
            return;
        }

        if (audioPlayer.mEventHandler != null) {
            // Sending the message moves delivery onto the handler's looper thread, so listeners
            // never run on the native caller's thread.
            Message m = audioPlayer.mEventHandler.obtainMessage(what, arg1,
                    arg2, obj);
            audioPlayer.mEventHandler.sendMessage(m);
        }

    }

    public static interface OnFrameDecodedListener {
        abstract void onFrameDecoded(AudioDec mp, int timestamp, int duration);
    }

    /*
     * Interface definition for notification that seeking is complete.
     */
    public static interface OnSeekCompleteListener {
        abstract void onSeekComplete(AudioDec mp, int timestamp);
    }

    /**
     * Interface definition for a callback to be invoked when the state of audio
     * decoder changed.
     */
    public static interface OnStateUpdateListener {

        abstract void onPlaying(AudioDec mp);

        abstract void onPaused(AudioDec mp);

        abstract void onStopped(AudioDec mp);

        abstract void onComplete(AudioDec mp);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info about the decoder.
     */
    public static interface OnInfoListener {
        abstract void onInfo(AudioDec mp, int timestamp, int duration);
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * error info about the audio-source inprocess.
     */
    public static interface OnErrorListener {
        abstract void onError(AudioDec mp, int timestamp, int duration);
    }

    /*
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener The callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    /**
     * Register a callback to be invoked when a info/warning is available.
     *
     * @param listener The callback that will be run
     */
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Register a callback to be invoked when the state of audio decoder
     * changed.
     *
     * @param listener The callback that will be run
     */
    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        mOnStateUpdateListener = listener;
    }

    /**
     * Register a callback to be invoked when each decode frame finished.
     *
     * @param listener The callback that will be run
     */
    public void setOnFrameDecodedListener(OnFrameDecodedListener listener) {
        mOnFrameDecodedListener = listener;
    }

    /**
     * Register a callback to be invoked when the decoder reports an error.
     *
     * @param listener The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Sets the wake mode for the decoder. The wake lock is held while the
     * decoder is started and released when it is paused, stopped or released.
     * <p>
     * Setting this replaces any wake lock created by a previous call; if the
     * previous lock was held, the new one is acquired.
     * </p>
     * <p>
     * Note that if this is used the permission
     * "android.Manifest.permission.WAKE_LOCK" must be set on the application.
     * </p>
     *
     * @param context   the decoder's context
     * @param mode      the power/wake mode to set. See {@link PowerManager} for a
     *                  list of available options.
     */
    public void setWakeMode(Context context, int mode) {
        boolean wasHeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                wasHeld = true;
                mWakeLock.release();
            }

            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always added to the mode flags. When the lock is released, the user
        // activity timer resets, so the screen stays lit a little longer.
        mWakeLock = pm
                .newWakeLock(mode | PowerManager.ON_AFTER_RELEASE,
                        AudioDec.class.getName());
        // Not reference counted, so one release undoes any number of acquires. stayAwake's isHeld
        // checks avoid redundant calls either way.
        mWakeLock.setReferenceCounted(false);
        if (wasHeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Acquires or releases the wake lock, if one was set.
     *
     * @param state <code>true</code> to keep awake, <code>false</code> to
     *              release the wake lock
     */
    private void stayAwake(boolean state) {
        // Does nothing until setWakeMode has been called.
        if (mWakeLock != null) {
            if (state && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!state && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Sets the audio source.
     *
     * @param path the path of the file
     * @throws IOException              if the file cannot be accessed
     * @throws DecodeException          if unable to decode, e.g. unsupported format. The
     *                                  argument of "extra" represents a specific unsupported format.
     * @throws IllegalArgumentException if the path is invalid
     * @throws IllegalStateException    if it is called in an invalid state
     */
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, IllegalStateException,
            DecodeException {
        setAudioDataSource(path);
    }

    private native void setAudioDataSource(String path) throws IOException,
            IllegalArgumentException, IllegalStateException,
            DecodeException;

    /**
     * Prepares the decoder.
     *
     * @throws IllegalStateException if it is called in an invalid state
     * @throws IOException           if prepare failed.
     */
    public void prepare() throws IOException, IllegalStateException {
        audioPrepare();
    }

    private native void audioPrepare() throws IOException, IllegalStateException;

    /**
     * Starts playing.
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    public void start() throws IllegalStateException {
        // The lock is taken before the native start. If audioStart throws, the lock stays held
        // until stop, pause or release.
        stayAwake(true);
        audioStart();
    }

    private native void audioStart() throws IllegalStateException;

    /**
     * Stops playing
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    public void stop() throws IllegalStateException {
        // The lock is released before the native call, so it is freed even if audioStop throws.
        stayAwake(false);
        audioStop();
    }

    private native void audioStop() throws IllegalStateException;

    /**
     * Pauses playing
     *
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized.
     */
    public void pause() throws IllegalStateException {
        stayAwake(false);
        audioPause();
    }

    private native void audioPause() throws IllegalStateException;

    /**
     * Releases resources associated with this decoder and drops all listeners.
     */
    public void release() {
        stayAwake(false);
        // Listeners are cleared before the native release, so events still queued on the handler
        // reach no listener.
        mOnStateUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnFrameDecodedListener = null;
        audioRelease();
    }

    private native void audioRelease();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     * @throws IllegalStateException if the internal player engine has not been
     *                               initialized
     */
    public void seekTo(int msec) throws IllegalStateException {
        // Completion arrives later as AUDIO_DEC_EVENT_SEEKED, with the position in arg1.
        audioSeekTo(msec);
    }

    private native void audioSeekTo(int msec) throws IllegalStateException;

    /**
     * Gets the current playback position.
     *
     * @return the current position in milliseconds
     */
    public int getCurrentPosition() {
        return audioGetCurrentPosition();
    }

    private native int audioGetCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public int getDuration() {
        return audioGetDuration();
    }

    private native int audioGetDuration();

    /**
     * Gets whether or not this media is looping.
     *
     * @return <code>true</code> if this media is looping, false otherwise.
     */
    public boolean isLooping() {
        return audioIsLooping();
    }

    private native boolean audioIsLooping();

    /**
     * Gets whether or not this media is playing.
     *
     * @return <code>true</code> if this media is playing, false otherwise.
     */
    public boolean isPlaying() {
        return audioIsPlaying();
    }

    private native boolean audioIsPlaying();

    /**
     * Gets whether or not this media is on pause.
     *
     * @return <code>true</code> if this media is on pause, false otherwise.
     */
    public boolean isPaused() {
        return audioIsPaused();
    }

    private native boolean audioIsPaused();

    /**
     * Gets whether or not this media is under stopped state.
     *
     * @return <code>true</code> if this media is under stopped state, false
     * otherwise.
     */
    public boolean isStopped() {
        return audioIsStopped();
    }

    private native boolean audioIsStopped();

    /**
     * A non-static inner class that reads the enclosing decoder's listener fields at delivery
     * time. A listener set or cleared after an event was queued applies to that event.
     */
    class EventHandler extends Handler {
        private AudioDec decoder;

        public EventHandler(AudioDec mediaPlayer, Looper looper) {
            super(looper);
            this.decoder = mediaPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUDIO_DEC_EVENT_PLAYING:
                    if (mOnStateUpdateListener != null)
                        mOnStateUpdateListener.onPlaying(decoder);
                    return;

                case AUDIO_DEC_EVENT_PAUSED:
                    if (mOnStateUpdateListener != null)
                        mOnStateUpdateListener.onPaused(decoder);
                    return;

                case AUDIO_DEC_EVENT_STOPPED:
                    if (mOnStateUpdateListener != null)
                        mOnStateUpdateListener.onStopped(decoder);
                    return;

                case AUDIO_DEC_EVENT_COMPLETE:
                    stayAwake(false);
                    if (mOnStateUpdateListener != null)
                        mOnStateUpdateListener.onComplete(decoder);
                    return;

                case AUDIO_DEC_EVENT_FRAME_DECODED:
                    if (mOnFrameDecodedListener != null)
                        mOnFrameDecodedListener.onFrameDecoded(decoder, msg.arg1,
                                msg.arg2);
                    return;

                case AUDIO_DEC_EVENT_SEEKED:
                    if (mOnSeekCompleteListener != null)
                        mOnSeekCompleteListener.onSeekComplete(decoder, msg.arg1);
                    return;

                case AUDIO_DEC_EVENT_GETINFO_FINISHED:
                case AUDIO_DEC_EVENT_THREAD_INIT:
                case AUDIO_DEC_EVENT_THREAD_RUNING:
                case AUDIO_DEC_EVENT_THREAD_FINISHED:
                    // onInfo receives the event code in its timestamp parameter and arg1 in its
                    // duration parameter.
                    if (mOnInfoListener != null)
                        mOnInfoListener.onInfo(decoder, msg.what, msg.arg1);
                    return;

                case AUDIO_DEC_ERROR:
                    if (mOnErrorListener != null)
                        mOnErrorListener.onError(decoder, msg.arg1, msg.arg2);
                    return;

                default:
                    // Codes not listed above are ignored.
                    return;
            }
        }
    }

    /**
     * Exception thrown or extracted from native decoder.
     */
    public class DecodeException extends Exception {
        private static final long serialVersionUID = 1L;

        private String mExtra;

        public DecodeException(String detailMessage) {
            super(detailMessage);
        }

        public DecodeException(String detailMessage, String mExtra) {
            super(detailMessage);
            this.mExtra = mExtra;
        }

        /**
         * Null when the one-argument constructor was used.
         */
        public String getExtra() {
            return mExtra;
        }
    }
}
