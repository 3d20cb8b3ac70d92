/*
 * Starts DialogActivity through its static start with a listener, takes the intent the application
 * recorded, and builds the activity from that intent. One test checks that back is ignored, and
 * that a tap on the positive button after a recreate still reaches the listener with no dismiss.
 * The other test checks that tearing the dialog down without a tap reports exactly one dismiss.
 */
package com.quavivik.ralnotor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The dialog screen hands the pressed button to the listener registered under its tag. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    private final List<String> heard = new ArrayList<>();

    /**
     * The intent is started from the application context, so FLAG_ACTIVITY_NEW_TASK is added.
     * Robolectric only records the start, so the recorded intent is taken back and built with
     * setup(). That intent is the one linked to this listener.
     */
    private ActivityController<DialogActivity> open(Intent intent) {
        DialogActivity.start(RuntimeEnvironment.getApplication(), intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                new DialogActivity.ButtonListener() {
                    @Override
                    public void onPositive(View v) {
                        heard.add("positive");
                    }

                    @Override
                    public void onDismiss() {
                        heard.add("dismiss");
                    }
                });
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(DialogActivity.class, started).setup();
    }

    @Test
    public void positiveButtonReachesTheListenerAndBackIsIgnored() {
        ActivityController<DialogActivity> c = open(new Intent()
                .putExtra(DialogActivity.EXTRA_MESSAGE, "确定删除？").putExtra(DialogActivity.EXTRA_POSITIVE_TEXT, "删除"));
        DialogActivity a = c.get();
        // onKeyDown returns false for back and does not start finishing.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        // Without EXTRA_IS_CONFIRM the neutral button is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.neutralAction).getVisibility());

        // A rotation recreates the dialog, which still reaches the listener.
        a = c.recreate().get();
        a.findViewById(R.id.positiveAction).performClick();
        c.destroy();
        assertTrue(a.isFinishing());
        // Destroying after the tap adds nothing, so heard holds only the positive call.
        assertEquals("no dismiss after a button", java.util.Collections.singletonList("positive"), heard);
    }

    @Test
    public void closingWithoutAButtonIsADismiss() {
        ActivityController<DialogActivity> c = open(new Intent().putExtra(DialogActivity.EXTRA_IS_CONFIRM, true));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.neutralAction).getVisibility());
        // Runs pause, stop and destroy with no tap, and exactly one dismiss must be reported.
        c.pause().stop().destroy();
        assertEquals(java.util.Collections.singletonList("dismiss"), heard);
    }
}
