/*
 * Holds a layout resource id and the ids of the title, description, confirm and cancel views
 * inside it. All five are fixed at construction and read back through getters.
 */
package common;

/**
 * A replacement layout for the upgrade dialog and the ids of its four views.
 */
public class DialogLayout {
    private final int layoutId;
    private final int titleId;
    private final int descriptionId;
    private final int confirmId;
    private final int cancelId;

    /**
     * Every id is a plain int in the order layout, title, description, confirm, cancel, so the
     * compiler won't catch two swapped arguments.
     */
    public DialogLayout(int layoutId, int titleId, int descriptionId, int confirmId, int cancelId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.confirmId = confirmId;
        this.cancelId = cancelId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getConfirmId() {
        return confirmId;
    }

    public int getCancelId() {
        return cancelId;
    }
}
