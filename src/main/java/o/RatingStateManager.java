/*
 * Holds the rating prompt's state as one process-wide instance, so the player, the dialog and the
 * rating page all read and write the same flags. Every accessor of its own fields is synchronized
 * on that instance, so a value set on one thread is seen whole by another. The tag list is not
 * kept here but passed through to EvaluateStatusManager. getRatingState folds needRating, rated,
 * pending and timerStarted into one code, so callers should change those flags through their
 * setters and then ask getRatingState rather than reading the flags one by one.
 */
package o;

import com.quavivik.ralnotor.model.business.RatingTagInfo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;

import java.util.List;

/**
 * The state of the rating prompt of the course being played: whether the user rated it, whether
 * the watch condition for the prompt is reached, and the prompt's flags.
 */
public final class RatingStateManager {
    /**
     * Kept apart from evaluateDialogShowing: this flag belongs to the rating page, not to the
     * prompt dialog.
     */
    private boolean showing;
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final RatingStateManager INSTANCE = new RatingStateManager();

    private boolean rated;
    private boolean conditionReached;
    private boolean evaluateDismissed;
    private boolean evaluateConfirmed;
    private boolean evaluateDialogShowing;
    private boolean orientationLocked;
    private boolean backPressed;
    private boolean reported;
    private boolean tipShown;
    private boolean triggered;
    private long startTime;
    private long watchTime;
    private int playPosition;
    private int ignoreThreshold;
    private UserRatingInfo ratingInfo;

    public static RatingStateManager getInstance() {
        return INSTANCE;
    }

    /** Every tag raters may pick, as the server listed them. */
    public List<RatingTagInfo> getAllTags() {
        // Not synchronized and holds no copy: the list is whatever EvaluateStatusManager holds at
        // the moment of the call.
        return EvaluateStatusManager.getInstance().getRatingTags();
    }

    public synchronized boolean isRated() {
        return rated;
    }

    public synchronized void setRated(boolean rated) {
        this.rated = rated;
    }

    public synchronized boolean isConditionReached() {
        return conditionReached;
    }

    public synchronized void setConditionReached(boolean reached) {
        this.conditionReached = reached;
    }

    public synchronized boolean isEvaluateDismissed() {
        return evaluateDismissed;
    }

    public synchronized void setEvaluateDismissed(boolean dismissed) {
        this.evaluateDismissed = dismissed;
    }

    public synchronized void setEvaluateConfirmed(boolean confirmed) {
        this.evaluateConfirmed = confirmed;
    }

    public synchronized boolean isEvaluateDialogShowing() {
        return evaluateDialogShowing;
    }

    public synchronized void setEvaluateDialogShowing(boolean showing) {
        this.evaluateDialogShowing = showing;
    }

    /** True while the rating dialog holds the screen's orientation. */
    public synchronized boolean isOrientationLocked() {
        // The lock counts only while the dialog shows. For example, orientationLocked true with
        // evaluateDialogShowing false gives false, so a lock flag left set after the dialog closed
        // is ignored.
        return orientationLocked && evaluateDialogShowing;
    }

    public synchronized void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
    }

    public synchronized void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    public synchronized void setReported(boolean reported) {
        this.reported = reported;
    }

    public synchronized void setTipShown(boolean shown) {
        this.tipShown = shown;
    }

    public synchronized void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public synchronized void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public synchronized void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public synchronized void setIgnoreThreshold(int ignoreThreshold) {
        this.ignoreThreshold = ignoreThreshold;
    }

    /** Whether a rating page shows a business's loaded ratings. */
    public synchronized boolean isShowing() {
        return showing;
    }

    public synchronized void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** The user's own rating of the course, for the rating page. */
    public synchronized UserRatingInfo getRatingInfo() {
        return ratingInfo;
    }

    /**
     * Keeps the reference it is given, so later changes to that object are seen through
     * getRatingInfo.
     */
    public synchronized void setRatingInfo(UserRatingInfo ratingInfo) {
        this.ratingInfo = ratingInfo;
    }

    private String contentId;
    private String ratingContentId;
    private int score;
    private boolean pending;
    /**
     * Starts true, so until setNeedRating(false) the result of getRatingState depends only on
     * rated, pending and timerStarted.
     */
    private boolean needRating = true;
    private boolean ratingReady;
    private boolean timerStarted;

    /** The live's content the rating is about. */
    public synchronized String getContentId() {
        return contentId;
    }

    public synchronized void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /** The content whose rating dialog the user was asked for. */
    public synchronized String getRatingContentId() {
        return ratingContentId;
    }

    public synchronized void setRatingContentId(String contentId) {
        ratingContentId = contentId;
    }

    /** 0 nothing to rate, 1 waiting for the live's end, 2 the dialog is due. */
    public synchronized int getRatingState() {
        // Either gate wins over everything else: once rated is true the state is 0, even with
        // pending or timerStarted set.
        if (!needRating || rated) {
            return 0;
        }
        // pending is checked before timerStarted. Traced: pending false and timerStarted true give
        // 1; pending true gives 2 whatever timerStarted is; both false give 0.
        return pending ? 2 : timerStarted ? 1 : 0;
    }

    public List<RatingTagInfo> getRatingTags() {
        return getAllTags();
    }

    /**
     * Writes into EvaluateStatusManager's store, so the new tags are also what getAllTags and
     * getRatingTags return from then on.
     */
    public void setRatingTags(List<RatingTagInfo> tags) {
        EvaluateStatusManager.getInstance().setRatingTags(tags);
    }

    public synchronized int getScore() {
        return score;
    }

    public synchronized void setScore(int score) {
        this.score = score;
    }

    /** A score once rated stays. */
    public synchronized boolean isScoreLocked() {
        // Reads the same field as isRated: setRated(true) both locks the score and drives
        // getRatingState to 0.
        return rated;
    }

    public synchronized boolean isPending() {
        return pending;
    }

    /**
     * Setting this to true yields state 2 only while needRating is true and rated is false.
     */
    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    public synchronized void setNeedRating(boolean needRating) {
        this.needRating = needRating;
    }

    public synchronized void setRatingReady(boolean ready) {
        ratingReady = ready;
    }

    public synchronized void setTimerStarted(boolean started) {
        timerStarted = started;
    }
}
