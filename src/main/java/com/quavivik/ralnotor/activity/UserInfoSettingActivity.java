/*
 * Shows the signed-in user's nickname, username and avatar, and lets the user replace the avatar
 * or rename themselves. Avatar changes flow from the picker into an upload, then into
 * onAvatarUploaded, which updates the view and the cached head info and sets avatarChanged and
 * avatarUrl; finishWithResult later returns these to the caller. Renaming goes from the input
 * dialog to a network check, then a sensitive-word check, then the nickname service. renameDialog
 * is kept open through those steps so the success path can dismiss it. loadingView stays visible
 * from the start of the sensitive-word check until the rename succeeds or fails.
 */
package com.quavivik.ralnotor.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.core.base.SlideActivity;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.pb.legality.PacketLegality;

import o.AvatarPicker;
import o.AvatarPickCallback;
import o.ActivityHelper;
import o.ImageLoader2;
import o.CallbackWrapperFactory;
import o.AppInitializer;
import o.Analytics;
import o.ConfigStrings;
import o.AccountSdk;
import o.DeviceUtils;
import o.Logger3;
import o.ToastUtils;
import o.ProxyFactory;
import o.AppConfig3;
import o.ResultCallback;
import o.InputDialog;
import o.UserInfoService;
import o.TextLengthUtils;
import o.ServiceCallback;

public class UserInfoSettingActivity extends SlideActivity implements View.OnClickListener {

    /**
     * Besides answering false, so the page cannot be swiped closed, this sets the page background
     * colour as a side effect each time it is queried.
     */
    @Override
    public boolean isSlideToCloseEnabled() {
        setPageBackgroundColor(getResources().getColor(R.color.cc_core_page_bg));
        return false;
    }

    private final String tag = "UserInfoSettingActivity";

    /**
     * Second size key under which the head info is cached, next to key 0, in onAvatarUploaded.
     */
    private static final int LARGE_AVATAR_SIZE = 96;

    private ImageView avatarView;

    private TextView nickNameView;

    private TextView userNameView;

    private View loadingView;

    private Dialog renameDialog;

    /**
     * Becomes true only in onAvatarUploaded; finishWithResult reads it to decide whether to hand
     * avatarUrl back to the caller.
     */
    private boolean avatarChanged = false;

    private String avatarUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_setting);
        initViews();
        loadUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finishWithResult();
                break;
            case R.id.item_avatar:
                pickAvatar();
                break;
            case R.id.item_nick_name:
                showRenameDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after a non-empty upload URL. Saving the same object under both size keys 0 and 96
     * makes later head-info lookups for either size return the new URL.
     */
    public void onAvatarUploaded(final String url) {
        avatarChanged = true;
        avatarUrl = url;
        ImageLoader2.displayImage(avatarView, url);

        UserHeadInfoVo vo = new UserHeadInfoVo();
        vo.setAvatarUrl(url);
        long userId = AccountSdk.getInstance().getUserId();
        vo.setUserId(userId);
        ProxyFactory.getInstance().getUserProxy().saveUserHeadInfo(userId, 0, vo);
        ProxyFactory.getInstance().getUserProxy().saveUserHeadInfo(userId, LARGE_AVATAR_SIZE, vo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of BACK is handled here, so the result is set before the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the avatar changed, the caller receives result code 2 with the URL under "avatar_url";
     * otherwise setResult is not called here. The exit animation is applied after finish().
     */
    private void finishWithResult() {
        if (avatarChanged) {
            Intent intent = new Intent();
            intent.putExtra("avatar_url", avatarUrl);
            setResult(2, intent);
        }
        finish();
        ActivityHelper.applyExitAnimation(this);
    }

    /**
     * Must run before loadUserInfo, because refreshUserInfoViews writes to the view fields
     * assigned here.
     */
    private void initViews() {
        View back = findViewById(R.id.image_back);
        back.setVisibility(View.VISIBLE);
        View action = findViewById(R.id.search);
        TextView actionBarTitle = (TextView) findViewById(R.id.actionbar_title);
        action.setVisibility(View.GONE);
        actionBarTitle.setText(getString(R.string.my_setting_person_info));

        View avatarItem = findViewById(R.id.item_avatar);
        View nickNameItem = findViewById(R.id.item_nick_name);

        avatarView = (ImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        userNameView = (TextView) findViewById(R.id.user_name);
        loadingView = findViewById(R.id.loading_view);

        back.setOnClickListener(this);
        avatarItem.setOnClickListener(this);
        nickNameItem.setOnClickListener(this);

        // Nickname cannot be edited in this mode
        if (AppConfig3.instance.isNickNameLocked()) {
            findViewById(R.id.nick_name_arrow).setVisibility(View.GONE);
            nickNameItem.setBackgroundColor(Color.TRANSPARENT);
            // With the listener removed, a tap on the nickname row can no longer reach
            // showRenameDialog.
            nickNameItem.setOnClickListener(null);
        }
    }

    private void loadUserInfo() {
        refreshUserInfoViews();
    }

    private void refreshUserInfoViews() {
        nickNameView.setText(ConfigStrings.getInstance().getNickName());
        userNameView.setText(ConfigStrings.getInstance().getUserName());

        // Text fields are filled synchronously from ConfigStrings, while the avatar arrives
        // through the callback. On failure the call is only logged, and the avatar view keeps
        // whatever it already shows.
        ProxyFactory.getInstance().getUserProxy().getUserHeadInfo(AccountSdk.getInstance().getUserId(), false, new ResultCallback() {
            @Override
            public void onSuccess(Object model) {
                applyAvatar((UserHeadInfoVo) model);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger3.d(tag, "getSmallUserHeadInfo failed >> result: " + result + "; resultMsg: " + resultMsg);
            }
        });
    }

    private void applyAvatar(UserHeadInfoVo vo) {
        // A null result leaves the current avatar image unchanged.
        if (vo != null) {
            ImageLoader2.displayImage(avatarView, vo.getAvatarUrl());
        }
    }

    private void pickAvatar() {
        // Only onPicked leads to an upload; onEdit just records an analytics event.
        AvatarPicker.getInstance().pick(this, true, 1, 1, new AvatarPickCallback() {
            @Override
            public void onPicked(String url) {
                uploadAvatar(url);
            }

            @Override
            public void onEdit(String url) {
                Analytics.onEvent(UserInfoSettingActivity.this, "click_edit_altar", null);
            }
        });
    }

    private void uploadAvatar(String localPath) {

        // The upload is named after the user id in decimal, so user 12345 uploads as "12345".
        final String fileName = String.valueOf(AccountSdk.getInstance().getUserId());
        UserInfoService.getInstance().uploadAvatar(fileName, localPath, new ServiceCallback() {
            @Override
            public void onResult(Object model) {
                onUploadResult((String) model);
            }

            @Override
            public void onError(Integer resultStatus, String msg) {
                // Prefers the service's own message and falls back to the fixed upload-failure
                // string when it is empty.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.makeText(UserInfoSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(UserInfoSettingActivity.this, getResources().getString(R.string.uploaduseravatar_fail), Toast.LENGTH_SHORT).show();
                }
            }

            public void onUploadResult(final String url) {
                Logger3.i(tag, url);

                // An empty URL counts as a failed upload, so avatarChanged stays false.
                if (!TextUtils.isEmpty(url)) {
                    onAvatarUploaded(url);
                } else {
                    ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.uploaduseravatar_fail, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * 修改用户昵称
     */
    private void showRenameDialog() {
        // Captured once, before the dialog is shown; onConfirm compares against it to skip a
        // rename that changes nothing.
        final String currentNickName = ConfigStrings.getInstance().getNickName();
        InputDialog.Builder builder = new InputDialog.Builder();
        builder.setTitle(getString(R.string.cc_core_rename_nick_name_title))
                .setDefaultText(currentNickName)
                .setInputFilter(new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Drops characters from the end of the typed text until getLength of the
                        // whole result is at most 10. For example, if getLength counts each
                        // character as 1, dest "abcdefgh" plus source "xyz" is trimmed to "xy".
                        // When source runs out, the input is rejected with "".
                        String real = dest.toString() + source.toString();
                        while (TextLengthUtils.getLength(real) > 10) {
                            if (source.length() == 0) {
                                source = "";
                                break;
                            }
                            source = source.subSequence(0, source.length() - 1);
                            real = dest.toString() + source.toString();
                        }
                        return source;
                    }
                })
                .setPositiveText((CharSequence) getString(R.string.dialog_btn_ok))
                .setNegativeText(getString(R.string.dialog_btn_cancel))
                .setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, String nickName) {
                        // Empty input only shows a toast and leaves the dialog open. An unchanged
                        // name closes it with no network call. Any other name keeps it open while
                        // changeNickName runs.
                        if (!TextUtils.isEmpty(nickName)) {
                            if (nickName.equals(currentNickName)) {
                                dismissRenameDialog();
                            } else {
                                changeNickName(nickName);
                            }
                        } else {
                            ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.dialog_rename_sub, Toast.LENGTH_SHORT).show();
                        }
                    }


                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clears the stored reference so that a later dismissRenameDialog does
                        // nothing, then closes the dialog it was given.
                        if (renameDialog != null) {
                            renameDialog = null;
                        }
                        dialog.dismiss();
                    }
                });

        // An exception while creating or showing the dialog is printed and not rethrown.
        try {
            renameDialog = builder.create(this);
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Safe to call repeatedly, because the null check and reset make every call after the first a
     * no-op.
     */
    private void dismissRenameDialog() {
        if (renameDialog != null) {
            renameDialog.dismiss();
            renameDialog = null;
        }
    }

    private void changeNickName(final String nickName) {
        // Checked before showLoading, so returning early here never leaves the loading view
        // visible.
        if (!DeviceUtils.isNetworkAvailable(AppInitializer.getInstance().getContext())) {
            ToastUtils.makeText(AppInitializer.getInstance().getContext(), AppInitializer.getInstance().getContext().getString(R.string.load_net_error), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();

        final long userId = AccountSdk.getInstance().getUserId();

        // The user id is passed as an int. Any success value leads straight to submitNickName; the
        // Integer is not inspected.
        ProxyFactory.getInstance().getLegalityProxy().checkSensitiveWords((int) userId, nickName, PacketLegality.BussinessType.BUSSINESS_TYPE_ALTER_NICKNAME, CallbackWrapperFactory.wrap(new ResultCallback() {

            @Override
            public void onSuccess(Object model) {
                Integer result = (Integer) model;
                checkPassed(result);
            }

            private void checkPassed(Integer result) {
                Logger3.d("checkSensitiveWordsForUserNickName pass");
                submitNickName(nickName);
            }

            @Override
            public void onFailure(Integer result, String resultMsg) {
                Logger3.d("checkSensitiveWordsForUserNickName failure");
                // Three specific codes each map to their own message resource; every other code is
                // formatted into cc_core_unknown_scope. Every branch ends by hiding the loading
                // view.
                if (result == -200) {
                    ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.cc_core_network_warning, 0).show();
                } else if (result == -10002) {
                    ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.errorCode_10002, 0).show();
                } else if (result == 1) {
                    ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.text_has_sensitive_word, 0).show();
                } else {
                    String msg = getString(R.string.cc_core_unknown_scope, result);
                    ToastUtils.makeText(UserInfoSettingActivity.this, msg, 0).show();
                }

                hideLoading();
            }
        }));
    }

    private void submitNickName(String nickName) {
        modifyNickName(nickName);
    }

    private void modifyNickName(final String nickName) {
        // The request is authorised with the stored access token. On success the label shows the
        // new name and the dialog closes. An error toasts only a non-empty message, but it always
        // hides the loading view and records a failure event.
        UserInfoService.getInstance().modifyNickName(ConfigStrings.getInstance().getAccessToken(), nickName, new ServiceCallback() {
            @Override
            public void onResult(Object model) {
                onModifySuccess((Boolean) model);
            }

            @Override
            public void onError(Integer resultStatus, String msg) {
                Logger3.i(tag, "modify user nickName fail");
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.makeText(UserInfoSettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                hideLoading();
                Analytics.onEvent(UserInfoSettingActivity.this, "nickname_edit_failed", null);
            }

            public void onModifySuccess(Boolean model) {
                Logger3.i(tag, "modify user nickName success");
                nickNameView.setText(nickName);
                dismissRenameDialog();
                ToastUtils.makeTextRes(UserInfoSettingActivity.this, R.string.nick_name_change_ok, Toast.LENGTH_SHORT).show();
                hideLoading();
            }

        });
    }

    /**
     * Shown from changeNickName; the failure paths and modify success hide it again.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
