/*
 * Builds FileViewActivity directly with Robolectric from an intent that carries the path and name
 * extras. It then reads back the activity the screen started and the toast it showed. A text file
 * written to the app's files directory has to be passed to another app as a VIEW intent with read
 * permission, and its URI must read back the same content. An empty name must start nothing and
 * show no toast. EmptyActivity must already be finishing once onCreate returns.
 */
package com.quavivik.ralnotor.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.quavivik.ralnotor.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** The file screen hands a file the reader can't show to another app; EmptyActivity just closes. */
@RunWith(RobolectricTestRunner.class)
public class FileViewActivityTest {

    private static Activity open(String path, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileViewActivity.class)
                .putExtra("key_file_path", path).putExtra("key_file_name", name);
        // setup() runs create, start and resume, so anything started or toasted during those steps
        // is already recorded when this returns.
        return Robolectric.buildActivity(FileViewActivity.class, intent).setup().get();
    }

    @Test
    public void aFileTheReaderCantShowGoesToAnotherApp() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "讲义.txt");
        FileUtils.writeStringToFile(file, "第一课", StandardCharsets.UTF_8);
        Activity activity = open(file.getPath(), "讲义.txt");

        Intent handed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, handed.getAction());
        assertTrue((handed.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the passed URI through the activity's ContentResolver gives back exactly what
        // was written, which shows the URI points at this file.
        assertEquals("第一课", IOUtils.toString(activity.getContentResolver().openInputStream(handed.getData()), StandardCharsets.UTF_8));
        assertEquals(activity.getString(R.string.cc_core_open_with_other), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileWithAnEmptyNameOpensNothing() {
        // The path here is never written, and since the name is empty, neither an intent nor a
        // toast should appear.
        Activity activity = open("/sdcard/讲义.txt", "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void emptyActivityClosesAtOnce() {
        Intent intent = new Intent().putExtra(EmptyActivity.KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Only create() is run here, so the activity is already finishing after onCreate.
        assertTrue(Robolectric.buildActivity(EmptyActivity.class, intent).create().get().isFinishing());
    }
}
