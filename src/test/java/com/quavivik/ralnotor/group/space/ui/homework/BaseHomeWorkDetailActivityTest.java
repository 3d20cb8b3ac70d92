package com.quavivik.ralnotor.group.space.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import o.AppSession;

/** The homework detail's own parts (its loading views, reply input, report and join dialog), on a plain page of its kind. */
@RunWith(RobolectricTestRunner.class)
public class BaseHomeWorkDetailActivityTest extends HomeworkScreenTest {

    private Page page(int pageType) {
        Page.pageType = pageType;
        return Robolectric.buildActivity(Page.class).setup().get();
    }

    @Test
    public void eachPageTypeShowsItsOwnLoadingView() {
        Page testPaper = page(1);
        testPaper.showLoadingView();
        assertEquals(View.VISIBLE, testPaper.findViewById(R.id.test_paper_loading_view).getVisibility());
        assertEquals(View.GONE, testPaper.findViewById(R.id.loading_view).getVisibility());
        testPaper.hideLoadingView();
        assertEquals(View.GONE, testPaper.findViewById(R.id.test_paper_loading_view).getVisibility());

        Page shortAnswer = page(2);
        shortAnswer.showLoadingView();
        assertEquals(View.VISIBLE, shortAnswer.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, shortAnswer.findViewById(R.id.test_paper_loading_view).getVisibility());
    }

    @Test
    public void theReplyInputSendsOneToAThousandCharactersAndABlankTapClosesIt() {
        Page page = page(2);
        page.showKeyboard();
        View replyArea = page.findViewById(R.id.rl_reply);
        View send = page.findViewById(R.id.tv_send_msg);
        assertEquals(View.VISIBLE, replyArea.getVisibility());
        EditText edit = page.findViewById(R.id.reply_edit);
        edit.setText("   ");
        assertFalse(send.isEnabled());
        edit.setText("第三章读完了");
        assertTrue(send.isEnabled());
        edit.setText(new String(new char[1001]).replace('\0', '读'));
        assertFalse(send.isEnabled());
        page.handleBlankTap();
        assertEquals(View.INVISIBLE, replyArea.getVisibility());
    }

    @Test
    public void aReportGoesToTheServerWithTheReasonChosenAndOnlyOnce() {
        JsonObject state = driver.getServer().getState();
        JsonObject person = new JsonObject();
        person.add("reportTypes", JsonParser.parseString("[{\"reportType\": 1, \"name\": \"广告骚扰\"}, {\"reportType\": 3, \"name\": \"其他\"}]"));
        state.add("person", person);
        AppSession.getInstance().load();
        driver.settle(300);
        Page page = page(2);

        page.submitReply("31", 2, "", "{\"brief\":\"照抄的作业\"}", 21, 2);
        driver.click("其他").settle(500);
        waitFor("举报已提交，我们会尽快处理");
        JsonArray reports = state.getAsJsonObject("space").getAsJsonArray("reports");
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject();
        assertEquals(31, report.get("objectId").getAsLong());
        assertEquals(3, report.get("reasonTargetType").getAsInt());
        assertEquals("照抄的作业", report.get("simpleContent").getAsString());

        driver.click(getString(page, R.string.common_known));
        page.submitReply("31", 2, "", "{\"brief\":\"照抄的作业\"}", 21, 2);
        driver.click("广告骚扰").settle(500);
        assertTrue(ShadowToast.showedToast("你已经举报过了"));
        assertEquals(1, reports.size());
    }

    @Test
    public void aReaderJoinsAnOpenGroupAtOnceAndPaysForAPaidOne() {
        Page page = page(2);
        page.showJoinGroupDialog("读书会", "", false, false, 0, 61);
        assertTrue(driver.visibleTexts().contains("读书会"));
        driver.click("加入群组").settle(500);
        for (int i = 0; i < 30 && !driver.getServer().getState().getAsJsonObject("live").has("join_request"); i++) {
            driver.settle(100);
        }
        JsonObject request = driver.getServer().getState().getAsJsonObject("live").getAsJsonArray("join_request")
                .get(0).getAsJsonObject();
        assertEquals(61, request.get("groupId").getAsInt());
        assertEquals(1001, request.get("userId").getAsLong());

        page.showJoinGroupDialog("英语角", "30", true, false, 3, 62);
        assertTrue(driver.visibleTexts().contains("¥30"));
        driver.click("付费加入").settle(500);
        assertTrue(driver.describe(), driver.current() instanceof GroupPrepareActivity);
    }

    private static String getString(Page page, int id) {
        return page.getString(id);
    }

    /** A detail page of a type (1 a test paper, 2 a short answer) that adds nothing to the base. */
    public static class Page extends BaseHomeWorkDetailActivity {
        static int pageType;

        @Override
        protected int getPageType() {
            return pageType;
        }

        @Override
        protected View createHeaderView() {
            return new View(this);
        }

        @Override protected void onMediaPanelClick() { }
        @Override protected void onRefresh() { }
        @Override protected void onLoadMore() { }
        @Override protected void onPageReady() { }
        @Override protected void onGotoClick(View view) { }
        @Override protected void onAudioClick(View view) { }
        @Override protected void onAnonymityClick(View view) { }
        @Override protected void onMoreClick() { }
        @Override protected void onMakeClick() { }
        @Override protected void onCollectClick() { }
        @Override protected void onSettingsClick() { }
        @Override protected void onKeyboardShown() { }
        @Override protected void onKeyboardHidden() { }
        @Override protected void onShareClick() { }
        @Override protected void onBackClick() { }
        @Override protected void onSendClick() { }
        @Override protected void onImageClick(View view) { }
        @Override protected void submitPublish(String content) { }
        @Override protected void bindHeaderView() { }
        @Override protected void setNavigationVisible(boolean visible) { }
    }
}
