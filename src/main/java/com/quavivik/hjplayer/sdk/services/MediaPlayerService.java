/*
 * Keeps one IMediaPlayer in a static field shared across the process and offers static helpers
 * that start or stop this service through an explicit intent; binding is refused by returning
 * null. Storing a new player stops the old one if it is playing and releases it first, but passing
 * the same instance again leaves it untouched.
 */
package com.quavivik.hjplayer.sdk.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service
{
    /**
     * Static, so every caller of setMediaPlayer and getMediaPlayer sees the same player whether or
     * not the service is running.
     */
    private static IMediaPlayer mediaPlayer;

    public MediaPlayerService()
    {
    }

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, MediaPlayerService.class);
        return intent;
    }

    public static void startPlayerService(Context context) {
        context.startService(createIntent(context));
    }
    public static void stopPlayerService(Context context) {
        context.stopService(createIntent(context));
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public static void setMediaPlayer(IMediaPlayer mp) {
        // The identity check stops the player that is being stored from being released.
        if(mediaPlayer!=null&&mediaPlayer!=mp){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = mp;
    }

    public static IMediaPlayer getMediaPlayer(){
        return mediaPlayer;
    }
}
