/*
 * Builds the top menu bar of a live group room and keeps its look and visibility in step with room
 * events delivered through the RoomInfoHolder methods. A theme change picks a Mode, resolves its
 * colors once, and tints the buttons and system bars. It then redraws the titles, mute icon, info,
 * service and setting buttons for that theme. Each visibility event stores its own flag and calls
 * updateVisibility, which checks the flags in a fixed priority order; only when no flag decides
 * does the caller apply its own fallback. Button taps are routed by view id to a MenuCallback and
 * ignored while none is set.
 */
package com.quavivik.ralnotor.module.tgroup.live.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.live.R;
import com.quavivik.common.preference.PreferenceHelper;

import shared.DrawableUtils;
import o.StatusBarUtils;
import o.GroupCacheManager;
import shared.RoomInfoHolder;
import o.ToastUtils;
import o.AppConfig3;
import o.AppConfig;

public class GroupComponentMenu extends FrameLayout implements RoomInfoHolder, View.OnClickListener {

    /**
     * Receives the menu's button taps; isMobileLiveStarted is only asked when a manual mobile live
     * start is reported.
     */
    public interface MenuCallback {

        void onBackClick();

        void onSettingClick();

        void onGroupContentClick();

        void onGroupInfoClick();

        boolean isMobileLiveStarted();

        void onCustomerServiceClick();
    }

    /**
     * Each constant starts with color resource ids, and after parseColor the same fields hold
     * resolved color ints; applyMode needs the resolved values.
     */
    public enum Mode {
        DARK(R.color.live_black_50, R.color.live_menu_text_dark, R.color.live_menu_back_dark,
                R.color.live_menu_text_dark, R.color.live_transparent, R.color.live_white),

        WHITE(R.color.live_white, R.color.live_menu_new_back_white, R.color.live_menu_new_back_white,
                R.color.live_menu_text_white, R.color.live_list_divider, R.color.live_menu_tab_image_white_normal);

        /**
         * Set once the colors are resolved; enum constants are shared, so the first context passed
         * fixes the colors for every menu instance.
         */
        boolean parse = false;

        int mBackgroundColor;

        int mTextColor;

        int mBackColor;

        int mTabNormalColor;

        int mUnderLineColor;

        int mMuteIConColor;

        Mode(
                int backgroundColor,
                int textColor,
                int backColor,
                int tabNormalColor,
                int underLineColor,
                int muteIConColor
        ) {
            mBackgroundColor = backgroundColor;
            mTextColor = textColor;
            mBackColor = backColor;
            mTabNormalColor = tabNormalColor;
            mUnderLineColor = underLineColor;
            mMuteIConColor = muteIConColor;
        }

        /**
         * Later calls do nothing, so the fields are never resolved twice; resolving again would
         * pass a color where a resource id is expected.
         */
        public void parseColor(Context context) {
            if (!parse) {
                mBackgroundColor = ContextCompat.getColor(context, mBackgroundColor);
                mUnderLineColor = ContextCompat.getColor(context, mUnderLineColor);
                mTextColor = ContextCompat.getColor(context, mTextColor);
                mBackColor = ContextCompat.getColor(context, mBackColor);
                mTabNormalColor = ContextCompat.getColor(context, mTabNormalColor);
                mMuteIConColor = ContextCompat.getColor(context, mMuteIConColor);
                parse = true;
            }
        }

    }

    private MenuCallback menuCallback;

    private LinearLayout settingContainer;

    private LinearLayout infoContainer;

    private View menuBackground;

    private View titleContainer;

    private View underLine;

    private ImageView muteButton;

    private ImageView backButton;

    private TextView titleText;

    private TextView subTitle;

    private ImageView settingButton;

    private ImageView customerServiceButton;

    private ImageView infoButton;

    private ImageView noticeDot;

    private ImageView groupContentImage;

    private View groupContentLayout;

    private View shadowLayer;

    private TextView groupContentText;

    /**
     * Created before initView runs, because field initializers run right after the superclass
     * constructor. Its listener handles no gestures, so it only takes in the title area's events.
     */
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener());

    /**
     * hidden, hiddenByPanel, suspended and blocked each force the menu GONE while true, checked in
     * that order in updateVisibility.
     */
    private boolean hidden = false;

    /**
     * Starts true, so the menu behaves as dark until the first onThemeChanged; in light mode the
     * menu is always shown unless a hiding flag is set.
     */
    private boolean darkMode = true;

    /**
     * Only matters in dark mode, where true shows the menu.
     */
    private boolean visible = true;

    private boolean suspended = false;

    private boolean blocked = false;

    private boolean hiddenByPanel = false;

    /**
     * Last non-empty title, kept so restoreTitles and theme changes can redraw it.
     */
    private String title;

    private String alternateTitle;

    private int studyCount;

    /**
     * Even when true, the alternate title is used only in dark mode.
     */
    private boolean showAlternateTitle = false;

    /**
     * Changed only by onConfigurationChanged, so it reads false until the first configuration
     * change whatever the actual orientation.
     */
    private boolean landscape = false;

    /**
     * Last value from onMuteChanged, reapplied on every theme change.
     */
    private boolean muteVisible = false;

    /**
     * Chooses between the two setting-button layouts in updateSettingButtons.
     */
    private boolean liveMode = false;

    public GroupComponentMenu(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GroupComponentMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupComponentMenu(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void onThemeChanged(boolean darkMode, boolean visible) {
        // Colors are resolved before applyMode uses them, and darkMode is stored before the calls
        // below that read it.
        Mode mode = darkMode ? Mode.DARK : Mode.WHITE;
        mode.parseColor(getContext());
        applyMode(mode);
        this.darkMode = darkMode;
        this.visible = visible;
        // If no flag decides, the menu is shown; this happens only in dark mode with visible
        // false, no hiding flag and landscape false.
        if (!updateVisibility()) {
            setVisibility(View.VISIBLE);
        }
        updateTitles(title, alternateTitle, studyCount);
        onMuteChanged(muteVisible);
        // The info button is shown only in light mode.
        hideInfoButton(this.darkMode);
        updateServiceButton();
        updateSettingButtons(darkMode);
    }

    @Override
    public void onStatusChanged(boolean visible) {

    }

    public void updateTitles(String title, String alternateTitle, int studyCount) {
        // An empty title keeps the stored one, while the alternate title and count are always
        // replaced. In dark mode with showAlternateTitle on, updateTitles("", "B", 0) shows B;
        // with it off, the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        this.alternateTitle = alternateTitle;
        this.studyCount = studyCount;
        titleText.setText(showAlternateTitle && darkMode && !TextUtils.isEmpty(alternateTitle) ? alternateTitle : this.title);
        // The subtitle shows only in light mode, and the hj flavor hides it in every mode.
        if (darkMode) {
            subTitle.setVisibility(GONE);
        } else {
            subTitle.setVisibility(VISIBLE);
        }
        // With a count of zero or less the subtitle keeps whatever text it already had.
        if (studyCount > 0) {
            subTitle.setText(getContext().getString(R.string.live_in_study, studyCount));
        }
        if ("hj".equals(AppConfig.INSTANCE.getFlavor())) {
            subTitle.setVisibility(GONE);
        }
    }

    public void setLiveMode(boolean liveMode, boolean animate) {
        // Only the flag is stored, and the setting buttons are redrawn for the current theme.
        this.liveMode = liveMode;
        updateSettingButtons(darkMode);
    }

    public void setContainersHidden(boolean hidden) {
        if (hidden) {
            infoContainer.setVisibility(GONE);
            settingContainer.setVisibility(GONE);
        } else {
            infoContainer.setVisibility(VISIBLE);
            settingContainer.setVisibility(VISIBLE);
        }
    }

    public void updateServiceVisibility(long groupId) {
        // Shows the customer-service button only when the cached group reports feature 12; in the
        // hj flavor a later theme change shows it regardless.
        if (GroupCacheManager.INSTANCE.hasFeature(groupId, 12)) {
            customerServiceButton.setVisibility(VISIBLE);
        } else {
            customerServiceButton.setVisibility(GONE);
        }
    }

    public void showNewerNoticeGuide(boolean show) {
        // The dot appears only when asked, when the guide preference is still false (also false
        // when never stored), and when AppConfig3 is enabled; otherwise it is hidden.
        if (show && !PreferenceHelper.getInstance(getContext()).getBoolean("group_preference", "group_newer_notice_guide", false) && AppConfig3.INSTANCE.isEnabled()) {
            noticeDot.setVisibility(VISIBLE);
        } else {
            noticeDot.setVisibility(GONE);
        }
    }

    /**
     * Whether the user is in the group: a member's setting button opens the group's notices, a
     * non-member's asks to join (a group that verifies joins after a manager agrees).
     */
    public void setMemberState(boolean isMember, boolean needVerify) {
        settingButton.setContentDescription(getResources().getString(isMember ? R.string.live_group_notice
                : needVerify ? R.string.live_group_apply_join : R.string.live_group_join));
        // A non-member's dot is hidden here, and only showNewerNoticeGuide can show it again.
        if (!isMember) {
            hideNoticeDot();
        }
    }

    /** Shows a member's news (avatar, text) under the title for the seconds given. */
    public void showFeed(String avatarUrl, String feed, int time) {
        // An empty or null feed leaves the subtitle unchanged.
        if (TextUtils.isEmpty(feed)) {
            return;
        }
        subTitle.setVisibility(VISIBLE);
        subTitle.setText(feed);
        // Dropping the pending restore first lets a newer feed restart the timer. A 5 s feed shown
        // 3 s into an earlier 10 s one stays the full 5 s. Multiplying by 1000L keeps the delay in
        // long arithmetic.
        subTitle.removeCallbacks(restoreTitles);
        subTitle.postDelayed(restoreTitles, time * 1000L);
    }

    /**
     * Redraws the titles from the stored values, which also reapplies the subtitle visibility
     * rules for the current theme.
     */
    private final Runnable restoreTitles = new Runnable() {
        @Override
        public void run() {
            updateTitles(title, alternateTitle, studyCount);
        }
    };

    public void hideNoticeDot() {
        noticeDot.setVisibility(GONE);
    }

    private void hideInfoButton(boolean hide) {
        if (hide) {
            infoButton.setVisibility(GONE);
        } else {
            infoButton.setVisibility(VISIBLE);
        }
    }

    private void updateSettingButtons(boolean dark) {
        // Outside live mode only the content image is shown. In live mode, dark shows the image
        // and the setting button's container, and light shows only the content layout.
        if (!liveMode) {
            groupContentLayout.setVisibility(GONE);
            groupContentImage.setVisibility(VISIBLE);
            ((View) settingButton.getParent()).setVisibility(GONE);
        } else {
            groupContentLayout.setVisibility(dark ? GONE : VISIBLE);
            groupContentImage.setVisibility(dark ? VISIBLE : GONE);
            ((View) settingButton.getParent()).setVisibility(dark ? VISIBLE : GONE);
        }
    }

    private void updateServiceButton() {
        // Only ever shows the button; for other flavors it keeps what updateServiceVisibility set.
        if ("hj".equals(AppConfig.INSTANCE.getFlavor())) {
            customerServiceButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        // The fallback is reached only when hidden is false, so it sets VISIBLE; the same holds
        // for the panel, suspend and blocked handlers below.
        if (!updateVisibility()) {
            setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(boolean hidden) {
        this.hiddenByPanel = hidden;
        if (!updateVisibility()) {
            setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onSuspendChanged(boolean suspended) {
        this.suspended = suspended;
        if (!updateVisibility()) {
            setVisibility(suspended ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onMobileLiveStart(boolean byManual) {
        if (byManual) {
            // A toast shows only for manual starts while the callback reports mobile live as not
            // yet started; with no callback nothing shows.
            if (menuCallback != null && !menuCallback.isMobileLiveStarted()) {
                ToastUtils.makeText(getContext(),
                        getResources().getString(R.string.live_mobile_live_start_toast),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBlockedChanged(boolean blocked) {
        this.blocked = blocked;
        if (!updateVisibility()) {
            setVisibility(blocked ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onMenuVisibleChanged(boolean visible) {
        this.visible = visible;
        // The fallback is reached only when visible is false, so here the menu is hidden.
        if (!updateVisibility()) {
            setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMuteChanged(boolean visible) {
        muteVisible = visible;
        int displayMode = View.GONE;
        // The mute icon shows only in light mode; the value is stored so onThemeChanged can
        // reapply it.
        if (!darkMode && visible) {
            displayMode = VISIBLE;
        }
        muteButton.setVisibility(displayMode);
    }

    public void setShowAlternateTitle(boolean shoeAlternate) {
        showAlternateTitle = shoeAlternate;
        // Redraws at once so the switch takes effect without waiting for new titles.
        updateTitles(title, alternateTitle, studyCount);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The fallback is reached only when landscape is false, so it shows the menu; landscape
        // decides only in dark mode with visible false.
        if (!updateVisibility()) {
            setVisibility(landscape ? View.GONE : View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        if (menuCallback == null) {
            return;
        }
        // The content image and the content layout both lead to the same callback.
        if(view.getId()==R.id.image_group_content || view.getId() ==R.id.layout_group_content){
            menuCallback.onGroupContentClick();
        } else if (view.getId() == R.id.image_setting) {
            menuCallback.onSettingClick();
        } else if (view.getId() == R.id.live_group_info) {
            menuCallback.onGroupInfoClick();
        } else if (view.getId() == R.id.menu_back) {
            menuCallback.onBackClick();
        } else if (view.getId() == R.id.image_customer_service) {
            menuCallback.onCustomerServiceClick();
        }
    }

    @Override
    public void onTotalUserChanged(long totalUser) {
    }

    @Override
    public void onCountChanged(long count) {
    }

    @Override
    public void onRefresh() {

    }

    private void initView(Context context) {
        // Inflated without a parent and then added at full width and wrapped height, so the layout
        // root's own size attributes are replaced.
        View view = LayoutInflater.from(context).inflate(R.layout.live_menu_group, null);
        menuBackground = view.findViewById(R.id.menu_bg);
        titleContainer = view.findViewById(R.id.menu_title_container);
        underLine = view.findViewById(R.id.menu_under_line);
        muteButton = (ImageView) view.findViewById(R.id.menu_message_mute);
        backButton = (ImageView) view.findViewById(R.id.menu_back);
        titleText = (TextView) view.findViewById(R.id.menu_title);
        subTitle = (TextView) view.findViewById(R.id.live_group_sub_title);
        groupContentImage = (ImageView) view.findViewById(R.id.image_group_content);
        settingButton = (ImageView) view.findViewById(R.id.image_setting);
        customerServiceButton = (ImageView) view.findViewById(R.id.image_customer_service);
        infoButton = (ImageView) view.findViewById(R.id.live_group_info);
        noticeDot = (ImageView) view.findViewById(R.id.image_notice_dot);
        settingContainer = (LinearLayout) view.findViewById(R.id.ll_cc_setting_container);
        infoContainer = (LinearLayout) view.findViewById(R.id.ll_cc_info_container);
        groupContentLayout = view.findViewById(R.id.layout_group_content);
        groupContentText = (TextView) view.findViewById(R.id.text_group_content);
        shadowLayer = view.findViewById(R.id.menu_shadow_layer);
        // The shadow layer consumes every touch, so none passes to views beneath it.
        shadowLayer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Touches in the title area go to the gesture detector and are always consumed.
        titleContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All six buttons share onClick, which dispatches by view id.
        groupContentImage.setOnClickListener(this);
        groupContentLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        customerServiceButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Needs parseColor to have run first, and an Activity context, since the system bar calls cast
     * getContext().
     */
    private void applyMode(Mode mode) {
        groupContentImage.setImageDrawable(DrawableUtils.tint(groupContentImage.getDrawable(), mode.mTabNormalColor));
        settingButton.setImageDrawable(DrawableUtils.tint(settingButton.getDrawable(), mode.mTabNormalColor));
        customerServiceButton.setImageDrawable(DrawableUtils.tint(customerServiceButton.getDrawable(), mode.mTabNormalColor));
        infoButton.setImageDrawable(DrawableUtils.tint(infoButton.getDrawable(), mode.mTabNormalColor));
        underLine.setBackgroundColor(mode.mUnderLineColor);
        menuBackground.setBackgroundColor(mode.mBackgroundColor);
        titleText.setTextColor(mode.mTextColor);
        backButton.setImageDrawable(DrawableUtils.tint(backButton.getDrawable(), mode.mBackColor));
        muteButton.setImageDrawable(DrawableUtils.tint(muteButton.getDrawable(), mode.mMuteIConColor));
        // Dark mode gets a black status bar with light-bar mode off; white mode gets a white bar
        // with light-bar mode on. The navigation bar color is the same in both.
        StatusBarUtils.setStatusBarColor((Activity) getContext(), mode == Mode.DARK ? Color.BLACK : Color.WHITE);
        StatusBarUtils.setLightStatusBar((Activity) getContext(), mode != Mode.DARK);
        StatusBarUtils.setNavigationBarColor((Activity) getContext(), getResources().getColor(R.color.cc_black_color5));
        StatusBarUtils.refresh((Activity) getContext());
    }

    // Returns true when one of the state flags has already decided the visibility.
    private synchronized boolean updateVisibility() {
        // Priority order: hidden, panel, suspended and blocked hide; then light mode shows; then
        // visible shows; then landscape hides. Blocked in light mode gives GONE, and dark, not
        // visible and landscape also gives GONE.
        if (hidden) {
            setVisibility(View.GONE);
            return true;
        }
        if (hiddenByPanel) {
            setVisibility(View.GONE);
            return true;
        }
        if (suspended) {
            setVisibility(View.GONE);
            return true;
        }
        if (blocked) {
            setVisibility(View.GONE);
            return true;
        }
        if (!darkMode) {
            setVisibility(View.VISIBLE);
            return true;
        }
        if (visible) {
            setVisibility(View.VISIBLE);
            return true;
        }
        if (landscape) {
            setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
