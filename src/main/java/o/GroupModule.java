/*
 * Starts the group core and hands out the app's group navigation. start configures the core with a
 * login contract that reads the signed-in user's id, plus log and data folders, then builds one
 * GroupModule and registers it in ServiceLocator2 under its four interfaces, beside several helper
 * services and core observers. Most page openings build an Intent and pass it to the private
 * start, which runs it as a new task. openGroup and startCategorySelect take their own paths.
 */
package o;

import com.quavivik.ralnotor.live.MediaCallbackImpl;
import com.quavivik.ralnotor.live.notify.action.GroupInvitePptNotifyAction;
import com.quavivik.ralnotor.live.notify.action.GroupInviteWriteNotifyAction;
import com.quavivik.ralnotor.module.tgroup.live.GroupComponentActivity;
import common.GroupOpener;
import android.content.Context;
import android.content.Intent;

import com.quavivik.ralnotor.group.ui.GroupCategorySelectActivity;
import com.quavivik.ralnotor.group.ui.GroupInviteActivity;
import com.quavivik.ralnotor.group.ui.GroupNoticeActivity;
import com.quavivik.ralnotor.group.ui.GroupRequestActivity;
import com.quavivik.ralnotor.module.main.ui.MainActivity;
import com.quavivik.ralnotor.module.tgroup.live.GroupPrepareActivity;
import com.ralnotor.cross.dependence.AppConfigContract;
import com.ralnotor.cross.dependence.AutoRoutingConfigContract;
import com.ralnotor.cross.dependence.EventClientContract;
import com.ralnotor.cross.dependence.LoginConfigContract;
import com.ralnotor.kernel.support.ModuleSupport;

import java.io.File;
import java.util.Map;

/**
 * The group module's start: it sets up the core for the signed-in user and offers its router and
 * navigator. The group pages it opens are named by class, since they belong to the group and
 * live-room parts of the app.
 */
public final class GroupModule implements GroupRouter, GroupOpenNavigator, GroupExitNavigator, GroupOpener {
    /**
     * setClassName(context, name) resolves each name in the context's package. A misspelled name
     * shows up only when startActivity throws ActivityNotFoundException.
     */
    static final String GROUP_SETTING = "com.quavivik.ralnotor.group.ui.GroupSettingActivity";
    static final String GROUP_INTRO_WEB = "com.quavivik.ralnotor.group.ui.GroupIntroWebActivity";
    static final String GROUP_CONTENT = "com.quavivik.ralnotor.group.ui.content.GroupContentActivity";
    static final String GROUP_LIST = "com.quavivik.ralnotor.group.ui.GroupRecentListActivity";

    /**
     * Only start creates an instance, and it registers that single object under several
     * interfaces, so they all share it.
     */
    private GroupModule() {
    }

    public static void start(Context context) {
        // The core's files go under files/core in the app's internal storage, with log and data
        // folders inside it.
        File dir = new File(context.getFilesDir(), "core");
        // The empty anonymous contracts keep every default of their interfaces. Only the login
        // contract is overridden, and it asks AccountSdk afresh on each call, so the core sees a
        // change of user.
        ModuleSupport.INSTANCE.config(new EventClientContract() {
        }, new AppConfigContract() {
        }, new LoginConfigContract() {
            @Override
            public long getUserId() {
                return AccountSdk.getInstance().getUserId();
            }
        }, new AutoRoutingConfigContract() {
        }, new File(dir, "log").getPath(), new File(dir, "data").getPath());
        GroupModule module = new GroupModule();
        // The same module object answers for GroupRouter, GroupOpenNavigator, GroupExitNavigator
        // and, further down, GroupOpener.
        ServiceLocator2.getInstance().register(GroupRouter.class, module);
        ServiceLocator2.getInstance().register(GroupOpenNavigator.class, module);
        ServiceLocator2.getInstance().register(GroupExitNavigator.class, module);
        ModuleSupport.INSTANCE.getGroupModule().addObserver(new LiveCoreObserver());
        ModuleSupport.INSTANCE.getNewWidgetModule().addObserver(new NewWidgetCoreObserver());
        DiscussCoreObserver.register(ModuleSupport.INSTANCE.getDiscussModule());
        new GroupInvitePptNotifyAction(context).register();
        new GroupInviteWriteNotifyAction(context).register();
        ServiceLocator2.getInstance().register(GroupOpener.class, module);
        ServiceLocator2.getInstance().register(common.MediaPicker.class, new RichTextMediaPicker());
        ServiceLocator2.getInstance().register(common.UploadService.class, new ReplyUploadService());
        ServiceLocator2.getInstance().register(common.EventDispatcher.class, new BusEventDispatcher());
        // One GroupSpaceNavigator answers for the post, attachment, view-status setting and reply
        // interfaces.
        GroupSpaceNavigator space = new GroupSpaceNavigator();
        ServiceLocator2.getInstance().register(GroupPostNavigator.class, space);
        ServiceLocator2.getInstance().register(AttachmentRouter.class, space);
        ServiceLocator2.getInstance().register(ViewStatusSettingRouter.class, space);
        ServiceLocator2.getInstance().register(GroupReplyNavigator.class, space);
        ServiceLocator2.getInstance().register(GroupMessageSender.class, new GroupBoardSender());
        // Each tracked event is sent through EventTracker2 under its name, with its business id
        // under the key businessId, using the context from ContextHolder rather than any activity.
        ServiceLocator2.getInstance().register(common.Tracker.class, event -> EventTracker2.getInstance()
                .track(ContextHolder.getContext(), event.getName()).put("businessId", event.getBusinessId()).send());
        ServiceLocator2.getInstance().register(GroupLiveLookup.class, new core.GroupLiveLookupImpl());
        // The callback is given the application context rather than the passed one, which may be
        // an activity, so it keeps no screen alive.
        GroupEnterState.INSTANCE.setMediaCallback(new MediaCallbackImpl(context.getApplicationContext()));
    }

    @Override
    public void openGroup(Context context, long groupId) {
        // This launches through GroupPrepareActivity's launcher rather than the private start, so
        // no NEW_TASK flag or afterStartActivity call is added here.
        GroupPrepareActivity.Launcher.launch(context, groupId);
    }

    @Override
    public void openLive(Context context, long groupId, boolean needSwitchActive) {
        // For example, openLive(ctx, 42, true) starts GroupComponentActivity with extra_subject_id
        // 42 and extra_need_switch_active true.
        start(context, new Intent(context, GroupComponentActivity.class).putExtra("extra_subject_id", groupId)
                .putExtra("extra_need_switch_active", needSwitchActive));
    }

    public void openGroupById(Context context, long groupId) {
        openGroup(context, groupId);
    }

    @Override
    public void openGroupInfo(Context context, long groupId, boolean hideOperation, Map<String, String> openParams) {
        start(context, new Intent().setClassName(context, GROUP_SETTING).putExtra("extra_subject_id", groupId));
    }

    @Override
    public void openChargeGroup(Context context, long groupId, String reason) {
        // For group id 7 the URL is the API base URL followed by group/intro?groupId=7. The id
        // also travels as group_id.
        start(context, new Intent().setClassName(context, GROUP_INTRO_WEB)
                .putExtra("url", ApiFactory.getBaseUrl() + "group/intro?groupId=" + groupId).putExtra("group_id", groupId));
    }

    @Override
    public void openLearningGroup(Context context, long groupId) {
        start(context, new Intent().setClassName(context, GROUP_CONTENT).putExtra("extra_group_id", groupId));
    }

    @Override
    public void open(Context context, Intent intent) {
        // The caller's intent is copied, extras and flags included, and only the copy is pointed
        // at the recent-list page, so the caller's intent is left unchanged.
        start(context, new Intent(intent).setClassName(context, GROUP_LIST));
    }

    @Override
    public void openChat(Context context, int domain, int category, long subjectId) {
        // Reorders the arguments, moving the subject id ahead of domain and category for the other
        // openChat.
        openChat(context, subjectId, domain, category);
    }

    @Override
    public void openMainPage(Context context, int tab, boolean clearTop) {
        Intent intent = MainActivity.Companion.createIntent(context, tab, null, null);
        // With clearTop, an existing main page in the task is brought forward and the activities
        // above it are closed, instead of a new one being stacked.
        start(context, clearTop ? intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) : intent);
    }

    @Override
    public void openGroup(Context context, long groupId, boolean fromRefresh, Map<String, String> openParams) {
        // Like the two-argument openGroup, this ends in the prepare page.
        openGroup(context, groupId);
    }

    @Override
    public void openGroupNotice(Context context, long groupId) {
        start(context, new Intent(context, GroupNoticeActivity.class).putExtra("extra_group_id", groupId));
    }

    @Override
    public void openGroupNoticeDetail(Context context, String noticeJson) {
        start(context, new Intent(context, GroupRequestActivity.class).putExtra("extra_detail", noticeJson));
    }

    @Override
    public void openInviteNoticeDetail(Context context, String noticeJson) {
        start(context, new Intent(context, GroupInviteActivity.class).putExtra("extra_detail", noticeJson));
    }

    @Override
    public void startCategorySelect(android.app.Activity activity, int selectedCategoryId, int groupType, int requestCode) {
        // The picker is started from the activity so its result returns to that activity's
        // onActivityResult under requestCode. It avoids the private start because a NEW_TASK flag
        // would cancel result delivery.
        activity.startActivityForResult(new Intent(activity, GroupCategorySelectActivity.class)
                .putExtra(GroupCategorySelectActivity.EXTRA_CATEGORY_ID, selectedCategoryId)
                .putExtra(GroupCategorySelectActivity.EXTRA_GROUP_TYPE, groupType), requestCode);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start a page.
     * ActivityHelper is then told of the start.
     */
    private static void start(Context context, Intent intent) {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityHelper.afterStartActivity(context);
    }
}
