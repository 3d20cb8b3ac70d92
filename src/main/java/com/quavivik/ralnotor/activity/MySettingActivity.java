/*
 * Runs the settings screen: it wires the rows and toggles to one click handler, shows or hides
 * account rows by login state, product type and company mode, and keeps the Wi-Fi-only download
 * and speaker-mode toggles matched to per-user flags in AccountSession. onCreate must call
 * initViews before refreshLoginState, because the refresh writes to the view fields that initViews
 * fills. A logout listener and a login-state callback are registered in onCreate and removed in
 * onDestroy. They refresh the page or close it when the account changes. Logout goes through a
 * confirm dialog, then AccountSdk, then a navigation chosen by product type.
 */
package com.quavivik.ralnotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.account.HJAccountSDK;
import com.quavivik.account.MyAccountPageOption;
import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.module.account.ui.CompanyListActivity;
import com.quavivik.ralnotor.product.ProductType;
import com.quavivik.common.preference.PreferenceHelper;

import o.AccountSdk;
import o.AccountSession;
import o.ActivityHelper;
import o.Analytics;
import o.AppConfig;
import o.AppConfig3;
import o.Callback;
import o.CallbackWrapperFactory;
import o.CommonDialogFactory;
import o.ConfigStrings;
import o.DialogCallback;
import o.DownloadConfig;
import o.AccountListenerHub;
import o.ForegroundStarter;
import o.GroupEnterState;
import o.ImageLoader2;
import o.LogoutCallback;
import o.LogoutListener;
import o.MainThreadDispatcher;
import o.PlayerManager;
import o.ProxyFactory;
import o.ResultCallback;
import o.VoiceEarParams;

public class MySettingActivity extends SlideActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_1002 = 1002;
    /**
     * Request and result codes are matched in pairs in onActivityResult: REQUEST_USER_INFO_SETTING
     * with RESULT_AVATAR_CHANGED, which carries EXTRA_AVATAR_URL, and REQUEST_MESSAGE_SETTING with
     * RESULT_MESSAGE_UPDATED.
     */
    public static final int REQUEST_USER_INFO_SETTING = 1;
    public static final int REQUEST_MESSAGE_SETTING = 3;
    public static final int RESULT_AVATAR_CHANGED = 2;
    public static final String EXTRA_AVATAR_URL = "avatar_url";
    public static final int RESULT_MESSAGE_UPDATED = 4;

    private ImageView avatarView;
    private View userSettingPart;
    private View bindAccountItem;
    private View secureSettingItem;
    private View speakerSettingItem;//扬声器
    private Button logoutButton;
    private ImageView speakerModeIcon;
    private ImageView downloadWifiIcon;
    private View receiveMessageItem;
    private TextView messageSettingView;

    private LinearLayout switchCompanyItem;
    private TextView companyNameView;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);

        // initViews has to run first, because refreshLoginState dereferences the view fields it
        // assigns.
        initViews();
        refreshLoginState();

        // Paired with removeLogoutListener in onDestroy, so a closed page gets no further logout
        // callbacks.
        AccountListenerHub.getInstance().addLogoutListener(accountListener);

        ProxyFactory.getInstance().getLoginStateService().registerCallback(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean isLoggedIn) {
                // The callback can arrive after the page is closing, so it stops here instead of
                // touching views that are being torn down.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                //在UI线程刷新state
                MainThreadDispatcher.instance.post(() -> {
                    refreshSpeakerModeIcon();
                    return null;
                });
            }
        });

        // The label stays as laid out until the server reply or the cached fallback in
        // loadMessageSetting sets it.
        loadMessageSetting();
    }


    @Override
    public boolean isSlideToCloseEnabled() {
        // Sets the page background each time the base class asks. Returning false turns off
        // slide-to-close for this screen.
        setPageBackgroundColor(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    @Override
    public String getPageName() {
        return "https://www.sample-app.example/fake_url/jump_from_app?source=2.1.2";
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onCreate before the base teardown runs.
        AccountListenerHub.getInstance().removeLogoutListener(accountListener);
        ProxyFactory.getInstance().getLoginStateService().unregisterCallbacks();
        super.onDestroy();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                ActivityHelper.applyExitAnimation(this);

                break;
            case R.id.item_user_info_setting:
                Intent intent = new Intent();
                intent.setClass(this, UserInfoSettingActivity.class);
                // The new avatar, if any, comes back through onActivityResult as EXTRA_AVATAR_URL.
                startActivityForResult(intent, REQUEST_USER_INFO_SETTING);

                ActivityHelper.applyEnterAnimation(this);

                break;
            case R.id.item_bind_account: // 账号管理
                MyAccountPageOption.MyAccountOptionBuilder builder = new MyAccountPageOption.MyAccountOptionBuilder();
                boolean tag = false;
                // Every option set here is false. The account page therefore opens with the
                // avatar, username, secure setting, logout, pay password, real name and nickname
                // sections hidden.
                builder.setAvatarVisible(tag).setUsernameVisible(false).setSecureSettingVisible(tag).setLogoutVisible(tag)
                        .setPayPasswordVisible(false)
                        .setRealNameVisible(false)
                        .setNickNameVisible(false);

                HJAccountSDK.startMyAccount(this, builder.build());
                Analytics.trackEvent(this, "click_tab_me_accountmng", null);
                break;
            case R.id.item_secure_setting:
                ForegroundStarter.startSecureSetting(this);
                break;
            case R.id.ll_settings_close_account:
                ForegroundStarter.startCloseAccount(this);
                break;
            case R.id.item_notice_setting:
                Intent noticeSettingIntent = new Intent();
                noticeSettingIntent.setClass(this, SettingActivity.class);
                startActivity(noticeSettingIntent);
                ActivityHelper.applyEnterAnimation(this);

                break;
            case R.id.item_about:
                Intent aboutIntent = new Intent();
                // 关于页打点
                Analytics.trackEvent(this, "setting_about", null);
                Analytics.trackEventWithResId(this, "user_ui_behavior", R.string.event_23);
                aboutIntent.setClass(this, AboutActivity.class);
                startActivity(aboutIntent);
                ActivityHelper.applyEnterAnimation(this);

                break;
            case R.id.btn_logout:
                showLogoutConfirm();

                break;

            case R.id.image_setting_download_wifi:
                {
                    // The id is narrowed to int, the same form that refreshLoginState uses to read
                    // the flag, so both places address the same per-user entry.
                    int userId = (int) AccountSdk.getInstance().getUserId();
                    int targetState;
                    // Flips the stored flag and sets the icon to the new state. The value passed
                    // to DownloadConfig is 1 after turning the restriction off and 10 after
                    // turning it on.
                    if (AccountSession.getInstance().isWifiOnly(userId)) {
                        targetState = 1;
                        AccountSession.getInstance().setWifiOnly(userId, false);
                        downloadWifiIcon.setSelected(false);
                        Analytics.trackEvent(this, "close_onlywifidl", null);
                    } else {
                        targetState = 10;
                        AccountSession.getInstance().setWifiOnly(userId, true);
                        downloadWifiIcon.setSelected(true);
                        Analytics.trackEvent(this, "open_onlywifidl", null);
                    }

                    DownloadConfig.getInstance().applyMode(targetState);
                }
                break;
            case R.id.image_setting_speaker_mode:
                toggleSpeakerMode();
                break;
            case R.id.item_receive_message:
                Intent receiveIntent = new Intent();
                receiveIntent.setClass(this, MessageSettingActivity.class);
                startActivityForResult(receiveIntent, REQUEST_MESSAGE_SETTING);
                ActivityHelper.applyEnterAnimation(this);
                break;
            case R.id.item_switch_company:
                Intent companyIntent = new Intent(this, CompanyListActivity.class);
                // CompanyListActivity receives the current token and openType 0.
                companyIntent.putExtra("token", ConfigStrings.getInstance().getToken());
                companyIntent.putExtra("openType", 0);
                startActivity(companyIntent);
                ActivityHelper.applyEnterAnimation(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An empty or missing URL leaves the current avatar in place.
        if (requestCode == REQUEST_USER_INFO_SETTING && resultCode == RESULT_AVATAR_CHANGED) {
            String newAvatarUrl = data.getStringExtra(EXTRA_AVATAR_URL);

            if (!TextUtils.isEmpty(newAvatarUrl)) {
                ImageLoader2.display(avatarView, newAvatarUrl);
            }
        }else if(requestCode == REQUEST_MESSAGE_SETTING && resultCode == RESULT_MESSAGE_UPDATED){
            // Reads the cached choice instead of the result intent. 1, which is also the default
            // when nothing is stored, selects the all-person label, and any other value selects
            // the my-focus label.
            int isAll = PreferenceHelper.getInstance(this).getInt("ralnotor", "message_receive_setting", 1);
            if (isAll == 1) {
                messageSettingView.setText(getString(R.string.message_setting_all_person));
            } else {
                messageSettingView.setText(getString(R.string.message_setting_my_focus));
            }
        } else if (requestCode == 9099 && resultCode == RESULT_OK) {
            // 退出登录后跳到指定页面
            AccountSdk.getInstance().logout(this, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    ForegroundStarter.goToPageWithTab(MySettingActivity.this, -1);
                }
            });
        }
    }

    /**
     * Fetches the receive setting for the current user. On success it caches it as 1 (true) or 2
     * (false) and shows the matching label. On failure it shows the label for the cached value,
     * falling back to 1 when nothing is cached, so the row always ends with a label.
     */
    private void loadMessageSetting() {
        ProxyFactory.getInstance().getUserProxy().getReceiveMessage(AccountSdk.getInstance().getUserId(), CallbackWrapperFactory.wrap(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean receiveSetting) {
                if (receiveSetting == true){
                    PreferenceHelper.getInstance(MySettingActivity.this).putInt("ralnotor", "message_receive_setting", 1);
                    messageSettingView.setText(getString(R.string.message_setting_all_person));
                }else{
                    PreferenceHelper.getInstance(MySettingActivity.this).putInt("ralnotor", "message_receive_setting", 2);
                    messageSettingView.setText(getString(R.string.message_setting_my_focus));
                }
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                int isAll = PreferenceHelper.getInstance(MySettingActivity.this).getInt("ralnotor", "message_receive_setting", 1);
                if (isAll == 1) {
                    messageSettingView.setText(getString(R.string.message_setting_all_person));
                } else {
                    messageSettingView.setText(getString(R.string.message_setting_my_focus));
                }
            }
        }));
    }

    /**
     * Binds views and click handling once. Rows whose listener is attached conditionally, such as
     * close-account and switch-company, do not react to clicks unless their condition held here.
     */
    private void initViews() {
        View backView = findViewById(R.id.image_back);
        backView.setVisibility(View.VISIBLE);

        View searchView = findViewById(R.id.search);
        TextView titleView = (TextView) findViewById(R.id.actionbar_title);

        searchView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.activity_title_setting));

        userSettingPart = findViewById(R.id.user_setting_part);
        avatarView = (ImageView) findViewById(R.id.avatar);

        View userInfoItem = findViewById(R.id.item_user_info_setting);
        bindAccountItem = findViewById(R.id.item_bind_account);
        secureSettingItem = findViewById(R.id.item_secure_setting);
        View noticeSettingItem = findViewById(R.id.item_notice_setting);
        View aboutItem = findViewById(R.id.item_about);
        downloadWifiIcon = (ImageView) findViewById(R.id.image_setting_download_wifi);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        speakerModeIcon = (ImageView) findViewById(R.id.image_setting_speaker_mode);
        speakerSettingItem = findViewById(R.id.item_speaker_setting);

        backView.setOnClickListener(this);
        userInfoItem.setOnClickListener(this);
        bindAccountItem.setOnClickListener(this);
        secureSettingItem.setOnClickListener(this);
        noticeSettingItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        speakerModeIcon.setOnClickListener(this);
        downloadWifiIcon.setOnClickListener(this);

        // When logged out this row keeps the visibility from the layout and gets no click
        // listener.
        View closeAccountItem = findViewById(R.id.ll_settings_close_account);
        if (AccountSdk.getInstance().isLoggedIn()) {
            // 登录时显示
            closeAccountItem.setVisibility(View.VISIBLE);
            closeAccountItem.setOnClickListener(this);
        }

        receiveMessageItem = findViewById(R.id.item_receive_message);
        receiveMessageItem.setOnClickListener(this);
        messageSettingView = (TextView) findViewById(R.id.tvMessageSettingShow);

        switchCompanyItem = findViewById(R.id.item_switch_company);
        companyNameView = (TextView) findViewById(R.id.text_company_name);
        // In company mode the row shows the company name from AccountSdk, read once here. Outside
        // company mode the row is hidden.
        if (AppConfig3.instance.isCompanyEnabled()) {
            switchCompanyItem.setVisibility(View.VISIBLE);

            String companyName = AccountSdk.getInstance().getCompanyName();
            companyNameView.setText(companyName);

            switchCompanyItem.setOnClickListener(this);
        } else {
            switchCompanyItem.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the page to match the current login state. It can run again from the logout listener,
     * so every branch sets visibility explicitly instead of relying on earlier values.
     */
    private void refreshLoginState() {
        if (AccountSdk.getInstance().isLoggedIn()) {
            userSettingPart.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            speakerSettingItem.setVisibility(View.VISIBLE);
            // Restores the text, background, colour and enabled state that performLogout changes
            // while a logout is in progress.
            logoutButton.setText(getString(R.string.logout));
            logoutButton.setBackgroundResource(R.drawable.cc_core_btn_box_dred_selecter);
            logoutButton.setTextColor(getResources().getColor(R.color.font_color_666666));
            logoutButton.setEnabled(true);

            ProxyFactory.getInstance().getUserProxy().getUserHeadInfo
                    (AccountSdk.getInstance().getUserId(), false, new ResultCallback<UserHeadInfoVo>() {
                        @Override
                        public void onSuccess(UserHeadInfoVo userHeadInfoVo) {
                            // A null payload or a failed request leaves the avatar unchanged.
                            if (userHeadInfoVo != null) {
                                String avatarUrl = userHeadInfoVo.getAvatarUrl();
                                ImageLoader2.display(avatarView, avatarUrl);
                            }
                        }

                        @Override
                        public void onFailure(Integer integer, String s) {

                        }
                    });

            receiveMessageItem.setVisibility(View.VISIBLE);

        } else {
            userSettingPart.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            speakerSettingItem.setVisibility(View.GONE);
            receiveMessageItem.setVisibility(View.GONE);
        }

        // The speaker and Wi-Fi icons are refreshed in both branches, keyed by whatever user id
        // AccountSdk reports.
        refreshSpeakerModeIcon();

        int userId = (int) AccountSdk.getInstance().getUserId();
        boolean isWifiAllowed = AccountSession.getInstance().isWifiOnly(userId);
        downloadWifiIcon.setSelected(isWifiAllowed);

        // Runs last, so for products other than RALNOTOR its choice for receiveMessageItem overrides
        // the one made above, even when logged out.
        updateAccountItemsVisibility();
    }

    /**
     * RALNOTOR keeps the visibility set earlier. Other products show account management and secure
     * settings only in company mode and hide the push-content row there, and the reverse outside
     * company mode.
     */
    private void updateAccountItemsVisibility() {
        if (AppConfig.instance.getProductType() == ProductType.RALNOTOR) {
            return;
        }
        boolean isCompany = AppConfig3.instance.isCompanyEnabled();
        //控制账号管理模块显隐
        int bindAccountVisible = isCompany ? View.VISIBLE : View.GONE;
        bindAccountItem.setVisibility(bindAccountVisible);
        secureSettingItem.setVisibility(bindAccountVisible);
        //控制推送内容设置显隐
        int receiveVisibality = isCompany ? View.GONE : View.VISIBLE;
        receiveMessageItem.setVisibility(receiveVisibality);
    }

    /**
     * Package-visible and final so the login-state callback can call it. The icon is selected
     * exactly when the stored speaker flag for the current user is set.
     */
    final void refreshSpeakerModeIcon() {
        int userId = (int) AccountSdk.getInstance().getUserId();
        boolean isSpeakerMode = AccountSession.getInstance().isSpeakerMode(userId);
        speakerModeIcon.setSelected(isSpeakerMode);
    }

    /**
     * Only the positive button leads to performLogout. Cancelling leaves the page as it is.
     */
    private void showLogoutConfirm() {
        CommonDialogFactory.showConfirmDialog(this, getString(R.string.exit_app_confirm), getString(R.string.exit),
                getString(R.string.cancel), new DialogCallback() {
                    @Override
                    public void onPositive() {
                        performLogout();
                    }

                    @Override
                    public void onNegative() {
                        // do nothing
                    }
                });
    }

    /**
     * Sets the button to a disabled, in-progress look so it cannot be tapped again. It tears down
     * playback held under key 0L, then logs out with the application context. Any exception is
     * printed and swallowed.
     */
    private void performLogout() {
        try {
            Analytics.trackEvent(this, "setting_logout", null);
            Analytics.trackEventWithResId(this, "user_ui_behavior", R.string.event_26);
            logoutButton.setText(getString(R.string.Logout_Tip_Message));
            logoutButton.setBackgroundResource(R.drawable.cc_core_xml_box_dred_corner_clicked);
            logoutButton.setTextColor(getResources().getColor(R.color.font_color_666666));
            logoutButton.setEnabled(false);

			if (PlayerManager.manager.hasPlayer(0L)) {
				GroupEnterState.instance.setEnterState(0);
				PlayerManager.manager.release();
			}

			// The application context is passed because this page may be finished by the logout
			// listener before the callback returns.
			AccountSdk.getInstance().logout(getApplication(), new LogoutCallback() {
                @Override
                public void onSuccess() {
                    // After logout, products other than RALNOTOR navigate with goToPage; RALNOTOR
                    // restarts the login flow from the application context.
                    if (AppConfig.instance.getProductType() != ProductType.RALNOTOR) {
                        ForegroundStarter.goToPage(MySettingActivity.this);
                    } else {
                        AccountSdk.getInstance().restartLogin(MySettingActivity.this.getApplication(), true, true, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with the flag on, it is set to false, the icon is deselected and event mode 0 is
     * reported. The flag is then read back as 0 and uploaded.
     */
    private void toggleSpeakerMode() {
        int userId = (int) AccountSdk.getInstance().getUserId();

        if (AccountSession.getInstance().isSpeakerMode(userId)) {
            AccountSession.getInstance().setSpeakerMode(userId, false);
            speakerModeIcon.setSelected(false);
            reportVoiceEarEvent(0);
        } else {
            AccountSession.getInstance().setSpeakerMode(userId, true);
            speakerModeIcon.setSelected(true);
            reportVoiceEarEvent(1);
        }

        // Read back from the store after the change, so mode always equals the state just set.
        int mode = AccountSession.getInstance().isSpeakerMode(userId) ? 1 : 0;
        uploadSpeakerMode(mode);
    }

    /**
     * The server replies with the mode it holds. On failure the stored flag is set to mode == 0,
     * which restores the state from before the toggle: a failed upload of 1 stores false. The icon
     * is not changed here.
     */
    private void uploadSpeakerMode(int mode) {
        ProxyFactory.getInstance().getUserProxy().setVoiceEar(mode, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The reply is unboxed for the comparison, so a reply of 0 to an upload of 1 is
                // handled as a failure.
                if (integer != mode) {
                    onFailure(-1, "set failed");
                }
            }

            @Override
            public void onFailure(Integer integer, String s) {
                int userId = (int) AccountSdk.getInstance().getUserId();
                AccountSession.getInstance().setSpeakerMode(userId, mode == 0);
            }
        });
    }

    private void reportVoiceEarEvent(int mode) {
        // Category is null, and the event carries the mode (0 off, 1 on) and the current user id.
        VoiceEarParams params = new VoiceEarParams();
        params.eventName = "voice_ear";
        params.category = null;
        params.mode = mode;
        params.userId = (long) AccountSdk.getInstance().getUserId();

        Analytics.trackEventWithParams(getBaseContext(), params.category, params.eventName, params.toParams());
    }

    /**
     * Registered at the lowest priority. The work is moved to the UI thread. If a session still
     * exists when it runs, the page refreshes. Otherwise the page closes with the exit animation.
     */
    private LogoutListener accountListener = new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            super.onLogout();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AccountSdk.getInstance().isLoggedIn()) {
                        refreshLoginState();
                    } else {
                        finish();
                        ActivityHelper.applyExitAnimation(MySettingActivity.this);
                    }
                }
            });
        }
    };
}
