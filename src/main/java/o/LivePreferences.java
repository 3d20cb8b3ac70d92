package o;

/**
 * The live room's flags kept across screens.
 */
public final class LivePreferences {
    private boolean liveFlag;

    /** Whether the user is in an active live (the other screens' sound yields to it). */
    public void setLiveFlag(boolean liveFlag) {
        this.liveFlag = liveFlag;
    }

    public boolean isLiveFlag() {
        return liveFlag;
    }
}
