package com.quavivik.ralnotor.content.mediasession;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import o.MediaSessionManager;

/**
 * The media session follows the course player: it takes the audio focus while the course plays and
 * goes once it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionServiceTest {

    @Test
    public void sessionFollowsThePlayersState() throws Exception {
        MediaSessionService service = Robolectric.setupService(MediaSessionService.class);
        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        assertNotNull("playing takes the audio focus", shadowOf(audio).getLastAudioFocusRequest());
        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
