/*
 * Checks that the media session service follows the playback state set on the MediaSessionManager
 * singleton. Setting STATE_PLAYING makes it request audio focus and STATE_STOPPED makes it stop
 * itself. A pause given to its session callback reaches the manager's listeners.
 */
package com.quavivik.ralnotor.content.mediasession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;

import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import o.MediaSessionManager;
import o.PlaybackStateListener;

/**
 * The media session follows the course player: it takes the audio focus while the course plays and
 * goes once it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSessionServiceTest {

    @Test
    public void sessionFollowsThePlayersState() throws Exception {
        // setupService creates the service, so it is following the manager before the state
        // changes.
        MediaSessionService service = Robolectric.setupService(MediaSessionService.class);
        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The shadow audio manager records the focus request made when playing begins.
        assertNotNull("playing takes the audio focus", shadowOf(audio).getLastAudioFocusRequest());
        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_STOPPED);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aPauseFromOutsideTheAppPausesThePlayer() throws Exception {
        MediaSessionService service = Robolectric.setupService(MediaSessionService.class);
        MediaSessionManager.getInstance().setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
        List<MediaPlayBackState> heard = new ArrayList<>();
        // Collects each state the manager passes to its listeners.
        PlaybackStateListener player = heard::add;
        MediaSessionManager.getInstance().addListener(player);
        // A lock screen's or watch's pause reaches the session's callback (the framework's dispatch
        // isn't run under Robolectric).
        service.new MediaSessionCallback().onPause();
        // The listener is removed before the assert, so the shared singleton keeps no listener
        // from this test.
        MediaSessionManager.getInstance().removeListener(player);
        // The pause produced exactly one state change, the pause.
        assertEquals(List.of(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_PAUSE), heard);
    }
}
