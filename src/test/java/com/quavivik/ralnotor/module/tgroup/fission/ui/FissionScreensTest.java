/*
 * Tests the fission screens: the guide, the invitation card built from a template for a chooser
 * group, and the fission share page for promotion goods. The card tests start from the poster
 * group chooser and check the text fields, the end date's validation and the person-card hint.
 * They then check what the server stored under the second group's posterInfo and what ShareManager
 * recorded. openShare builds the share page's item straight from the server state's promote goods,
 * so the texts and links checked come from the seed.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.ralnotor.model.business.PromotersItemVo;
import com.quavivik.ralnotor.module.poster.ui.PosterGroupChooseActivity;
import com.quavivik.ralnotor.run.AppDriver;
import com.quavivik.share.model.ShareModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import o.AccountSdk;
import o.ContextHolder;
import o.ShareManager;
import stub.server.StubServer;

/** The fission guide, the invitation card's template steps and the fission share page, against weike_seed.json. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FissionScreensTest {
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin_xiao", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/weike_seed.json"));
    }

    @After
    public void tearDown() throws Exception {
        driver.shutdown();
    }

    private ShareModel lastShared() {
        List<ShareModel> shared = ShareManager.getInstance(driver.current()).getShared();
        // The newest share is the last entry. This throws if nothing has been shared yet.
        return shared.get(shared.size() - 1);
    }

    private List<String> openShare(int type, int index) {
        // The goods entry at index is turned into a PromotersItemVo with Gson and passed to the
        // activity as promotion_item, together with promotion_type. The returned texts are taken
        // after a 500 ms settle.
        PromotersItemVo item = new Gson().fromJson(driver.getServer().getState().getAsJsonObject("promote")
                .getAsJsonArray("goods").get(index), PromotersItemVo.class);
        driver.start(new Intent(RuntimeEnvironment.getApplication(), FissionShareActivity.class)
                .putExtra("promotion_type", type).putExtra("promotion_item", item));
        return driver.settle(500).visibleTexts();
    }

    @Test
    public void guideRemembersItWasReadWhenFissionStarts() throws Exception {
        driver.open(FissionGuideActivity.class.getName(), null).settle(300);
        assertTrue(driver.visibleTexts().contains("群裂变"));
        FissionGuideActivity guide = (FissionGuideActivity) driver.current();
        // Starting fission must both finish the guide and record the fission_guide preference.
        driver.click("startFission");
        assertTrue(guide.isFinishing());
        assertTrue(PreferenceHelper.getInstance(guide).getBoolean("fission_guide", false));
    }

    @Test
    public void templateStepsMakeTheGroupsInvitationCard() throws Exception {
        driver.open(PosterGroupChooseActivity.class.getName(), null).settleUntilShown("英语角");
        // From the chooser, help and then make poster lead to the invitation card screen, which
        // lists the templates.
        driver.click("tips_help").click("制作海报").settleUntilShown("清新");
        assertTrue(driver.current() instanceof FissionInvitationCardActivity);
        assertTrue("the templates", driver.visibleTexts().contains("清新"));
        // Generating before the starred fields are filled only shows the reminder toast.
        driver.click("下一步").click("生成邀请卡");
        assertEquals("请填写带*的内容", ShadowToast.getTextOfLatestToast());

        driver.click("descriptionTextView").type("input_dialog_edit", "英语角招新").click("确定");
        assertTrue(driver.visibleTexts().contains("英语角招新"));
        // Accepting the date dialog unchanged gives a date in yyyy-MM-dd form, which the next step
        // uses as the value to compare against.
        driver.click("endDateParentView").click("确定");
        String endDate = ((android.widget.TextView) driver.find("endDateTextView")).getText().toString();
        assertTrue(endDate.matches("\\d{4}-\\d{2}-\\d{2}"));
        driver.click("endDateParentView");
        // The dialog's view holds the wheels. Picker 1 is set to 1 and picker 2 to 29, giving the
        // date the assertion message names. The end date must keep its earlier text and a toast
        // must ask for a valid date.
        android.view.ViewGroup wheels = (android.view.ViewGroup) Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((android.widget.NumberPicker) wheels.getChildAt(1)).setValue(1);
        ((android.widget.NumberPicker) wheels.getChildAt(2)).setValue(29);
        driver.click("确定");
        assertEquals("30 February is no end date", endDate, ((android.widget.TextView) driver.find("endDateTextView")).getText().toString());
        assertEquals("请选择今天或以后的有效日期", ShadowToast.getTextOfLatestToast());
        // Opening the person-card setting shows its hint. Closing that hint leaves the row marked
        // as set.
        driver.click("setPersonCardLayout");
        assertTrue(driver.visibleTexts().contains("在个人名片中设置推荐人，好友扫码后自动关联"));
        driver.click("fission_person_card_guide_close");
        assertTrue(driver.visibleTexts().contains("已设置"));

        driver.click("生成邀请卡").settle(1000);
        // Group index 1 is the group that had no poster. Generating the card stores the title as
        // its structContent.
        JsonObject group = driver.getServer().getState().getAsJsonObject("poster").getAsJsonArray("groups").get(1).getAsJsonObject();
        assertEquals("英语角招新", group.getAsJsonObject("posterInfo").get("structContent").getAsString());
        driver.click("share_to_wechat");
        // The card image is shared as an inline PNG data URL.
        assertTrue(lastShared().imageUrl.startsWith("data:image/png"));
        driver.click("完成").settle(500);
        assertTrue(driver.current() instanceof PosterGroupChooseActivity);
        // Back on the chooser, both groups now carry posters, so the edit label appears exactly
        // twice.
        assertEquals("both groups now have posters: edit twice", 2, java.util.Collections.frequency(driver.visibleTexts(), "编辑"));
    }

    @Test
    public void cardTextsGoToTheirItemsWhateverOrderTheyAreFilledIn() throws Exception {
        driver.open(PosterGroupChooseActivity.class.getName(), null).settleUntilShown("英语角");
        driver.click("tips_help").click("制作海报").settleUntilShown("清新");
        // The subtitle is tapped through its index in elementsParentView before the title is
        // filled. The server must still get the title as structContent and the subtitle as
        // structValue.
        driver.click("下一步");
        // The subtitle (the second item) first, then the title.
        ((android.view.ViewGroup) driver.find("elementsParentView")).getChildAt(1).performClick();
        driver.settle(300).type("input_dialog_edit", "每周三晚上").click("确定");
        driver.click("descriptionTextView").type("input_dialog_edit", "英语角招新").click("确定");

        driver.click("生成邀请卡").settle(1000);
        JsonObject info = driver.getServer().getState().getAsJsonObject("poster").getAsJsonArray("groups").get(1)
                .getAsJsonObject().getAsJsonObject("posterInfo");
        assertEquals("英语角招新", info.get("structContent").getAsString());
        assertEquals("每周三晚上", info.get("structValue").getAsString());
    }

    @Test
    public void sharePageShowsTheLevelsAndSharesTheGroupsLink() throws Exception {
        // Type 1 with goods 0. The text order on screen shows 银牌推广员 before 金牌推广员, and the 20%
        // commission is listed.
        List<String> texts = openShare(1, 0);
        assertTrue("the last level first", texts.indexOf("银牌推广员") < texts.indexOf("金牌推广员"));
        assertTrue(texts.contains("提成20%"));

        // The friend share uses group 42's page link and the group's description. The copy action
        // puts the same link on the clipboard with channel=copy and platform=android added as
        // query parameters.
        driver.click("share_to_wxfriend").settle(1000);
        assertEquals("https://m.ralnotor.example/m/group/42", lastShared().link);
        assertEquals("零基础学日语，一起来", lastShared().description);
        driver.settle(600).click("share_to_copy");
        ClipboardManager clipboard = (ClipboardManager) driver.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.ralnotor.example/m/group/42?channel=copy&platform=android", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        driver.back();

        // Type 2 with goods 1 shows the second entry's rate, price and audience texts.
        texts = openShare(2, 1);
        assertTrue(texts.contains("15%"));
        assertTrue(texts.contains("¥29.85"));
        assertTrue(texts.contains("任何人"));
    }
}
