/*
 * Hosts one group's live room. onCreate registers with the GroupLiveLookup service, reads the
 * group id from the intent, wires the GroupComponentMenu callbacks, and places a GroupLiveFragment
 * in the frame with the menu as its media controller. Key and touch events reach the fragment
 * first and fall through to default handling only when it does not consume them. Listener
 * callbacks update the menu, while menu clicks open group pages, settings, support or a join flow.
 * That flow is an RxJava chain whose outcomes mostly arrive as local error codes. onDestroy undoes
 * the registration and the live-active flag set in onCreate.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.module.tgroup.live.widget.GroupComponentMenu;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.common.preference.PreferenceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import o.ActivityHelper;
import o.AccountSdk;
import o.AppInfoProvider;
import o.AppResourceManager;
import o.ActivityLifecycleHelper;
import o.CallStateChecker;
import o.CallbackWrapperFactory;
import io.reactivex.functions.Consumer;
import o.DeviceUtils;
import o.ErrorCallback;
import io.reactivex.functions.Function;
import o.GroupComponentListener;
import o.GroupLiveLookup;
import o.GroupOpenNavigator;
import o.GroupPermissions;
import o.GroupRouter;
import o.LiveStateListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import o.ProxyFactory;
import o.ResourceReleaser;
import o.ResultCallback;
import o.ServiceLocator2;
import o.StateTracker;
import o.StatusBarUtils;
import o.ToastUtils;

public class GroupComponentActivity extends AbstractActivity implements GroupComponentListener
{
    /**
     * Id of the group this room shows. onCreate sets it from "extra_subject_id" (-1 when absent)
     * and onNewIntent replaces it. Every menu action and the join flow read it.
     */
    private long subjectId;
    /**
     * Boolean extra set by exitLive. When it is true on a new intent, onNewIntent finishes the
     * activity instead of switching groups.
     */
    private static final String EXTRA_EXIT_LIVE = "extra_exit_live";

    /**
     * Negative codes keep local join-flow outcomes apart from server codes carried in
     * RemoteResultException. The error consumer in joinGroup maps each one to a toast or a
     * navigation, so some of them, such as CODE_JOIN_SUCCESS and CODE_OPEN_GROUP_PAGE, are not
     * failures.
     */
    private static final int CODE_GROUP_MISSING = -1;
    private static final int CODE_INVITE_LIMIT = -2;
    private static final int CODE_SHOW_GROUP_INFO = -3;
    private static final int CODE_OPEN_GROUP_PAGE = -4;
    private static final int CODE_JOIN_SUCCESS = -5;
    private static final int CODE_NOT_JOINABLE = -6;

    private GroupLiveFragment liveFragment;
    private GroupComponentMenu componentMenu;
    /**
     * Holds the join-flow subscription so onDestroy can dispose it. After that, the emitters'
     * isDisposed checks stop late proxy callbacks from emitting.
     */
    private ResourceReleaser disposables = new ResourceReleaser();

    /**
     * Launches the room for the given group. FLAG_ACTIVITY_NEW_TASK lets a non-activity context
     * start it.
     */
    public static void start(Context context, long subjectId) {
        if (!DeviceUtils.isNetworkAvailable(context))
        {
            ToastUtils.makeText(context, context.getString(R.string.live_load_net_error), Toast.LENGTH_SHORT).show();
        }
        if (context != null)
        {
            Intent intent = new Intent();
            intent.setClass(context, GroupComponentActivity.class);
            intent.putExtra("extra_subject_id", subjectId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            LiveStateListener liveListener = ServiceLocator2.getInstance().getService(LiveStateListener.class);
            if (liveListener != null)
            {
                // Runs only when a LiveStateListener is registered and reports active, and only
                // when the caller is an Activity that ActivityHelper can act on.
                if (liveListener.isActive()&& context instanceof Activity)
                {
                    ActivityHelper.afterStart(((Activity) context));
                }
            }

        }
    }

    /**
     * 关闭已打开的直播页面
     * */
    public static void exitLive(Context context){
        // Sends an intent to the room carrying the exit flag; an instance that gets it in
        // onNewIntent finishes itself.
        Intent intent = new Intent();
        intent.setClass(context, GroupComponentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_EXIT_LIVE,true);
        context.startActivity(intent);
    }

    @Override
    public void onGroupChanged(long subjectId)
    {
        refreshMenu(subjectId);
    }

    /**
     * Synchronized on the activity, so concurrent refreshes update service visibility one at a
     * time.
     */
    @Override
    public synchronized void refreshMenu(long subjectId)
    {
        componentMenu.updateServiceVisibility(subjectId);
    }

    /**
     * 刷新菜单数据
     */
    @Override
    public void onMembershipChanged(long subjectId)
    {
        // Reads the cached group and membership. needVerify is true only when the group is cached
        // and its verify type is 2; a missing group gives false.
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(subjectId);
        boolean isMember = ProxyFactory.getInstance().groupActionProxy().isMember(subjectId);
        boolean needVerify = groupVo != null && groupVo.getVerifyType() == 2;
        componentMenu.setMemberState(isMember, needVerify);
    }

    /** The group this room shows. */
    public long getSubjectId() {
        return subjectId;
    }

    @Override
    public void onGuideChanged(long subjectId, boolean isGuide) {
        componentMenu.showNewerNoticeGuide(isGuide);
    }

    @Override
    public void onFeedReceived(long subjectId, String avatarUrl, String feed, int time)
    {
        componentMenu.showFeed(avatarUrl, feed, time);
    }

    /**
     * Shows the alternate title only for a cached group of type 4; a group that is not cached gets
     * the default title. initMenu calls it last.
     */
    public void updateMenuState()
    {
        GroupVo groupVo = ProxyFactory.getInstance().getGroupProxy().getGroup(subjectId);
        if (groupVo != null && groupVo.getGroupType() == 4)
        {
            componentMenu.setShowAlternateTitle(true);
        }
        else
        {
            componentMenu.setShowAlternateTitle(false);
        }
    }

    /**
     * Always false, so swipe-back is off for this room.
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isCreateHookEnabled() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The fragment gets the first chance at every key; the menu's back button also comes
        // through here.
        return (this.liveFragment != null && this.liveFragment.handleKeyEvent(keyCode, event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true when the fragment consumes the event stops it from reaching the view
        // hierarchy.
        if (liveFragment != null && liveFragment.handleTouchEvent(ev))
        {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // The exit request finishes at once and leaves subjectId and the fragment untouched.
        if(intent.getBooleanExtra(EXTRA_EXIT_LIVE,false)){
            finish();
            return;
        }
        // setIntent keeps getIntent() in step with the group now shown.
        setIntent(intent);
        if (intent.getExtras() != null)
        {
            // Bundle.getLong gives 0 when the key is missing, not the -1 that onCreate defaults
            // to.
            subjectId = intent.getExtras().getLong("extra_subject_id");
        }

        if (this.liveFragment != null)
        {
            // The fragment switches to the new group from the intent itself.
            this.liveFragment.handleIntent(intent);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // afterFinish runs after every finish, including the exit request from onNewIntent.
        ActivityHelper.afterFinish(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first means pending join callbacks no longer reach the toasts or navigation
        // that use this activity.
        disposables.dispose();

        GroupLiveLookup groupLiveLookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (groupLiveLookup != null)
        {
            groupLiveLookup.unregister(this);
        }
        componentMenu.removeAllViews();
        StateTracker.INSTANCE.reset();

        // Pairs with setLiveActive(true) at the end of onCreate.
        CallStateChecker.getInstance().setLiveActive(false);

        LiveStateListener liveListener = ServiceLocator2.getInstance().getService(LiveStateListener.class);
        if (liveListener != null)
        {
            liveListener.onDestroyed(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_group_component);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // When StatusBarUtils asks for it, the layout root is set to fit system windows, so its
        // content is inset from the system bars.
        if (StatusBarUtils.isFixNeeded())
        {
            ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
        }

        GroupLiveLookup groupLiveLookup = ServiceLocator2.getInstance().getService(GroupLiveLookup.class);
        if (groupLiveLookup != null)
        {
            // Registers for group live callbacks; onDestroy unregisters.
            groupLiveLookup.register(this);
        }

        subjectId = getIntent().getLongExtra("extra_subject_id", -1);
        // subjectId must be set before initMenu, which reads membership and the cached group for
        // it.
        initMenu();

        CallStateChecker.getInstance().setLiveActive(true);
    }

    /**
     * The order matters. The menu is bound and given its callbacks, seeded with membership, handed
     * to the new fragment as media controller, and finally given its title state.
     */
    private void initMenu()
    {
        componentMenu = (GroupComponentMenu) findViewById(R.id.group_component_menu);
        componentMenu.setMenuCallback(new GroupComponentMenu.MenuCallback()
        {
            @Override
            public void onBackClick()
            {
                // Builds an ACTION_UP back key and calls onKeyDown directly, so the fragment can
                // intercept back before default handling.
                GroupComponentActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }

            @Override
            public void onGroupContentClick()
            {
                if (!DeviceUtils.isNetworkAvailable(getApplicationContext()))
                {
                    ToastUtils.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
                if (navigator != null)
                {
                    // Groups that GroupPermissions allows to open directly go to the group page
                    // (flag true). Others go to the info page with the flag false.
                    if(GroupPermissions.INSTANCE.canOpenDirectly(subjectId)){
                        navigator.openGroup(GroupComponentActivity.this,subjectId,true,null);
                    }else{
                        navigator.openGroupInfo(GroupComponentActivity.this,subjectId,false,null);
                    }
                }
            }

            @Override
            public void onGroupInfoClick()
            {
                showGroupInfo(subjectId, true);
            }

            @Override
            public void onSettingClick()
            {
                if (!DeviceUtils.isNetworkAvailable(getApplicationContext()))
                {
                    ToastUtils.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.cc_pubres_load_net_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Logged-out users are sent to login, and logged-in non-members start joinGroup.
                // Members open the group notice page.
                if (AccountSdk.getInstance().isLoggedIn())
                {
                    if (ProxyFactory.getInstance().groupActionProxy().isMember(subjectId))
                    {
                        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
                        if (navigator != null)
                        {
                            navigator.openGroupNotice(GroupComponentActivity.this, subjectId);

                            // The guide flag is stored as true in the "group_preference" file only
                            // when needsNoticeGuide holds; nothing here sets it back to false.
                            if(GroupPermissions.INSTANCE.needsNoticeGuide(subjectId)){
                                PreferenceHelper.getInstance(GroupComponentActivity.this).putBoolean("group_preference",
                                        "group_newer_notice_guide",true);
                            }

                        }
                    }
                    else
                    {
                        joinGroup(subjectId);
                    }
                }
                else
                {
                    AccountSdk.getInstance().login(GroupComponentActivity.this,false,null);
                }
            }

            @Override
            public boolean isMobileLiveStarted()
            {
                // True only when the app has a foreground activity and this activity's class is on
                // top.
                if (ActivityLifecycleHelper.getInstance(GroupComponentActivity.this).hasForegroundActivity() && ActivityLifecycleHelper.getInstance(GroupComponentActivity.this).isActivityOnTop(GroupComponentActivity.this.getClass().getName()))
                {
                    return true;
                }

                return false;
            }

            @Override
            public void onCustomerServiceClick() {
                // Account type is 1 for an alternate account and 0 otherwise.
                int accountType = AppInfoProvider.getInstance().isAlternateAccount() ? 1 : 0;
                int userId = (int) AccountSdk.getInstance().getUserId();
                String appName = AppInfoProvider.getInstance().getAppName(GroupComponentActivity.this);
                try
                {
                    // URL-encodes the app name as UTF-8 for the query string. If the encoding
                    // exception is thrown, the raw name is used.
                    appName = URLEncoder.encode(appName, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                String appVer = AppInfoProvider.getInstance().getAppVersion();
                // Builds the support page query from account type, user id, OS, app name, version
                // and group id, then opens it in the app's URL handler.
                String url = String.format("https://help.example/support?accountType=%s&userId=%d&os=%s&appName=%s&appVersion=%s&groupId=%s",
                        accountType, userId, "android", appName, appVer, String.valueOf(subjectId));
                AppResourceManager.getInstance().openUrl(GroupComponentActivity.this, "", url, false);
            }
        });

        // Logged-out users are shown as non-members. needVerify starts false either way until
        // onMembershipChanged supplies it.
        if (!AccountSdk.getInstance().isLoggedIn())
        {
            componentMenu.setMemberState(false, false);
        }
        else
        {
            boolean isMem = ProxyFactory.getInstance().getGroupMemberProxy().isMember(AccountSdk.getInstance().getUserId(), subjectId);
            componentMenu.setMemberState(isMem, false);
        }

        // The fragment needs the menu as media controller before it is attached.
        liveFragment = new GroupLiveFragment();
        liveFragment.setMediaController(componentMenu);
        // commitAllowingStateLoss lets the replace go through even after state is saved, at the
        // risk of it not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_live_group, liveFragment)
                .commitAllowingStateLoss();

        updateMenuState();
    }

    /**
     * Runs two stages. The first loads the group and emits it only if every check passes; the
     * second sends an invite and judges the verify type. The success consumer does nothing, so
     * every visible outcome comes from the error callback's code mapping.
     */
    private void joinGroup(long groupId)
    {
        disposables.add(Observable.create(new ObservableOnSubscribe<GroupVo>()
        {
            @Override
            public void subscribe(final ObservableEmitter<GroupVo> emitter)
            {

                ProxyFactory.getInstance().getGroupProxy().loadGroup(groupId, new ResultCallback()
                {

                    @Override
                    public void onSuccess(Object data) {
                        onGroupLoaded((GroupVo) data);
                    }

                    public void onGroupLoaded(GroupVo result)
                    {
                        // Each branch emits only while the subscription is live. A null group
                        // removes the local group (id cast to int) and reports CODE_GROUP_MISSING.
                        if (result == null)
                        {
                            if (!emitter.isDisposed())
                            {
                                ProxyFactory.getInstance().groupActionProxy().removeGroup((int) groupId);
                                emitter.onError(new RemoteResultException(CODE_GROUP_MISSING, ""));
                            }
                            return;
                        }

                        // The checks run in order and the first match wins. For example, a charged
                        // group that is also invite-limited reports CODE_INVITE_LIMIT.
                        if (ProxyFactory.getInstance().groupActionProxy().isInviteLimited(groupId))
                        {
                            if (!emitter.isDisposed())
                            {
                                emitter.onError(new RemoteResultException(CODE_INVITE_LIMIT, ""));
                            }
                            return;
                        }

                        // Charged groups (isCharge() == 1) end in the info page, opened with the
                        // ignore option off.
                        if (result.isCharge() == 1)
                        {
                            if (!emitter.isDisposed())
                            {
                                emitter.onError(new RemoteResultException(CODE_SHOW_GROUP_INFO, ""));
                            }
                            return;
                        }

                        // Group state 1 ends in opening the group page through GroupRouter.
                        if (ProxyFactory.getInstance().groupActionProxy().getGroupState(groupId) == 1)
                        {
                            if (!emitter.isDisposed())
                            {
                                emitter.onError(new RemoteResultException(CODE_OPEN_GROUP_PAGE, ""));
                            }
                            return;
                        }

                        if (!emitter.isDisposed())
                        {
                            emitter.onNext(result);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String msg)
                    {
                        if (!emitter.isDisposed())
                        {
                            // Server failures pass their own code and message into the error
                            // callback's fallback branch.
                            emitter.onError(new RemoteResultException(code, msg));
                        }
                    }
                });
            }
        }).flatMap(new Function()
        {
            @Override
            public Object apply(Object data) throws Exception
            {
                // Switches to the invite stage; any error there ends the whole chain.
                return inviteToGroup((GroupVo) data);
            }

            public ObservableSource<String> inviteToGroup(final GroupVo groupVo)
            {
                return Observable.create(new ObservableOnSubscribe<String>()
                {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter)
                    {
                        // Sends the invite with the resource's invite text, through a callback
                        // wrapped by CallbackWrapperFactory.
                        ProxyFactory.getInstance().groupActionProxy().sendGroupInvite((int) groupId, getApplicationContext().getResources().getString(R.string.live_group_invite_group_info_text), CallbackWrapperFactory.wrap(new ResultCallback()
                        {
                            @Override
                            public void onFailure(Integer code, String msg) {
                                if (!emitter.isDisposed())
                                {
                                    emitter.onError(new RemoteResultException(code, msg));
                                }
                            }

                            @Override
                            public void onSuccess(Object data) {
                                onInviteResult((String) data);
                            }

                            public void onInviteResult(String result)
                            {
                                if (groupVo == null)
                                {
                                    if (!emitter.isDisposed())
                                    {
                                        ProxyFactory.getInstance().groupActionProxy().removeGroup((int) groupId);
                                        emitter.onError(new RemoteResultException(CODE_GROUP_MISSING, ""));
                                    }
                                    return;
                                }

                                // After a successful invite, verify type decides the outcome. 0
                                // reports CODE_NOT_JOINABLE, which calls
                                // joinProxy().onJoinedDirectly(). 1 reports CODE_JOIN_SUCCESS,
                                // which shows the success toast. Any other value emits the result
                                // to the no-op consumer.
                                if (groupVo.getVerifyType() == 0)
                                {
                                    if (!emitter.isDisposed())
                                    {
                                        emitter.onError(new RemoteResultException(CODE_NOT_JOINABLE, ""));
                                    }
                                    return;
                                }

                                if (1 == groupVo.getVerifyType())
                                {
                                    if (!emitter.isDisposed())
                                    {
                                        emitter.onError(new RemoteResultException(CODE_JOIN_SUCCESS, ""));
                                    }
                                    return;
                                }
                                if (!emitter.isDisposed())
                                {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }
                        }));
                    }
                });
            }
        }).subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                onInviteSuccess((String) s);
            }

            public void onInviteSuccess(String result)
            {              // no operation
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Each local code maps to its own toast or navigation. Any other code shows the
                // server message, or a generic failure text when that message is null or empty.
                if (errCode == CODE_GROUP_MISSING)
                {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_tip_operation));
                }
                else if (errCode == CODE_INVITE_LIMIT)
                {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_invite_num_limit6));
                }
                else if (errCode == CODE_SHOW_GROUP_INFO)
                {
                    showGroupInfo(groupId, false);
                }
                else if (errCode == CODE_OPEN_GROUP_PAGE)
                {
                    openGroupPage(groupId);
                }
                else if (errCode == CODE_NOT_JOINABLE)
                {
                    ProxyFactory.getInstance().joinProxy().onJoinedDirectly();
                }
                else if (errCode == CODE_JOIN_SUCCESS)
                {
                    ToastUtils.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_join_group_success));
                }
                else
                {
                    if (TextUtils.isEmpty(errMsg))
                    {
                        ToastUtils.show(getApplicationContext(), getApplicationContext().getResources().getString(R.string.live_group_join_group_fail));
                    }
                    else
                    {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }
                }
            }
        }));
    }

    /**
     * Does nothing when no GroupRouter service is registered.
     */
    private void openGroupPage(long subjectId)
    {
        GroupRouter router = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (router != null)
        {
            router.openGroup(this, subjectId);
        }
    }

    /**
     * enableIgnore is true from the menu's info click and false from the charged-group join path.
     * Does nothing without a GroupOpenNavigator service.
     */
    private void showGroupInfo(long subjectId, boolean enableIgnore)
    {
        GroupOpenNavigator navigator = ServiceLocator2.getInstance().getService(GroupOpenNavigator.class);
        if (navigator != null)
        {
            navigator.openGroupInfo(GroupComponentActivity.this, subjectId, enableIgnore, null);
        }
    }
}
