/*
 * Builds the notification of a media session from its token. It reads the metadata and playback
 * state through a MediaControllerCompat and turns the three transport buttons into media button
 * intents. On Android O and later it first registers a low-importance channel, which the builder
 * then posts to. The play/pause button's icon and label follow the state read at build time, so
 * the notification has to be rebuilt when that state changes.
 */
package com.quavivik.ralnotor.content.mediasession.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quavivik.ralnotor.content.R;

/**
 * The notification of the course playing in the background: its title and cover, with previous,
 * play or pause, and next.
 */
public class NotificationBuilder {
    /**
     * Used both to create the channel and by the builder. The two must match, or the notification
     * has no channel on O and later.
     */
    private static final String CHANNEL_ID = "course_playback";
    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public Notification buildNotification(MediaSessionCompat.Token token) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs on every build; creating a channel with an existing id does not add a second
            // one.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.cc_content_playback_channel), NotificationManager.IMPORTANCE_LOW));
        }
        MediaControllerCompat controller;
        try {
            controller = new MediaControllerCompat(context, token);
        } catch (android.os.RemoteException e) {
            // A controller that cannot be made yields null, so callers must check the result
            // before posting it.
            return null;
        }
        MediaMetadataCompat metadata = controller.getMetadata();
        // A missing playback state counts as not playing, which shows the play button.
        boolean playing = controller.getPlaybackState() != null
                && controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.cc_content_chat_entrance_open)
                .setContentIntent(controller.getSessionActivity())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(android.R.drawable.ic_media_previous, context.getString(R.string.cc_content_playback_previous),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        context.getString(playing ? R.string.cc_content_playback_pause : R.string.cc_content_playback_play),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_media_next, context.getString(R.string.cc_content_playback_next),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));
        // Without metadata the notification has no title, text or large icon. The album field
        // fills the text line.
        if (metadata != null) {
            builder.setContentTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .setContentText(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
                    .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));
        }
        return builder.build();
    }
}
