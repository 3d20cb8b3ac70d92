package common;

import o.RatingStateManager;

/**
 * The content the user is asked to evaluate.
 */
public final class EvaluateManager {
    private static final EvaluateManager INSTANCE = new EvaluateManager();

    public static EvaluateManager getInstance() {
        return INSTANCE;
    }

    /** The live's content the rating asks about (kept by the rating state). */
    public void setContentId(String contentId) {
        RatingStateManager.getInstance().setContentId(contentId);
    }
}
