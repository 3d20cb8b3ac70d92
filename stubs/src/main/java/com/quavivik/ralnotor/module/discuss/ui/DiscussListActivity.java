/*
 * Placeholder, not the discuss list: the first commit's DiscussListActivity.kt (src/main/java, same
 * package) enters the build with the discuss-room issue, which deletes this file. Until then it
 * lets the live room name the list and open it as the real Companion.start does; the list isn't
 * declared yet, so a run shows that intent and no screen.
 */
package com.quavivik.ralnotor.module.discuss.ui;

import android.content.Context;
import android.content.Intent;

public final class DiscussListActivity {
    public static final Companion Companion = new Companion();

    private DiscussListActivity() {
    }

    public static final class Companion {
        public void start(Context context, long groupId) {
            context.startActivity(new Intent().setClassName(context, DiscussListActivity.class.getName())
                    .putExtra("GROUP_ID", groupId));
        }
    }
}
