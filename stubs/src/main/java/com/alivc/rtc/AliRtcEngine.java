/*
 * Stand-in for the AliRtc real-time audio/video SDK, which isn't rebuilt: with no engine there
 * is no log to upload.
 */
package com.alivc.rtc;

import android.util.Log;

public class AliRtcEngine {
    public static void uploadLog() {
        Log.d("AliRtcEngine", "uploadLog: no engine log on this device");
    }
}
