/*
 * Turns live-room media and content changes into the fragment's window layout. mediaOpen and
 * mediaClose build a ContentInfo from the ware type and user and pass it to contentManager. A
 * ContentEvent, delivered on the main thread, then reads contentManager's content list and
 * rebuilds the screen. The first usable content fills mainWindowContainer. In portrait the rest
 * become small-window items for micAndHandUpListFragment; in landscape they go to
 * videoListFragment. With no content, courseLayout fills the main window. mainWindowUserId is kept
 * between events so an unchanged main view is not re-attached, and changeCourseContent then picks
 * which ware fragment view stays visible.
 */
package com.quavivik.ralnotor.module.tgroup.live;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quavivik.ralnotor.business.logic.object.FlowInfo;
import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.LiveOperatorStateVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteMicNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteVideoNotifyVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandUpItemVo;
import com.quavivik.ralnotor.model.business.GroupLiveInfoChangedVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;
import com.quavivik.ralnotor.module.message.ui.ChatFragment;
import com.quavivik.ralnotor.module.tgroup.live.model.ContentEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LiveEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.LockSmallWindowEvent;
import com.quavivik.ralnotor.module.tgroup.live.model.VideoListInfo;
import com.quavivik.ralnotor.module.tgroup.live.presenter.LivePresenter;
import com.quavivik.ralnotor.module.tgroup.ui.ControlFragment;
import com.quavivik.ralnotor.module.tgroup.ui.CoursewareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpFragment;
import com.quavivik.ralnotor.module.tgroup.ui.MicAndHandUpListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.RelayVideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoFragment;
import com.quavivik.ralnotor.module.tgroup.ui.VideoListFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;
import com.quavivik.ralnotor.module.tgroup.ui.WidgetFragment;
import com.quavivik.ralnotor.module.tgroup.ui.widget.DragView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VideoVoiceView;
import com.quavivik.ralnotor.sale.ui.LiveSaleView;
import com.quavivik.ralnotor.uikit.AbstractFragment;
import com.quavivik.ralnotor.widget.ContentSecurityView;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import common.AccountManager;
import common.ContentChangeCallback;
import common.ContentHolder;
import common.ContentManager;
import common.CoursewareStateCallback;
import common.DensityUtils;
import common.EvaluateManager;
import common.GroupInfoCallback;
import common.GroupLiveDelegate;
import common.GroupLiveMonitor;
import common.HandUpCallback;
import common.InviteCallback;
import common.KeyEventCallback;
import common.LiveOperatorCallback;
import common.LiveRoomCallback;
import common.LiveStateManager;
import common.LiveTimer;
import common.LiveWindowRegistry;
import common.LogUtils;
import common.MediaStateCallback;
import common.MicStateCallback;
import common.NetworkCallback;
import common.NotifyCallback;
import common.OrientationCallback;
import common.RelayVideoCallback;
import common.SaleCallback;
import common.ServiceCenter;
import common.TouchEventCallback;
import common.VideoStateCallback;
import common.WhiteboardCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens through many callback and observer interfaces; the handlers here keep the main window,
 * the small windows and the ware fragments in step with the content list held by contentManager.
 */
public class GroupLiveFragment extends AbstractFragment implements LiveRoomCallback, MediaStateCallback,
        GroupInfoCallback, MicAndHandUpListFragment.ItemCallback, MicStateCallback, VideoStateCallback,
        Observer, CoursewareStateCallback, View.OnClickListener, WhiteboardCallback, ContentChangeCallback,
        LiveStateManager.Listener, HandUpCallback, LiveTimer.Listener, LiveOperatorCallback, RelayVideoCallback,
        InviteCallback, MicAndHandUpFragment.Callback, OrientationCallback, WidgetFragment.Callback, SaleCallback,
        NetworkCallback, CoursewareFragment.Callback, ChatFragment.Callback, KeyEventCallback, TouchEventCallback {
    /**
     * Holds one full-size child at a time: the first content's view or courseLayout; it is always
     * emptied with removeAllViews before a new child is added.
     */
    private LinearLayout mainWindowContainer;
    /**
     * Used as the main-window view for course content (see getContentView) and as the fallback
     * when no content is available.
     */
    private ViewGroup courseLayout;
    private View topBarView;
    private RelayVideoFragment relayVideoFragment;
    private ContentSecurityView contentSecurityView;
    private VideoListFragment videoListFragment;
    private View bottomBarView;
    private MicAndHandUpListFragment micAndHandUpListFragment;
    private View maskView;
    /**
     * Rebuilt on every portrait content event: created as a LinkedList on first use, then cleared
     * and refilled, and handed to micAndHandUpListFragment.
     */
    private List<TGroupMicAndHandUpItemVo> subWindowItems;
    private ControlFragment controlFragment;
    /**
     * When non-null, this type replaces the current content's type in changeCourseContent, so the
     * chosen tool's ware view stays visible whatever content is active.
     */
    private WareFragment.Type currentTopToolType;
    private LiveSaleView liveSaleView;
    private RelativeLayout liveRootLayout;
    private TextView hintTextView;
    private ContentManager contentManager;
    private LivePresenter livePresenter;
    private MicAndHandUpFragment micAndHandUpFragment;
    private View contentView = null;
    /**
     * changeCourseContent walks all values, leaving visible only the fragment whose wareType
     * equals the chosen type.
     */
    private Map<String, WareFragment> wareFragments;
    private int currentLayoutMode;
    /**
     * In landscape this decides which views can be dragged, whether small-window voice progress
     * shows, and whether the main video is hidden.
     */
    private boolean videoListShown;
    /**
     * User id whose view is in mainWindowContainer, or 0 while courseLayout is there; compared
     * with the next main content to skip a needless re-attach.
     */
    private int mainWindowUserId;
    private GroupLiveDelegate liveDelegate;
    private GroupLiveMonitor liveMonitor;
    boolean liveStarted;
    private NotifyCallback<FlowInfo> flowInfoCallback;
    NotifyCallback<TGroupInviteMicNotifyVo> inviteMicCallback;
    NotifyCallback<TGroupInviteVideoNotifyVo> inviteVideoCallback;
    NotifyCallback<LiveOperatorStateVo> operatorStateCallback;
    /**
     * Set on the cover view of any VideoVoiceView that is placed in the main window.
     */
    private View.OnClickListener mainWindowClickListener;
    private boolean hasInitialized;

    /**
     * Hides both side panels first, then notifies the layout observers so they see the closed
     * state.
     */
    private void resetPanels() {
        setVideoListVisible(false);
        setMicAndHandUpVisible(false);
        ServiceCenter.getInstance().getGroupService().getLayoutObservable().notifyObservers();
    }

    private void handleLiveInfoChanged(GroupLiveInfoChangedVo vo) {
        // The content id reaches EvaluateManager only for a non-lecturer and a non-empty id; a
        // null live info, an empty id or a lecturer leaves it unchanged.
        if (vo.getGroupLiveInfoVo() != null) {
            LogUtils.d("EvaluateTAG",
                    "LiveInfoChanged-contentId = " + vo.getGroupLiveInfoVo().getId() + "; isLecture = " + isLecturer()
                    + "; userId = " + AccountManager.getInstance().getUserId());
            if (!TextUtils.isEmpty(vo.getGroupLiveInfoVo().getId()) && !isLecturer()) {
                EvaluateManager.getInstance().setContentId(vo.getGroupLiveInfoVo().getId());
            }
        }
    }

    // Returns the logged-in user's id, or -1 when nobody is logged in.
    private int getLoginUserId() {
        if (AccountManager.getInstance().isLoggedIn()) {
            return AccountManager.getInstance().getUserId();
        }
        return -1;
    }

    @Override
    public void mediaOpen(WareFragment.Type type, TGroupMediaUserVo vo) {
        LogUtils.e("GroupLiveFragment", "mediaOpen --> type: " + type + " userVo: " + vo);
        updateMediaLayout();
        // The relay view is shown only when vo is present; relay type 2 also switches to audio
        // mode.
        if (type == WareFragment.Type.relay_video && vo != null) {
            showRelayVideo();
            if (vo.getRelayVideoType() == 2) {
                enterRelayAudioMode();
            }
        }
        // With no vo, the content is keyed to user 0.
        int userId = 0;
        if (vo != null) {
            userId = vo.getUid();
        }
        // Maps by enum position, so a WareFragment.Type at index n becomes the ContentInfo.Type at
        // index n; the two enums must declare matching constants in the same order, and a missing
        // index throws ArrayIndexOutOfBoundsException.
        ContentInfo.Type contentType = ContentInfo.Type.values()[type.ordinal()];
        ContentInfo info = new ContentInfo();
        info.userID = userId;
        info.type = contentType;
        LogUtils.d("GroupLiveFragment", "mediaOpen user:" + userId + "; type:" + contentType);
        contentManager.openContent(info);
    }

    @Override
    public void mediaClose(WareFragment.Type type, TGroupMediaUserVo vo) {
        LogUtils.e("GroupLiveFragment", "mediaClose --> type: " + type + " userVo: " + vo);
        updateMediaLayout();
        // Unlike mediaOpen, the relay view is hidden even when vo is null; audio mode is left only
        // when vo says relay type 2.
        if (type == WareFragment.Type.relay_video) {
            hideRelayVideo();
            if (vo != null && vo.getRelayVideoType() == 2) {
                exitRelayAudioMode();
            }
        }
        ContentInfo info = new ContentInfo();
        if (vo != null) {
            info.userID = vo.getUid();
        } else {
            info.userID = 0;
        }
        // Maps by constant name, so valueOf throws IllegalArgumentException when ContentInfo.Type
        // has no constant of the same name.
        info.type = ContentInfo.Type.valueOf(type.name());
        contentManager.closeContent(info);
    }

    // Shows only the ware fragment matching the current content (or the selected top tool) and hides the rest.
    private void changeCourseContent(boolean isLandscape, boolean hideVideoWhenShown) {
        LogUtils.i("LiveDebug", "changeCourseContent currentTopToolId = " + currentTopToolType);
        // With no current content, the else branch sets every ware view to GONE.
        ContentInfo info = contentManager.getCurrentContent();
        if (info != null) {
            try {
                // If no WareFragment.Type has this name, valueOf throws; the catch below logs it
                // and leaves all visibilities as they were.
                WareFragment.Type type = WareFragment.Type.valueOf(info.type.toString());
                if (currentTopToolType != null) {
                    type = currentTopToolType;
                }
                for (WareFragment fragment : wareFragments.values()) {
                    View view = fragment.getContentView();
                    WareFragment.Type wareType = fragment.wareType;
                    int visibility = 0;
                    boolean hide;
                    if (wareType != type) {
                        hide = true;
                    } else {
                        hide = false;
                    }
                    // For the matching video fragment in landscape, with video not locked, the
                    // video hide flag follows hideVideoWhenShown; otherwise it follows hide.
                    // Example: landscape, matching type, unlocked, hideVideoWhenShown true: the
                    // view stays VISIBLE but its video is hidden.
                    if (fragment instanceof VideoFragment) {
                        boolean hideVideo;
                        if (isLandscape && !hide && !isVideoLocked()) {
                            hideVideo = hideVideoWhenShown;
                        } else {
                            hideVideo = hide;
                        }
                        LogUtils.i("GroupLiveFragment",
                                "changeCourseContent type= " + fragment.wareType + " | hide= " + hide + " | hideVideo = " + hideVideo);
                        ((VideoFragment) fragment).setVideoHidden(hideVideo);
                    }
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    if (hide) {
                        visibility = 8;
                    }
                    view.setVisibility(visibility);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            for (WareFragment fragment : wareFragments.values()) {
                fragment.getContentView().setVisibility(8);
            }
        }
    }

    private View getContentView(ContentInfo info) {
        // Course content always maps to the shared courseLayout; other content is looked up by
        // user id and type. A null info gives null, which the layout methods log and skip.
        return info != null ? info.isCourse() ? courseLayout : contentManager.getContentView(info.userID, info.type) : null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentEvent(ContentEvent event) {
        LogUtils.d("GroupLiveFragment", "onContentEvent");
        List<ContentHolder> list = contentManager.getContents();
        // The list's monitor is held while the layout is rebuilt from it. Landscape reads the
        // ordered contents both for the layout and for the control panel; portrait uses the plain
        // list.
        synchronized (list) {
            if (isLandscape(getOrientation())) {
                List<ContentHolder> orderedList = contentManager.getOrderedContents();
                handleHorizontalContentEvent(event);
                updateControlContent(orderedList);
            } else {
                handleVerticalContentEvent(event, list);
                updateControlContent(list);
            }
            return;
        }
    }

    // Passes the first content of the list (or null) to the control panel.
    private void updateControlContent(List<ContentHolder> list) {
        if (list != null && list.size() > 0) {
            ContentHolder holder = list.get(0);
            if (holder != null) {
                ContentInfo info = holder.getContentInfo();
                if (info != null) {
                    ControlFragment control = this.controlFragment;
                    if (control != null) {
                        control.updateContent(info, getOrientation());
                    }
                    return;
                }
            }
        }
        // Reached for a null or empty list, a null first holder or a null first info, so the
        // control panel is told there is no content.
        ControlFragment control = this.controlFragment;
        if (control != null) {
            control.updateContent(null, getOrientation());
        }
    }

    @Deprecated
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockSmallWindowContentEvent(LockSmallWindowEvent event) {
        LogUtils.d("GroupLiveFragment", "onLockSmallWindowContentEvent");
        // Code 7 unlocks and code 8 locks the small window for the event's type; any other code is
        // ignored.
        int code = event.getCode();
        if (code != 7) {
            if (code == 8) {
                MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                if (listFragment != null) {
                    listFragment.setSmallWindowLocked(true, event.getType());
                }
            }
        } else {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setSmallWindowLocked(false, event.getType());
            }
        }
    }

    // Portrait layout: the first content goes to the main window, the others become small-window items.
    private void handleVerticalContentEvent(ContentEvent event, List<ContentHolder> list) {
        LogUtils.d("MultiVideo", "handleVerticalContentEvent -> contentInfo = " + event.getContentInfo());
        int size = list.size();
        // Called first with (false, false); in portrait no video fragment is hidden beyond its own
        // visibility.
        changeCourseContent(false, false);
        if (size > 0) {
            List<TGroupMicAndHandUpItemVo> items = this.subWindowItems;
            // The list is reused rather than replaced, so the object handed to the list fragment
            // earlier is cleared and refilled.
            if (items == null) {
                this.subWindowItems = new LinkedList<>();
            } else {
                items.clear();
            }
            // Set to 1 once a holder with a non-null info and view takes the main window; null
            // holders, infos or views are skipped without using the slot. Example: [null, A, B]
            // puts A in the main window and B in a small window.
            int mainWindowFilled = 0;
            for (int position = 0; position < size; position++) {
                ContentHolder holder = list.get(position);
                if (holder == null) {
                    LogUtils.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                } else {
                    ContentInfo info = holder.getContentInfo();
                    if (info == null) {
                        LogUtils.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                    } else {
                        View view = getContentView(info);
                        if (view == null) {
                            LogUtils.d("GroupLiveFragment",
                                    "handleVerticalContentEvent ui sequence " + position + " :" + info.type + "; view: null");
                        } else {
                            LogUtils.d("GroupLiveFragment",
                                    "handleVerticalContentEvent ui sequence " + position + " :" + info.type);
                            if (mainWindowFilled == 0) {
                                MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                                if (listFragment != null) {
                                    // Cleared first, so a main view that is not a VideoVoiceView
                                    // leaves no main-window item.
                                    listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
                                    if (view instanceof VideoVoiceView) {
                                        VideoVoiceView voiceView = (VideoVoiceView) view;
                                        voiceView.coverView.setOnClickListener(mainWindowClickListener);
                                        voiceView.resetState();
                                        voiceView.setSmallMode(false);
                                        // The whiteboard flag is VISIBLE (0) only when this user
                                        // has whiteboard permission, otherwise GONE (8).
                                        voiceView.setWBFlagVisibility(
                                                this.micAndHandUpListFragment.hasWhiteboardPermission(voiceView.getUserId()) ? 0 : 8);
                                        voiceView.setWBFlagOfMicVoiceProgressViewMargin(0,
                                                DensityUtils.dip2px(getAttachedContext(), 3.0F),
                                                DensityUtils.dip2px(getAttachedContext(), 3.0F), 0);
                                        if (voiceView.micVoiceProgress != null && voiceView.micVoiceProgress.getView() != null) {
                                            voiceView.micVoiceProgress.getView().setVisibility(0);
                                        }
                                        TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                        TGroupUserVo userVo = new TGroupUserVo();
                                        userVo.setUid(voiceView.getUserId());
                                        vo.setUserVo(userVo);
                                        vo.setContentInfoType(info.type);
                                        this.micAndHandUpListFragment.setMainWindowItem(vo);
                                    }
                                }
                                // In portrait, dragging is turned off for both the main view and
                                // every small-window view.
                                if (view instanceof ViewGroup) {
                                    DragView.setDragEnabled((ViewGroup) view, false);
                                }
                                LiveWindowRegistry.INSTANCE.setMainWindowUser(info.userID);
                                boolean refreshMainWindow;
                                // The main view is re-attached only when the user changes or the
                                // event code is 4. Example: the previous main user was 12, the new
                                // first content is user 12 and the code is 2, so the view stays
                                // where it is.
                                if (mainWindowUserId == info.userID) {
                                    refreshMainWindow = false;
                                } else {
                                    refreshMainWindow = true;
                                }
                                mainWindowUserId = info.userID;
                                if (event.getCode() == 4) {
                                    refreshMainWindow = true;
                                }
                                LogUtils.d("MultiVideo", "refreshMainWindow= " + refreshMainWindow + " | mMainWindowUserId= " + mainWindowUserId);
                                if (refreshMainWindow) {
                                    mainWindowContainer.removeAllViews();
                                    // An Android view can have only one parent, so addView would
                                    // throw if the view were still attached; removeAllViews also
                                    // empties that old parent of its other children.
                                    if (view.getParent() != null) {
                                        ((ViewGroup) view.getParent()).removeAllViews();
                                    }
                                    mainWindowContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
                                }
                                mainWindowFilled = 1;
                            } else {
                                // Each later content is registered as a small-window user and
                                // carries its own view in the item.
                                LiveWindowRegistry.INSTANCE.addSubWindowUser(info.userID);
                                TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                TGroupUserVo userVo = new TGroupUserVo();
                                userVo.setUid(info.userID);
                                vo.setUserVo(userVo);
                                vo.setContentInfoType(info.type);
                                vo.setExternalView(view);
                                this.subWindowItems.add(vo);
                                if (view instanceof ViewGroup) {
                                    DragView.setDragEnabled((ViewGroup) view, false);
                                }
                            }
                        }
                    }
                }
            }
            // Called even when every entry was skipped, in which case the fragment gets an empty
            // list.
            this.micAndHandUpListFragment.setSubWindowItems(this.subWindowItems);
        } else {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
            }
            // With no content, courseLayout is detached from any parent and then fills the main
            // window, and the main user resets to 0.
            if (courseLayout.getParent() != null) {
                ((ViewGroup) courseLayout.getParent()).removeAllViews();
            }
            LogUtils.d("MultiVideo", "mMainWindowUserId = 0");
            mainWindowUserId = 0;
            mainWindowContainer.removeAllViews();
            mainWindowContainer.addView(courseLayout, new ViewGroup.LayoutParams(-1, -1));
            this.micAndHandUpListFragment.setSubWindowItems((List<TGroupMicAndHandUpItemVo>) null);
        }
    }

    // Landscape layout: the first content goes to the main window, the others to the video list.
    private void handleHorizontalContentEvent(ContentEvent event) {
        List<ContentHolder> list = contentManager.getOrderedContents();
        // Collects VideoListInfo entries for all contents after the main one; it is handed to
        // videoListFragment unchanged.
        List videoList = new ArrayList<>();
        // Stays 1 only if no content is placed, in which case courseLayout takes the main window
        // after the loop.
        int showCourse = 1;
        int mainWindowFilled = 0;
        for (int position = 0; position < list.size(); position++) {
            ContentHolder holder = list.get(position);
            if (holder == null) {
                LogUtils.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
            } else {
                ContentInfo info = holder.getContentInfo();
                if (info == null) {
                    LogUtils.d("GroupLiveFragment", "handleVerticalContentEvent info is null at position " + position);
                } else {
                    View view = getContentView(info);
                    if (view == null) {
                        LogUtils.d("GroupLiveFragment",
                                "handleVerticalContentEvent ui sequence " + position + " :" + info.type + "; view: null");
                    } else {
                        LogUtils.d("GroupLiveFragment", "handleVerticalContentEvent ui sequence " + position + " :" + info.type);
                        if (mainWindowFilled == 0) {
                            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
                            if (listFragment != null) {
                                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
                                if (view instanceof VideoVoiceView) {
                                    VideoVoiceView voiceView = (VideoVoiceView) view;
                                    voiceView.coverView.setOnClickListener(mainWindowClickListener);
                                    voiceView.resetState();
                                    voiceView.setSmallMode(false);
                                    voiceView.setWBFlagOfMicVoiceProgressViewMargin(0,
                                            DensityUtils.dip2px(getAttachedContext(), 3.0F),
                                            DensityUtils.dip2px(getAttachedContext(), 3.0F), 0);
                                    if (voiceView.micVoiceProgress != null && voiceView.micVoiceProgress.getView() != null) {
                                        voiceView.micVoiceProgress.getView().setVisibility(0);
                                    }
                                    TGroupMicAndHandUpItemVo vo = new TGroupMicAndHandUpItemVo();
                                    TGroupUserVo userVo = new TGroupUserVo();
                                    userVo.setUid(voiceView.getUserId());
                                    vo.setUserVo(userVo);
                                    vo.setContentInfoType(info.type);
                                    this.micAndHandUpListFragment.setMainWindowItem(vo);
                                }
                            }
                            if (view instanceof ViewGroup) {
                                // The main view can be dragged only while the video list is
                                // hidden; list entries get the opposite setting below.
                                DragView.setDragEnabled((ViewGroup) view, !videoListShown);
                            }
                            LiveWindowRegistry.INSTANCE.setMainWindowUser(info.userID);
                            boolean refreshMainWindow;
                            if (mainWindowUserId == info.userID) {
                                refreshMainWindow = false;
                            } else {
                                refreshMainWindow = true;
                            }
                            mainWindowUserId = info.userID;
                            // Landscape forces a re-attach for code 2 as well as code 4, whereas
                            // portrait forces it only for code 4.
                            if (event.getCode() == 4 || event.getCode() == 2) {
                                refreshMainWindow = true;
                            }
                            LogUtils.d("MultiVideo", "refreshMainWindow= " + refreshMainWindow + " | mMainWindowUserId= " + mainWindowUserId);
                            if (refreshMainWindow) {
                                mainWindowContainer.removeAllViews();
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeAllViews();
                                }
                                mainWindowContainer.addView(view, new ViewGroup.LayoutParams(-1, -1));
                            }
                            showCourse = 0;
                            mainWindowFilled = 1;
                        } else {
                            LiveWindowRegistry.INSTANCE.addSubWindowUser(info.userID);
                            // Found by the same lookup as view, so it is the same view unless
                            // contentManager returns different views for the same info.
                            View itemView = getContentView(holder.getContentInfo());
                            if (view instanceof ViewGroup) {
                                DragView.setDragEnabled((ViewGroup) view, videoListShown);
                            }
                            // Small-window voice progress shows only while the video list is
                            // shown.
                            if (itemView instanceof VideoVoiceView) {
                                ((VideoVoiceView) itemView).micVoiceProgress.getView().setVisibility(videoListShown ? 0 : 8);
                            }
                            videoList.add(new VideoListInfo(holder.getContentInfo(), itemView));
                            showCourse = 0;
                        }
                    }
                }
            }
        }
        ControlFragment control = this.controlFragment;
        if (control != null) {
            // The count covers only list entries, not the content in the main window.
            control.setVideoCount(videoList.size());
        }
        VideoListFragment fragment = videoListFragment;
        if (fragment != null) {
            // The sale view's shown state is passed along with the list.
            fragment.setVideoList(videoList, liveSaleView.isSaleViewShown());
        }
        // Here only courseLayout is removed from its old parent, so the parent's other children
        // stay in place.
        if (showCourse != 0) {
            MicAndHandUpListFragment listFragment = this.micAndHandUpListFragment;
            if (listFragment != null) {
                listFragment.setMainWindowItem((TGroupMicAndHandUpItemVo) null);
            }
            LogUtils.d("MultiVideo", "mMainWindowUserId = 0");
            mainWindowUserId = 0;
            ViewGroup parent = (ViewGroup) courseLayout.getParent();
            if (parent != null) {
                parent.removeView(courseLayout);
            }
            mainWindowContainer.removeAllViews();
            mainWindowContainer.addView(courseLayout, new ViewGroup.LayoutParams(-1, -1));
        }
        // Runs after the layout, unlike portrait; with the video list hidden, the visible video
        // fragment's video is hidden unless video is locked.
        changeCourseContent(true, !videoListShown);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLive(LiveEvent event) {
        // Only code 4 refreshes the duration; the presenter's value is cast to int, dropping any
        // fractional part or higher bits.
        if (event.getCode() == 4) {
            showLiveDuration((int) livePresenter.getLiveDuration());
        }
    }
}
