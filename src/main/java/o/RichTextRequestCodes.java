package o;

/**
 * The rich-text editor's request codes and extras: the option it is opened with, and the keys of
 * what it hands back.
 */
public final class RichTextRequestCodes {
    public static final RichTextRequestCodes instance = new RichTextRequestCodes();
    public static final RichTextRequestCodes INSTANCE = instance;
    public static final String intentOptionKey = "rich_text_intent_option";
    public static final String contentChangedKey = "rich_text_content_changed";
    public static final String uniqueDataIdKey = "rich_text_unique_data_id";
    public static final String backResultKey = "rich_text_back_result";
    public static final int editorRequestCode = 3001;
    public static final int pickImageRequestCode = 3002;
    public static final int requestCode = editorRequestCode;
    public static final String extraKey = backResultKey;
    public static final int noticeRequestCode = 3003;

    private RichTextRequestCodes() {
    }

    /** The extra of the notice setting page's result: Triple(open, title, link). */
    public static String noticeSettingResultKey() {
        return "notice_setting_result";
    }

    public static int getRequestCode() {
        return editorRequestCode;
    }

    /** The extra of the result that names where the editor's output is kept. */
    public static String getResultKey() {
        return uniqueDataIdKey;
    }

    public static String getUniqueIdExtra() {
        return uniqueDataIdKey;
    }

    public static String getResultExtra() {
        return backResultKey;
    }

    public int requestCode() {
        return editorRequestCode;
    }

    public String extraKey() {
        return intentOptionKey;
    }

    public int getEditRequestCode() {
        return editorRequestCode;
    }

    public String getResultExtraKey() {
        return backResultKey;
    }

    public String getContentExtraKey() {
        return uniqueDataIdKey;
    }
}
