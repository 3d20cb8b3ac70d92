package o;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Hands a local file to another app that can show it, through the app's file provider.
 */
public final class FileOpener {

    /** The provider that lends the opened files to other apps. */
    public static class Provider extends FileProvider {
    }

    private FileOpener() {
    }

    /** @return false when no app takes the file */
    public static boolean open(Context context, String filePath, String fileName) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtils.getFileType(fileName));
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger3.w("FileOpener", "no app opens " + fileName);
            return false;
        }
    }
}
