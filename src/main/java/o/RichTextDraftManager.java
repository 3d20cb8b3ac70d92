package o;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Drafts an editor left when the app crashed (common.CrashReporter), as JSON files by name (the
 * business id).
 */
public final class RichTextDraftManager {
    private RichTextDraftManager() {
    }

    static File file(Context context, String name) {
        return new File(context.getFilesDir(), "editor_crash_" + name + ".json");
    }

    public static boolean hasDraft(Context context, String name) {
        return file(context, name).isFile();
    }

    /** The draft's JSON, or "" when it can't be read. */
    public static String readDraft(Context context, String name) {
        File file = file(context, name);
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = in.read(bytes);
            return read <= 0 ? "" : new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void deleteDraft(Context context, String name) {
        file(context, name).delete();
    }
}
