/*
 * start builds a single instance, registers it in ServiceLocator2 under seven router interfaces,
 * then loads AppSession. The many open methods each end in one of three screens: HomePageActivity
 * for home pages (teacher and invite pages included), PersonCardActivity for cards and profiles,
 * and FollowListActivity for follow lists. setRemark and openMoreMenu show dialogs whose answers
 * go to the server through ServiceCalls and PersonProxy, and end in a toast or an update of the
 * remark proxy.
 */
package o;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.personal.ui.FollowListActivity;
import com.quavivik.ralnotor.personal.ui.HomePageActivity;
import com.quavivik.ralnotor.personal.ui.PersonCardActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The person pages' module: at the app's start it offers the one router of users' cards and home
 * pages that the other pages look up, and fetches the report reasons.
 */
public final class PersonalModule implements ProfileRouter, CCPersonalRouter, UserProfileNavigator, UserCardNavigator,
        UserProfileRouter, common.TeacherRouter, common.InviteNavigator {

    /**
     * Private, so start is the only place an instance is made.
     */
    private PersonalModule() {
    }

    public static void start() {
        PersonalModule module = new PersonalModule();
        // The same object is registered under each interface, so it must implement every one of
        // them; a lookup by any of these keys gives back this module.
        ServiceLocator2.getInstance().register(ProfileRouter.class, module);
        ServiceLocator2.getInstance().register(CCPersonalRouter.class, module);
        ServiceLocator2.getInstance().register(UserProfileNavigator.class, module);
        ServiceLocator2.getInstance().register(UserCardNavigator.class, module);
        ServiceLocator2.getInstance().register(UserProfileRouter.class, module);
        ServiceLocator2.getInstance().register(common.TeacherRouter.class, module);
        ServiceLocator2.getInstance().register(common.InviteNavigator.class, module);
        AppSession.getInstance().load();
    }

    @Override
    public void openHomepage(Context context, int userId, int from, boolean isFromChat) {
        // HomePageActivity gets the user id, a null second argument and the chat flag.
        HomePageActivity.Companion.start(context, userId, null, isFromChat);
    }

    /** An invited user's page is the user's home page. */
    @Override
    public void openHomepage(Context context, long userId, int from) {
        // The long id is narrowed to int, so only ids within int range reach the page unchanged.
        openHomepage(context, (int) userId, from, false);
    }

    /** A teacher's page is the teacher's home page. */
    @Override
    public void openTeacherPage(Context context, int teacherId, int from) {
        openHomepage(context, teacherId, from, false);
    }

    @Override
    public void openUserProfile(Context context, int userId, int from) {
        // The group id is passed as 0 and the chat flag as false.
        PersonCardActivity.launch(context, userId, 0, false, from);
    }

    @Override
    public void openUserProfile(Context context, int userId, int from, boolean isFromChat) {
        PersonCardActivity.launch(context, userId, 0, isFromChat, from);
    }

    @Override
    public void openProfile(Context context, long userId, int from) {
        // Same card launch as openUserProfile, after the long id is narrowed to int.
        PersonCardActivity.launch(context, (int) userId, 0, false, from);
    }

    @Override
    public void navigateToProfile(Context context, int userId, int from) {
        PersonCardActivity.launch(context, userId, 0, false, from);
    }

    @Override
    public void openUserCard(Context context, int userId, int from) {
        PersonCardActivity.launch(context, userId, 0, false, from);
    }

    @Override
    public void openUserProfile(Context context, int userId, int groupId, boolean isFromUserChat, int from, boolean validToChat) {
        // The only route here that passes a real group id and the validToChat flag, through
        // launchFull.
        PersonCardActivity.launchFull(context, userId, groupId, isFromUserChat, validToChat, from);
    }

    @Override
    public void openFollowList(Context context, int type, int userId, int count) {
        context.startActivity(new Intent(context, FollowListActivity.class).putExtra(FollowListActivity.EXTRA_TYPE, type)
                .putExtra(FollowListActivity.EXTRA_USER_ID, userId));
    }

    /** Asks for the new remark and keeps it on the server; the remark's observers hear it. */
    @Override
    public void setRemark(final Context context, final int userId, String remark, int requestCode) {
        // The input starts with the current remark, so confirming unchanged text sends the same
        // remark again.
        new InputDialog.Builder().setTitle(context.getString(R.string.cc_personal_person_card_setting_remark))
                .setDefaultText(remark)
                .setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, final String text) {
                        // The dialog closes before the request is made, so the result shows up
                        // only as a remark proxy update or a toast.
                        dialog.dismiss();
                        ServiceCalls.run(ApiFactory.createService(PersonService.class).setRemark(userId, text),
                                new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean result) {
                                        // The local remark changes only after the server accepts
                                        // it; a failure leaves the old remark in place and shows
                                        // the retry toast.
                                        ProxyFactory.getInstance().getRemarkProxy().setRemark(userId, text);
                                    }

                                    @Override
                                    public void onFailure(Integer code, String message) {
                                        ToastUtils.show(context, R.string.cc_pubres_network_retry_tip);
                                    }
                                });
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).create(context).show();
    }

    @Override
    public void showMore(Context context, int userId, int from) {
        // Opening the menu from a card with no group passes group id 0 on to any report.
        openMoreMenu(context, userId, 0);
    }

    /** The actions on another user: reporting the user for one of the server's reasons. */
    @Override
    public void openMoreMenu(final Context context, final int userId, final int groupId) {
        // Two items: report at position 0 and cancel at position 1. Only position 0 is acted on,
        // so choosing cancel triggers nothing here.
        final List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.cc_personal_title_report));
        items.add(context.getString(R.string.cc_personal_person_card_setting_cancel));
        new BottomItemDialog.Builder().setContext(context).setItems(items)
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            showReportReasons(context, userId, groupId);
                        }
                    }
                }).build().show();
    }

    private static void showReportReasons(final Context context, final int userId, final int groupId) {
        // ContentSubmitHelper supplies the reason and calls onSubmit with the chosen report type.
        ContentSubmitHelper reasons = new ContentSubmitHelper(context);
        reasons.setCallback(new ContentSubmitHelper.Callback() {
            @Override
            public void onSubmit(int reportType) {
                // The report carries the stored token, the group id (0 when it comes from
                // showMore), empty content and image strings, the chosen type and the reported
                // user's id.
                ProxyFactory.getInstance().getPersonProxy().report(ConfigStrings.getInstance().getToken(), groupId, "", "",
                        reportType, userId, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                ToastUtils.show(context, R.string.cc_core_accuse_submit_success);
                            }

                            @Override
                            public void onFailure(Integer code, String message) {
                                ToastUtils.show(context, R.string.cc_core_accuse_fail);
                            }
                        });
            }
        });
        reasons.submit();
    }
}
