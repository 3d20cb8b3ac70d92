/*
 * Placeholder, not the live room: the first commit's GroupComponentActivity (src/main/java, same
 * package) enters the build with the live-room issue, which deletes this file. Until then it lets
 * GroupPrepareActivity's call be compiled and made: start() sends the intent the real start sends.
 * The room isn't declared yet, so a run shows that intent and no screen.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.content.Context;
import android.content.Intent;

public final class GroupComponentActivity {
    private GroupComponentActivity() {
    }

    public static void start(Context context, long subjectId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, GroupComponentActivity.class);
            intent.putExtra("extra_subject_id", subjectId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
