package com.quavivik.ralnotor.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavivik.media.AudioDec;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import audio.AudioUrlResolver;
import o.Logger3;

/**
 * 音频组件: plays one source and records one file at a time. Playback goes through the native
 * decoder (AudioDec) when its library loaded, otherwise through MediaPlayer. Recording uses
 * MediaRecorder, AAC in an MPEG-4 file.
 */
public class AudioComponent {
    private static final String TAG = "AudioComponent";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean debug;

    /**
     * The local file played; for a remote URL, the cache file AudioUrlResolver names. Kept after
     * playback stops, until the next startPlay or reset.
     */
    private String sourceFile;
    private MediaPlayer mediaPlayer;
    private AudioDec audioDec;
    /**
     * Raised by every stopPlay, so a download that ends after a stop or a newer start is not
     * played.
     */
    private int playRequest;

    private MediaRecorder mediaRecorder;
    private String recordFile;
    private long recordStartTime;

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getSourceFile() {
        return sourceFile;
    }

    public boolean isPlaying() {
        if (audioDec != null) {
            return audioDec.isPlaying();
        }
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }

    /**
     * Plays a local file or a remote URL (http, https or www). A remote URL is downloaded to its
     * cache file first, unless that file is already there; playback then starts when the
     * download ends.
     */
    public void startPlay(String source) throws IOException {
        stopPlay();
        if (!isRemote(source)) {
            sourceFile = source;
            openPlayer(source);
            return;
        }
        String file = AudioUrlResolver.resolveUrl(source, context);
        sourceFile = file;
        if (new File(file).exists()) {
            openPlayer(file);
        } else {
            download(source, file, playRequest);
        }
    }

    public void stopPlay() {
        playRequest++;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioDec != null) {
            try {
                audioDec.stop();
            } catch (IllegalStateException ignored) {
            }
            audioDec.release();
            audioDec = null;
        }
    }

    public void startRecord(String outputFile) throws IOException {
        stopRecord();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
        log("record " + outputFile);
        mediaRecorder = recorder;
        recordFile = outputFile;
        recordStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * @return the recording's length in milliseconds, 0 when nothing was recording. A recording
     * too short to hold audio makes MediaRecorder.stop fail: its file is deleted and 0 returned.
     */
    public long stopRecord() {
        if (mediaRecorder == null) {
            return 0;
        }
        long duration = SystemClock.elapsedRealtime() - recordStartTime;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            FileUtils.deleteQuietly(new File(recordFile));
            duration = 0;
        }
        mediaRecorder.release();
        mediaRecorder = null;
        recordFile = null;
        return duration;
    }

    /**
     * Stops playing and recording and forgets the source. The component can be used again.
     */
    public void reset() {
        stopPlay();
        stopRecord();
        sourceFile = null;
    }

    private void openPlayer(String file) throws IOException {
        log("play " + file);
        try {
            if (AudioDec.existNDKAudioLib()) {
                audioDec = new AudioDec();
                audioDec.setOnStateUpdateListener(new AudioDec.OnStateUpdateListener() {
                    @Override
                    public void onPlaying(AudioDec mp) {
                    }

                    @Override
                    public void onPaused(AudioDec mp) {
                    }

                    @Override
                    public void onStopped(AudioDec mp) {
                    }

                    @Override
                    public void onComplete(AudioDec mp) {
                        stopPlay();
                    }
                });
                audioDec.setDataSource(file);
                audioDec.prepare();
                audioDec.start();
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlay();
                    }
                });
                mediaPlayer.setDataSource(file);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (AudioDec.DecodeException e) {
            stopPlay();
            throw new IOException(e);
        } catch (IOException | RuntimeException e) {
            stopPlay();
            throw e;
        }
    }

    private void download(final String url, final String file, final int request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File part = new File(file + ".part");
                try {
                    FileUtils.copyURLToFile(new URL(url.startsWith("www") ? "http://" + url : url), part,
                            CONNECT_TIMEOUT_MS, READ_TIMEOUT_MS);
                    if (!part.renameTo(new File(file))) {
                        throw new IOException("can't rename " + part);
                    }
                } catch (IOException e) {
                    Logger3.e(TAG, "download " + url + " failed: " + e);
                    FileUtils.deleteQuietly(part);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != playRequest) {
                            return;
                        }
                        try {
                            openPlayer(file);
                        } catch (IOException | RuntimeException e) {
                            Logger3.e(TAG, "play " + file + " failed: " + e);
                        }
                    }
                });
            }
        }, "audio-download").start();
    }

    private static boolean isRemote(String source) {
        return source != null && (source.startsWith("http") || source.startsWith("www"));
    }

    private void log(String msg) {
        if (debug) {
            Logger3.d(TAG, msg);
        }
    }
}
