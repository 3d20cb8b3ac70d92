/*
 * Drives the rating screens under Robolectric against a stub server seeded from course_seed.json.
 * Before each test, privacy is set as agreed, the current version is marked as launched and user
 * 1001 is signed in. Each test reaches the ratings a different way: through the course page and
 * the rating service, through a summary fragment added onto the running activity, or by opening
 * EvaluateActivity directly with a content id. Assertions read the texts on screen. The paging
 * test also reads the rating-list calls the stub server recorded.
 */
package com.quavivik.ralnotor.evaluate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ralnotor.content.ui.content.ContentActivity;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AppVersionStore;
import o.ProxyFactory;
import o.RatingService;
import o.RatingStateManager;
import o.SeriesNavigator;
import o.ServiceLocator2;
import stub.server.StubServer;

/**
 * The evaluation screen, opened from the course page through the rating service, with its ratings
 * twenty a page.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {
    /**
     * Created fresh in setUp and shut down in tearDown, so no test sees another's server calls or
     * activities; ratingCalls reads its server's recorded calls.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // These settings and the sign-in are made before the driver is created, so the launch
        // below already sees them.
        ProxyFactory.getInstance().getSettings().setPrivacyAgreed(true);
        AppVersionStore.Companion.setLaunchedCurrentVersion(AppDriver.app(), true);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "林晓", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/course_seed.json"));
        // The launch must settle before any test acts on driver.current().
        driver.launch().settle(5000);
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    /**
     * Reduces each recorded rating-list call, in call order, to its start parameter; a call such
     * as /api/rating/list?start=20&size=20 becomes start=20. Calls to other paths are dropped, and
     * a rating call without start= would be kept whole because the pattern would not match.
     */
    private List<String> ratingCalls() {
        List<String> out = new ArrayList<>();
        for (String call : driver.getServer().getCalls()) {
            if (call.contains("/api/rating/list")) {
                out.add(call.replaceAll(".*(start=\\d+).*", "$1"));
            }
        }
        return out;
    }

    @Test
    public void theCoursePageOpensTheRatingsThroughTheRatingService() {
        // Course 5001 is opened from whatever activity is in front, and the course page must
        // settle before the rating page is opened with the rating info RatingStateManager then
        // holds.
        ServiceLocator2.getInstance().getService(SeriesNavigator.class).openCourse(driver.current(), "5001", 0);
        driver.settle(2000);
        assertTrue(driver.current() instanceof ContentActivity);
        ServiceLocator2.getInstance().getService(RatingService.class)
                .openRatingPage(driver.current(), RatingStateManager.getInstance().getRatingInfo());
        driver.settle(1000);
        assertTrue(driver.current() instanceof EvaluateActivity);
        List<String> texts = driver.visibleTexts();
        // Passing the texts as the message prints everything on screen when one is missing; the
        // header's count of 25 is the same total the paging test relies on.
        assertTrue(texts.toString(), texts.containsAll(List.of("课程评价", "25人评价", "王芳", "评价1")));
    }

    @Test
    public void aCoursesSummaryShowsItsFirstRatingsAndOpensTheRestOnTheEvaluationScreen() {
        android.support.v4.app.FragmentActivity host = (android.support.v4.app.FragmentActivity) driver.current();
        // The summary fragment is added straight onto the running activity, which must be a
        // support FragmentActivity for the cast; commitNow attaches it before settling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, EvaluateFragment.newInstance(5001,
                EvaluateFragment.BUSINESS_TYPE_COURSE, 0, "英语听力第1课", "", true, true, false)).commitNow();
        driver.settle(1000);
        List<String> texts = driver.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("4.6", "王芳", "评价1", "查看更多评价")));
        // The see-more link leads to the full evaluation screen, whose header counts all 25
        // ratings.
        driver.click("查看更多评价").settle(1000);
        assertTrue(driver.current() instanceof EvaluateActivity);
        assertTrue(driver.visibleTexts().contains("25人评价"));
    }

    @Test
    public void theRatingsLoadPageByPageUntilThereIsNoMore() {
        android.os.Bundle extras = new android.os.Bundle();
        // Only a content id is given, so every rating request counted below is one the screen
        // makes itself.
        extras.putString(EvaluateActivity.KEY_CONTENT_ID, "5001");
        driver.open(EvaluateActivity.class.getName(), extras).settle(1000);
        assertEquals("[start=0]", ratingCalls().toString());
        driver.scrollToEnd("ratingRecyclerView").settle(1000);
        // Scrolling to the end asks for the next page at offset 20.
        assertEquals("[start=0, start=20]", ratingCalls().toString());
        driver.scrollToEnd("ratingRecyclerView").settle(1000);
        // At twenty a page, 25 ratings give pages at 0 and 20, and the second page holds ratings
        // 21 to 25. A further scroll must therefore send no call.
        assertEquals("the last page asks for no other", "[start=0, start=20]", ratingCalls().toString());
        // The last rating and the no-more-ratings footer are both on screen.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().containsAll(List.of("评价25", "没有更多评价了")));
    }
}
