package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.quavivik.ralnotor.uikit.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The kind of an attachment by its name (0 image, 1 document, 2 audio, 3 video; -1 unknown) and
 * its icon.
 */
public final class FileTypeUtils {
    private static final List<List<String>> KINDS = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp"),
            Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"),
            Arrays.asList("mp3", "m4a", "wav", "aac", "amr"),
            Arrays.asList("mp4", "mov", "avi", "3gp"));

    private FileTypeUtils() {
    }

    public static int getFileType(String fileName) {
        String ext = o.FileTypeUtils.getFileType(fileName).toLowerCase(Locale.ROOT);
        for (int i = 0; i < KINDS.size(); i++) {
            if (KINDS.get(i).contains(ext)) {
                return i;
            }
        }
        return -1;
    }

    /** The kind's icon: the unknown-file one stands for each here. */
    public static Drawable getDrawable(Context context, int type) {
        return ContextCompat.getDrawable(context, R.drawable.cc_pubres_file_type_unknow);
    }
}
