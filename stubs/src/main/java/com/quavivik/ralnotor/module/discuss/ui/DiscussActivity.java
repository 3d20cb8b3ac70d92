/*
 * Placeholder, not the discuss room: the first commit's DiscussActivity.kt (src/main/java, same
 * package) enters the build with the discuss-room issue, which deletes this file. Until then it
 * lets the live room and its keep-alive notification name the room and open it as the real
 * Companion.launch does; the room isn't declared yet, so a run shows that intent and no screen.
 */
package com.quavivik.ralnotor.module.discuss.ui;

import android.content.Context;
import android.content.Intent;

public final class DiscussActivity {
    public static final Companion Companion = new Companion();

    private DiscussActivity() {
    }

    public static void launch(Context context, long discussId, long groupId, String password) {
        Companion.launch(context, discussId, groupId, password);
    }

    public static final class Companion {
        public void launch(Context context, long discussId, long groupId, String password) {
            context.startActivity(new Intent().setClassName(context, DiscussActivity.class.getName())
                    .putExtra("key_discussid", discussId).putExtra("key_groupid", groupId)
                    .putExtra("key_password", password));
        }
    }
}
