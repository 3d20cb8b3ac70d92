/*
 * Stand-in for the Tencent X5 core's document reader view (tbssdk), which can't be had here: it
 * reads no file type, so preOpen answers false and the app's own fallback hands the file to
 * another app.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader can show files of the extension; the stand-in reads none. */
    public static boolean isSupportExt(Context context, String extension) {
        return false;
    }

    /** Whether this reader can show files of the type; the stand-in reads none. */
    public boolean preOpen(String fileType, boolean download) {
        return false;
    }

    public void openFile(Bundle params) {
    }

    public void onStop() {
    }
}
