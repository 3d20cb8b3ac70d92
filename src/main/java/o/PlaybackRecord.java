package o;

/**
 * When to ask for a rating: after how long a course was watched (evaluateThreshold, ms), and how
 * long after the start a back press asks (evaluateDelay, ms).
 */
public class PlaybackRecord {
    private final long evaluateThreshold;
    private final long evaluateDelay;

    public PlaybackRecord(long evaluateThreshold, long evaluateDelay) {
        this.evaluateThreshold = evaluateThreshold;
        this.evaluateDelay = evaluateDelay;
    }

    public long getEvaluateThreshold() {
        return evaluateThreshold;
    }

    public long getEvaluateDelay() {
        return evaluateDelay;
    }
}
