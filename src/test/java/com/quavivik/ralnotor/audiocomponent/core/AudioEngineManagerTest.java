/*
 * Exercises the shared audio engine manager singleton, covering recording interruption, release
 * callbacks and removing a player by its remote URL. The manager keeps its state between tests, so
 * setup re-initialises it with a callback that records each released engine type, and teardown
 * releases and terminates it.
 */
package com.quavivik.ralnotor.audiocomponent.core;

import android.app.Application;

import com.quavivik.ralnotor.audio.AudioComponent;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import audio.AudioUrlResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioEngineManagerTest {
    /**
     * The instance is shared process-wide, which is why every test must leave it released and
     * terminated.
     */
    private final AudioEngineManager manager = AudioEngineManager.INSTANCE;
    /**
     * Holds the engine type of each release, in order, so tests can assert exactly which engines
     * went away.
     */
    private final List<AudioEngineType> released = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager.init(app);
        manager.setReleaseCallback((context, type, reason) -> released.add(type));
    }

    @After
    public void tearDown() {
        // The callback is dropped first, so the teardown release is not recorded. A null context
        // releases whatever engine is left.
        manager.setReleaseCallback(null);
        manager.releaseAudioEngine(null, "test end");
        manager.terminateAudio();
    }

    @Test
    public void stopAudioInterruptsRecordingAndReleaseDropsTheComponent() throws Exception {
        AudioComponent recorder = manager.createAudioEngine(app, AudioEngineType.RECORD);
        recorder.startRecord(new File(app.getCacheDir(), "answer.m4a").getPath());
        assertTrue(recorder.isRecording());

        // Stopping audio halts the recording and marks it interrupted, and the flag stays set
        // until the engine is released.
        manager.stopAudio(app, "leave");
        assertFalse(recorder.isRecording());
        assertTrue(manager.isRecordInterrupted());

        // Releasing reports RECORD exactly once and clears the interrupted flag. The next create
        // then returns a new component rather than the old recorder.
        manager.releaseAudioEngine(app, "onStop");
        assertEquals(Collections.singletonList(AudioEngineType.RECORD), released);
        assertFalse(manager.isRecordInterrupted());
        assertNotSame(recorder, manager.createAudioEngine(app, AudioEngineType.PLAYER));
    }

    @Test
    public void deleteAudioPlayerReleasesOnlyTheEngineOfThatRemoteUrl() throws Exception {
        String url = "http://127.0.0.1/voice/1.mp3";
        // The resolver maps the remote URL to a local file path. Writing bytes there and
        // registering a 3000 ms duration with no preparation delay lets the shadow player start at
        // once.
        File cached = new File(AudioUrlResolver.resolveUrl(url, app));
        FileUtils.writeByteArrayToFile(cached, new byte[]{1, 2, 3});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        AudioComponent player = manager.createAudioEngine(app, AudioEngineType.PLAYER);
        player.startPlay(url);
        assertTrue(player.isPlaying());

        // A URL the player isn't playing changes nothing: the player keeps playing and no release
        // is reported.
        manager.deleteAudioPlayer(app, "http://127.0.0.1/voice/2.mp3");
        assertTrue(player.isPlaying());
        assertTrue(released.isEmpty());

        manager.deleteAudioPlayer(app, url);
        assertFalse(player.isPlaying());
        assertEquals(Collections.singletonList(AudioEngineType.PLAYER), released);
    }
}
