/*
 * Builds the broadcaster's end-of-live summary for a group live room. Record quota is fetched off
 * the main thread into recordInfo, and refreshLiveInfo reads that field once and then clears it,
 * so loadRecordInfo has to deliver first or no record tip is shown. refreshLiveInfo combines
 * recordInfo with stopLiveExtraInfo and two permission checks to fill the title, the avatar, the
 * statistics and the seller links. The reward breakdown arrives asynchronously through
 * loadVideoReward and showVideoReward. showLiveStatistics renders the counts and a clickable
 * top-up line, and hideRecordTips hides that line and the record tip after any page is opened.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.quavivik.ralnotor.business.logic.object.TGroupStopLiveNotifyInfo;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupRecordInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupStopLiveExtraInfo;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;
import com.quavivik.ralnotor.business.tgroup.reward.object.VideoRewordInfoVo;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.CircleImageViewV2;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import common.AccountSdk;
import common.AccountSession;
import common.AppConfig3;
import common.AppResourceManager;
import common.AutoDisposeHelper;
import common.CallbackWrapperFactory;
import common.ChatEventHelper;
import common.ChatListener;
import common.CompleteAction;
import common.ConfigManager;
import common.ConfigStrings;
import common.CountFormatter;
import common.CoursewareListener;
import common.DisposableGroup;
import common.DurationFormatter;
import common.EventHelper;
import common.GiftListener;
import common.GroupCacheManager;
import common.ImageLoadManager;
import common.InviteListener;
import common.IoScheduler;
import common.LiveActionListener;
import common.LiveCallback;
import common.LiveEventListener;
import common.LiveMessageHelper;
import common.LiveObserver;
import common.LiveStateListener;
import common.Logger3;
import common.MicEventListener;
import common.MicListener;
import common.ModelCallback;
import common.NoticeHelper;
import common.NotifyListener;
import common.Observable2;
import common.PropsAdapter;
import common.ProxyFactory;
import common.ResultCallback;
import common.RoomObserver;
import common.RxSchedulers;
import common.ScoreListener;
import common.SubscribeHandler;
import common.ToolListener;
import common.UserEventListener;
import common.ValueConsumer;
import common.ValueEmitter;
import common.WareListener;
import common.WidgetListener;

public class GroupLiveFragment extends AbstractFragment
        implements LiveCallback, LiveEventListener, LiveObserver, MicAndHandUpListFragment.Listener,
        MicListener, UserEventListener, Observer, RoomObserver, View.OnClickListener, LiveStateListener,
        LiveActionListener, ChatEventHelper.Listener, CoursewareListener, LiveMessageHelper.Listener, ToolListener,
        ScoreListener, MicEventListener, MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener,
        WidgetListener, WareListener, CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {

    private NoticeHelper contentManager;

    private DisposableGroup compositeDisposable;

    private boolean flagE;

    private boolean autoRotate;
    private ControlFragment controlFragment;
    boolean isLandscape;
    private MicAndHandUpListFragment micListFragment;
    private View coverView;

    private Runnable delayedTask;
    private String liveKey;

    private Dialog confirmDialog2;

    /**
     * Written on the main thread by loadRecordInfo and set to null when that request fails;
     * refreshLiveInfo reads it and then sets it back to null.
     */
    private TGroupRecordInfo recordInfo;

    private ModelCallback presenter;

    /**
     * May be null, in which case both summary paths show zeros, and allTime stays 0, so the quota
     * banner is hidden.
     */
    private TGroupStopLiveExtraInfo stopLiveExtraInfo;

    private int liveMode;

    /**
     * When empty, the reward lookup and the statistics page are both skipped.
     */
    private String contentId;

    private View bottomView;

    private CircleImageViewV2 avatarView;
    private TextView titleText;
    private TextView badgeText;
    private View actionView;
    private TextView onlineCountText;
    private TextView statusText;
    private TextView hintText;
    private TextView countText;
    private TextView countdownText2;
    private TextView countTextView;
    private View backgroundView;
    private View guideView;
    private TextView restTextView;
    /**
     * Also takes the PropsAdapter that lists the flower and prop counts in showVideoReward.
     */
    private RecyclerView micListView;
    private View loadingView = null;

    private EventHelper controlHelper;

    /**
     * Non-null only while the stop dialog is on screen, because its dismiss listener sets it back
     * to null.
     */
    private BottomItemDialog bottomDialog;
    private ContentSecurityView contentSecurityView;
    private SecurityView securityView;

    private NotifyListener<GroupLiveInfoChangedVo> liveInfoChangedListener;
    private NotifyListener<TGroupStopLiveNotifyInfo> stopLiveListener;
    NotifyListener<TGroupInviteMicNotifyVo> inviteMicListener;
    NotifyListener<TGroupInviteVideoNotifyVo> inviteVideoListener;
    NotifyListener<LiveOperatorStateVo> operatorStateListener;
    private boolean hasStarted;

    /**
     * isPlaying decides whether the stop dialog may open, and the dialog calls stopLive.
     */
    LivePreviewView livePreviewView;
    /**
     * Cast to int when passed to the record and feature services.
     */
    long groupId;

    /**
     * Opens a bottom sheet to confirm stopping only when the preview is not playing; while it
     * plays, the call does nothing.
     */
    private void showStopLiveDialog() {
        // 判断是否允许停止直播
        if (!livePreviewView.isPlaying()) {
            //停止直播
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
            // The dialog items come from a string array resource; the confirm action is expected
            // at its first position.
            builder.setContext(getActivity()).setTitle(getAppContext().getString(R.string.live_mobile_live_stop_tip)).setItems(
                    getAppContext().getResources().getStringArray(R.array.live_moblie_live_stop_confirm)).setLineHeight(
                    5).setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int itemId) {
                    // Only index 0 stops the live; any other index takes no action here.
                    if (itemId == 0) {
                        livePreviewView.stopLive();
                    }
                }
            });
            bottomDialog = builder.build();
            bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the reference keeps the field a reliable sign of whether the dialog
                    // is showing.
                    bottomDialog = null;
                }
            });
            bottomDialog.show();
        }
    }

    private void loadRecordInfo() {
        // Wraps the callback-based record service in an Observable. The request is started on the
        // IO scheduler, results are handled on the main thread, and the subscription is bound to
        // the activity through AutoDisposeHelper.
        AutoDisposeHelper.bind(Observable2.create(new SubscribeHandler<TGroupRecordInfo>() {
            @Override
            public void subscribe(ValueEmitter<TGroupRecordInfo> emitter) throws Exception {
                ProxyFactory.getInstance().getRecordService().getRecordInfo((int)groupId, new ResultCallback<TGroupRecordInfo>() {
                    @Override
                    public void onSuccess(TGroupRecordInfo result) {
                        handleRecordInfo(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        handleRecordError(code, message);
                    }

                    public void handleRecordInfo(TGroupRecordInfo info) {
                        // Callbacks that arrive after disposal are dropped, so nothing is emitted
                        // to a subscriber that has gone away.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(info);
                            // Exactly one value is emitted, then completion.
                            emitter.onComplete();
                        }
                    }

                    public void handleRecordError(Integer code, String message) {
                        if (!emitter.isDisposed()) {
                            // The service code and message are carried in an RxException to the
                            // error consumer below.
                            emitter.onError(new RxException(code, message));
                        }
                    }
                });
            }
        }).subscribeOn(IoScheduler.get()).observeOn(RxSchedulers.mainThread()).subscribe(new ValueConsumer<TGroupRecordInfo>() {
            @Override
            public void accept(TGroupRecordInfo result) throws Exception {
                saveRecordInfo(result);
            }

            public void saveRecordInfo(TGroupRecordInfo info) throws Exception {
                // Runs on the main thread, so refreshLiveInfo, also on the main thread, sees the
                // stored value.
                recordInfo = info;
            }
        }, new ValueConsumer<Throwable>() {
            @Override
            public void accept(Throwable result) throws Exception {
                handleRecordError(result);
            }

            public void handleRecordError(Throwable e) throws Exception {
                // On any error the field is cleared, so refreshLiveInfo falls back to an empty
                // record tip.
                recordInfo = null;
            }
        }, new CompleteAction() {
            // Nothing to do on completion; the value was already stored in accept.
            @Override
            public void run() throws Exception {
            }
        }), getActivity());
    }

    /**
     * Fills the summary views after a live ends. It returns at once, leaving every view unchanged,
     * when no account is logged in.
     */
    private void refreshLiveInfo() {
        if (!AccountSdk.getInstance().isLogin()) {
            return;
        }
        trackEndLiveTipBox(contentId, "display");
        boolean supportRecord = ProxyFactory.getInstance().getFeatureService().isSupportRecord((int)groupId);
        Logger3.d("GroupLiveFragment", "supportGroupRecord = "+supportRecord);
        // Stays empty when recording is unsupported or recordInfo is null, so badgeText is then
        // cleared.
        String message = "";

        if (supportRecord && recordInfo != null) {
            long startTime = recordInfo.getUsableTime().getStartTime();
            long usedTime = recordInfo.getUsableTime().getUsedTime();
            long avaliableTime = recordInfo.getUsableTime().getAvaliableTime();
            Logger3.d("GroupLiveFragment", "getStartTime = "+recordInfo.getUsableTime().getStartTime());
            Logger3.d("GroupLiveFragment","getUsedTime = "+recordInfo.getUsableTime().getUsedTime());
            Logger3.d("GroupLiveFragment","getAvaliableTime = "+recordInfo.getUsableTime().getAvaliableTime());
            Logger3.d("GroupLiveFragment","getMinTime = "+recordInfo.getSetting().getMinTime());
            Logger3.d("GroupLiveFragment","getMaxTime = "+recordInfo.getSetting().getMaxTime());

            // Server time divided by 1000. The elapsed value serverTime - startTime is compared
            // with getMinTime and added to usedTime, so all of them are treated as the same unit.
            final long serverTime = AccountSession.getInstance().getServerTime() / 1000;
            // A zero start time means no recording started. If usedTime >= avaliableTime it shows
            // the over-time tip with subtip3, otherwise the failure tip with subtip2.
            if (recordInfo.getUsableTime().getStartTime() == 0) {
                if (usedTime >= avaliableTime) {
                    message = getAppContext().getString(R.string.live_mobile_live_record_time_more_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip3);
                } else {
                    message = getAppContext().getString(R.string.live_mobile_live_record_fail_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip2);
                }
            } else if ((serverTime - startTime) < recordInfo.getSetting().getMinTime()) {
                message = getAppContext().getString(R.string.live_mobile_live_record_time_less_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip2);
            } else if ((usedTime + (serverTime - startTime)) > avaliableTime) {
                message = getAppContext().getString(R.string.live_mobile_live_record_time_more_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip1);
            } else {
                message = getAppContext().getString(R.string.live_mobile_live_record_success_tip) + getAppContext().getString(R.string.live_mobile_live_record_subtip1);
            }
        }

        // The tip area is shown even when message is empty.
        actionView.setVisibility(View.VISIBLE);
        badgeText.setText(message);
        titleText.setText(getAppContext().getString(R.string.live_mobile_live_lecture_tip, ConfigStrings.getInstance().getUserName()));

        // The avatar request ignores failure. On success it only draws when the activity is still
        // alive and the result is non-null.
        ProxyFactory.getInstance()
                .getUserService()
                .getUserHeadInfo(AccountSdk.getInstance().getUserId(), 0, true, new ResultCallback<UserHeadInfoVo>() {
                    @Override
                    public void onSuccess(UserHeadInfoVo result) {
                        handleUserHead(result);
                    }

                    @Override
                    public void onFailure(Integer code, String message) {

                    }

                    public void handleUserHead(UserHeadInfoVo vo) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (vo != null) {
                                ImageLoadManager.getInstance().displayImage(vo.getAvatarUrl(), avatarView,
                                        ImageLoadManager.getInstance().getDisplayOptions());
                            }
                        }
                    }
                });

        // Cleared after use, so a later refresh shows no record tip unless loadRecordInfo runs
        // again first.
        recordInfo = null;

        // With permission 8 and a content id, the statistics are filled later by loadVideoReward.
        // Otherwise they are computed here from stopLiveExtraInfo, and the props guide is hidden.
        if (GroupCacheManager.instance.hasPermission(groupId, 8) && !TextUtils.isEmpty(contentId)) {
            loadVideoReward(contentId);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            int liveTime = 0;
            int onlineCount = 0;
            int stickCount = 0;
            int allTime = 0;
            int leftTime = 0;
            if (stopLiveExtraInfo != null) {
                liveTime = stopLiveExtraInfo.getLiveTime();
                onlineCount = stopLiveExtraInfo.getLiveNum();
                stickCount = stopLiveExtraInfo.getLiveFlower();

                // Total quota is the monthly allowance plus the total of purchased packages.
                allTime = stopLiveExtraInfo.getLiveTimeMonthly() + stopLiveExtraInfo.getLiveTimePackageTotal();
                int leftPackageCount = stopLiveExtraInfo.getLiveTimePackageLeft();

                int monthlyUsed = stopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int monthlyTotal = stopLiveExtraInfo.getLiveTimeMonthly();

                // Example: monthly 36000, used 30000, packageLeft 7200 gives 7200 + 6000 = 13200.
                // With used 40000 the monthly part counts as 0, and leftTime is 7200.
                if (monthlyUsed > monthlyTotal) {
                    //月套餐用完了
                    leftTime = leftPackageCount;
                } else {
                    //月套餐没有用完
                    leftTime = leftPackageCount + (monthlyTotal - monthlyUsed);
                }
            }
            showLiveStatistics(liveTime, onlineCount, stickCount, allTime, leftTime);
        }

        // With permission 7, both texts stay hidden until the seller check returns. Without it,
        // the status text stays hidden.
        if (GroupCacheManager.instance.hasPermission(groupId, 7)) {
            onlineCountText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            ProxyFactory.getInstance()
                    .getSellerService()
                    .checkSeller(getCurrentUserId(), CallbackWrapperFactory.wrap(new ResultCallback<IsSellerResVo>() {
                        @Override
                        public void onSuccess(IsSellerResVo result) {
                            handleSellerResult(result);
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            // A failed check is shown the same way as not settled in, with the
                            // settle-in prompt and the online count.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                statusText.setVisibility(View.VISIBLE);
                                statusText.setText(R.string.live_settle_in_now);
                                onlineCountText.setVisibility(View.VISIBLE);
                                // The tag records the settled-in state on the view: false here,
                                // true when settled in.
                                statusText.setTag(false);
                                // When this config is enabled, the online count is hidden and the
                                // alternative detail text replaces the prompt, whatever the check
                                // returned.
                                if (AppConfig3.instance.isEnabled()) {
                                    onlineCountText.setVisibility(View.GONE);
                                    statusText.setText(R.string.live_see_live_detail_data_2);
                                }
                            }
                        }

                        public void handleSellerResult(IsSellerResVo vo) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                // A null result counts as not settled in.
                                if (vo != null && vo.isSettledIn()) {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(R.string.live_see_live_detail_data);
                                    statusText.setTag(true);
                                } else {
                                    statusText.setVisibility(View.VISIBLE);
                                    statusText.setText(R.string.live_settle_in_now);
                                    onlineCountText.setVisibility(View.VISIBLE);
                                    statusText.setTag(false);
                                }
                                // Applied after either branch, so the config override always wins.
                                if (AppConfig3.instance.isEnabled()) {
                                    onlineCountText.setVisibility(View.GONE);
                                    statusText.setText(R.string.live_see_live_detail_data_2);
                                }
                            }
                        }
                    }));
        } else {
            statusText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the content id to the configured web base URL and opens it, then hides the tips.
     * With an empty id it does nothing.
     */
    private void openLiveStatistics() {
        if (!TextUtils.isEmpty(contentId)) {
            String url = ConfigManager.getInstance().get("ct_web_browser_url_v6") + String.format("m/statistics/live/%s", contentId);
            AppResourceManager.getInstance().openWebPage(getActivity(), "", url, false);
            hideRecordTips();
        }
    }

    private void openVerifyPage() {
        // Uses the same configured base URL as the statistics page.
        String url = ConfigManager.getInstance().get("ct_web_browser_url_v6") + "m/biz/verify/";
        AppResourceManager.getInstance().openWebPage(getActivity(), "", url, false);
        hideRecordTips();
    }

    /**
     * Fetches reward totals for the content. Failure or a dead activity leads to
     * showVideoReward(null) or to no view change at all.
     */
    private void loadVideoReward(String contentId) {
        if (TextUtils.isEmpty(contentId)) {
            return;
        }

        // Logged-out users send an empty account id.
        String accountId = AccountSdk.getInstance().isLogin() ? ConfigStrings.getInstance().getAccountId() : "";

        ProxyFactory.getInstance().getRewardService().getVideoReward(accountId, contentId, CallbackWrapperFactory.wrap(new ResultCallback<VideoRewordInfoVo>() {
            @Override
            public void onSuccess(VideoRewordInfoVo result) {
                handleRewardInfo(result);
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showVideoReward(null);
                }
            }

            public void handleRewardInfo(VideoRewordInfoVo vo) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showVideoReward(vo);
                }
            }
        }));
    }

    /**
     * A null reward hides both the background and the guide. A non-null reward computes the same
     * quota figures as refreshLiveInfo and adds getRewardCnt to the flower count.
     */
    private void showVideoReward(VideoRewordInfoVo vo) {
        if (vo != null) {
            backgroundView.setVisibility(View.VISIBLE);

            int liveTime = 0;
            int onlineCount = 0;
            int stickCount = 0;
            int totalTime = 0;
            int leftTime = 0;

            if (stopLiveExtraInfo != null) {
                liveTime = stopLiveExtraInfo.getLiveTime();
                onlineCount = stopLiveExtraInfo.getLiveNum();
                stickCount = stopLiveExtraInfo.getLiveFlower();

                totalTime = stopLiveExtraInfo.getLiveTimeMonthly() + stopLiveExtraInfo.getLiveTimePackageTotal();
                int liveTimePackageLeft = stopLiveExtraInfo.getLiveTimePackageLeft();

                int monthlyUsed = stopLiveExtraInfo.getLiveTimeMonthlyUsed();
                int monthlyTotal = stopLiveExtraInfo.getLiveTimeMonthly();

                if (monthlyUsed > monthlyTotal) {
                    //月套餐用完了
                    leftTime = liveTimePackageLeft;
                } else {
                    //月套餐没有用完
                    leftTime = liveTimePackageLeft + (monthlyTotal - monthlyUsed);
                }
            }
            // Example: 12 flowers plus a reward count of 3 shows 15.
            showLiveStatistics(liveTime, onlineCount, stickCount + vo.getRewardCnt(), totalTime, leftTime);

            // Flowers and props are checked separately, so the guide appears if either is present.
            boolean showFlower = stopLiveExtraInfo != null && stopLiveExtraInfo.getLiveFlower() > 0;
            boolean showProps = vo.getProps() != null && vo.getProps().size() > 0;

            if (showFlower || showProps) {
                guideView.setVisibility(View.VISIBLE);
                // The revenue is formatted by CountFormatter before it goes into the money string.
                String moneyStr = getAppContext().getString(R.string.live_reward_money_count_format, CountFormatter.format(vo.getRevenue()));
                restTextView.setText(moneyStr);

                List<PropsStatisticsVo> volist = new ArrayList<>();
                if (showFlower) {
                    // A local drawable URI stands in for a server logo, so the flower entry can go
                    // through the same adapter as the server props.
                    PropsStatisticsVo tempVo = new PropsStatisticsVo();
                    tempVo.setPropCnt(stopLiveExtraInfo.getLiveFlower());
                    tempVo.setPropLogo("drawable://" + R.drawable.live_flower_mini);
                    volist.add(tempVo);
                }

                if (showProps) {
                    // Server props follow the flower entry, which, when present, is always first
                    // in the list.
                    volist.addAll(vo.getProps());
                }

                PropsAdapter modelAdapter = new PropsAdapter(getActivity(), volist);

                micListView.setAdapter(modelAdapter);

            } else {
                guideView.setVisibility(View.GONE);
            }
        } else {
            // Hides the reward area entirely, for example after a failed reward request.
            backgroundView.setVisibility(View.GONE);
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the duration, online count and flower count texts. The quota banner appears only when
     * some quota exists (allTime > 0) and leftTime is at most 4 * 60 * 60 = 14400.
     */
    private void showLiveStatistics(int liveTime, int onlineCount, int stickCount, int allTime, int leftTime) {
        hintText.setText(DurationFormatter.formatDuration(liveTime));
        countText.setText(CountFormatter.format(getAppContext(), onlineCount));
        countdownText2.setText(CountFormatter.format(getAppContext(), stickCount));

        if (allTime > 0 && leftTime <= 4 * 60 * 60) {
            coverView.setVisibility(View.VISIBLE);
            // Both times are divided by 60 twice, into hours and minutes; any remainder below 60
            // is dropped.
            int tempAllTime = leftTime / 60;

            String leftTimeStr = null;
            // Example: leftTime 5400 gives 90, and 90 % 60 = 30 uses the hour-and-minute format
            // (1, 30). 7200 gives 120, which uses the whole-hour format (2).
            if (tempAllTime % 60 != 0) {
                leftTimeStr = getAppContext().getString(R.string.live_finsh_minute_time, tempAllTime / 60, tempAllTime % 60);
            } else {
                leftTimeStr = getAppContext().getString(R.string.live_finsh_hour_time, tempAllTime / 60);
            }

            // allTime is converted the same way for the total part of the tip.
            int tempAllTime1 = allTime / 60;

            String totalTime = null;
            if (tempAllTime1 % 60 != 0) {
                totalTime = getAppContext().getString(R.string.live_finsh_minute_time, tempAllTime1 / 60, tempAllTime1 % 60);
            } else {
                totalTime = getAppContext().getString(R.string.live_finsh_hour_time, tempAllTime1 / 60);
            }

            String addTime = getAppContext().getString(R.string.live_finish_add_time_tip);

            // The add-time text is appended at the end, so its position can be found for the link.
            String countTipStr = getAppContext().getString(R.string.live_finish_time_tip, totalTime, leftTimeStr) + addTime;
            // indexOf returns the first match, so the span covers the first place where the
            // add-time text appears in the string.
            int indexOfAddTime = countTipStr.indexOf(addTime);

            SpannableString spannableString = new SpannableString(countTipStr);
            // Only the appended text becomes a link. It is drawn in the app blue with no
            // underline, opens the product page and hides the tips.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getActivity().getResources().getColor(R.color.cc_blue_app));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    String url = ConfigManager.getInstance().get("ct_web_browser_url_v6") + "biz/product"
                            + "?functionId=30";
                    AppResourceManager.getInstance().openPage(getActivity(), "", url);
                    hideRecordTips();
                }
            }, indexOfAddTime, indexOfAddTime + addTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView would not send touches to the ClickableSpan.
            countTextView.setMovementMethod(LinkMovementMethod.getInstance());
            countTextView.setText(spannableString);
        } else {
            // Covers no quota and more than 14400 of quota left.
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each page is opened from this summary, so the tip and banner are gone when the
     * user returns.
     */
    private void hideRecordTips() {
        actionView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * 显示直播控制按钮
     */
    private void showControlFragment(int type) {
        // Skipped when the control fragment or its view does not exist yet. Otherwise the type and
        // the current orientation are passed on for the layout.
        if (controlFragment != null && controlFragment.getView() != null) {
            controlFragment.getView().setVisibility(View.VISIBLE);

            controlFragment.updateLayout(type, getRequestedOrientationSafe());
        }
    }
}
