/*
 * Exercises SendMsgViewV2 and its DiscussSendMsgView subclass inside a Robolectric activity, with
 * a signed-in user and an AppDriver whose server is seeded from emoticon_seed.json. Each test
 * builds a fresh view through host, which records every send into sent and swaps the view into the
 * single room container. Tests then act on the view's child views by id and assert on visibility,
 * the recorded sends and listener callbacks. Stored flags, such as the red dot and the first-use
 * reminder, are checked by building a second view and looking it up through the activity.
 */
package com.quavivik.ralnotor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.emoticon.core.EmoticonView;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.ralnotor.run.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import o.AccountSdk;
import o.AppConfig;
import o.ContextHolder;
import o.InputPanelStateListener;
import o.StartupConfigProvider;
import stub.server.StubServer;
import util.ClickUtils;

/** The message input opened through its own constructor, as the live room and discuss room do. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendMsgViewV2Test {
    private AppDriver driver;
    private Activity activity;
    private FrameLayout room;
    /**
     * Each entry is either "text/sendType" from the rich-text callback or the Gson JSON of a
     * sticker element. JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<String> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        AccountSdk.getInstance().signIn(new AccountSdk.UserInfo(1001, "lin", null, null), "token-1001");
        driver = new AppDriver(StubServer.fromResource("/emoticon_seed.json"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The room's layout is in place before it makes its message input.
        room = new FrameLayout(activity);
        activity.setContentView(room);
    }

    @After
    public void tearDown() throws Exception {
        // Clears any product config a test set, so the next test starts from the default provider.
        AppConfig.INSTANCE.setConfigProvider(null);
        driver.shutdown();
    }

    /**
     * Generic so that a subclass such as DiscussSendMsgView comes back with its own type. Removing
     * the old views first keeps exactly one input in the room, which lets activity.findViewById
     * reach the newest view's children. The idle call runs whatever the attach posted to the main
     * looper.
     */
    private <T extends SendMsgViewV2> T host(T view) {
        view.setOnChatListener(new SendMsgViewV2.OnChatListener() {
            @Override
            public void sendMessage(RichText richText, int sendType) {
                sent.add(richText.getDisplayContent() + "/" + sendType);
            }

            @Override
            public void sendMessage(EmoticonStickerElement stickerElement) {
                sent.add(new Gson().toJson(stickerElement));
            }
        });
        room.removeAllViews();
        room.addView(view);
        idle();
        return view;
    }

    private SendMsgViewV2 newView() {
        return host(new SendMsgViewV2(activity, false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idleFor moves Robolectric's main-looper clock 600 ms on, more than the 500 ms window, so the
     * click below is taken as a single tap.
     */
    private static void clickSend(View view) {
        // A tap within 500 ms of the last one counts as a double tap: leave that window first.
        ClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.findViewById(R.id.tv_send_msg).performClick();
    }

    private static EditText box(View view) {
        return view.findViewById(R.id.edittext_mymessage);
    }

    @Test
    public void typingSwapsAddForSendAndSendsTheText() {
        SendMsgViewV2 view = newView();
        assertEquals(View.GONE, view.findViewById(R.id.tv_send_msg).getVisibility());
        box(view).setText("你好");
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_send_msg).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.iv_add_View).getVisibility());
        clickSend(view);
        assertEquals("[你好/1]", sent.toString());
        box(view).setText("  ");
        assertEquals(View.GONE, view.findViewById(R.id.tv_send_msg).getVisibility());
    }

    @Test
    public void keyboardSendKeySends() {
        SendMsgViewV2 view = newView();
        box(view).setText("明天见");
        // The keyboard's send action takes the same path as the send button and yields the same
        // record.
        box(view).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("[明天见/1]", sent.toString());
    }

    @Test
    public void aHardwareEnterSendsOnce() {
        SendMsgViewV2 view = newView();
        box(view).setText("明天见");
        // Both the key-down and the key-up of Enter are dispatched. The single recorded send shows
        // that the pair sends only once.
        box(view).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box(view).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("[明天见/1]", sent.toString());
    }

    @Test
    public void anEmptyBoxSendsNothing() {
        SendMsgViewV2 view = newView();
        clickSend(view);
        box(view).onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void emoticonTapsSendStickersWithTheirSizes() {
        SendMsgViewV2 view = newView();
        EmoticonView emoticons = new EmoticonView(activity);
        // The view shows this EmoticonView in its emoticon panel. settle gives the driver 500 ms
        // for pending work before the emoticon button is tapped.
        view.registerChatEmojiView(emoticons);
        driver.settle(500);
        view.findViewById(R.id.imageview_chat_emoji).performClick();
        idle();
        assertEquals(View.VISIBLE, view.findViewById(R.id.emo_input_layout).getVisibility());
        ViewPager pager = (ViewPager) emoticons.getChildAt(0);
        // The default set (10 emoticons, 8 a page) takes pages 0 and 1, the favourites page 2.
        assertEquals(3, pager.getAdapter().getCount());
        tapFirst(pager, 0);
        tapFirst(pager, 2);
        // The smile sticker is type 1 and 56 wide, both originally and logically. The favourite is
        // type 2 with a data-image icon, an original size of 240 by 200 and a logical size of 120
        // by 100, half in each dimension.
        assertTrue(sent.get(0), sent.get(0).matches(".*\"type\":1,.*\"code\":\"smile\",\"originalWidth\":56,.*\"logicWidth\":56.*"));
        assertTrue(sent.get(1), sent.get(1).matches(".*\"type\":2,\"iconUri\":\"data:image.*\"originalWidth\":240,\"originalHeight\":200,\"logicWidth\":120,\"logicHeight\":100}"));
        view.destroy();
    }

    /**
     * Switching without a smooth scroll, then idling, lets the pager lay out the page. The page is
     * found among the pager's children by a tag equal to its index, and its first child, a
     * GridView, gets a click on item 0. If no child carries the tag, nothing is clicked and the
     * sent assertions fail.
     */
    private static void tapFirst(ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(page).equals(child.getTag())) {
                GridView grid = (GridView) ((ViewGroup) child).getChildAt(0);
                grid.performItemClick(null, 0, 0);
            }
        }
    }

    @Test
    public void panelsSwitchAndBackClosesTheOpenOne() {
        SendMsgViewV2 view = newView();
        view.registerChatEmojiView(new EmoticonView(activity));
        view.registerChatPanelView(new ChatPanelView(activity), true);
        final List<Boolean> panelShown = new ArrayList<>();
        view.setOnInputPanelStateChangeListener(new InputPanelStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShowing) {
            }

            @Override
            public void onPanelStateChanged(boolean isShowing) {
                panelShown.add(isShowing);
            }
        });
        View panel = view.findViewById(R.id.panel_root);
        view.findViewById(R.id.imageview_chat_emoji).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.emo_input_layout).getVisibility());
        // Tapping add while the emoticon panel is open switches to the chat panel inside the same
        // root. The panel listener therefore hears only the single true from the first opening and
        // no false.
        view.findViewById(R.id.iv_add_View).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.emo_input_layout).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.chat_panel_layout).getVisibility());
        assertEquals("[true]", panelShown.toString());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and closes the open panel. With nothing open, a second Back
        // returns false.
        assertTrue(view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        view.destroy();
    }

    @Test
    public void muteHidesAndEmptiesTheBox() {
        SendMsgViewV2 view = newView();
        box(view).setText("还没发");
        view.setMuteView(true);
        assertEquals(View.GONE, box(view).getVisibility());
        // The draft typed before muting is discarded, not just hidden.
        assertEquals("", box(view).getText().toString());
        assertEquals(View.VISIBLE, view.getMuteView().getVisibility());
        assertFalse(view.findViewById(R.id.imageview_chat_emoji).isEnabled());
        view.setMuteView(false);
        assertEquals(View.VISIBLE, box(view).getVisibility());
        assertEquals(View.GONE, view.getMuteView().getVisibility());
    }

    @Test
    public void themeFollowsDarkModeAndDiscussVoiceFollowsItsState() {
        // A DiscussSendMsgView starts in its dark colours. changeDarkModel(false) moves both the
        // background and the box's text colour to the light ones.
        DiscussSendMsgView view = host(new DiscussSendMsgView(activity));
        assertEquals(color(R.color.live_discuss_send_msg_bg_dark), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(color(R.color.live_discuss_send_msg_et_text_dark), box(view).getCurrentTextColor());
        view.changeDarkModel(false);
        assertEquals(color(R.color.live_discuss_send_msg_bg), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(color(R.color.live_discuss_send_msg_et_text), box(view).getCurrentTextColor());

        final List<Boolean> told = new ArrayList<>();
        view.setOnDiscussVoiceChangeListener(told::add);
        TextView label = view.findViewById(R.id.live_tv_discuss_voice_text);
        view.changeVoiceStatus(true);
        assertEquals(activity.getString(R.string.live_discuss_voice_state_on), label.getText().toString());
        label.performClick();
        view.changeVoiceStatus(false);
        assertEquals(activity.getString(R.string.live_discuss_voice_state_off), label.getText().toString());
        // After changeVoiceStatus(true), a label click and changeVoiceStatus(false), the listener
        // has heard exactly one value, true. Meanwhile, the label text tracks each
        // changeVoiceStatus call.
        assertEquals("[true]", told.toString());
    }

    private int color(int res) {
        return ContextCompat.getColor(activity, res);
    }

    @Test
    public void addRedDotFollowsItsStoredFlag() {
        SendMsgViewV2 view = newView();
        view.registerChatPanelView(new ChatPanelView(activity), true);
        View dot = view.findViewById(R.id.iv_add_first_dot);
        view.updateAddRedHot(false);
        assertEquals(View.GONE, dot.getVisibility());
        view.updateAddRedHot(true);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening a panel dismisses the dot for good.
        view.findViewById(R.id.iv_add_View).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        // host has replaced the earlier view, so the lookup through the activity reaches the new
        // view's dot. That dot stays hidden even when asked to show, because the dismissal
        // outlived the first view.
        newView().updateAddRedHot(true);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_add_first_dot).getVisibility());
    }

    @Test
    public void firstUseReminderShowsOnlyForTheMainProduct() {
        // With a provider reporting ProductType.COMPANY, showVoiceContainer keeps the reminder dot
        // hidden. Resetting the provider to null restores the default product, where the dot
        // shows.
        AppConfig.INSTANCE.setConfigProvider(new StartupConfigProvider() {
            @Override
            public ProductType getProductType() {
                return ProductType.COMPANY;
            }
        });
        SendMsgViewV2 view = newView();
        view.showVoiceContainer();
        assertEquals(View.GONE, view.findViewById(R.id.first_dot).getVisibility());
        AppConfig.INSTANCE.setConfigProvider(null);
        view = newView();
        view.showVoiceContainer();
        assertEquals(View.VISIBLE, view.findViewById(R.id.first_dot).getVisibility());
        // Asking for voice input marks it read.
        view.findViewById(R.id.input_state).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.first_dot).getVisibility());
        // A fresh view keeps the dot hidden after the earlier tap, so the read mark is stored
        // beyond a single view.
        newView().showVoiceContainer();
        assertEquals(View.GONE, activity.findViewById(R.id.first_dot).getVisibility());
    }
}
