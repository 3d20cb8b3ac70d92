/*
 * Carries four resource ids: the layout to inflate and, inside it, the progress bar, the progress
 * text and the confirm view.
 */
package common;

/**
 * A replacement layout for the download progress dialog and the ids of its views.
 */
public class LoadingLayout {
    private final int layoutId;
    private final int progressBarId;
    private final int progressTextId;
    private final int confirmId;

    /**
     * The values are fixed here and only read back; nothing checks them.
     */
    public LoadingLayout(int layoutId, int progressBarId, int progressTextId, int confirmId) {
        this.layoutId = layoutId;
        this.progressBarId = progressBarId;
        this.progressTextId = progressTextId;
        this.confirmId = confirmId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getProgressBarId() {
        return progressBarId;
    }

    public int getProgressTextId() {
        return progressTextId;
    }

    public int getConfirmId() {
        return confirmId;
    }
}
