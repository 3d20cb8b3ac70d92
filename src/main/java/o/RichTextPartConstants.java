package o;

/**
 * The part editor (what readers see after replying): its request code and whether it changed.
 */
public final class RichTextPartConstants {
    public static final int REQUEST_CODE_EDIT_PART = 3102;
    public static final String EXTRA_PART_CHANGED = RichTextRequestCodes.contentChangedKey;

    private RichTextPartConstants() {
    }
}
