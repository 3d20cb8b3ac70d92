package common;

/**
 * A choice of the editor's settings (e.g. a comment seen only by the post's author): its title, or
 * the resource of its title, checked or not.
 */
public class PopoverItem {
    private final String title;
    private boolean checked;
    private int titleRes;

    public PopoverItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }
}
