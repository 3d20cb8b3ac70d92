/*
 * Checks PromotionDialogActivity. Companion.start is called from a host activity, and the intent
 * it launches is captured and used to build the activity for real. The tests then read the events
 * sent through EventTracker2, whether the activity is finishing, and the preference and intent
 * that a banner click leaves behind.
 */
package com.quavivik.ralnotor.module.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.main.vo.PromotionVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import o.ContextHolder;
import o.EventTracker2;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromotionDialogActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ContextHolder is given the test application before any activity is built.
        ContextHolder.init(app);
    }

    /**
     * Calls start, takes the intent the host launched, checks which activity it targets, and
     * builds the activity from it so the promotion extras reach it. Idling then runs the pending
     * main-thread work.
     */
    private PromotionDialogActivity open(PromotionVo promotion) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionDialogActivity.Companion.start(host, promotion);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PromotionDialogActivity.class.getName(), started.getComponent().getClassName());
        PromotionDialogActivity activity = Robolectric.buildActivity(PromotionDialogActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the name of the newest sent event. An empty list throws, because index -1 is out of
     * range.
     */
    private static String lastEvent() {
        List<EventTracker2.Event> sent = EventTracker2.getInstance().getSentEvents();
        return sent.get(sent.size() - 1).getName();
    }

    @Test
    public void showsTheBannerAndClosesOnlyThroughCloseButton() {
        PromotionVo promotion = new PromotionVo();
        promotion.setBannerId(7L);
        promotion.setLinkUrl("https://www.host.example/activity/7");
        PromotionDialogActivity activity = open(promotion);

        assertTrue(activity.findViewById(R.id.promotion_banner).isShown());
        assertEquals("netspop_show", lastEvent());

        // The back key is expected not to finish the activity; only the close button does.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.promotion_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("netspop_close", lastEvent());
        // The close event's contentid parameter is expected to be the banner id, 7.
        assertEquals(7L, EventTracker2.getInstance().getSentEvents()
                .get(EventTracker2.getInstance().getSentEvents().size() - 1).getParams().get("contentid"));
    }

    @Test
    public void aLongSessionKeepsOnlyTheLatestEvents() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PromotionDialogActivity.Companion.start(host, new PromotionVo());
        ActivityController<PromotionDialogActivity> page = Robolectric.buildActivity(PromotionDialogActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // 150 pause-and-resume cycles send more events than are kept. The list is expected to hold
        // 100, with page_use_time as the newest.
        for (int i = 0; i < 150; i++) {
            page.pause().resume();
        }
        assertEquals(100, EventTracker2.getInstance().getSentEvents().size());
        assertEquals("page_use_time", lastEvent());
    }

    @Test
    public void discoverDialogBannerClearsGlobalPromotion() {
        // The flag is set to true first so the click can be seen to clear it. The read's default
        // is also true, so a missing key would fail the check too.
        PreferenceHelper.getInstance(app).putBoolean("global_promotion", true);
        PromotionVo promotion = new PromotionVo();
        promotion.setBannerPosition(PromotionVo.BANNER_FROM_DISCOVER_DIALOG);
        promotion.setLinkUrl("https://www.host.example/activity/8");
        PromotionDialogActivity activity = open(promotion);

        activity.findViewById(R.id.promotion_banner).performClick();

        assertFalse(PreferenceHelper.getInstance(app).getBoolean("global_promotion", true));
        // The banner click is expected to open the link as an ACTION_VIEW intent with that URL,
        // then finish.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.host.example/activity/8", opened.getDataString());
        assertTrue(activity.isFinishing());
        assertEquals("netspop_click", lastEvent());
    }
}
