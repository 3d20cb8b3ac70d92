/*
 * Shows a user's profile card as a full-screen window with a transparent background that closes on
 * outside taps, on back or on the close button. On creation it reads the target user and group
 * from the launch intent and loads the avatar. It then fetches the card and the seller flag in
 * parallel and zips them into one PersonCardVo, which bindData pushes into the views. After that,
 * the relation state, fan count and nickname fields are kept current from follow and remark
 * notifications, from the follow request's response and from the remark editor's result, and every
 * name display goes through updateNameText. Group username protection, computed by
 * isUsernameProtected, hides follow data, blocks the homepage and cuts the more menu down to
 * report and cancel. The listener and two observers registered in onCreate are removed again in
 * onDestroy.
 */
package com.quavivik.ralnotor.personal.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.ReportTypeItem;
import com.quavivik.ralnotor.business.person.object.ReportTypeVo;
import com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify;
import com.quavivik.ralnotor.common.rxjava.exception.RxException;
import com.quavivik.ralnotor.model.TeacherLabelVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.SimpleScoreToast;
import com.quavivik.ralnotor.widget.TeacherLabelView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import o.AccountListenerHub;
import o.AccountSdk;
import o.ActivityHelper;
import o.Analytics;
import o.AppSession;
import o.AutoDisposeHelper;
import o.CallbackWrapperFactory;
import shared.CollectionUtils;
import o.CommonDialogFactory;
import shared.ConfigManager;
import o.ConfigStrings;
import o.DialogCallback;
import o.ErrorCallback;
import o.EventTracker2;
import o.GroupCacheManager;
import o.GroupMembership;
import o.GroupRouter;
import o.ImageLoader2;
import o.ImageLoaderProvider;
import o.Logger3;
import o.LogoutListener;
import o.MainThreadDispatcher;
import o.NumberFormatter;
import o.ProxyFactory;
import o.ProfileRouter;
import o.RemarkNotifier;
import o.ResultCallback;
import o.RxSchedulers;
import o.ShareContent;
import o.ServiceLocator2;
import o.ShareHelper;
import o.TeacherLabelConfig;
import o.ToastUtils;
import o.UserFollowNotifier;
import o.UserNameFormatter;

/**
 * 查看个人信息
 *
 */
public class PersonCardActivity extends AbstractActivity implements View.OnClickListener, Observer {

    private static final String TAG = PersonCardActivity.class.getSimpleName();

    /**
     * Intent extra keys shared by launchFull and onCreate. If the two sides ever disagree,
     * onCreate falls back to its defaults: user -1, group 0, not from chat, chat allowed, channel
     * 0.
     */
    private static final String KEY_USER_ID = "key_userId";
    private static final String KEY_GROUP_ID = "key_groupId";
    private static final String KEY_IS_FROM_USER_CHAT = "key_is_from_user_chat";
    private static final String KEY_IS_VALID_TO_CHAT = "key_is_valid_to_chat";
    private static final String KEY_FROM_CHANNEL = "key_from_channel";

    private TextView fansCountView;

    private TextView followerCountView;

    private TextView nickNameView;

    private ImageView followButton;

    private ImageView followAnimView;

    private TeacherLabelView teacherLabelView;

    /**
     * updateFollowViews toggles followDataPart and protectUserNameView together and always leaves
     * them in opposite visibility states.
     */
    private View followDataPart;

    private View protectUserNameView;

    private View chatFollowView;

    private TextView remarkNameView;

    private ImageView avatarView;

    /**
     * True when the card was opened from a one-to-one chat. In that case the chat button just
     * closes the card, and the flag is also passed on when the homepage is opened.
     */
    private boolean isFromUserChat;

    /**
     * Group the card was opened from, 0 when the extra is absent. It drives the group nickname
     * lookup, username protection, the report source and the more menu.
     */
    private int groupId;

    /**
     * Defaults to true both here and in onCreate's read. When it is false, a logged-in user
     * tapping chat only gets a toast.
     */
    private boolean validToChat = true;

    /**
     * Convenience entry that always allows chat; callers that need chat disabled use launchFull.
     */
    public static void launch(Context context, int userId, int groupId, boolean isFromUserChat, int fromChannel) {
        launchFull(context, userId, groupId, isFromUserChat, true, fromChannel);
    }

    /**
     * Packs every argument into intent extras under the KEY_ constants without validating them.
     * For example, a userId of 0 reaches onCreate unchanged and skips the avatar lookup there.
     */
    public static void launchFull(Context context, int userId, int groupId, boolean isFromUserChat, boolean validToChat, int fromChannel) {
        Intent launcher = new Intent(context, PersonCardActivity.class);
        launcher.putExtra(KEY_USER_ID, userId);
        launcher.putExtra(KEY_IS_FROM_USER_CHAT, isFromUserChat);
        launcher.putExtra(KEY_IS_VALID_TO_CHAT, validToChat);
        launcher.putExtra(KEY_GROUP_ID, groupId);
        launcher.putExtra(KEY_FROM_CHANNEL, fromChannel);
        context.startActivity(launcher);
    }

    /**
     * Target user read from the intent, -1 if the extra is missing. It is read before initViews so
     * that the self check there sees the real id.
     */
    private int userId;

    /**
     * Last card delivered by loadData, null until the first successful load. Remark editing,
     * sharing and isSeller check it for null before use.
     */
    private PersonCardVo personCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These steps make the activity behave like an overlay. Taps outside the window finish it,
        // the window background is transparent, and the window is stretched to fill the screen so
        // that wholeView receives taps around the card.
        setContentView(R.layout.cc_personal_activity_personal_card);

        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // The extras are read before initViews runs, because initViews compares userId with the
        // signed-in user to hide the follow button on one's own card.
        userId = getIntent().getIntExtra(KEY_USER_ID, -1);
        isFromUserChat = getIntent().getBooleanExtra(KEY_IS_FROM_USER_CHAT, false);
        validToChat = getIntent().getBooleanExtra(KEY_IS_VALID_TO_CHAT, true);
        groupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
        // Built before any displayImage call below, all of which pass these options together with
        // the default avatar drawable.
        avatarOptions =
                ImageLoaderProvider.getInstance()
                        .optionsFor(R.drawable.cc_core_avatar_default_icon);

        initViews();

        // Only a userId of 0 skips the head-info lookup; a missing extra (-1) still sends the
        // request. On failure the callback does nothing, so the avatar view keeps whatever it
        // already shows.
        if (userId != 0) {
            ProxyFactory.getInstance().getUserProxy().getUserHeadInfo(userId, true, new ResultCallback<UserHeadInfoVo>() {

                @Override
                public void onSuccess(UserHeadInfoVo result) {
                    if (result != null) {
                        ImageLoaderProvider.getInstance().displayImage(result.getAvatarUrl(), avatarView, avatarOptions);
                    }
                }

                @Override
                public void onFailure(Integer status, String failMessage) {
                }
            });
        } else {
            ImageLoaderProvider.getInstance().displayImage("", avatarView, avatarOptions);
        }

        // The channel defaults to 0 here, so the open-profile event is sent unless the caller
        // explicitly passed -1.
        int fromChannel = getIntent().getIntExtra(KEY_FROM_CHANNEL, 0);
        trackOpenProfile(this.userId, fromChannel);

        // loadData runs after initViews because bindData writes into the views that initViews
        // looks up.
        loadData();

        // Each of these three registrations is undone in onDestroy, so neither the hub nor the
        // notifiers keep calling into this activity after it is destroyed.
        AccountListenerHub.getInstance().register(followListener);
        ProxyFactory.getInstance().getUiNotifyProxy().getFollowNotifier().addObserver(this);
        ProxyFactory.getInstance().getUiNotifyProxy().getRemarkNotify().addObserver(this);
    }

    /**
     * Protected users see only the protection notice. Otherwise the follow counts are shown, and
     * chatFollowView is shown for any relation except RELATION_INVALID: hidden for -1, shown for 0
     * through 3.
     */
    private void updateFollowViews(int relationStatus) {
        if (isUsernameProtected()) {
            protectUserNameView.setVisibility(View.VISIBLE);
            chatFollowView.setVisibility(View.GONE);
            followDataPart.setVisibility(View.GONE);
        } else {
            protectUserNameView.setVisibility(View.GONE);
            chatFollowView.setVisibility(relationStatus != RELATION_INVALID ? View.VISIBLE : View.GONE);
            followDataPart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the card after logout, because loadData then requests it with an empty token and the
     * relation and counts it returns can change.
     */
    private LogoutListener followListener = new LogoutListener(ListenerPriority.LOWEST) {
        @Override
        public void onLogout() {
            super.onLogout();
            loadData();
        }
    };

    /**
     * Removes the hub listener and both observers before super.onDestroy, mirroring the
     * registrations made in onCreate.
     */
    @Override
    public void onDestroy() {
        AccountListenerHub.getInstance().unregister(followListener);
        ProxyFactory.getInstance().getUiNotifyProxy().getFollowNotifier().deleteObserver(this);
        ProxyFactory.getInstance().getUiNotifyProxy().getRemarkNotify().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean shouldApplyLayoutMode() {
        return false;
    }

    @Override
    public boolean shouldSetStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view wired up in initViews, plus the follow button, which
        // gets this listener through updateFollowButton. A click on personCard matches no branch,
        // so it is absorbed without closing the card, whereas a tap on wholeView around the card
        // closes it.
        int id = v.getId();
        if (id == R.id.btnChat) {
            onChatClicked();
        } else if (id == R.id.btnClose || id == R.id.wholeView) {
            // afterFinish follows finish() on every closing path: here, in onChatClicked and in
            // onKeyDown.
            finish();
            ActivityHelper.afterFinish(this);
        } else if (id == R.id.personAvatar) {
            // Avatar and nickname taps both open the homepage and differ only in the flag passed.
            // The home button behaves like the avatar but sends a tracking event first.
            openHomepage(true);
        } else if (id == R.id.nickName) {
            openHomepage(false);
        } else if (id == R.id.btnHome) {
            trackHomeButton(isSeller());
            openHomepage(true);
        } else if (id == R.id.btn_more) {
            showMoreMenu();
        } else if (id == R.id.btnFollow) {
            // Tracking reads isSeller, which stays false until the card has loaded.
            trackFollowClick(userId, isSeller());
            followUser();
        }
    }

    /**
     * Receives updates from the follow and remark notifiers registered in onCreate. All the work
     * touches views, so it is posted through MainThreadDispatcher, and the returned handle is
     * passed together with this activity to AutoDisposeHelper.bind. Every path returns null as the
     * Unit result.
     */
    @Override
    public void update(Observable observable, final Object data) {
        AutoDisposeHelper.bind(MainThreadDispatcher.post(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (observable instanceof UserFollowNotifier) {
                    if (data == null) {
                        return null;
                    }

                    // Follow notifications carry a UserFollowRelationNotify. Notifications about
                    // other users fail the id check below and change nothing.
                    UserFollowRelationNotify notify = (UserFollowRelationNotify)data;
                    int userId = notify.getUserId();
                    int relationState = notify.getRelationState();
                    if (userId == PersonCardActivity.this.userId) {
                        PersonCardActivity.this.relationState = relationState;

                        // The fan count is adjusted locally rather than refetched. With fansCount
                        // at 10, a FOLLOWING or MUTUAL state displays 11, and any other state,
                        // including STRANGER or FOLLOWER, displays 9. Each notification for this
                        // user moves the count by exactly one.
                        updateFollowButton(canFollow(PersonCardActivity.this.relationState));
                        // 更新follower信息
                        if (relationState == RELATION_FOLLOWING || relationState == RELATION_MUTUAL) {
                            fansCountView.setText(NumberFormatter.format(PersonCardActivity.this, ++fansCount));
                        } else {
                            fansCountView.setText(NumberFormatter.format(PersonCardActivity.this, --fansCount));
                        }
                    }
                } else if (observable instanceof RemarkNotifier) {
                    if (data == null) {
                        return null;
                    }
                    // Remark notifications carry the edited user's id as an Integer. The new
                    // remark itself is read back from the remark proxy, not taken from the
                    // notification.
                    int remarkUserId = (Integer)data;
                    if (remarkUserId != PersonCardActivity.this.userId) {
                        return null;
                    }
                    // Skipped until loadData has produced a card, since the nickName and relation
                    // values used below are first set in bindData.
                    if (personCard == null) {
                        return null;
                    }
                    String remarkName = ProxyFactory.getInstance().getRemarkProxy().getRemark(personCard.getUserId());

                    updateNameText(relationState, nickName, remarkName);
                }
                return null;
            }
        }), this);
    }

    /**
     * Back closes the card the same way the close button does and returns true, so the default
     * back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityHelper.afterFinish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Relation codes shared by the card data, the follow response and follow notifications.
     * RELATION_INVALID is also the state before the first load, and it hides the follow button and
     * the chat follow view.
     */
    private final int RELATION_INVALID = -1;

    private final int RELATION_STRANGER = 0;

    private final int RELATION_FOLLOWING = 1;

    private final int RELATION_FOLLOWER = 2;

    private final int RELATION_MUTUAL = 3;

    private final int ACTION_FOLLOW = 1;

    /**
     * Current relation to the viewed user, written by bindData, followUser and follow
     * notifications. It is read for the follow button, the name text, the menu entries and
     * tracking.
     */
    private int relationState = RELATION_INVALID;

    /**
     * Display name chosen in bindData (the nickname, else the username). It is reused for remark
     * updates and as the share title.
     */
    private String nickName;

    /**
     * Local copy of the follower count, so that follow notifications can change the displayed
     * number without a reload.
     */
    private int fansCount = 0;

    /**
     * The only dialog tracked by dismissDialog. The bottom sheets from showMoreMenu use local
     * variables and are not stored here.
     */
    private Dialog dialog;

    /**
     * Report sheet while it is on screen; its dismiss listener sets this field back to null.
     */
    private BottomItemDialog bottomDialog;

    /**
     * Report options cached by showReportDialog. reportItems holds the sheet labels with cancel
     * appended, and reportTypeItems holds the types looked up by click index.
     */
    private List<ReportTypeItem> reportTypeItems;

    private String[] reportItems;

    private boolean isFollowed(int relationState) {
        return relationState == RELATION_FOLLOWING
                || relationState == RELATION_MUTUAL;
    }

    /**
     * The follow button shows only for STRANGER and FOLLOWER. FOLLOWING and MUTUAL hide it, so the
     * card offers no unfollow, and INVALID hides it until data arrives.
     */
    private boolean canFollow(int relationState) {
        return relationState != RELATION_INVALID
                && relationState != RELATION_FOLLOWING // 不显示取消关注
                && relationState != RELATION_MUTUAL;
    }

    /**
     * The reference is cleared only if the dialog is still showing; one that is no longer showing
     * stays referenced until showErrorDialog assigns a new one.
     */
    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows a one-button notice after dismissing any earlier one; in this activity it carries the
     * report success text. It is skipped while the activity is finishing, so a late callback does
     * not open a dialog on a closing activity. Both dialog callbacks are empty.
     */
    private void showErrorDialog(String content) {
        if (isFinishing())
            return;
        dismissDialog();
        dialog = CommonDialogFactory.showDialog(this, content, getString(R.string.common_known), new DialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Set in onCreate before its first use, and null until then.
     */
    private DisplayImageOptions avatarOptions = null;

    /**
     * Looks up the views and routes their clicks to onClick. The follow button is not given a
     * listener here; it only gets one through updateFollowButton, so it cannot be clicked until
     * the loaded relation allows following.
     */
    private void initViews() {
        avatarView = (ImageView)findViewById(R.id.personAvatar);
        nickNameView = (TextView)findViewById(R.id.nickName);
        followerCountView = (TextView)findViewById(R.id.followerCount);
        fansCountView = (TextView)findViewById(R.id.fansCount);
        followButton = (ImageView)findViewById(R.id.btnFollow);
        followAnimView = (ImageView)findViewById(R.id.btnFollowAnim);
        View moreView = (View)findViewById(R.id.btn_more);
        View homepage = findViewById(R.id.btnHome);
        View btnChat = findViewById(R.id.btnChat);
        View btnClose = findViewById(R.id.btnClose);
        View wholeView = findViewById(R.id.wholeView);
        View cardView = findViewById(R.id.personCard);
        avatarView.setOnClickListener(this);
        nickNameView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        homepage.setOnClickListener(this);
        btnChat.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        wholeView.setOnClickListener(this);
        cardView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // 检测是否是自己
        if (userId == AccountSdk.getInstance().getUserId()) {
            followButton.setVisibility(View.GONE);
        }

        remarkNameView = (TextView)findViewById(R.id.remarkName);
        followDataPart = findViewById(R.id.followDataPart);
        protectUserNameView = findViewById(R.id.protectUserNameView);
        chatFollowView = findViewById(R.id.chat_follow_view);
        teacherLabelView = (TeacherLabelView)findViewById(R.id.tlv_label_view);
        // The label view asks for each icon url through this listener, and ImageLoader2 loads it
        // into the given image view.
        teacherLabelView.setImageLoadListener(new TeacherLabelView.ImageLoadListener() {
            @Override
            public void loadImage(@NonNull ImageView imgView, @NonNull String url) {
                ImageLoader2.load(imgView, url);
            }
        });
    }

    /**
     * Hides the label row when the list is empty according to CollectionUtils, or when
     * TeacherLabelConfig has labels disabled. Otherwise each label becomes a name/icon pair, kept
     * in list order, and the whole list is handed to the view.
     */
    private void bindLabels(List<TeacherLabelVo> labelVoList) {
        if (CollectionUtils.isEmpty(labelVoList) || !TeacherLabelConfig.INSTANCE.isEnabled()) {
            teacherLabelView.setVisibility(View.GONE);
        } else {
            List<TeacherLabelView.LabelURLVo> dataList = new ArrayList<TeacherLabelView.LabelURLVo>();
            for (TeacherLabelVo labelVo : labelVoList) {
                dataList.add(new TeacherLabelView.LabelURLVo(labelVo.getName(), labelVo.getIcon()));
            }
            teacherLabelView.setVisibility(View.VISIBLE);
            teacherLabelView.updateView(dataList);
        }
    }

    /**
     * Wraps two callback-based requests in Observables and zips them, so bindData runs once with
     * both results. Every callback checks isDisposed before emitting, so nothing is pushed into an
     * emitter that has already been disposed.
     */
    private void loadData() {
        io.reactivex.Observable personCardObservable = io.reactivex.Observable.create(new ObservableOnSubscribe<PersonCardVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<PersonCardVo> e) {
                // Logged-in requests send the stored token and logged-out ones send an empty
                // token. Apart from that the two branches are identical, including turning a null
                // result into RxException(-1, "").
                if (AccountSdk.getInstance().isLoggedIn()) {
                    String token = ConfigStrings.getInstance().getToken();
                    ProxyFactory.getInstance().getPersonProxy().getPersonCard(token, userId, new ResultCallback<PersonCardVo>() {
                        @Override
                        public void onSuccess(PersonCardVo result) {
                            if (!e.isDisposed()) {
                                // A null card becomes an error instead of an emitted item, because
                                // RxJava 2 does not accept null values. The zip then fails and the
                                // error callback shows the network error toast.
                                if (result != null) {
                                    e.onNext(result);
                                    e.onComplete();
                                } else {
                                    e.onError(new RxException(-1, ""));
                                }

                            }
                        }

                        @Override
                        public void onFailure(Integer status, String failMessage) {
                            Logger3.d(TAG, "status : " + status + " msg:" + failMessage);
                            if (!e.isDisposed()) {
                                e.onError(new RxException(status, failMessage));
                            }
                        }
                    });
                } else {
                    String token = "";
                    ProxyFactory.getInstance().getPersonProxy().getPersonCard(token, userId, new ResultCallback<PersonCardVo>() {
                        @Override
                        public void onSuccess(PersonCardVo result) {
                            if (!e.isDisposed()) {
                                if (result != null) {
                                    e.onNext(result);
                                    e.onComplete();
                                } else {
                                    e.onError(new RxException(-1, ""));
                                }

                            }
                        }

                        @Override
                        public void onFailure(Integer status, String failMessage) {
                            Logger3.d(TAG, "status : " + status + " msg:" + failMessage);
                            if (!e.isDisposed()) {
                                e.onError(new RxException(status, failMessage));
                            }
                        }
                    });
                }

            }
        });

        // The seller lookup never errors. A null result and a failure both emit a default
        // IsSellerResVo, so whether the zip succeeds depends only on the card request.
        io.reactivex.Observable isSellerObservable = io.reactivex.Observable.create(new ObservableOnSubscribe<IsSellerResVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<IsSellerResVo> e) {
                ProxyFactory.getInstance().getPersonProxy().isSeller(userId, new ResultCallback<IsSellerResVo>() {
                    @Override
                    public void onSuccess(@Nullable IsSellerResVo result) {
                        if (result == null) {
                            result = new IsSellerResVo();
                        }
                        if (!e.isDisposed()) {
                            e.onNext(result);
                            e.onComplete();
                        }

                    }

                    @Override
                    public void onFailure(@Nullable Integer status, @Nullable String failMessage) {
                        if (!e.isDisposed()) {
                            IsSellerResVo sellerResVo = new IsSellerResVo();
                            e.onNext(sellerResVo);
                            e.onComplete();
                        }
                    }
                });
            }
        });

        // Copies isSettledIn onto the card and returns the same card object, which is the value
        // isSeller later reads.
        BiFunction<PersonCardVo, IsSellerResVo, PersonCardVo> function2 = new BiFunction<PersonCardVo, IsSellerResVo, PersonCardVo>() {
            @NonNull
            @Override
            public PersonCardVo apply(@NonNull PersonCardVo personCard, @NonNull IsSellerResVo isSellerResVo) throws Exception {
                personCard.setSeller(isSellerResVo.isSettledIn());
                return personCard;
            }
        };
        // zip waits for one item from each source, and an error from the card request ends the
        // stream in the ErrorCallback. subscribeOn moves the subscription, and with it both
        // request calls, onto the io scheduler. Without observeOn, the consumer runs on whatever
        // thread the proxy callbacks emit from.
        AutoDisposeHelper.bind(io.reactivex.Observable.zip(personCardObservable, isSellerObservable, function2).subscribeOn(RxSchedulers.io()).subscribe(new Consumer<PersonCardVo>() {
            @Override
            public void accept(PersonCardVo personCardVo) throws Exception {
                if (personCardVo != null) {
                    personCard = personCardVo;
                    bindData(personCard);
                } else {
                    ToastUtils.show(PersonCardActivity.this, getString(R.string.cc_pubres_network_error_tip));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int errCode, @Nullable String msg) {
                // Errors are shown only while the activity is not finishing. The server message is
                // preferred, with the generic network error text as the fallback.
                if (!isFinishing()) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(PersonCardActivity.this, msg);
                    } else {
                        ToastUtils.show(PersonCardActivity.this, getString(R.string.cc_pubres_network_error_tip));
                    }
                }
            }
        }), this);
    }

    /**
     * Order matters here: relationState must be set before updateFollowButton and updateNameText
     * read it, and fansCount and nickName are seeded here for later notification and remark
     * updates.
     */
    private void bindData(PersonCardVo personCard) {
        Logger3.i(TAG, "bindData..........");
        updateFollowViews(personCard.getRelationStatus());

        followerCountView.setText(NumberFormatter.format(this, personCard.getMeFollowedCount()));
        // Both the fans view and the local fansCount come from getFollowedMeCount, so later local
        // increments start from the loaded value.
        fansCountView.setText(NumberFormatter.format(this, personCard.getFollowedMeCount()));

        relationState = personCard.getRelationStatus();
        // 显示关注按钮
        updateFollowButton(canFollow(relationState));
        // Falls back to the username when the nickname is empty. For example, a nickname of "" and
        // a username of "u1" gives "u1".
        nickName = TextUtils.isEmpty(personCard.getNickName()) ? personCard.getUserName() : personCard.getNickName();
        fansCount = personCard.getFollowedMeCount();

        String remarkName = ProxyFactory.getInstance().getRemarkProxy().getRemark(personCard.getUserId());
        updateNameText(relationState, nickName, remarkName);

        bindLabels(personCard.getLabelList());
    }

    /**
     * Writes the single visible name into remarkNameView; nickNameView is hidden in every branch
     * even though it still receives text. With a MUTUAL relation and a non-empty remark, the
     * remark is shown. Otherwise the group nickname, if there is one, replaces nickName, and that
     * value is shown. For protected users every shown name goes through
     * UserNameFormatter.formatName. For example, a FOLLOWING relation with remark "R" and no group
     * nickname still shows nickName.
     */
    private void updateNameText(int relationState, String nickName, String remarkName) {
        // 判断是否有群昵称
        String groupNickName = ProxyFactory.getInstance().getGroupMemberProxy().getNickname(groupId, userId);

        // The group nickname also counts as a remark here. So a MUTUAL relation with no remark but
        // with a group nickname shows the group nickname through the first branch.
        remarkName = TextUtils.isEmpty(remarkName) ? groupNickName : remarkName;
        boolean isProtected = isUsernameProtected();

        if (relationState == RELATION_MUTUAL && !TextUtils.isEmpty(remarkName)) {
            // 互相关注
            if (isProtected) {
                // 隐藏处理原名
                remarkNameView.setText(UserNameFormatter.formatName(remarkName));
                nickNameView.setVisibility(View.GONE);
                nickNameView.setText(UserNameFormatter.formatName(nickName));
            } else {
                remarkNameView.setText(remarkName);
                nickNameView.setVisibility(View.GONE);
                nickNameView.setText(nickName);
            }
        } else {
            if (!TextUtils.isEmpty(groupNickName)) {
                nickName = groupNickName;
            }
            if (isProtected) {
                remarkNameView.setText(UserNameFormatter.formatName(nickName));
            } else {
                remarkNameView.setText(nickName);
            }
            nickNameView.setVisibility(View.GONE);
        }
    }

    /**
     * True only when all of these hold: the local group exists, it has user protection on, the
     * viewed user is not the signed-in user, GroupCacheManager.isAllowed(groupId, 10) is false,
     * and GroupMembership does not exempt this user in this group. It is recomputed on every call
     * rather than cached.
     */
    private boolean isUsernameProtected() {
        GroupVo group = ProxyFactory.getInstance().getGroupProxy().getLocalGroup(groupId);
        boolean result = group != null && group.isUserProtection() && !isSelf(userId) ? !GroupCacheManager.INSTANCE.isAllowed(Long.valueOf(((long)groupId)), 10) : false;
        return result && GroupMembership.INSTANCE.isExempt(groupId, userId) == false;
    }

    private boolean isSelf(int userId) {
        return userId == AccountSdk.getInstance().getUserId();
    }

    /**
     * Built once by share() and reused for later taps.
     */
    private ShareHelper shareHelper;

    /**
     * Logged-out users are sent to login. For logged-in users blocked by validToChat, a toast is
     * shown and nothing is tracked. Otherwise the card closes if it was opened from a user chat,
     * or a chat is opened, and the send-message event is tracked in both of those cases.
     */
    private void onChatClicked() {
        if (!AccountSdk.getInstance().isLoggedIn()) {
            openLogin();
        } else {
            if (!validToChat) {
                ToastUtils.makeText(this, getString(R.string.cc_personal_card_is_invalid_to_chat), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isFromUserChat) {
                finish();
                ActivityHelper.afterFinish(this);
            } else {
                openChat();
            }
            trackSendMessage();
        }
    }

    /**
     * Opens a user-domain chat with the viewed user through GroupRouter, and does nothing when
     * ServiceLocator2 returns no router.
     */
    private void openChat() {
        GroupRouter groupRouter = ServiceLocator2.getInstance().getService(GroupRouter.class);
        if (groupRouter != null) {
            groupRouter.openChat(this, userId, MessageVo.DOMAIN.User.getValue(), MessageVo.CATEGORY.Chat.getValue());
        }
    }

    /**
     * Sends a follow request, using the stored token when logged in and an empty token otherwise.
     * The callback is passed through CallbackWrapperFactory.wrap before it reaches the proxy.
     */
    private void followUser() {
        String token = "";
        if (AccountSdk.getInstance().isLoggedIn()) {
            token = ConfigStrings.getInstance().getToken();
        }

        ProxyFactory.getInstance().getPersonProxy().follow(token, userId, CallbackWrapperFactory.wrap(new ResultCallback<PersonFollowResVo>() {
            @Override
            public void onSuccess(PersonFollowResVo follow) {
                if (null != follow) {
                    // Takes the relation from the response rather than assuming FOLLOWING. The
                    // animation then calls stop() before start() so that it replays from the first
                    // frame, because start() has no effect on an AnimationDrawable that is already
                    // running.
                    relationState = follow.getRelationState();

                    // 显示动画
                    followAnimView.setVisibility(View.VISIBLE);
                    AnimationDrawable drawable = (AnimationDrawable)followAnimView.getDrawable();
                    drawable.stop();
                    drawable.start();
                    // 修改关注状态
                    updateFollowButton(canFollow(relationState));

                    // Announces the new relation through the notify proxy, carrying this user's id
                    // and the relation state from the response.
                    UserFollowRelationNotify notify = new UserFollowRelationNotify();
                    notify.setUserId(userId);
                    notify.setRelationState(follow.getRelationState());
                    ProxyFactory.getInstance().getNotifyProxy().notifyFollowRelationChanged(notify);

                    // Only a positive balance shows the score toast; a successful follow with a
                    // zero or negative balance shows nothing here.
                    if (follow.getBalance() > 0) {
                        SimpleScoreToast.Companion.showToast(PersonCardActivity.this, getString(R.string.cc_personal_card_follow_success), Toast.LENGTH_SHORT, follow.getBalance());
                    }
                } else {
                    ToastUtils.makeText(PersonCardActivity.this, getString(R.string.cc_personal_card_follow_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Integer status, String failMessage) {
                // A failure shows the server message when there is one, and otherwise the generic
                // follow-failed text.
                if (!TextUtils.isEmpty(failMessage)) {
                    ToastUtils.makeText(PersonCardActivity.this, failMessage,
                            Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.makeText(PersonCardActivity.this,
                            getString(R.string.cc_personal_card_follow_fail)
                            , Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Protected users cannot open the homepage; they get a toast explaining this and the method
     * returns. Otherwise ProfileRouter is given code 17 for avatar-origin calls or 19 for name
     * taps, together with isFromUserChat.
     */
    private void openHomepage(boolean isAvatar) {
        if (isUsernameProtected()) {
            ToastUtils.makeText(PersonCardActivity.this, getString(R.string.cc_personal_username_protect_forbid_homepage),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        int from = isAvatar ? 17 : 19;

        ProfileRouter profileRouter = ServiceLocator2.getInstance().getService(ProfileRouter.class);
        if (profileRouter != null) {
            profileRouter.openHomepage(this, userId, from, isFromUserChat);
        }
    }

    // region Tracker

    private void trackFollowClick(long targetUserId, boolean sellerRole) {
        // followerid is the signed-in user and userid is the target. type reflects the target's
        // seller flag as loaded at click time.
        EventTracker2.getInstance().event(this,
                "ralnotor_user_profile_follow_action")
        .put("userid", String.valueOf(targetUserId))
        .put("followerid", String.valueOf(AccountSdk.getInstance().getUserId()))
        .put("action", "live_follow")
        .put("type", (sellerRole ? "teacher" : "user"))
        .put("source", "android")
        .send();
    }

    /**
     * The event is skipped only for channel -1.
     */
    private void trackOpenProfile(int userId, int fromChannel) {
        if (fromChannel != -1) {
            EventTracker2.getInstance().event(this,
                    "ralnotor_open_user_profile")
                    .put("userid", String.valueOf(userId))
                    .put("type", "card")
                    .put("channel", String.valueOf(fromChannel))
                    .put("source", "android")
                    .send();
        }
    }

    /**
     * condition is the relation text at click time. For example, RELATION_MUTUAL is sent as
     * "B_concern", and a card that has not loaded sends an empty string.
     */
    private void trackSendMessage() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        paramsMap.put("userid", userId);
        paramsMap.put("senderid", AccountSdk.getInstance().getUserId());
        paramsMap.put("condition", getRelationText());
        paramsMap.put("type", "card");
        paramsMap.put("source", "android");
        Analytics.track(this, "ralnotor_user_profile_send_message", paramsMap);
    }

    /**
     * The mycard_select helpers differ only in the position value they send.
     */
    private void trackHomepageSelect() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("position", "homepage");
        Analytics.track(this, "mycard_select", paramsMap);
    }

    private void trackNicknameSelect() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("position", "nickname");
        Analytics.track(this, "mycard_select", paramsMap);
    }

    private void trackShareSelect() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("position", "share");
        Analytics.track(this, "mycard_select", paramsMap);
    }

    private void trackMoreSelect() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("position", "more");
        Analytics.track(this, "mycard_select", paramsMap);
    }

    private void trackCancelSelect() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("position", "cancel");
        Analytics.track(this, "mycard_select", paramsMap);
    }

    /**
     * Sent with no parameters each time the more menu opens.
     */
    private void trackMoreButton() {
        Analytics.track(this, "mycard_3point", null);
    }

    private void trackHomeButton(boolean sellerRole) {
        EventTracker2.getInstance().event(this,
                "ralnotor_user_profile_HomeButton_action")
                .put("type", (sellerRole ? "teacher" : "user"))
                .put("source", "android")
                .send();
    }

    /**
     * Maps the relation codes to event strings. RELATION_INVALID and any other unlisted value give
     * an empty string.
     */
    private String getRelationText() {
        switch (relationState) {
            case RELATION_STRANGER:
                return "stranger";
            case RELATION_FOLLOWING:
                return "following";
            case RELATION_FOLLOWER:
                return "follower";
            case RELATION_MUTUAL:
                return "B_concern";
        }
        return "";
    }

    /**
     * Builds a bottom sheet whose entries depend on protection. Clicks are matched by comparing
     * the chosen label with the saved strings rather than by index, because the remark entry
     * exists only for RELATION_MUTUAL and would shift later indexes: share is index 2 with remark
     * and index 1 without it.
     */
    private void showMoreMenu() {
        if (isUsernameProtected()) {
            final List<String> items = new ArrayList<String>();
            final String report = getString(R.string.cc_personal_title_report);
            items.add(report);
            items.add(getString(R.string.cc_personal_person_card_setting_cancel));
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

            builder.setContext(this)
                   .setItems(items.toArray(new String[items.size()]))
                   .setLineHeight(8)
                   .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                   .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Reporting requires login, and logged-out users go to login instead. The
                    // source is group_chat when groupId is positive and private_chat otherwise.
                    if (items.get(index).equals(report)) {
                        if (AccountSdk.getInstance().isLoggedIn()) {
                            showReportDialog();
                            String from = groupId > 0 ? "group_chat" : "private_chat";
                            trackTipOff((int) AccountSdk.getInstance().getUserId(), userId, from);
                        } else {
                            openLogin();
                        }
                    } else {
                        trackCancelSelect();
                    }
                }
            });

            BottomItemDialog dialog = builder.build();
            dialog.show();
        } else {
            // The current remark is read when the menu opens and is passed as the starting text to
            // setRemark.
            final String remarkName = ProxyFactory.getInstance().getRemarkProxy().getRemark(userId);
            final List<String> items = new ArrayList<String>();
            final String homepage = getString(R.string.cc_personal_person_card_setting_homepage);
            items.add(homepage);
            final String remark = getString(R.string.cc_personal_person_card_setting_remark);
            if (relationState == RELATION_MUTUAL) {
                items.add(remark);
            }
            final String share = getString(R.string.cc_personal_person_card_setting_share);
            items.add(share);
            final String more = getString(R.string.cc_personal_person_card_setting_more);
            items.add(more);
            items.add(getString(R.string.cc_personal_person_card_setting_cancel));
            BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

            builder.setContext(this)
                    .setItems(items.toArray(new String[items.size()]))
                    .setLineHeight(8)
                    .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                    .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {
                            String title = items.get(index);
                            if (title.equals(homepage)) {
                                openHomepage(true);
                                trackHomepageSelect();
                            } else if (title.equals(remark)) {
                                // Remark editing needs a loaded card and a ProfileRouter, but the
                                // nickname-select event is tracked either way.
                                if (personCard != null) {
                                    ProfileRouter profileRouter = ServiceLocator2.getInstance().getService(ProfileRouter.class);
                                    if (profileRouter != null) {
                                        profileRouter.setRemark(PersonCardActivity.this, userId, remarkName, 1);
                                    }
                                }
                                trackNicknameSelect();
                            } else if (title.equals(share)) {
                                share();
                                trackShareSelect();
                            } else if (title.equals(more)) {
                                ProfileRouter profileRouter = ServiceLocator2.getInstance().getService(ProfileRouter.class);
                                if (profileRouter != null) {
                                    profileRouter.openMoreMenu(PersonCardActivity.this, userId, groupId);
                                }
                                trackMoreSelect();
                            } else {
                                trackCancelSelect();
                            }
                        }
                    });

            BottomItemDialog dialog = builder.build();
            dialog.show();
        }

        // Tracked for both menu variants, after the sheet has been shown.
        trackMoreButton();
    }

    /**
     * The report labels are read from the session config once and then cached. While the label
     * array is still null or empty, the read is retried on every call. A cancel label is appended
     * after the type names.
     */
    private void showReportDialog() {
        if (reportItems == null || reportItems.length == 0) {
            ReportTypeVo reportTypeVo = UserNameFormatter.toReportTypeVo(AppSession.getInstance().getReportTypeConfig());
            List<String> items = UserNameFormatter.toReportTypeNames(reportTypeVo);
            if (items != null && items.size() > 0) {
                items.add(getString(R.string.cc_pubres_action_cancel));
                reportItems = items.toArray(new String[items.size()]);
            }

            if (reportTypeVo != null) {
                reportTypeItems = reportTypeVo.getChineseReportTypeList();
            }
        }
        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();

        builder.setContext(this)
                .setTitle(getString(R.string.cc_core_select_accuse_type))
                .setItems(reportItems)
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        // The click index is mapped into reportTypeItems by position. An index
                        // outside that list does nothing, so only entries with a matching type
                        // submit a report and track its type.
                        if (reportTypeItems != null && reportTypeItems.size() > index) {
                            ReportTypeItem reportTypeItem = reportTypeItems.get(index);
                            submitReport(reportTypeItem.getReportType(), groupId);
                            String from = groupId > 0 ? "group_chat" : "private_chat";
                            trackTipOffType((int) AccountSdk.getInstance().getUserId(), userId, reportTypeItem.getReportType(), from);
                        }
                    }
                });
        // bottomDialog is kept while the sheet is shown and cleared by the dismiss listener.
        bottomDialog = builder.build();
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bottomDialog = null;
            }
        });
        bottomDialog.show();
    }

    /**
     * Sends the report with the group id (0 outside a group), two empty string arguments, the
     * chosen type and the target user. A true result shows the success notice through
     * showErrorDialog, a false result shows nothing, and a failure shows a toast.
     */
    private void submitReport(int reportType, int groupId) {
        String token = "";
        if (AccountSdk.getInstance().isLoggedIn()) {
            token = ConfigStrings.getInstance().getToken();
        }
        ProxyFactory.getInstance().getPersonProxy().report(token, groupId, "", "", reportType, userId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    showErrorDialog(getString(R.string.cc_core_accuse_submit_success));
                }
            }

            @Override
            public void onFailure(Integer status, String failMessage) {
                ToastUtils.makeText(PersonCardActivity.this, getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * userId is the reporter and targetUserId is the reported user; both are sent as strings.
     */
    private void trackTipOff(int userId, int targetUserId, String source) {
        EventTracker2.getInstance().event(this, "Tip_Off_Click")
                .put("dev_type", "android")
                .put("source", source)
                .put("tip_off_userid", String.valueOf(userId))
                .put("tiped_off_userid", String.valueOf(targetUserId))
                .send();
    }

    private void trackTipOffType(int userId, int targetUserId, int type, String source) {
        EventTracker2.getInstance().event(this, "Tip_Off_Type_Click")
                .put("dev_type", "android")
                .put("source", source)
                .put("tip_off_userid", String.valueOf(userId))
                .put("tiped_off_userid", String.valueOf(targetUserId))
                .put("tip_off_type", String.valueOf(type))
                .send();
    }

    // endregion Tracker

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 together with resultCode 2 is handled. Its result_text extra becomes
        // the remark, and the name is redrawn with the current relation and nickName.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            String remark = data.getStringExtra("result_text");
            updateNameText(relationState, nickName, remark);
        }
    }

    /**
     * Requires a loaded card. The helper and its content are built on the first call only, so the
     * title keeps the nickName from that moment. The target URL is the configured web base
     * followed by "m/u/" and the user id. open() is called only while isReady() returns false.
     */
    private void share() {
        if (null == personCard)
            return;
        if (null == shareHelper) {
            ShareContent content = new ShareContent();
            content.title = getString(R.string.cc_personal_homepage_share_title, nickName);
            content.message = getString(R.string.cc_personal_homepage_share_message);
            content.imageUrl = personCard.getAvatar();
            content.targetUrl = ConfigManager.getInstance().getString("ct_web_browser_url_v6") + "m/u/" + String.valueOf(personCard.getUserId());
            content.type = 1;
            String shareText = content.title + " " + content.targetUrl;

            ShareHelper.Builder builder = new ShareHelper.Builder();
            builder.setActivity(this)
                    .setTitle(getString(R.string.cc_personal_homepage_title))
                    .setContent(content)
                    .setShareText(shareText)
                    .setListener(new ShareReportListener(getApplicationContext()));
            shareHelper = builder.build();
            shareHelper.prepare();
        }

        if (!shareHelper.isReady()) {
            shareHelper.open();
        }
    }

    /**
     * False until a card has loaded, because the flag lives on personCard.
     */
    private boolean isSeller() {
        return personCard != null ? personCard.isSeller() : false;
    }

    /**
     * Shows the button only when asked to and when the user is not protected, attaching the click
     * listener and sending a show event each time. Hiding it also removes the listener, so a gone
     * button cannot start a follow. If the button was not found, the method returns early.
     */
    private void updateFollowButton(boolean show) {
        if (followButton == null) {
            return;
        }
        if (show && !isUsernameProtected()) {
            followButton.setVisibility(View.VISIBLE);
            followButton.setOnClickListener(this);
            trackFollowShow(isSeller());
        } else {
            followButton.setVisibility(View.GONE);
            followButton.setOnClickListener(null);
        }
    }

    /**
     * Shared by the chat and report paths whenever the user is not logged in.
     */
    private void openLogin() {
        AccountSdk.getInstance().login(this, false, null);
    }

    /**
     * Sent every time updateFollowButton shows the button, so each repeated bind or follow
     * notification sends it again.
     */
    private void trackFollowShow(boolean sellerRole) {
        EventTracker2.getInstance().event(this,
                "ralnotor_user_profile_follow_show")
                .put("type", (sellerRole ? "teacher" : "user"))
                .put("source", "android")
                .send();
    }
}
