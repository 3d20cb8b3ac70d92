package o;

import java.util.Locale;

/**
 * File types by their names.
 */
public final class FileTypeUtils {
    private FileTypeUtils() {
    }

    /** Whether the name is of an image (jpg, jpeg, png, gif, webp, bmp). */
    public static boolean isImage(String fileName) {
        return java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp").contains(getFileType(fileName));
    }

    /** Whether the name is of a document a reader shows (pdf, office files, text). */
    public static boolean isPreviewable(String fileName) {
        return java.util.Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt").contains(getFileType(fileName));
    }

    /** The name's extension in lower case, e.g. "pdf" for "Notes.PDF"; "" without one. */
    public static String getFileType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** The same as getFileType. */
    public static String getFileExtension(String fileName) {
        return getFileType(fileName);
    }

    /** Whether the name is of a kind the app knows (an image, document, audio or video). */
    public static boolean isSupported(String fileName) {
        return util.FileTypeUtils.getFileType(fileName) != -1;
    }

    /** The icon of the name's kind; -1 for an unknown kind. */
    public static int getFileIconRes(String fileName) {
        return isSupported(fileName) ? com.quavivik.ralnotor.uikit.R.drawable.cc_pubres_file_type_unknow : -1;
    }

    public static android.graphics.drawable.Drawable getFileIcon(android.content.Context context, int resId) {
        return android.support.v4.content.ContextCompat.getDrawable(context, resId);
    }
}
