/*
 * Drives FlowManager's floating window for group 42 against an AppDriver seeded from
 * live_seed.json, with privacy agreed and user 1001 signed in. show builds a FlowModel with the
 * wanted status, asks FlowManager for the window, and reads the window back from the window
 * manager. tap feeds a down-up pair over a target view to the window's touch handler. The single
 * test enters the group, checks the live window and its guide, and taps the cover to return to the
 * room. It then shows a paused window and taps close to leave the group.
 */
package o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.live.flow.FlowStatus;
import com.quavivik.ralnotor.live.flow.model.FlowModel;
import com.quavivik.ralnotor.live.flow.view.FlowIntroLayout;
import com.quavivik.ralnotor.live.flow.view.FlowLiveLayout;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The float window of a running live (live_seed.json): its guide once, a tap back into the room, close ends the live. */
@RunWith(RobolectricTestRunner.class)
public class FlowManagerTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(StubServer.fromResource("/live_seed.json"));
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "张三", null, null), "t1001");
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Lists the views added through the application's WindowManager that are of the given type,
     * read from Robolectric's shadow.
     */
    private static <T extends View> List<T> windows(Class<T> type) {
        WindowManager wm = (WindowManager) AppDriver.app().getSystemService(Context.WINDOW_SERVICE);
        List<T> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    private FlowLiveLayout show(FlowStatus status) {
        FlowModel model = new FlowModel();
        model.setGroupId(42L);
        model.setStatus(status);
        FlowManager.INSTANCE.showFlow(AppDriver.app(), model);
        driver.settle(100);
        // get(0) throws if showFlow added no window, which fails the test.
        return windows(FlowLiveLayout.class).get(0);
    }

    private void tap(FlowLiveLayout flow, int id) throws InterruptedException {
        int[] at = new int[2];
        flow.findViewById(id).getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // Both events share one timestamp and land 2 px inside the top-left corner of the target
        // on screen. They go straight to the layout's onTouchEvent, not through view dispatch.
        flow.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        flow.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        // Waits 700 ms of real time, then settles the driver, before the caller checks the
        // outcome.
        Thread.sleep(700);
        driver.settle(100);
    }

    @Test
    public void aTapGoesBackIntoTheRoomAndCloseEndsTheLive() throws Exception {
        // Blocks until the fourth item of group 42's open sequence, so the group is already
        // entered when the first window is shown.
        GroupServiceImpl.openObservable(42).take(4).blockingLast();
        FlowLiveLayout flow = show(FlowStatus.LIVE);
        assertEquals("the guide shows with the first window", 1, windows(FlowIntroLayout.class).size());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.text_live_flow_status_live).getVisibility());
        assertEquals("直播中", ((TextView) flow.findViewById(R.id.text_live_flow_status_live)).getText().toString());
        assertTrue(FlowManager.INSTANCE.isCurrentGroup(42));

        tap(flow, R.id.image_live_flow_cover);
        assertFalse("the window goes", FlowManager.INSTANCE.hasFlow(42));
        assertEquals(".module.tgroup.live.GroupComponentActivity", driver.current().getComponentName().getShortClassName());

        // The second window shows the pause icon and adds no second guide. The group counts as
        // entered until close is tapped.
        flow = show(FlowStatus.PAUSE);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.image_live_flow_status_pause).getVisibility());
        assertEquals("the guide shows once", 1, windows(FlowIntroLayout.class).size());
        assertTrue(GroupEnterState.hasEntered(42L));
        tap(flow, R.id.image_live_flow_close);
        assertTrue(windows(FlowLiveLayout.class).isEmpty());
        assertFalse("the core left the group", GroupEnterState.hasEntered(42L));
        assertTrue(driver.notDeclared().isEmpty());
    }
}
