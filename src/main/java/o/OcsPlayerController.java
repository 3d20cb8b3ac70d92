/*
 * The constructor connects the player view's buttons, full-screen toggles and playback callback to
 * this controller. The controller passes page requests to an optional holder and every playback
 * event to an optional outer OCSPlayerCallback. play turns a ProgramDetailVo into an OCSItemEntity
 * and clears the per-program flags, which the player's events then set again. Records the server
 * does not accept are kept in a static list for one user and sent before that user's next record.
 * Every listener is null-checked, so any of them may be set after construction.
 */
package o;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.quavivik.hjplayer.sdk.widget.media.AbsMediaController;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.wrapper.cc.CcControlView;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.quavivik.ralnotor.content.mediasession.notify.MediaPlayBackState;
import com.quavivik.ralnotor.content.ui.ContentOCSPlayerUIConfig;
import com.quavivik.ralnotor.content.ui.content.remote.model.ProgramDetailVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the course page's player: plays a program's video (or its downloaded copy) in the
 * OCSPlayerView, keeps its state, dresses its controls and tells the page what the user does with
 * them. Each pause sends the user's study record to the server.
 */
public class OcsPlayerController {

    /** The page that hosts the player: what its controls ask for. */
    public interface OcsPlayerCallbackHolder {
        void handleBack();

        void hideToolbar();

        void requestIncreasePlayCount();

        void sharePromote();

        void openMoreActions();

        void onEvaluateRequested();

        void updatePageActive(boolean visible);

        void onOrientationRequested(int orientation, boolean force);
    }

    /** The part of the page that knows what the user learnt. */
    public interface OcsPlayerActionListener {
        StudyRecordVo getStudyRecord();
    }

    public interface OcsPlayerStateListener {
        void onPlaybackStopped();
    }

    private final Activity activity;
    private final OCSPlayerView playerView;
    private final ContentOCSPlayerUIConfig uiConfig = new ContentOCSPlayerUIConfig();
    /**
     * Start position for the first play only. play sets it to -1 afterwards, and any negative
     * value starts playback at 0.
     */
    private int seekPos;
    private OcsPlayerCallbackHolder callbackHolder;
    private OcsPlayerActionListener actionListener;
    private OcsPlayerStateListener stateListener;
    private OCSPlayerCallback playerCallback;
    private ProgramDetailVo program;
    /**
     * Set when the player reports initialization; cleared by play, by an error and by reset. The
     * isPlaying and isPaused checks both require it.
     */
    private boolean prepared;
    /**
     * True after completion or an error, so resume restarts from 0. Cleared by play,
     * initialization, onPlay and reset.
     */
    private boolean stopped;
    /**
     * While true, setPaused(false) and onStart leave the video paused. Only
     * setPausedByUser(false), resume or play clear it.
     */
    private boolean pausedByUser;
    private boolean localFile;
    /**
     * Makes sure requestIncreasePlayCount is sent at most once for each call to play.
     */
    private boolean countedPlay;

    public OcsPlayerController(Activity activity, OCSPlayerView playerView, int seekPos, boolean fromProgramList) {
        this.activity = activity;
        this.playerView = playerView;
        this.seekPos = seekPos;
        // The controls' evaluate, edit and share actions go to the holder. Nothing happens when no
        // holder is set.
        uiConfig.setContentOCSPlayerUIAction(new ContentOCSPlayerUIConfig.PlayerUIAction() {
            @Override
            public void onEvaluate() {
                if (callbackHolder != null) {
                    callbackHolder.onEvaluateRequested();
                }
            }

            @Override
            public void onEdit() {
                if (callbackHolder != null) {
                    callbackHolder.openMoreActions();
                }
            }

            @Override
            public void onShare() {
                if (callbackHolder != null) {
                    callbackHolder.sharePromote();
                }
            }
        });
        // The full-screen buttons do not rotate anything themselves. They ask the holder for
        // landscape or portrait with force set, and nothing happens when there is no holder.
        playerView.setup(uiConfig, new AbsMediaController.FullScreenListener() {
            @Override
            public void enterFullScreen() {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void exitFullScreen() {
                requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        CcControlView controlView = playerView.getControlView();
        controlView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackHolder != null) {
                    callbackHolder.handleBack();
                }
            }
        });
        controlView.setOnNextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next goes to the media session manager as a NEXT playback state, not to the
                // holder.
                MediaSessionManager.getInstance().dispatchPlayBackState(MediaPlayBackState.MEDIA_PLAY_BACK_STATE_NEXT);
            }
        });
        controlView.setVisibilityListener(new CcControlView.VisibilityListener() {
            @Override
            public void onControlVisibilityChanged(boolean visible) {
                if (callbackHolder != null) {
                    callbackHolder.updatePageActive(visible);
                }
            }
        });
        playerView.setCallback(new OCSPlayerCallback() {
            @Override
            public void onInitialized(OCSItemEntity entity) {
                prepared = true;
                stopped = false;
                // Registers this view's video view as the app-wide current player. reset clears
                // that entry only if it still points here.
                PlaybackController.getInstance().setCurrentPlayer(playerView.getVideoView());
                if (callbackHolder != null) {
                    callbackHolder.hideToolbar();
                }
                if (playerCallback != null) {
                    playerCallback.onInitialized(entity);
                }
            }

            @Override
            public void onPlay(OCSItemEntity entity, int position) {
                stopped = false;
                // Counting waits until a holder exists: if none is set at the first onPlay, a
                // later onPlay does the counting instead.
                if (!countedPlay && callbackHolder != null) {
                    countedPlay = true;
                    callbackHolder.requestIncreasePlayCount();
                }
                if (playerCallback != null) {
                    playerCallback.onPlay(entity, position);
                }
            }

            @Override
            public void onPause(OCSItemEntity entity, int position, int length) {
                if (playerCallback != null) {
                    playerCallback.onPause(entity, position, length);
                }
                // The outer callback hears about the pause first; then the record is uploaded and
                // the state listener is told.
                uploadStudyRecord();
                if (stateListener != null) {
                    stateListener.onPlaybackStopped();
                }
            }

            @Override
            public void onProgressChanged(OCSItemEntity entity, int position, int length) {
                if (playerCallback != null) {
                    playerCallback.onProgressChanged(entity, position, length);
                }
            }

            @Override
            public void onComplete(OCSItemEntity entity, int position) {
                // Marking the video stopped makes isPaused false and makes resume seek back to 0.
                stopped = true;
                uploadStudyRecord();
                if (stateListener != null) {
                    stateListener.onPlaybackStopped();
                }
                if (playerCallback != null) {
                    playerCallback.onComplete(entity, position);
                }
            }

            @Override
            public void onError(OCSItemEntity entity, OCSPlayerErrors error) {
                // After an error the video reports as neither playing nor paused, and resume does
                // nothing until the next play.
                prepared = false;
                stopped = true;
                ToastUtils.show(activity, error.getMessage());
                if (playerCallback != null) {
                    playerCallback.onError(entity, error);
                }
            }

            @Override
            public void onBusinessData(String data, android.widget.RelativeLayout view) {
                if (playerCallback != null) {
                    playerCallback.onBusinessData(data, view);
                }
            }

            @Override
            public void onClose(OCSItemEntity entity, int errorCode, int position, int progress, int length) {
                if (playerCallback != null) {
                    playerCallback.onClose(entity, errorCode, position, progress, length);
                }
            }
        });
    }

    private void requestOrientation(int orientation) {
        if (callbackHolder != null) {
            callbackHolder.onOrientationRequested(orientation, true);
        }
    }

    public void setCallbackHolder(OcsPlayerCallbackHolder holder) {
        this.callbackHolder = holder;
    }

    public void setActionListener(OcsPlayerActionListener listener) {
        this.actionListener = listener;
    }

    public void setPlayerCallback(OCSPlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setStateListener(OcsPlayerStateListener listener) {
        this.stateListener = listener;
    }

    public ContentOCSPlayerUIConfig getUIConfig() {
        return uiConfig;
    }

    public CcControlView getControlView() {
        return playerView.getControlView();
    }

    /**
     * Plays a program: its downloaded copy when the download store has one, else its video's
     * address; the first program starts at the page's seek position.
     */
    public void play(final ProgramDetailVo detail) {
        // Closes any current item first, then clears the per-program flags so the new item's
        // events start from a clean state.
        playerView.close();
        program = detail;
        prepared = false;
        stopped = false;
        pausedByUser = false;
        countedPlay = false;
        final OCSItemEntity item = new OCSItemEntity();
        item.setId(String.valueOf(detail.getVideoId()));
        item.setTitle(detail.getVideoName());
        item.setVideoUrl(detail.getVideoUrl());
        // The courseware fields are copied only when the program has courseware info; otherwise
        // the entity keeps its defaults.
        if (detail.getCoursewareInfo() != null) {
            item.setCoursewareId(detail.getCoursewareInfo().getCoursewareId());
            item.setCoursewareUrl(detail.getCoursewareInfo().getCoursewareUrl());
            item.setUserSign(detail.getCoursewareInfo().getUserSign());
        }
        AppConfig2.getInstance().setCurrentItem(item);
        // Example: when the controller is created with seekPos 120, the first play starts at 120
        // and sets seekPos to -1. reload and later programs then start at max(-1, 0) = 0.
        final int start = Math.max(seekPos, 0);
        seekPos = -1;
        // A non-null path replaces the video address, and localFile records which one was used for
        // isPlayingLocalFile.
        String local = DownloadManager.getInstance().getFilePath(detail.getVideoId());
        localFile = local != null;
        if (localFile) {
            item.setVideoUrl(local);
        }
        playerView.play(item, start);
    }

    /** Plays the program again from its start. */
    public void reload() {
        // Does nothing before the first play or after reset, because program is null then.
        if (program != null) {
            play(program);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        // The prepared check keeps the video view from being asked before the item has
        // initialized.
        return prepared && playerView.getVideoView().isPlaying();
    }

    public boolean isPaused() {
        // Example: right after play and before initialization, this is neither playing nor paused;
        // after completion, stopped makes it false too.
        return prepared && !stopped && !playerView.getVideoView().isPlaying();
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPlayingLocalFile() {
        return localFile;
    }

    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }

    public void pause() {
        playerView.getVideoView().pause();
    }

    /** Plays on from where it was paused, or from the start once it completed. */
    public void resume() {
        if (!prepared) {
            return;
        }
        // After completion the position is at the end, so it seeks to 0 before starting again.
        if (stopped) {
            playerView.getVideoView().seekTo(0);
            stopped = false;
        }
        // Any explicit resume ends a user pause, so later setPaused(false) calls will resume
        // again.
        pausedByUser = false;
        playerView.getVideoView().start();
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else if (!pausedByUser) {
            resume();
        }
    }

    public void seekTo(int position) {
        playerView.getVideoView().seekTo(position);
    }

    public long getCurrentPosition() {
        return playerView.getVideoView().getCurrentPosition();
    }

    public void setMuted(boolean muted) {
        // Muting sets the volume to 0 instead of stopping the audio. Unmuting always restores full
        // volume, 1, not some earlier level.
        playerView.getVideoView().setVolume(muted ? 0f : 1f);
    }

    public void setOrientation(int orientation) {
        // Both landscape directions count as full screen; any other value leaves full screen for
        // the layout and for the controls.
        LayoutUtils.setFullScreen(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        getControlView().setFullScreen(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /** The player's place on the screen. */
    public int[] getPlayerLocation() {
        int[] location = new int[2];
        playerView.getLocationOnScreen(location);
        return location;
    }

    /** The page went to the background: a playing course pauses until the page resumes it. */
    public void onPause() {
        if (isPlaying()) {
            // Only pauses and leaves pausedByUser as it is, so setPaused(false) or onStart can
            // resume later unless the user paused.
            pause();
        }
    }

    public void onResume() {
        getControlView().show();
    }

    /** The player was scrolled out of sight or back: playing pauses, a page-paused course plays on. */
    public void onStart() {
        // Example: playing leads to a pause; paused with pausedByUser false leads to a resume;
        // stopped, failed or not yet initialized leads to nothing.
        if (isPlaying()) {
            pause();
        } else if (isPaused() && !pausedByUser) {
            resume();
        }
    }

    /** Stops and forgets the program, keeping the player for the next one. */
    public void reset() {
        playerView.close();
        // Unlike play, this leaves pausedByUser and countedPlay unchanged; the next play clears
        // them.
        program = null;
        prepared = false;
        stopped = false;
        localFile = false;
        // Checks that the shared player is still this view, so a player registered by another
        // controller is not cleared.
        if (PlaybackController.getInstance().getCurrentPlayer() == playerView.getVideoView()) {
            PlaybackController.getInstance().setCurrentPlayer(null);
        }
    }

    public void release() {
        reset();
    }

    private void uploadStudyRecord() {
        // Without a listener, or when the listener has no record, nothing is saved locally or
        // sent.
        if (actionListener == null) {
            return;
        }
        StudyRecordVo record = actionListener.getStudyRecord();
        if (record == null) {
            return;
        }
        if (!AccountSdk.getInstance().isLoggedIn()) {
            // A signed-out user's records stay on the device (the study record page shows them).
            ProxyFactory.getInstance().getContentProxy().saveLocalRecord(record);
            return;
        }
        long userId = AccountSdk.getInstance().getUserId();
        // Earlier failures go out before the new record. takeUnsaved empties the list, so a record
        // that fails again comes back only through keepUnsaved.
        for (StudyRecordVo earlier : takeUnsaved(userId, record)) {
            saveStudyRecord(userId, earlier);
        }
        saveStudyRecord(userId, record);
    }

    private static void saveStudyRecord(final long userId, final StudyRecordVo record) {
        // The request runs on the io scheduler. No observeOn is applied, so the two consumers are
        // not moved to the main thread.
        ApiFactory.create(UserService.class).saveStudyRecord(userId, record)
                .subscribeOn(RxSchedulers.io())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        Logger3.d("OcsPlayerController", "study record saved");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger3.e("OcsPlayerController", "study record not saved: " + throwable.getMessage());
                        // A failed record is kept with its user id for that user's next upload.
                        keepUnsaved(userId, record);
                    }
                });
    }

    /** A signed-in user's records the server didn't take, sent again with the user's next record. */
    private static final List<StudyRecordVo> unsaved = new ArrayList<>();
    /**
     * Starts at 0, so a failure for user id 0 does not clear the list the first time.
     */
    private static long unsavedUserId;

    private static synchronized void keepUnsaved(long userId, StudyRecordVo record) {
        // A failure for a new user drops the pending records of the previous user. Example: user 7
        // has two pending records; a failure for user 9 clears them and keeps only user 9's
        // record.
        if (userId != unsavedUserId) {
            unsaved.clear();
            unsavedUserId = userId;
        }
        unsaved.add(record);
    }

    /** The user's unsaved records, but those of the content of the newer one. */
    private static synchronized List<StudyRecordVo> takeUnsaved(long userId, StudyRecordVo newer) {
        List<StudyRecordVo> taken = new ArrayList<>();
        if (userId == unsavedUserId) {
            for (StudyRecordVo r : unsaved) {
                if (r.getContentId() != newer.getContentId()) {
                    taken.add(r);
                }
            }
        }
        // The list is cleared in every case. That drops pending records that match the newer
        // record's content, and all pending records of any other user.
        unsaved.clear();
        return taken;
    }
}
