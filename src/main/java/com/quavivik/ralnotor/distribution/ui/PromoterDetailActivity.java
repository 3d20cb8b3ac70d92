/*
 * Shows one invited user's promoter relationship and lets the current user accept or reject the
 * application, change the user's level, or end the relationship. onCreate reads the user id, and
 * initViews fills the header from intent extras so the page shows something before any request
 * returns. loadDetail then fetches a PromoterUserDetail, and showDetail reveals the sections that
 * match its promoter status. Each action calls the promoter service, and a success updates
 * userDetail, redraws the page and records a resultCode. finish() returns that code and
 * promoterLevel to the caller only when some operation has succeeded.
 */
package com.quavivik.ralnotor.distribution.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.distribution.R;
import com.quavivik.ralnotor.distribution.object.PromoterApplyStatusEnum;
import com.quavivik.ralnotor.distribution.object.PromoterLevelEnum;
import com.quavivik.ralnotor.model.business.PromoterUserDetail;
import com.quavivik.ralnotor.model.business.PromoterUserLevelVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import common.AlertDialogs;
import o.AccountSdk;
import shared.CollectionUtils;
import o.ConfigStrings;
import common.DateFormatter;
import o.DeviceUtils;
import common.ErrorHelper;
import o.EventTracker2;
import common.GuestMode;
import common.ImageLoaderHelper;
import common.InviteNavigator;
import common.ListDialog;
import o.Logger3;
import o.ProfileRouter;
import o.ProxyFactory;
import o.ResultCallback;
import o.ServiceLocator2;
import o.ToastUtils;

/**
 * 分销大使 -- 我邀请的用户详情
 */
public class PromoterDetailActivity extends AbstractActivity implements View.OnClickListener {

    /**
     * Tag passed to every Logger3 call in this class.
     */
    private static final String TAG = PromoterDetailActivity.class.getSimpleName();

    private DisplayImageOptions imageOptions;
    private ImageView headPhotoView;
    private TextView nickNameView;
    private View levelLayout;
    private TextView levelView;
    private View orderLayout;
    private TextView orderView;
    private View orderGapView;
    private View timeLayout;
    private TextView timeView;
    private TextView nameView;
    private TextView mobileView;
    private LinearLayout acceptLayout;
    private TextView rejectView;
    private TextView acceptView;
    private TextView hasRejectView;
    private TextView relationshipIssueView;//建立关系说明
    private TextView releaseRelationshipView;//解除该分销关系

    /**
     * Stays -1 when the intent lacks the extra, and it is then passed to the detail request as is.
     * It also serves as the last fallback for the displayed nickname and as the homepage id before
     * the detail loads.
     */
    private long promoterUserId;//依据该用户id获取该用户关系信息
    /**
     * Set only in loadDetail's success callback. The accept, reject, level, release and span
     * handlers read it directly, so they depend on the detail having loaded first.
     */
    private PromoterUserDetail userDetail;
    /**
     * This flag and accepting are set just before a status request is sent and cleared in its
     * callback. While either is true, taps on both buttons are ignored, so only one status change
     * is in flight at a time.
     */
    private boolean rejecting;
    private boolean accepting;
    /**
     * Choices for the level dialog, filled by loadLevelList. It stays null until that succeeds,
     * and showLevelDialog starts a new load whenever it is null or empty.
     */
    private List<PromoterUserLevelVo> levelList;

    /**
     * 如果修改了用户等级
     * 那么关闭页面的时候，需要返回数据给上层页面，让其修改购买等级
     */
    private int promoterLevel;

    /**
     * 将操作码返回给上级界面，让上级界面刷新界面信息
     */
    private int resultCode = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promote_activity_promoter_detail);
        // The id must be read before initViews, which passes it to showUserInfo as the nickname
        // fallback. The views must also exist before loadDetail's callback writes into them.
        promoterUserId = getIntent().getLongExtra("extra_promoter_user_id", -1);
        initViews();
        loadDetail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish() here so a pending result code is attached. The key event is
        // then still handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. The accept and reject branches share the busy flags,
        // while the head, level and release branches start their own flows.
        int id = v.getId();
        if (v.getId() == R.id.promote_promoter_detail_back) {
            finish();
        } else if (id == R.id.promoter_user_head_layout) {
            //访客状态以及没有网络的情况下 ，无法跳转
            if (GuestMode.INSTANCE.isGuest()) {
                return;
            } else if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                return;
            }
            //跳转到个人主页
            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Invite_Homepage_Click")
                    .addParam("dev_type", "android")
                    .addParam("userid", String.valueOf(AccountSdk.getInstance().getUserId())).send();
            // The navigator is looked up through the service locator on every tap and cast to
            // InviteNavigator.
            InviteNavigator navigator = (InviteNavigator) ServiceLocator2
                    .getInstance().getService(InviteNavigator.class);
            // If no navigator service is registered, the tap does nothing. Before the detail has
            // loaded, the id this page was opened with is used.
            if (navigator != null) {
                navigator.openHomepage(this, userDetail != null ? userDetail.getUserId() : promoterUserId, -1);
            }
        } else if (id == R.id.promote_promoter_user_level_layout) {
            // Opens the level picker, or starts loading the levels if none are cached yet.
            showLevelDialog();
        } else if (id == R.id.promoter_detail_release_relationship) {
            // Opens a confirmation list before the relationship is released.
            showReleaseDialog();
        }
        //访客状态以及没有网络的情况下 ，无法跳转
        else if (id == R.id.promoter_user_head_layout) {
            if (GuestMode.INSTANCE.isGuest()) {
                return;
            } else if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                return;
            }
            //跳转到个人主页
            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Invite_Homepage_Click")
                    .addParam("dev_type", "android")
                    .addParam("userid", Long.valueOf(AccountSdk.getInstance().getUserId())).send();
            final InviteNavigator navigator = (InviteNavigator) ServiceLocator2
                    .getInstance().getService(InviteNavigator.class);
            if (navigator != null) {
                navigator.openHomepage(this, userDetail.getUserId(), -1);
            }
        } else if (id == R.id.promote_promoter_user_reject) {
            // A tap is dropped while either status request is pending. The network check comes
            // before the flag is set, so an offline tap leaves both flags clear and the user can
            // tap again.
            if (rejecting || accepting) {
                Logger3.d(TAG, "拒绝用户申请被屏蔽  .....  ");
                return;
            } else if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                return;
            }
            //拒绝用户成为分销大使
            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Distributor_Detail_AgreeClick")
                    .addParam("dev_type", "android")
                    .addParam("userid", Long.valueOf(AccountSdk.getInstance().getUserId()))
                    .addParam("channel", "1").send();//1 拒绝， 2 同意
            // rejectApply's success and failure callbacks both clear this flag again.
            rejecting = true;//标记为不可以切换状态
            rejectApply();
        } else if (id == R.id.promote_promoter_user_accept) {
            // Same guard as the reject branch, so accept and reject can never run at once.
            if (rejecting || accepting) {
                Logger3.d(TAG, "接受用户申请被屏蔽  .....  ");
                return;
            } else if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                return;
            }
            //同意用户成为分销大使
            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Distributor_Detail_AgreeClick")
                    .addParam("dev_type", "android")
                    .addParam("userid", Long.valueOf(AccountSdk.getInstance().getUserId()))
                    .addParam("channel", "2").send();//1 拒绝， 2 同意
            // acceptApply's success and failure callbacks both clear this flag again.
            accepting = true;//标记为不可以切换状态
            acceptApply();
        }
    }

    /**
     * Binds the views and hides the status-dependent sections until showDetail decides what to
     * show. It then registers the click listeners, builds the partly clickable explanation text
     * and fills the header from the intent extras.
     */
    private void initViews() {
        imageOptions = ImageLoaderHelper.getInstance().getDefaultOptions();
        headPhotoView = (ImageView) findViewById(R.id.promote_promoter_user_head_photo);
        nickNameView = (TextView) findViewById(R.id.promote_promoter_user_nick_name);
        levelLayout = findViewById(R.id.promote_promoter_user_level_layout);
        levelView = (TextView) findViewById(R.id.promote_promoter_user_level);
        // The level, order, time, accept, rejected, release and explanation sections start hidden,
        // so nothing status-specific appears before the detail arrives.
        levelLayout.setVisibility(View.GONE);
        orderLayout = findViewById(R.id.promote_promoter_user_order_layout);
        orderView = (TextView) findViewById(R.id.promote_promoter_user_order);
        orderGapView = findViewById(R.id.promote_promoter_user_order_gap);
        orderLayout.setVisibility(View.GONE);
        orderGapView.setVisibility(View.GONE);
        timeLayout = findViewById(R.id.promote_promoter_user_time_layout);
        timeView = (TextView) findViewById(R.id.promote_promoter_user_time);
        timeLayout.setVisibility(View.GONE);
        nameView = (TextView) findViewById(R.id.promote_promoter_user_name);
        mobileView = (TextView) findViewById(R.id.promote_promoter_user_mobile);

        acceptLayout = (LinearLayout) findViewById(R.id.promote_promoter_user_accept_layout);
        rejectView = (TextView) findViewById(R.id.promote_promoter_user_reject);
        acceptView = (TextView) findViewById(R.id.promote_promoter_user_accept);
        hasRejectView = (TextView) findViewById(R.id.promote_promoter_user_has_reject);
        relationshipIssueView = (TextView) findViewById(R.id.promoter_detail_relationship_issue);
        releaseRelationshipView = (TextView) findViewById(R.id.promoter_detail_release_relationship);
        acceptLayout.setVisibility(View.GONE);
        hasRejectView.setVisibility(View.GONE);
        releaseRelationshipView.setVisibility(View.GONE);
        relationshipIssueView.setVisibility(View.GONE);

        findViewById(R.id.promote_promoter_detail_back).setOnClickListener(this);
        findViewById(R.id.promoter_user_head_layout).setOnClickListener(this);
        //点击事件
        levelLayout.setOnClickListener(this);
        rejectView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
        releaseRelationshipView.setOnClickListener(this);

        String relationIssue = getString(R.string.promote_agree_ralnotor_user_issue);
        String ccuser = getString(R.string.promote_ralnotor_user_issue);
        // Only the first occurrence of the second string inside the first, found with indexOf,
        // becomes clickable. For example, if the inner text starts at index 4 and is 2 characters
        // long, the span covers 4 to 6. If the inner text is absent, the plain string is shown
        // with no link.
        if (relationIssue.contains(ccuser)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(relationIssue);
            int index = relationIssue.indexOf(ccuser);
            spannableStringBuilder.setSpan(new HomepageSpan(), index, index + ccuser.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight keeps the link from showing a colored background while it is
            // pressed.
            relationshipIssueView.setHighlightColor(getResources().getColor(android.R.color.transparent));
            relationshipIssueView.setText(spannableStringBuilder);
            // Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpan
            // and the link would do nothing.
            relationshipIssueView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            relationshipIssueView.setText(relationIssue);
        }

        // These extras come from the opening screen, so the header can show before the network
        // detail arrives. Missing extras are null, and showUserInfo falls back for the avatar and
        // the nickname.
        String userName = getIntent().getStringExtra("extra_promoter_user_name");
        String nick = getIntent().getStringExtra("extra_promoter_user_nick");
        String avatar = getIntent().getStringExtra("extra_promoter_user_avatar");
        String mobile = getIntent().getStringExtra("extra_promoter_user_mobile");
        showUserInfo(promoterUserId, userName, nick, avatar, mobile);
    }

    /**
     * Link inside the explanation text that opens the invited user's profile. That text is made
     * visible only by showDetail for an applying user, which runs after userDetail is set, so the
     * span reads the loaded detail.
     */
    class HomepageSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            ProfileRouter.openProfile(PromoterDetailActivity.this, userDetail.getUserId());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // This override sets only the link color and does not call the superclass, so the
            // default link styling, including the underline, is not applied.
            ds.setColor(getResources().getColor(R.color.promote_dialog_item_selected_color));
        }
    }

    /**
     * Called after the initial load and again after a level or status change. Each call rewrites
     * the header and text rows, hides the status sections and shows again only those for the
     * current status.
     */
    private void showDetail(PromoterUserDetail detail) {
        // The id this page was opened with, not the detail's own user id, is used as the nickname
        // fallback here.
        showUserInfo(promoterUserId, detail.getUserName(), detail.getNickName(), detail.getAvatar(), detail.getMobile());

        // The level and order texts are written for every status but are only visible once the
        // status is ACCEPTED.
        levelView.setText(PromoterLevelEnum.getDisplayNameId(detail.getUserLevel()));
        orderView.setText(getString(R.string.promote_total_month_order, detail.getMonthOrderCount()));
        // The begin time is formatted only when present. Otherwise timeView keeps whatever text it
        // had before.
        if (!TextUtils.isEmpty(detail.getBeginTime())) {
            timeView.setText(getString(R.string.promote_promoter_begin_time, DateFormatter.formatDate(detail.getBeginTime())));
        }

        //根据分销状态，填充信息 status
        levelLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        orderGapView.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
        acceptLayout.setVisibility(View.GONE);
        hasRejectView.setVisibility(View.GONE);
        relationshipIssueView.setVisibility(View.GONE);

        // ACCEPTED shows the level, order, time and release rows. APPLYING shows the accept and
        // reject buttons with the explanation. REJECTED shows the rejected label. Any other
        // status, RELIEVED included, leaves just the header.
        if (detail.getPromoterStatus() == PromoterApplyStatusEnum.ACCEPTED.getId()) {
            //分销大使状态
            levelLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.VISIBLE);
            orderGapView.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            releaseRelationshipView.setVisibility(View.VISIBLE);
        } else if (detail.getPromoterStatus() == PromoterApplyStatusEnum.APPLYING.getId()) {
            //待接收、拒绝
            acceptLayout.setVisibility(View.VISIBLE);
            relationshipIssueView.setVisibility(View.VISIBLE);
        } else if (detail.getPromoterStatus() == PromoterApplyStatusEnum.REJECTED.getId()) {
            //拒绝
            hasRejectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The nickname falls back first to the user name and then to the id. For example, an empty
     * nick with a null userName and userId 42 shows "42". If the id extra was missing, "-1" is
     * shown.
     */
    private void showUserInfo(long userId, String userName, String nick, String avatar, String mobile) {
        //显示用户基本信息
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderHelper.getInstance().displayImage(avatar, headPhotoView, imageOptions);
        } else {
            // A built-in default avatar is used when the URL is null or empty.
            headPhotoView.setImageResource(R.drawable.cc_core_avatar_default_icon);
        }

        if (TextUtils.isEmpty(nick)) {
            //ralnotor 昵称默认为 用户名，如果没有则为 userId
            nick = userName;
        }
        if (TextUtils.isEmpty(nick)) {
            nick = String.valueOf(userId);
        }
        nickNameView.setText(nick);
        nameView.setText(userName);
        mobileView.setText(mobile);
    }

    @Override
    public void finish() {
        // resultCode starts at -1, so the caller gets result data only after a successful
        // operation. The codes are 1000 for release, 2000 for accept, 3000 for reject and 4000 for
        // a level change, and each later success overwrites an earlier code.
        if (resultCode > 0) {
            Intent intent = new Intent();
            intent.putExtra("return_data_operate_code", resultCode);
            // This is the level from the loaded detail, or the new level after a successful
            // change.
            intent.putExtra("return_data_promoter_level", promoterLevel);
            setResult(RESULT_OK, intent);
            Logger3.d(TAG, "PromoterDetailActivity  finish  resultcode == " + resultCode);
        }
        super.finish();
    }

    /**
     * 加载分销详情
     */
    private void loadDetail() {
        // The session id is sent only when logged in; otherwise the request carries an empty
        // string. Every service call in this class builds it the same way.
        String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
        ProxyFactory.getInstance().getPromoterService().getPromoterDetail(sessionId, promoterUserId, new ResultCallback<PromoterUserDetail>() {
            @Override
            public void onSuccess(PromoterUserDetail promoterUserDetail) {
                // userDetail and promoterLevel are stored before showDetail, so the click handlers
                // and finish() see the loaded values.
                userDetail = promoterUserDetail;
                //获取窗口关闭时需要带回的用户等级
                promoterLevel = promoterUserDetail.getUserLevel();
                //同意成为分销大使，并且进行显示操作，最后获取可以选择的用户等级列表
                showDetail(userDetail);
                // For an accepted user, the level list is loaded now so the picker is ready. For a
                // released relationship, a dialog names the user and closes the page on confirm.
                if (promoterUserDetail.getPromoterStatus() == PromoterApplyStatusEnum.ACCEPTED.getId()) {
                    loadLevelList();
                } else if (promoterUserDetail.getPromoterStatus() == PromoterApplyStatusEnum.RELIEVED.getId()) {
                    //显示解除关系的提示信息
                    String nick;
                    // Same nickname fallback as the release flow: the nickname, then the user
                    // name, then the id this page was opened with.
                    if (!TextUtils.isEmpty(userDetail.getNickName())) {
                        nick = userDetail.getNickName();
                    } else {
                        nick = userDetail.getUserName();
                    }
                    if (TextUtils.isEmpty(nick)) {
                        nick = String.valueOf(promoterUserId);
                    }
                    AlertDialogs.Builder builder = new AlertDialogs.Builder();
                    builder.setMessage(getString(R.string.promote_release_relationship_toast, nick))
                            .setPositiveText(getString(R.string.cc_pubres_action_ok))
                            .setOnConfirm(new AlertDialogs.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).attach(PromoterDetailActivity.this).show();
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                // Only this failure code is handled here: the server message is shown and
                // confirming closes the page. Other codes are not handled in this callback, so the
                // page keeps showing the data from the intent.
                if (code == -3210102) {
                    //提示页面，解除关系
                    AlertDialogs.Builder builder = new AlertDialogs.Builder();
                    builder.setMessage(message)
                            .setPositiveText(getString(R.string.cc_pubres_action_ok))
                            .setOnConfirm(new AlertDialogs.OnConfirmListener() {
                                @Override
                                public void onConfirm(DialogInterface dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).attach(PromoterDetailActivity.this).show();
                }
            }
        });
    }

    private void loadLevelList() {
        // Without a network, the user gets a toast and levelList keeps its previous value.
        if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
            ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
            return;
        }
        String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
        ProxyFactory.getInstance().getPromoterService().getLevelList(sessionId, new ResultCallback<List<PromoterUserLevelVo>>() {
            @Override
            public void onSuccess(List<PromoterUserLevelVo> list) {
                // The list is stored as returned, which may be empty. showLevelDialog treats an
                // empty list like a missing one.
                levelList = list;
            }

            @Override
            public void onFailure(Integer code, String message) {
                // ErrorHelper turns the failure code into the shown error.
                ErrorHelper.showError(PromoterDetailActivity.this, code);
            }
        });
    }

    /**
     * 点击用户等级后，弹出选择等级的弹框，并且显示当前分销用户的用户等级
     */
    private void showLevelDialog() {
        // With no levels cached, this tap only starts a load and returns. The picker does not open
        // by itself when the data arrives, so the user has to tap again.
        if (CollectionUtils.isEmpty(levelList)) {
            loadLevelList();
            return;
        }

        // The dialog items are the level names followed by a cancel entry. With 3 levels, indexes
        // 0 to 2 are levels and index 3 is cancel.
        final List<String> items = new ArrayList<>();
        for (PromoterUserLevelVo levelVo : levelList) {
            items.add(levelVo.getDisplayName());
        }

        items.add(getString(R.string.cc_pubres_action_cancel));

        //进入用户等级选择项
        ListDialog.Builder builder = new ListDialog.Builder();
        // The current level is highlighted by matching the enum's display string against the
        // items.
        builder.attach(PromoterDetailActivity.this)
                .setTitle(getString(R.string.promote_modify_level_info))
                .setTitleBgColor(R.color.promote_dialog_title_bg)
                .setTitleTextColor(R.color.promote_dialog_title_text_color)
                .setDividerColor(R.color.promote_dialog_title_diliver_color)
                .setCancelable(true)
                .setItems(items)
                .setItemColor(R.color.promote_dark_color_33)
                .setSelectedColor(R.color.promote_dialog_item_selected_color)
                .setSelectedItem(getString(PromoterLevelEnum.getDisplayNameId(userDetail.getUserLevel())))
                .setGravity(8)
                .setOnItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int index) {
                        // This check excludes the cancel entry at index levelList.size().
                        if (index < levelList.size()) {
                            if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                                return;
                            }
                            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Distributor_Detail_ChangeGrade")
                                    .addParam("dev_type", "android")
                                    .addParam("userid", String.valueOf(AccountSdk.getInstance().getUserId())).send();

                            //当前用户等级
                            String userLevel = getString(PromoterLevelEnum.getDisplayNameId(userDetail.getUserLevel()));
                            //修改等级：屏蔽自己点击
                            if (!TextUtils.isEmpty(userLevel) && userLevel.equals(items.get(index))) {
                                Logger3.d(TAG, "修改等级，屏蔽修改自身点击事件.....");
                                return;
                            }

                            // The final index is captured so the callback can read the chosen
                            // level from levelList after the request returns.
                            String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
                            ProxyFactory.getInstance().getPromoterService().changeLevel(sessionId, userDetail.getUserId(), levelList.get(index).getLevel(), new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Logger3.d(TAG, "修改等级, 成功");
                                    // The local detail is updated and redrawn without reloading.
                                    // promoterLevel and the 4000 code are then kept for finish()
                                    // to return.
                                    userDetail.setUserLevel(levelList.get(index).getLevel());
                                    showDetail(userDetail);
                                    //等级更改返回
                                    promoterLevel = levelList.get(index).getLevel();
                                    resultCode = 4000;
                                }

                                @Override
                                public void onFailure(Integer code, String message) {
                                    Logger3.d(TAG, "修改等级，失败");
                                    ErrorHelper.showError(PromoterDetailActivity.this, code);
                                }
                            });
                        }
                    }
                });

        builder.build().show();
    }

    private void showReleaseDialog() {
        // Index 0 releases the relationship and index 1 cancels. The dialog is not cancelable, so
        // it closes only by choosing one of the two.
        final String[] options = {getString(R.string.promote_release_promoter),
                getString(R.string.cc_pubres_action_cancel)};
        ListDialog.Builder builder = new ListDialog.Builder();
        builder.attach(PromoterDetailActivity.this)
                .setTitle(getString(R.string.promote_release_relationship_info))
                .setTitleTextColor(R.color.promote_grey_color_99)
                .setTitleBgColor(R.color.white)
                .setCancelable(false)
                .setItems(options)
                .setItemColor(R.color.promote_dark_color_33)
                .setGravity(8)
                .setOnItemClickListener(new ListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // With two options this passes only for index 0, the release entry.
                        if (index < (options.length - 1)) {
                            if (!DeviceUtils.isNetworkAvailable(PromoterDetailActivity.this)) {
                                ToastUtils.showShort(PromoterDetailActivity.this, R.string.promote_load_net_error);
                                return;
                            }
                            EventTracker2.getInstance().begin(PromoterDetailActivity.this, "Distribution_Distributor_Detail_TerminateClick")
                                    .addParam("dev_type", "android")
                                    .addParam("userid", String.valueOf(AccountSdk.getInstance().getUserId())).send();
                            Logger3.d(TAG, "解除关系 -->  " + options[index]);
                            String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
                            ProxyFactory.getInstance().getPromoterService().releaseRelationship(sessionId, userDetail.getUserId(), new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    Logger3.d(TAG, "解除关系, 成功");
                                    // The code is set before finish() below so that finish()
                                    // includes it in the result.
                                    resultCode = 1000;
                                    String nick;
                                    // Same nickname fallback as loadDetail, used in the
                                    // confirmation toast.
                                    if (!TextUtils.isEmpty(userDetail.getNickName())) {
                                        nick = userDetail.getNickName();
                                    } else {
                                        nick = userDetail.getUserName();
                                    }
                                    if (TextUtils.isEmpty(nick)) {
                                        nick = String.valueOf(promoterUserId);
                                    }
                                    ToastUtils.makeText(PromoterDetailActivity.this, getString(R.string.promote_release_relationship_toast, nick), Toast.LENGTH_LONG)
                                            .show();
                                    //上一个页面，判断等级是未断开，未修改，已修改返回 resultCode 并进行操作
                                    finish();
                                }

                                @Override
                                public void onFailure(Integer code, String message) {
                                    Logger3.d(TAG, "解除关系, 失败");
                                    ErrorHelper.showError(PromoterDetailActivity.this, code);
                                }
                            });
                        }
                    }
                });

        builder.build().show();
    }

    /**
     * Sends the ACCEPTED status id with the application id and user id. The server replies with
     * the resulting status, which replaces the local status and drives the redraw.
     */
    private void acceptApply() {
        String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
        ProxyFactory.getInstance().getPromoterService().updateApplyStatus(sessionId, userDetail.getApplyId(), PromoterApplyStatusEnum.ACCEPTED.getId(), userDetail.getUserId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                // A null status leaves the page and resultCode as they were, but the busy flag is
                // still cleared below.
                if (status != null) {
                    resultCode = 2000;
                    userDetail.setPromoterStatus(status);
                    showDetail(userDetail);
                }
                // Cleared on both success and failure so the buttons respond again.
                accepting = false;
            }

            @Override
            public void onFailure(Integer code, String message) {
                accepting = false;
                ErrorHelper.showError(PromoterDetailActivity.this, code);
            }
        });
    }

    /**
     * Mirrors acceptApply with the REJECTED status id, and records 3000 on a non-null reply.
     */
    private void rejectApply() {
        String sessionId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getSessionId() : "";
        ProxyFactory.getInstance().getPromoterService().updateApplyStatus(sessionId, userDetail.getApplyId(), PromoterApplyStatusEnum.REJECTED.getId(), userDetail.getUserId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                if (status != null) {
                    resultCode = 3000;
                    userDetail.setPromoterStatus(status);
                    showDetail(userDetail);
                }
                // Cleared on both success and failure so the buttons respond again.
                rejecting = false;
            }

            @Override
            public void onFailure(Integer code, String message) {
                rejecting = false;
                ErrorHelper.showError(PromoterDetailActivity.this, code);
            }
        });
    }

}
