/*
 * Robolectric tests of the web screen that shows a test paper: it loads the address it was given,
 * shows its close button only while zone notices allow it, and finishes on an empty address.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import o.ZoneNotifier;

@RunWith(RobolectricTestRunner.class)
public class TestPaperWebActivityTest extends HomeworkScreenTest {

    @Test
    public void showsThePaperAndHidesCloseWhileTheZoneSaysSo() {
        // The paper's address is the API base address followed by "paper/21".
        String url = o.ApiFactory.getBaseUrl() + "paper/21";
        TestPaperWebActivity.Companion.start(host(), url);
        driver.settle(500);
        assertTrue(driver.describe(), driver.current() instanceof TestPaperWebActivity);
        assertTrue(driver.describe(), driver.describe().contains(url));
        View close = driver.current().findViewById(R.id.tv_close);
        ZoneNotifyVO notice = new ZoneNotifyVO();
        // A notice with default fields hides the close button; after setMakeType(1000), the same
        // notice shows it again.
        ZoneNotifier.getInstance().notifyChange(notice);
        assertEquals(View.INVISIBLE, close.getVisibility());
        notice.setMakeType(1000);
        ZoneNotifier.getInstance().notifyChange(notice);
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void anEmptyAddressClosesTheScreen() {
        TestPaperWebActivity.Companion.start(host(), "");
        driver.settle(300);
        // With an empty address the screen either never becomes current or is already finishing.
        assertTrue(!(driver.current() instanceof TestPaperWebActivity) || driver.current().isFinishing());
    }
}
