/*
 * Hosts the in-class live view. It reacts to voice and video events delivered on the main thread
 * by the event bus, and to media-user callbacks, by adding, removing, pausing or resuming per-user
 * video tiles. Each tile is a VideoVoiceView built through controlHelper and registered in
 * contentManager2 twice: once as a view keyed by user id and content type, and once as a
 * ContentInfo record; removal undoes both and drops the controlHelper entry. Voice events swap one
 * of two VoiceDialog instances into bottomBarLayout through posted runnables. Mic and hand-up item
 * changes lead to a confirmation dialog that switches the board content to a chosen user.
 */
package com.quavivik.ralnotor.module.tgroup.live;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo.Type;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.exception.LiveExceptionView;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.AnswerFragment;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.LivePreviewView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceDialog;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import com.quavivik.ralnotor.widget.SecurityView;
import com.quavivik.ralnotor.widget.SendMsgViewV2;
import java.util.List;
import java.util.Observer;
import o.AccountSdk;
import o.CallStateChecker;
import o.CenterDialogBuilder;
import o.ChatEventHelper;
import o.ChatListener;
import o.ContentManager;
import o.ContentViewManager;
import o.CoursewareListener;
import o.DataObserver;
import o.DensityUtils;
import o.DensityUtils2;
import o.EventHelper;
import o.GiftListener;
import o.GroupCacheManager;
import o.GroupEnterState;
import o.InviteListener;
import o.LiveActionListener;
import o.LiveCallback;
import o.LiveEventListener;
import o.LiveMessageHelper;
import o.LiveObserver;
import o.LiveStateListener;
import o.Logger3;
import o.MicEventListener;
import o.MicListener;
import o.ModelCallback;
import o.ProxyFactory;
import o.RatingStateManager;
import o.RoomObserver;
import o.ScoreListener;
import o.SpeakerCallback;
import o.ToastUtils;
import o.ToolListener;
import o.UserEventListener;
import o.VoiceMessage;
import o.WareListener;
import o.WidgetListener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 课堂内直播容器
 */
public class GroupLiveFragment extends AbstractFragment implements LiveCallback, LiveEventListener,
        LiveObserver, MicAndHandUpListFragment.Listener, MicListener, UserEventListener,
        Observer, RoomObserver, View.OnClickListener, LiveStateListener, LiveActionListener, ChatEventHelper.Listener,
        CoursewareListener, LiveMessageHelper.Listener, ToolListener, ScoreListener, MicEventListener,
        MicAndHandUpFragment.Listener, InviteListener, WidgetFragment.Listener, WidgetListener, WareListener,
        CoursewareFragment.Listener, ChatFragment.Listener, GiftListener, ChatListener {




    /**
     * 语音弹窗
     */
    private VoiceDialog voiceDialog;

    /**
     * Holds whichever VoiceDialog is on screen; it is emptied with removeAllViews before a dialog
     * is added, so at most one of micDialog and voiceDialog sits in it at a time.
     */
    private LinearLayout bottomBarLayout;

    private ContentManager contentManager;

    private ModelCallback presenter;


    /**
     * Receives the voice events this fragment re-emits, and the register/unregister calls that
     * follow micDialog's lifetime.
     */
    private LivePresenter presenter2;

    /**
     * Hidden when local video is removed or the user list is rebuilt; shown for local video only
     * when the orientation check fails and the user is not the lecturer.
     */
    private View bottomBarView;

    /**
     * 发送消息view
     */
    private SendMsgViewV2 sendMsgView;


    /**
     * Passed to the authority check and the board switch, and narrowed to int for
     * onLocalVideoOpened, so an id beyond int range wraps there.
     */
    long groupId;

    /**
     * Creates and removes the VideoView for each type and uid; its entries must stay in step with
     * the tiles registered in contentManager2.
     */
    private EventHelper controlHelper;

    /**
     * Dismissed with state loss allowed, so closing it after the activity has saved state does not
     * throw.
     */
    private DialogFragment dialogFragment;

    /**
     * 控制中心的碎片
     */
    private ControlFragment controlFragment;

    /**
     * 答题中心的碎片
     */
    private AnswerFragment answerFragment;

    private View backgroundView;


    /**
     * When it has exactly one child, that child is taken as an existing local VideoVoiceView and
     * reused when local video opens.
     */
    private LinearLayout fragmentContainer;

    /**
     * Picks the forced screen orientation for local video on one engine: a value above 180 selects
     * 0, anything else selects 8, so 200 gives 0 and 90 gives 8.
     */
    private int lastOrientation;

    private View actionView;

    /**
     * Dismissed when local video is deleted.
     */
    private BottomItemDialog bottomItemDialog;

    /**
     * Tile registry keyed by uid and content Type; every add path checks containsView first, so a
     * repeated open for the same pair is ignored.
     */
    private ContentViewManager contentManager2;

    /**
     * 密级视图
     */
    private SecurityView secretView;

    private ContentSecurityView contentSecretView;

    /**
     * Dialog created on code 1 and registered with presenter2; it is released, unregistered and
     * set to null on codes 65544, 65557 and 65560, so the next code 1 builds a fresh one.
     */
    private VoiceDialog micDialog;


    /**
     * Its preview is stopped before local video starts unless CallStateChecker reports that
     * previewing is on.
     */
    LivePreviewView livePreviewView;

    private LiveSaleView liveSaleView;

    private LiveExceptionView exceptionView;

    private View loadingView = null;


    boolean isLiveStarted;

    private TextView titleText;
    private TextView badgeText;
    private TextView statusText;
    private boolean isLandscape;

    /**
     * Posted one second after micDialog is released on code 65558, and cancelled on code 65562 so
     * it cannot run after the warning dialog appears.
     */
    private Runnable delayedTask;

    private DataObserver<FlowInfo> flowInfoObserver;
    DataObserver<TGroupInviteMicNotifyVo> inviteMicObserver;
    DataObserver<TGroupInviteVideoNotifyVo> inviteVideoObserver;
    DataObserver<LiveOperatorStateVo> operatorStateObserver;

    /**
     * Runs two switches in turn on the same code. The first only resets sendMsgView; the second
     * does the per-code work. Codes 65544, 65560 and 65562 pass through both, 65557 also appears
     * in both, and 65559 and 65564 only reset. Priority 1 lets this subscriber receive the event
     * ahead of lower-priority subscribers on the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onVoice(VoiceEvent voiceEvent) {

        switch (voiceEvent.getCode()) {
            case 65544:
            case 65557:
            case 65559:
            case 65560:
            case 65562:
            case 65564:
                sendMsgView.reset();
                break;
            default:
                break;

        }
        switch (voiceEvent.getCode()) {

            case 1:
                // Posting defers the swap to a later UI pass. The dialog is created lazily and
                // registered with presenter2 only when it is first created.
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        // 防止view发送变化的情况下 无法展示的情况
                        if(micDialog == null) {
                            micDialog = new VoiceDialog(getActivity());
                            presenter2.registerVoiceDialog(micDialog);
                        }

                        // The dialog is re-attached only when it is not already a child.
                        // removeAllViews drops any warning dialog first. The 172 dp square is
                        // converted to pixels for the current density.
                        if(micDialog.getParent() != bottomBarLayout) {
                            bottomBarLayout.removeAllViews();
                            int size = DensityUtils.dip2px(getAppContext(),172);
                            micDialog.setLayoutParams(new LinearLayout.LayoutParams(size,size));
                            bottomBarLayout.addView(micDialog);
                        }
                    }
                });
                break;

            case 4:
                // Codes 4, 65540 and 65556 each send a VoiceEvent with code 9 carrying the current
                // user's id and a type string: "voicemessage", "voice_start" and "voice_countdown"
                // respectively.
                VoiceMessage voiceMessage = new VoiceMessage();
                voiceMessage.userId = AccountSdk.getInstance().getUserId();
                voiceMessage.type = "voicemessage";
                presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage));
                break;

            case 65540:
                VoiceMessage voiceMessage1 = new VoiceMessage();
                voiceMessage1.userId = AccountSdk.getInstance().getUserId();
                voiceMessage1.type = "voice_start";
                presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage1));
                break;

            case 65544:
            case 65557:
            case 65560:
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Release and unregister happen before the reference is cleared. The
                        // layout is emptied even when micDialog is already null, which also
                        // removes a warning dialog.
                        if (micDialog != null) {
                            micDialog.release();
                            presenter2.unregisterVoiceDialog(micDialog);
                            micDialog = null;
                        }
                        bottomBarLayout.removeAllViews();
                    }
                });
                break;

            case 65547:

                // Re-emits code 65563 through presenter2. The same code has a case below that
                // detaches the warning dialog whenever such an event reaches this handler.
                presenter2.sendVoiceEvent(new VoiceEvent(65563));
                break;

            case 65556:
                // The payload is unboxed as an int, and the countdown message goes out only when
                // it equals 10.
                if((int) voiceEvent.getData() == 10) {
                    VoiceMessage voiceMessage3 = new VoiceMessage();
                    voiceMessage3.userId = AccountSdk.getInstance().getUserId();
                    voiceMessage3.type = "voice_countdown";
                    presenter2.sendVoiceEvent(new VoiceEvent(9, voiceMessage3));
                }
                break;

            case 65558:
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the 65544 branch, this keeps micDialog attached and referenced
                        // after unregistering and releasing it. Clearing the layout is left to
                        // delayedTask, one second later.
                        if (micDialog != null) {
                            presenter2.unregisterVoiceDialog(micDialog);
                            micDialog.release();
                            bottomBarLayout.postDelayed(delayedTask,1000);
                        }
                    }
                });
                break;

            case 65562:
                // The pending delayed task is cancelled before the warning dialog is posted, so a
                // late removal cannot hide it.
                bottomBarLayout.removeCallbacks(delayedTask);
                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // The warning dialog is built lazily in warning mode. Unlike micDialog, it
                        // is never registered with presenter2.
                        if (voiceDialog == null) {
                            voiceDialog = new VoiceDialog(getActivity());
                            voiceDialog.setWarningMode();
                        }

                        if(voiceDialog.getParent() != bottomBarLayout) {
                            bottomBarLayout.removeAllViews();
                            int size = DensityUtils.dip2px(getAppContext(),172);
                            voiceDialog.setLayoutParams(new LinearLayout.LayoutParams(size,size));
                            bottomBarLayout.addView(voiceDialog);
                        }
                    }
                });
                break;

            case 65563:

                bottomBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // It is removed only when still a child of bottomBarLayout, but the
                        // reference is cleared either way, so the next 65562 creates a new one.
                        if (voiceDialog != null) {
                            if(voiceDialog.getParent() == bottomBarLayout) {
                                bottomBarLayout.removeView(voiceDialog);
                            }
                            voiceDialog = null;
                        }
                    }
                });
                break;
            case 65566:
                ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_active_send_audio_forbid),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 媒体事件
     * @param videoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent videoEvent) {

        // Code 11 is handled before the user check because it carries no user; it only notifies
        // CallStateChecker of a network change.
        if (11 == videoEvent.getCode()) {
            CallStateChecker.getInstance().onNetworkChanged();
            return;
        }
        Logger3.d("GroupLiveFragment", "onVideoEvent event code:" + videoEvent.getCode());

        // Every other code needs a user vo; without one the event is dropped after logging.
        if(videoEvent.getUserVo() == null) {
            return;
        }

        TGroupMediaUserVo userVo = videoEvent.getUserVo();

        int uid = userVo.getUid();
        Type type = userVo.getType();
        switch (videoEvent.getCode()) {

            case 4:
                Logger3.d("GroupLiveFragment","GROUP_VIDEO_OPEN -->");
                // Remote open: an existing tile for this uid and type is kept as is, and the video
                // is not started here.
                if(contentManager2.containsView(uid,type)) {
                    return;
                }

                VideoView videoView = controlHelper.createVideoView(type,userVo,getActivity());
                VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,uid);
                contentManager2.addView(uid,type,videoVoiceView);

                ContentInfo contentInfo = new ContentInfo();
                contentInfo.type = type;
                contentInfo.userID = uid;
                contentManager2.addContent(contentInfo);

                break;

            case 5:
                Logger3.d("GroupLiveFragment","GROUP_VIDEO_CLOSE -->");

                // Local capture is stopped, and the call state marked closed, only when the closed
                // tile belongs to the signed-in user.
                if(userVo.getUid() == AccountSdk.getInstance().getUserId()) {
                    GroupEnterState.instance.getMediaController().stopLocalVideo();
                    CallStateChecker.getInstance().setVideoOpened(false);
                }

                controlHelper.removeVideoView(type,uid);

                contentManager2.removeView(uid,type);

                ContentInfo contentInfo2 = new ContentInfo();
                contentInfo2.type = type;
                contentInfo2.userID = uid;
                contentManager2.removeContent(contentInfo2);
                break;

            case 6:
                Logger3.d("GroupLiveFragment","USER_VIDEO_CLOSE -->");
                // Delegates by owner: the local path also restores rotation, the mic/hand-up view
                // and the bottom bar, while the remote path only drops the tile.
                if(userVo.getUid() == AccountSdk.getInstance().getUserId()) {
                    onVideoLocalDelete(userVo);
                } else {
                    onVideoDelete(userVo);
                }
                break;
            case 8:
                Logger3.d("GroupLiveFragment","GROUP_LOCAL_VIDEO_CLOSE -->");

                GroupEnterState.instance.getMediaController().stopLocalVideo();

                controlHelper.removeVideoView(type,uid);

                // The VideoView inside the tile is stopped before the tile is unregistered, in
                // addition to stopping local capture above.
                View view = contentManager2.getView(uid,type);
                if(null != view && view instanceof VideoVoiceView) {
                    VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                    videoVoiceView2.videoView.stop();
                }
                contentManager2.removeView(uid,type);

                ContentInfo contentInfo3 = new ContentInfo();
                contentInfo3.type = type;
                contentInfo3.userID = uid;
                contentManager2.removeContent(contentInfo3);
                VideoEvent.CloseType closeType = videoEvent.getCloseType();
                // A Passive close toasts with the operator's name and a Timeout close toasts a
                // fixed text; any other close type shows nothing.
                switch (closeType) {
                    case Passive:
                        ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_passive_stop_video,videoEvent.getOperateName()),Toast.LENGTH_SHORT).show();
                        break;
                    case Timeout:
                        ToastUtils.makeText(getAppContext(),getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_mobile_live_timeout_stop_video),Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;

                }
                CallStateChecker.getInstance().setVideoOpened(false);
                break;
            case 7:

                Logger3.d("GroupLiveFragment","GROUP_LOCAL_VIDEO_OPEN -->");

                // Local open: if a tile already exists nothing else runs, so capture is not
                // restarted and the state flag is not touched.
                if (contentManager2.containsView(uid,type)) {
                    return;
                }
                VideoView videoView2;
                VideoVoiceView videoVoiceView3;
                // 复用容器中已有的本地视频视图
                if (fragmentContainer.getChildCount() == 1) {
                    videoVoiceView3 = (VideoVoiceView) fragmentContainer.getChildAt(0);
                    videoView2 = videoVoiceView3.videoView;
                    fragmentContainer.removeAllViews();
                } else {
                    videoView2 = controlHelper.createVideoView(type,userVo,getActivity());
                    videoVoiceView3 = new VideoVoiceView(getActivity(),videoView2,uid);
                    if (!CallStateChecker.getInstance().isPreviewing()) {
                        livePreviewView.stopPreview();
                    }
                    GroupEnterState.instance.getMediaController().startLocalVideo();
                }

                // For engines other than the Ali one, the speaker callback is cleared, and the
                // media controller is silenced when hasSpeakPermission returns true for this uid.
                if (!GroupEnterState.instance.isAliEngine()) {
                    GroupEnterState.instance.setSpeakerCallback((SpeakerCallback)null);
                    if(hasSpeakPermission(uid)) {
                        Logger3.d("GroupLiveFragment","getCurrentUserSilentState true");
                        GroupEnterState.instance.getMediaController().setSilent(true);
                    } else {
                        Logger3.d("GroupLiveFragment","getCurrentUserSilentState false");
                    }
                }

                ProxyFactory.getInstance().getLiveProxy().onLocalVideoOpened((int) groupId);

                // The view is started whether it was reused or new, before it is registered.
                videoView2.start();

                videoVoiceView3.setLocal(true);

                contentManager2.addView(uid,type,videoVoiceView3);

                ContentInfo contentInfo4 = new ContentInfo();
                contentInfo4.type = type;
                contentInfo4.userID = uid;
                contentManager2.addContent(contentInfo4);

                CallStateChecker.getInstance().setVideoOpened(true);
                break;
            case 9:
                Logger3.d("GroupLiveFragment","VIDEO_PAUSE -->");
                // Pause and resume apply only to other users' tiles; the signed-in user's own
                // video is left running.
                if(uid == getCurrentUserId()) {
                    return;
                } else {
                    // view is the local declared in case 8; all cases of a switch share one block
                    // scope, so it is reassigned here without a new declaration.
                    view = contentManager2.getView(uid,type);
                    if(null != view && view instanceof VideoVoiceView) {
                        VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                        videoVoiceView2.videoView.pause();
                    }
                }
                break;


            case 10:
                Logger3.d("GroupLiveFragment","VIDEO_RESUME -->");
                if(uid != getCurrentUserId()) {
                    view = contentManager2.getView(uid,type);
                    if(null != view && view instanceof VideoVoiceView) {
                        VideoVoiceView videoVoiceView2 = (VideoVoiceView)view;
                        videoVoiceView2.videoView.resume();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoAdd(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoAdd --> userVo= " + tGroupMediaUserVo);
        if(tGroupMediaUserVo == null) {
            return;
        }

        // The type comes from the user's role: a lecturer maps to video_teacher and anyone else to
        // video_student. The same rule is repeated in the local add and both delete methods, so a
        // tile is found again under the same key.
        Type type = Type.video_student;
        if(isLecturerUser(tGroupMediaUserVo.getUid())) {
            type = Type.video_teacher;
        }

        // Remote tiles are only built and registered here; no capture or playback call is made.
        if(contentManager2.containsView(tGroupMediaUserVo.getUid(),type)) {
            return;
        }

        VideoView videoView = controlHelper.createVideoView(type,tGroupMediaUserVo,getActivity());
        VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,tGroupMediaUserVo.getUid());

        contentManager2.addView(tGroupMediaUserVo.getUid(),type,videoVoiceView);


        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = tGroupMediaUserVo.getUid();
        contentInfo.type = type;
        contentManager2.addContent(contentInfo);
    }

    @Override
    public void onVideoLocalAdd(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoLocalAdd -->");
        // There is no null guard here, unlike onVideoAdd.
        int uid = tGroupMediaUserVo.getUid();
        Type type = Type.video_student;
        if(isLecturerUser(uid)) {
            type = Type.video_teacher;
        }

        if(contentManager2.containsView(uid,type)) {
            return;
        }

        VideoView videoView = controlHelper.createVideoView(type,tGroupMediaUserVo,getActivity());
        VideoVoiceView videoVoiceView = new VideoVoiceView(getActivity(),videoView,uid);
        if (!CallStateChecker.getInstance().isPreviewing()) {
            livePreviewView.stopPreview();
        }
        boolean isAliEngine = GroupEnterState.instance.isAliEngine();

        // Only on the Ali engine, and only for a non-teacher tile, auto-rotation is turned off. If
        // the requested orientation is not allowed, the rotate control is disabled and orientation
        // 1 is forced; otherwise 0 or 8 is chosen from lastOrientation.
        if(isAliEngine &&
                type != Type.video_teacher) {
            Logger3.d("GroupLiveFragment","isAliEngine --> ");
            setAutoRotate(false);
            if(!isOrientationAllowed(getRequestedOrientationSafe())) {
                controlFragment.setRotationEnabled(false);
                GroupEnterState.instance.setScreenOrientation(1);
            } else {
                GroupEnterState.instance.setScreenOrientation(lastOrientation > 180 ? 0 : 8);
            }

        }

        GroupEnterState.instance.getMediaController().startLocalVideo();
        // Same silencing rule as the local open event: it is skipped on the Ali engine and depends
        // on hasSpeakPermission.
        if (!GroupEnterState.instance.isAliEngine()) {
            GroupEnterState.instance.setSpeakerCallback((SpeakerCallback) null);
            if (hasSpeakPermission(uid)) {
                Logger3.d("GroupLiveFragment", "getCurrentUserSilentState true");

                GroupEnterState.instance.getMediaController().setSilent(true);
            } else {

                Logger3.d("GroupLiveFragment", "getCurrentUserSilentState false");
            }
        }
        ProxyFactory.getInstance().getLiveProxy().onLocalVideoOpened((int) groupId);

        // The tile is marked local only when the requested orientation fails the check, unlike the
        // event path, which always marks it local.
        videoVoiceView.setLocal(!isOrientationAllowed(getRequestedOrientationSafe()));

        contentManager2.addView(uid,type,videoVoiceView);

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.type = type;
        contentInfo.userID = uid;
        contentManager2.addContent(contentInfo);

        setMicAndHandUpVisible(false);
        // Hidden when the orientation is allowed or the user is the lecturer, so the bar shows
        // only for a non-lecturer when the orientation check fails.
        bottomBarView.setVisibility(isOrientationAllowed(getRequestedOrientationSafe()) || isSelfLecturer() ? View.GONE : View.VISIBLE);

        CallStateChecker.getInstance().setVideoOpened(true);

    }

    @Override
    public void onVideoLocalDelete(TGroupMediaUserVo tGroupMediaUserVo) {
        Logger3.d("GroupLiveFragment","onVideoLocalDelete -->");

        int uid = tGroupMediaUserVo.getUid();
        Type type = Type.video_student;
        if(isLecturerUser(uid)) {
            type = Type.video_teacher;
        }

        // Undoes the Ali-engine rotation lock from onVideoLocalAdd by re-enabling the rotate
        // control and auto-rotation.
        if (GroupEnterState.instance.isAliEngine()) {
            controlFragment.setRotationEnabled(true);
            setAutoRotate(true);
        }

        GroupEnterState.instance.getMediaController().stopLocalVideo();

        controlHelper.removeVideoView(type,uid);

        contentManager2.removeView(uid,type);

        ContentInfo contentInfo3 = new ContentInfo();
        contentInfo3.type = type;
        contentInfo3.userID = uid;
        contentManager2.removeContent(contentInfo3);

        // Restores the mic/hand-up view hidden on local add, and hides the bottom bar regardless
        // of orientation.
        setMicAndHandUpVisible(true);
        bottomBarView.setVisibility(View.GONE);

        if (bottomItemDialog != null) {
            bottomItemDialog.dismiss();
        }

        CallStateChecker.getInstance().setVideoOpened(false);

    }

    @Override
    public void onVideoDelete(TGroupMediaUserVo tGroupMediaUserVo) {

        // Null users are ignored; otherwise only the tile and the helper entry are dropped, with
        // no effect on local capture.
        if(tGroupMediaUserVo == null) {
            return;
        }
        Logger3.d("GroupLiveFragment","onVideoDelete -->");
        Type type = Type.video_student;
        if(isLecturerUser(tGroupMediaUserVo.getUid())) {
            type = Type.video_teacher;
        }
        controlHelper.removeVideoView(type,tGroupMediaUserVo.getUid());

        contentManager2.removeView(tGroupMediaUserVo.getUid(),type);

        ContentInfo contentInfo = new ContentInfo();
        contentInfo.userID = tGroupMediaUserVo.getUid();
        contentInfo.type = type;
        contentManager2.removeContent(contentInfo);
    }

    @Override
    public void onVideoRemainUsers(List<TGroupMediaUserVo> list) {
        Logger3.d("GroupLiveFragment","onVideoRemainUsers -->");
        if(bottomBarView != null){
            bottomBarView.setVisibility(View.GONE);
        }
        // Only controlHelper's views are cleared before the rebuild. Each user is routed by
        // comparing with the signed-in id, and users whose tile is still registered in
        // contentManager2 are skipped by the containsView guards in the add methods.
        controlHelper.clearVideoViews();
        for(TGroupMediaUserVo vo:list) {
            if(vo.getUid() == AccountSdk.getInstance().getUserId()) {
                onVideoLocalAdd(vo);
            } else {
                onVideoAdd(vo);
            }
        }

    }

    /**
     * 举手连麦用户变化的通知
     * @param itemVo
     */
    @Override
    public void onMicAndHandUpItemChanged(TGroupMicAndHandUpItemVo itemVo) {

        if (isActivityFinished()) {
            return;
        }

        if (itemVo == null) {
            return;
        }
        int userId = 0;

        // Content types ordered before video_teacher leave userId at 0; video types need a user vo
        // and use its uid. A video_student item for uid 42 therefore switches to 42, while an
        // earlier type switches with 0.
        if (itemVo.getContentInfoType().ordinal() >= Type.video_teacher.ordinal()) {
            if (itemVo.getUserVo() == null) {
                return;
            }
            userId = itemVo.getUserVo().getUid();
        }

        switchContentToBoard(userId);

    }

    /**
     * Only one confirmation dialog is kept; any previous one is dismissed before a new one is
     * built.
     */
    private CenterDialogBuilder confirmDialog;

    private void switchContentToBoard(final int userId) {
        if (isActivityFinished()) {
            return;
        }
        Logger3.d("GroupLiveFragment", "switchContentToBoard -> userId = " + userId);
        // Without authority 146 in this group, a toast is shown and no dialog appears.
        if (!GroupCacheManager.instance.hasAuthority(groupId, 146)) {
            ToastUtils.showToast(getActivity(), com.quavivik.ralnotor.live.R.string.live_switch_board_power_tip);
            return;
        }
        dismissConfirmDialog();
        confirmDialog = new CenterDialogBuilder.Builder().setNegativeText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_dialog_cancel))
                .setPositiveText(getAppContext().getString(com.quavivik.ralnotor.live.R.string.cc_dialog_sure))
                .setPositiveTextColor(com.quavivik.ralnotor.live.R.color.cc_app_color).setMessageTextSize(DensityUtils2.dip2px(20)).setMessageTextColor(com.quavivik.ralnotor.live.R.color.live_switch_board_message_color).setMessage(
                        getAppContext().getString(com.quavivik.ralnotor.live.R.string.live_switch_board_message)).setListener(new CenterDialogBuilder.Listener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        dialog.dismiss();
                        // The switch runs only on the positive button, with a null callback, so
                        // its result is not observed here.
                        GroupCacheManager.instance.switchToBoard(groupId, userId, null);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).build(getActivity());

        confirmDialog.show();
    }

    /**
     * 连麦举手弹窗的点击的时候
     */
    @Override
    public void onMicAndHandUpClick(int userId, int uidType) {
        // Forwards both the user id and its uid type unchanged.
        handleUserClick(userId, uidType);
    }

    private void dismissDialogFragment() {
        // The rating-showing flag is cleared even when the activity is finishing and no dismissal
        // happens.
        RatingStateManager.getInstance().setShowing(false);
        if(getActivity() != null && !getActivity().isFinishing () ) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    private void resetLiveSaleView() {

        // Release runs whenever the view exists, but hide runs only while the activity is alive
        // and not finishing.
        if (liveSaleView != null) {
            liveSaleView.release();
        }

        if(getActivity() != null && !getActivity().isFinishing () ) {
            if (liveSaleView != null) {
                liveSaleView.hide();
            }
        }
    }

    private void hideLiveException() {
        // Null-safe, so it can be called before the exception view exists.
        if (exceptionView != null) {
            exceptionView.hide();
        }
    }
}
