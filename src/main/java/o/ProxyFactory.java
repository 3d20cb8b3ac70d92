/*
 * A registry, reached through getInstance, that holds the app-wide helpers modules use to reach
 * each other. Most helpers are built with the registry, and every caller gets those same
 * instances; the login state service is built on first request, and getGroupInfoProxy makes a new
 * one per call. The nested classes are small: observer lists and callback registries that are
 * guarded by their own lock, thin wrappers that run a Retrofit call through ServiceCalls, and
 * in-memory stores keyed by strings built from ids. Several helpers reach each other back through
 * getInstance; for example, Settings tells NotifyProxy, and GroupProxy posts to UiNotifyProxy's
 * observables.
 */
package o;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo;
import com.quavivik.ralnotor.model.content.CopyrightProtectionVo;
import com.quavivik.ralnotor.business.introandinterestgudie.NotifyDataForUserTags;
import com.quavivik.ralnotor.business.tgroup.object.TGroupInviteProccessResVo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupNoticeVo;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.content.ui.record.remote.vo.CourseBrowseRecordVo;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;

import common.StudyRecordPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

/**
 * The app-wide services that modules reach each other through: settings, notifications,
 * network, clipboard, the bottom bar, the session and the app itself.
 */
public final class ProxyFactory {

    /**
     * Built eagerly with the registry; none of these constructors takes an argument.
     */
    private final Settings settings = new Settings();
    private final NotifyProxy notifyProxy = new NotifyProxy();
    private final NetworkProxy networkProxy = new NetworkProxy();
    private final ClipboardProxy clipboardProxy = new ClipboardProxy();
    private final AppProxy appProxy = new AppProxy();
    private final BottomBarService bottomBarService = new BottomBarService();
    private final SessionManager sessionManager = new SessionManager();
    private final SdkService sdkService = new SdkService();
    private final FollowService followService = new FollowService();
    private final SellerService sellerService = new SellerService();
    private final GroupProxy groupProxy = new GroupProxy();
    private final GroupMemberProxy groupMemberProxy = new GroupMemberProxy();
    private final GroupListProxy groupListProxy = new GroupListProxy();
    private final MessageProxy messageProxy = new MessageProxy();
    private final ConversationProxy conversationProxy = new ConversationProxy();
    private final UiNotifyProxy uiNotifyProxy = new UiNotifyProxy();
    private final NotifyCenter notifyCenter = new NotifyCenter();
    private final ProgramProxy programProxy = new ProgramProxy();
    private final ContentProxy contentProxy = new ContentProxy();
    private final CourseProxy courseProxy = new CourseProxy();
    private final AudioProxy audioProxy = new AudioProxy();
    private final UserTagsProxy userTagsProxy = new UserTagsProxy();
    private final TGroupNotifyProxy tGroupNotifyProxy = new TGroupNotifyProxy();
    private final HistoryProxy historyProxy = new HistoryProxy();
    private final TGroupUiNotifyProxy uiNotifyProxyForTGroup = new TGroupUiNotifyProxy();
    private final DiscussProxy discussProxy = new DiscussProxy();
    /**
     * Written fully qualified because this class comes from the business.logic package rather than
     * this one.
     */
    private final com.quavivik.ralnotor.business.logic.TGroupVideoProxy groupVideoProxy = new com.quavivik.ralnotor.business.logic.TGroupVideoProxy();
    private final DiscussUiNotifyProxy uiNotifyProxyForDiscuss = new DiscussUiNotifyProxy();
    private final BuddyProxy buddyProxy = new BuddyProxy();
    private final FileUploader uploader = new FileUploader();
    private final UserProxy userProxy = new UserProxy();
    private final LegalityProxy legalityProxy = new LegalityProxy();
    private final PersonProxy personProxy = new PersonProxy();
    private final RemarkProxy remarkProxy = new RemarkProxy();
    private final StudyProxy studyProxy = new StudyProxy();
    private final GroupService groupService = new GroupService();
    private final PromoterService promoterService = new PromoterService();
    /**
     * Not final: getLoginStateService creates it on first request, under the registry's lock.
     */
    private LoginStateService loginStateService;
    private final EventManager eventManager = new EventManager();
    private final LiveProxy liveProxy = new LiveProxy();
    private final LiveService liveService = new LiveService();
    private final LiveApi liveApi = new LiveApi();
    private final MediaProxy mediaProxy = new MediaProxy();
    private final MediaService mediaService = new MediaService();
    private final MessageManager messageManager = new MessageManager();
    private final MessageDataStore dataStore = new MessageDataStore();
    private final ChatRepo chatRepo = new ChatRepo();
    private final EvaluationProxy evaluationProxy = new EvaluationProxy();
    private final FeatureService featureService = new FeatureService();
    private final FlowProxy flowProxy = new FlowProxy();
    private final LiveStateProxy liveStateProxy = new LiveStateProxy();
    private final RatingProxy ratingProxy = new RatingProxy();
    private final RatingTagService ratingTagService = new RatingTagService();
    private final RecordService recordService = new RecordService();
    private final RewardService rewardService = new RewardService();
    private final RoomManager roomManager = new RoomManager();
    private final StudyRecordProxy studyRecordProxy = new StudyRecordProxy();
    private final StudyRecordNotifier studyRecordNotifier = new StudyRecordNotifier();
    private final TGroupProxy tGroupProxy = new TGroupProxy();
    private final VideoProxy videoProxy = new VideoProxy();
    private final WhiteboardProxy whiteboardProxy = new WhiteboardProxy();
    private final NewWidgetProxy newWidgetProxy = new NewWidgetProxy();
    private final MediaEnterProxy mediaEnterProxy = new MediaEnterProxy();
    private final GroupActionProxy groupActionProxy = new GroupActionProxy();
    private final JoinProxy joinProxy = new JoinProxy();
    private final UserGroupRepository userGroupRepository = new UserGroupRepository();
    private final LivePreferences livePreferences = new LivePreferences();

    public EventManager getEventManager() {
        return eventManager;
    }

    public LiveProxy getLiveProxy() {
        return liveProxy;
    }

    public LiveService getLiveService() {
        return liveService;
    }

    public LiveApi getLiveApi() {
        return liveApi;
    }

    public MediaProxy getMediaProxy() {
        return mediaProxy;
    }

    public MediaService getMediaService() {
        return mediaService;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public MessageDataStore getDataStore() {
        return dataStore;
    }

    public ChatRepo getChatRepo() {
        return chatRepo;
    }

    public EvaluationProxy getEvaluationProxy() {
        return evaluationProxy;
    }

    public FeatureService getFeatureService() {
        return featureService;
    }

    public FlowProxy getFlowProxy() {
        return flowProxy;
    }

    public LiveStateProxy getLiveStateProxy() {
        return liveStateProxy;
    }

    public RatingProxy getRatingProxy() {
        return ratingProxy;
    }

    public RatingTagService getRatingService() {
        return ratingTagService;
    }

    public RecordService getRecordService() {
        return recordService;
    }

    public RewardService getRewardService() {
        return rewardService;
    }

    public RoomManager getRoomManager() {
        return roomManager;
    }

    public StudyRecordProxy getStudyRecordProxy() {
        return studyRecordProxy;
    }

    public StudyRecordNotifier getStudyRecordNotifier() {
        return studyRecordNotifier;
    }

    public TGroupProxy getTGroupProxy() {
        return tGroupProxy;
    }

    /**
     * Unlike the other getters, this reads UserInfoService's own instance rather than a field
     * here, so it is the same object that code calling UserInfoService.getInstance gets.
     */
    public UserInfoService getUserService() {
        return UserInfoService.getInstance();
    }

    public VideoProxy getVideoProxy() {
        return videoProxy;
    }

    public WhiteboardProxy getWhiteboardProxy() {
        return whiteboardProxy;
    }

    public MediaEnterProxy getMediaEnterProxy() {
        return mediaEnterProxy;
    }

    public NewWidgetProxy getNewWidgetProxy() {
        return newWidgetProxy;
    }

    public GroupActionProxy groupActionProxy() {
        return groupActionProxy;
    }

    public JoinProxy joinProxy() {
        return joinProxy;
    }

    public UserGroupRepository getUserGroupRepository() {
        return userGroupRepository;
    }

    public LivePreferences getPreferences() {
        return livePreferences;
    }

    /**
     * Declared here among the methods, but still initialized in textual order with the other
     * fields when the registry is built.
     */
    private final GroupNotifier groupNotifier = new GroupNotifier();
    private final MessageNotifier messageNotifier = new MessageNotifier();
    private final ReadReportProxy readReportProxy = new ReadReportProxy();

    public GroupNotifier groupNotifier() {
        return groupNotifier;
    }

    public MessageNotifier messageNotifier() {
        return messageNotifier;
    }

    /**
     * The same instance as getMessageProxy; this method and conversationProxy reach their fields
     * through the getters.
     */
    public MessageProxy messageProxy() {
        return getMessageProxy();
    }

    public ConversationProxy conversationProxy() {
        return getConversationProxy();
    }

    public ReadReportProxy readReportProxy() {
        return readReportProxy;
    }

    public static ProxyFactory getInstance() {
        // The instance comes from ContextHolder.scoped, keyed by this class, with the constructor
        // passed as the way to build it.
        return ContextHolder.scoped(ProxyFactory.class, ProxyFactory::new);
    }

    public Settings getSettings() {
        return settings;
    }

    public NotifyProxy getNotifyProxy() {
        return notifyProxy;
    }

    public NetworkProxy getNetworkProxy() {
        return networkProxy;
    }

    public ClipboardProxy getClipboardProxy() {
        return clipboardProxy;
    }

    public AppProxy getAppProxy() {
        return appProxy;
    }

    public BottomBarService getBottomBarService() {
        return bottomBarService;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public SdkService getSdkService() {
        return sdkService;
    }

    public FollowService getFollowService() {
        return followService;
    }

    public SellerService getSellerService() {
        return sellerService;
    }

    public GroupProxy getGroupProxy() {
        return groupProxy;
    }

    public GroupMemberProxy getGroupMemberProxy() {
        return groupMemberProxy;
    }

    public GroupListProxy getGroupListProxy() {
        return groupListProxy;
    }

    public MessageProxy getMessageProxy() {
        return messageProxy;
    }

    public ConversationProxy getConversationProxy() {
        return conversationProxy;
    }

    public UiNotifyProxy getUiNotifyProxy() {
        return uiNotifyProxy;
    }

    /** The users' follow relations: the same notifier as getUiNotifyProxy's. */
    public UiNotifyProxy getRelationProxy() {
        return uiNotifyProxy;
    }

    public NotifyCenter getNotifyCenter() {
        return notifyCenter;
    }

    public ProgramProxy getProgramProxy() {
        return programProxy;
    }

    public ContentProxy getContentProxy() {
        return contentProxy;
    }

    public CourseProxy getCourseProxy() {
        return courseProxy;
    }

    public AudioProxy getAudioProxy() {
        return audioProxy;
    }

    public UserTagsProxy getUserTagsProxy() {
        return userTagsProxy;
    }

    public TGroupNotifyProxy getTGroupNotifyProxy() {
        return tGroupNotifyProxy;
    }

    public HistoryProxy getHistoryProxy() {
        return historyProxy;
    }

    public com.quavivik.ralnotor.business.logic.TGroupVideoProxy getGroupVideoProxy() {
        return groupVideoProxy;
    }

    public DiscussProxy getDiscussProxy() {
        return discussProxy;
    }

    public DiscussUiNotifyProxy getUiNotifyProxyForDiscuss() {
        return uiNotifyProxyForDiscuss;
    }

    public TGroupUiNotifyProxy getUiNotifyProxyForTGroup() {
        return uiNotifyProxyForTGroup;
    }

    public BuddyProxy getBuddyProxy() {
        return buddyProxy;
    }

    public FileUploader getUploader() {
        return uploader;
    }

    public UserProxy getUserProxy() {
        return userProxy;
    }

    public LegalityProxy getLegalityProxy() {
        return legalityProxy;
    }

    public PersonProxy getPersonProxy() {
        return personProxy;
    }

    public RemarkProxy getRemarkProxy() {
        return remarkProxy;
    }

    public StudyProxy getStudyProxy() {
        return studyProxy;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    /** The group actions' calls (the join request). */
    public GroupActionProxy getApi() {
        return groupActionProxy();
    }

    /**
     * The same GroupService as getGroupService; both names lead to the one field.
     */
    public GroupService getGroupApi() {
        return groupService;
    }

    /** The one promoter service; promote() and getPromoterProxy() are its other names. */
    public PromoterService getPromoterService() {
        return promoterService;
    }

    public PromoterService getPromoterProxy() {
        return promoterService;
    }

    public PromoterService promote() {
        return promoterService;
    }

    /**
     * Synchronized, so two first calls on different threads cannot each build a LoginStateService;
     * every later call returns the one stored.
     */
    public synchronized LoginStateService getLoginStateService() {
        if (loginStateService == null) {
            loginStateService = new LoginStateService();
        }
        return loginStateService;
    }

    /**
     * Holds no state; its work is reaching the other helpers through getInstance.
     */
    public static final class Settings {
        /** Stores the answer and tells the privacy listeners. */
        public void setPrivacyAgreed(boolean agreed) {
            // The answer is stored before any listener hears it, so a listener that reads
            // PrivacyPolicyChecker already sees the new value.
            PrivacyPolicyChecker.getInstance().setAgreed(agreed);
            // Settings is static and holds no reference to the registry, so it reaches NotifyProxy
            // through getInstance.
            getInstance().notifyProxy.notifyPrivacyAgreed(agreed);
        }
    }

    public static final class NotifyProxy {
        /**
         * Raw Callback type: these listeners get the boolean as an untyped result.
         */
        private final List<Callback> privacyCallbacks = new ArrayList<>();
        private final List<Callback<Boolean>> maintainingCallbacks = new ArrayList<>();
        /**
         * Handed out through getClipboardObservable; NotifyProxy itself never posts to it.
         */
        private final ObserverList<String> clipboardObservable = new ObserverList<>();
        private common.Callback<common.AlertDialogInfo> alertDialogCallback;
        private common.Callback<common.SingleDialogInfo> singleDialogCallback;

        public synchronized void registerPrivacyAgreeCallback(Callback callback) {
            privacyCallbacks.add(callback);
        }

        public synchronized void registerAppMaintainingCallback(Callback<Boolean> callback) {
            maintainingCallbacks.add(callback);
        }

        @SuppressWarnings("unchecked")
        void notifyPrivacyAgreed(boolean agreed) {
            List<Callback> copy;
            synchronized (this) {
                // The list is copied under the lock and the callbacks run outside it, so a
                // callback may register another listener without a
                // ConcurrentModificationException, and a listener added during the loop is first
                // told the next time.
                copy = new ArrayList<>(privacyCallbacks);
            }
            for (Callback c : copy) {
                c.onResult(agreed);
            }
        }

        /** Called with the server's maintenance flag on each answer that carries it. */
        public void notifyAppMaintaining(boolean maintaining) {
            List<Callback<Boolean>> copy;
            synchronized (this) {
                copy = new ArrayList<>(maintainingCallbacks);
            }
            // Runs on a snapshot too, so a callback registered mid-notification waits for the next
            // flag.
            for (Callback<Boolean> c : copy) {
                c.onResult(maintaining);
            }
        }

        public synchronized void registerAlertDialogCallback(common.Callback<common.AlertDialogInfo> callback) {
            // Only one alert listener at a time: registering replaces the previous one instead of
            // adding to it.
            alertDialogCallback = callback;
        }

        public synchronized void unregisterAlertDialogCallback() {
            // Clears whichever listener is set, even one that another screen registered.
            alertDialogCallback = null;
        }

        public synchronized void registerSingleDialogCallback(common.Callback<common.SingleDialogInfo> callback) {
            singleDialogCallback = callback;
        }

        public synchronized void unregisterSingleDialogCallback() {
            singleDialogCallback = null;
        }

        /** A notice to show as a dialog with a button and a cancel button; dropped when none hears it. */
        public void notifyAlertDialog(common.AlertDialogInfo info) {
            common.Callback<common.AlertDialogInfo> callback;
            synchronized (this) {
                // Read under the lock and called outside it, so a listener that is unregistered
                // just after this read is still called once.
                callback = alertDialogCallback;
            }
            if (callback != null) {
                callback.onCallback(info);
            }
        }

        /** A notice to show as a dialog with one button; dropped when none hears it. */
        public void notifySingleDialog(common.SingleDialogInfo info) {
            common.Callback<common.SingleDialogInfo> callback;
            synchronized (this) {
                callback = singleDialogCallback;
            }
            if (callback != null) {
                callback.onCallback(info);
            }
        }

        /** Tells the pages that show the user's relation to another user that it changed. */
        public void notifyFollowRelationChanged(com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify notify) {
            // Posts to the same followNotifier that UiNotifyProxy.notifyFollowChanged and
            // getFollowNotifier use.
            getInstance().uiNotifyProxy.followNotifier.notifyObservers(notify);
        }

        public ObserverList<String> getClipboardObservable() {
            return clipboardObservable;
        }

        public void onAppBackground() {
            // Only logs; nothing else runs here when the app goes to the background.
            Logger3.d("NotifyProxy", "app in background");
        }
    }

    public static final class NetworkProxy {
        /** Drops pooled connections, which may belong to the network that was left. */
        public void refresh() {
            // AppProxy.release makes the same call.
            ApiFactory.evictConnections();
        }
    }

    public static final class ClipboardProxy {
        /** Clipboard text that isn't one of the app's links is left to the user. */
        public void handleOtherContent() {
            // Only logs; the text is neither parsed nor kept.
            Logger3.d("clipboard", "not an app link");
        }
    }

    public static final class AppProxy {
        public void release() {
            // The same as NetworkProxy.refresh: pooled connections are dropped, and nothing else
            // is released here.
            ApiFactory.evictConnections();
        }
    }

    public static final class BottomBarService {
        private final ObserverList<Boolean> statusObservable = new ObserverList<>();

        /**
         * Handed out as it is; BottomBarService never posts to it itself.
         */
        public ObserverList<Boolean> getStatusObservable() {
            return statusObservable;
        }
    }

    public static final class SessionManager {
        private final Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                // java.util.Observable notifies only after setChanged, so this override sets it on
                // every call; without it, notifyObservers would reach no observer.
                setChanged();
                super.notifyObservers(arg);
            }
        };

        /** Tells its observers each time the user's session is synced. */
        public Observable getObservable() {
            return observable;
        }
    }

    /** The groups known locally, as the core last described them. */
    public static final class GroupProxy {
        /**
         * Filled by saveLocalGroup and loadGroup, and read or changed only through synchronized
         * methods.
         */
        private final Map<Long, GroupVo> groups = new HashMap<>();
        /**
         * One listener per group id: adding another for the same group replaces the first.
         */
        private final Map<Long, Callback<GroupNotifyInfo>> notifyListeners = new HashMap<>();
        private final List<common.Callback<GroupNotifyInfo>> notifyCallbacks = new ArrayList<>();
        /**
         * Maps a group id to the filtering wrapper that was added to notifyCallbacks, so
         * unregisterGroupNotifyCallback can find and remove that exact wrapper.
         */
        private final Map<Long, common.Callback<GroupNotifyInfo>> roomCallbacks = new HashMap<>();
        private final Map<String, common.Callback<PopEvaluateInfo>> evaluateCallbacks = new HashMap<>();
        private final Map<String, common.Callback<String>> resetCallbacks = new HashMap<>();
        private final List<Integer> syncedIds = new ArrayList<>();

        /** The known groups' dismissals (the group notifier's), which a group's pages hear. */
        public java.util.Observable getObservable() {
            // Not a field of GroupProxy: each call returns the group notifier's dismissal
            // observable, so every caller observes the same object.
            return getInstance().groupNotifier().dismissObservable();
        }

        /** One listener per group hears the group's notifications (e.g. that it was closed). */
        public synchronized void addGroupNotifyListener(long groupId, Callback<GroupNotifyInfo> listener) {
            notifyListeners.put(groupId, listener);
        }

        public synchronized void removeGroupNotifyListener(long groupId) {
            notifyListeners.remove(groupId);
        }

        /** Tells the group's listener, and the screens that hear of every group (each checks the group), of a change. */
        public void notifyGroup(GroupNotifyInfo info) {
            Callback<GroupNotifyInfo> listener;
            List<common.Callback<GroupNotifyInfo>> copy;
            synchronized (this) {
                // Both the listener and the list are read under the lock and called outside it, so
                // a callback that adds or removes listeners does not block this call or disturb
                // the loop.
                listener = notifyListeners.get(info.getGroupId());
                copy = new ArrayList<>(notifyCallbacks);
            }
            // The group's own listener hears first, then every general callback, including the
            // room wrappers from registerGroupNotifyCallback.
            if (listener != null) {
                listener.onResult(info);
            }
            for (common.Callback<GroupNotifyInfo> c : copy) {
                c.onCallback(info);
            }
        }

        /**
         * Every callback hears every group's info; filtering by group is left to each callback, as
         * the room wrapper does.
         */
        public synchronized void addGroupNotifyCallback(common.Callback<GroupNotifyInfo> callback) {
            notifyCallbacks.add(callback);
        }

        public synchronized void removeGroupNotifyCallback(common.Callback<GroupNotifyInfo> callback) {
            // Removes the first equal entry; a room wrapper is reached only through
            // unregisterGroupNotifyCallback, since only GroupProxy holds it.
            notifyCallbacks.remove(callback);
        }

        /** Whether the user is a member of the group: one of the user's groups on the server. */
        public void checkGroupMember(String token, final long groupId, long userId, final ResultCallback<Boolean> callback) {
            // getGroups runs on IoScheduler's thread, and the callback is called on that same
            // thread, not on the main one.
            IoScheduler.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<GroupVo> groups = getInstance().getGroupService().getGroups();
                    // A null list ends in failure code -1 with no message, not in false.
                    if (groups == null) {
                        callback.onFailure(-1, null);
                        return;
                    }
                    // A linear scan by id. For example, groups 5 and 9 with groupId 9 answer true
                    // at the second entry; an empty list ends in success(false).
                    for (GroupVo group : groups) {
                        if (group.getGroupId() == groupId) {
                            callback.onSuccess(true);
                            return;
                        }
                    }
                    callback.onSuccess(false);
                }
            });
        }

        public synchronized GroupVo getLocalGroup(long groupId) {
            return groups.get(groupId);
        }

        /** The groups kept locally, as the homework detail names them. */
        public GroupProxy getGroupCache() {
            // Returns this same object, so getGroupCache().getGroup(id) is the same lookup as
            // getGroup(id).
            return this;
        }

        /** The group as kept locally (null until the core or the server described it). */
        public GroupVo getGroup(long groupId) {
            return getLocalGroup(groupId);
        }

        /** The live room's listener of the group's notifications. */
        public synchronized void registerGroupNotifyCallback(final long groupId, final common.Callback<GroupNotifyInfo> callback) {
            // Drops any earlier room callback for this group first, so registering twice leaves
            // exactly one wrapper in notifyCallbacks.
            unregisterGroupNotifyCallback(groupId);
            common.Callback<GroupNotifyInfo> ofGroup = new common.Callback<GroupNotifyInfo>() {
                @Override
                public void onCallback(GroupNotifyInfo info) {
                    // notifyGroup hands every group's info to every callback, so this check lets
                    // only the registered group's info reach the room.
                    if (info.getGroupId() == groupId) {
                        callback.onCallback(info);
                    }
                }
            };
            roomCallbacks.put(groupId, ofGroup);
            notifyCallbacks.add(ofGroup);
        }

        public synchronized void unregisterGroupNotifyCallback(long groupId) {
            // List.remove(null) changes nothing, so unregistering a group that has no room
            // callback does nothing.
            notifyCallbacks.remove(roomCallbacks.remove(groupId));
        }

        /** The messages that arrived, as the data store tells them. */
        public java.util.Observable getMessageObservable() {
            // Read through getInstance each time; GroupProxy keeps no message state of its own.
            return ProxyFactory.getInstance().getDataStore().getObserver();
        }

        /** The server asking the page ("live") to have its content evaluated. */
        public synchronized void registerEvaluateCallback(String page, common.Callback<PopEvaluateInfo> callback) {
            // Keyed by page name, so a second registration for the same page replaces the first.
            evaluateCallbacks.put(page, callback);
        }

        public synchronized void unregisterEvaluateCallback(String page) {
            evaluateCallbacks.remove(page);
        }

        /** Told when the page's state is to be reset (e.g. after another sign-in). */
        public synchronized void registerResetCallback(String page, common.Callback<String> callback) {
            resetCallbacks.put(page, callback);
        }

        public synchronized void unregisterResetCallback(String page) {
            resetCallbacks.remove(page);
        }

        public synchronized void saveLocalGroup(GroupVo group) {
            // Keyed by the group's own id, so saving a newer GroupVo for the same group overwrites
            // the older one.
            groups.put(group.getGroupId(), group);
        }

        /**
         * Package-private, unlike saveLocalGroup.
         */
        synchronized void removeLocalGroup(long groupId) {
            groups.remove(groupId);
        }

        /** Loads the group from the server and keeps it locally. */
        public void loadGroup(long groupId, final ResultCallback<GroupVo> callback) {
            // The group is saved before the caller hears it, so getLocalGroup already returns it
            // inside the caller's onSuccess.
            ServiceCalls.run(GroupApi.create().getGroup(groupId), new ResultCallback<GroupVo>() {
                @Override
                public void onSuccess(GroupVo result) {
                    saveLocalGroup(result);
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(Integer code, String message) {
                    // A failure leaves the local copy as it was.
                    callback.onFailure(code, message);
                }
            });
        }

        /** Sets a paid group's price on the server. */
        public void setPrice(long groupId, double price, ResultCallback<Boolean> callback) {
            Map<String, Object> body = new HashMap<>();
            body.put("groupId", groupId);
            body.put("price", price);
            // The local GroupVo is not changed here, so getLocalGroup keeps the old price until
            // loadGroup runs again.
            ServiceCalls.run(GroupApi.create().setPrice(body), callback);
        }

        /** Keeps the ids of the groups the user's list shows, for the core's sync. */
        public synchronized void syncIds(List<Integer> groupIds) {
            // Replaces rather than merges: the kept ids are exactly the last list given.
            syncedIds.clear();
            syncedIds.addAll(groupIds);
        }

        /** Agrees (1) or refuses (2) a user's request to join the group: the server's answer code. */
        public void processJoinRequest(int groupId, int userId, int operateState, int reason, String remark,
                                       final ResultCallback<? super Integer> callback) {
            // Passes joins as false, so a successful answer updates the notice screens but never
            // announces a join; the caller hears only the answer's ret code.
            answerNotice(GroupApi.create().processJoinRequest(GroupApi.noticeAnswer(groupId, userId, operateState, remark)), false,
                    new ResultCallback<GroupApi.NoticeAnswer>() {
                        @Override
                        public void onSuccess(GroupApi.NoticeAnswer result) {
                            callback.onSuccess(result.getRet());
                        }

                        @Override
                        public void onFailure(Integer code, String message) {
                            callback.onFailure(code, message);
                        }
                    });
        }

        /** Accepts (1) or refuses (2) the user's invite into the group by the inviter. */
        public void processInvite(int groupId, int inviterId, int operateState, int reason, String remark,
                                  ResultCallback<? super TGroupInviteProccessResVo> callback) {
            // Passes joins as true, so an accepted invite (operateState 1 in the answered notice)
            // also tells the group observers that the user joined.
            answerNotice(GroupApi.create().processInvite(GroupApi.noticeAnswer(groupId, inviterId, operateState, remark)), true, callback);
        }

        /**
         * The answered notice, as the server now keeps it, is told to the notice screens; an
         * accepted invite (joins) tells that the user joined its group.
         */
        private void answerNotice(io.reactivex.Observable<com.quavivik.ralnotor.http.model.BaseResponseSingleData<GroupApi.NoticeAnswer>> call,
                                  final boolean joins, final ResultCallback<? super GroupApi.NoticeAnswer> callback) {
            ServiceCalls.run(call, new ResultCallback<GroupApi.NoticeAnswer>() {
                @Override
                public void onSuccess(GroupApi.NoticeAnswer result) {
                    // A null operation skips every notification, but the answer still reaches the
                    // caller's onSuccess.
                    TGroupNoticeVo notice = result.getOperation();
                    if (notice != null) {
                        getInstance().uiNotifyProxyForTGroup.noticeObservable.notifyObservers(notice);
                        // Two observables hear the join, each with the group id:
                        // TGroupNotifyProxy's joins and UiNotifyProxy's group changes.
                        if (joins && notice.getOperateState() == 1) {
                            getInstance().tGroupNotifyProxy.groupObservable.notifyObservers(notice.getGroupId());
                            getInstance().uiNotifyProxy.groupObservable.notifyObservers(notice.getGroupId());
                        }
                    }
                    callback.onSuccess(result);
                }

                @Override
                public void onFailure(Integer code, String message) {
                    callback.onFailure(code, message);
                }
            });
        }
    }

    /** Which groups the signed-in users were members of when last opened, for offline use. */
    public static final class GroupMemberProxy {
        /**
         * Both maps key by "userId/groupId" strings; for example, user 7 in group 42 is "7/42".
         */
        private final Set<String> members = new HashSet<>();
        private final Map<String, String> nicknames = new HashMap<>();

        /** The user's nickname in the group, as last known, or null. */
        public synchronized String getNickname(long groupId, long userId) {
            // Answers null both when nothing is known and when a null nickname was stored.
            return nicknames.get(userId + "/" + groupId);
        }

        public synchronized void setNickname(long groupId, long userId, String nickname) {
            nicknames.put(userId + "/" + groupId, nickname);
        }

        public synchronized boolean isMember(long userId, long groupId) {
            return members.contains(userId + "/" + groupId);
        }

        public synchronized void setMember(long userId, long groupId, boolean member) {
            // Adding an entry twice keeps one entry, and removing one that is absent changes
            // nothing, so repeated calls with the same values leave the same state.
            if (member) {
                members.add(userId + "/" + groupId);
            } else {
                members.remove(userId + "/" + groupId);
            }
        }
    }

    /** The user's list of groups. */
    public static final class GroupListProxy {
        /**
         * A LinkedHashSet, so the ids keep the order in which they were added.
         */
        private final Set<Long> groupIds = new LinkedHashSet<>();

        public synchronized void removeGroup(long groupId) {
            // The boxed long matches by value; removing an id that is not in the set does nothing.
            groupIds.remove(groupId);
        }
    }

    /** The chat messages kept locally, by category, domain and subject. */
    public static final class MessageProxy {
        /**
         * Keyed by "category/domain/subjectId"; for example, category 1, domain 2 and subject 300
         * give "1/2/300". deleteMessages takes subjectId before domain but builds the key in this
         * same order.
         */
        private final Map<String, List<MessageVo>> messages = new HashMap<>();

        public synchronized void deleteMessages(int category, long subjectId, int domain) {
            messages.remove(category + "/" + domain + "/" + subjectId);
        }

        /** Keeps the messages as they are; answers those kept. */
        public synchronized List<MessageVo> insertMessages(List<MessageVo> list) {
            for (MessageVo message : list) {
                // Built from the message's enum values, in the same order the lookup methods use
                // with their ints.
                String key = message.getCategory().getValue() + "/" + message.getSubjectDomain().getValue() + "/" + message.getSubjectId();
                // The first message of a chat creates its list; later ones are appended in the
                // order given, duplicates included.
                if (!messages.containsKey(key)) {
                    messages.put(key, new ArrayList<MessageVo>());
                }
                messages.get(key).add(message);
            }
            // Answers the very list it was given.
            return list;
        }

        /** The highest server id of the chat's messages, 0 without any. */
        public synchronized long getLastServerMsgId(int category, int domain, long subjectId) {
            long last = 0;
            List<MessageVo> list = messages.get(category + "/" + domain + "/" + subjectId);
            // An unknown chat loops over an empty list and answers 0; for example, server ids 12,
            // 40 and 31 give 40.
            for (MessageVo message : list == null ? new ArrayList<MessageVo>() : list) {
                last = Math.max(last, message.getServerMsgId());
            }
            return last;
        }

        public synchronized void updateReadStatus(int category, int domain, long subjectId, MessageVo.READSTATUS status) {
            List<MessageVo> list = messages.get(category + "/" + domain + "/" + subjectId);
            // Every kept message of the chat gets the status, whatever it had before; an unknown
            // chat changes nothing.
            for (MessageVo message : list == null ? new ArrayList<MessageVo>() : list) {
                message.setReadStatus(status);
            }
        }
    }

    /** The chats listed on the message page, by category, domain and subject. */
    public static final class ConversationProxy {
        private final Set<String> conversations = new LinkedHashSet<>();
        private final Map<String, Integer> unread = new HashMap<>();

        /** The user's chats of the categories (MessageVo.CATEGORY values), from the app's server. */
        public void queryConversations(ResultCallback<List<com.quavivik.ralnotor.model.business.ConversationVo>> callback,
                                       String... categories) {
            // The categories are joined with commas into one query value; for example, "1" and "3"
            // go as "1,3".
            ServiceCalls.run(ApiFactory.createService(AddressBookService.class)
                    .getConversations(android.text.TextUtils.join(",", categories)), callback);
        }

        public synchronized void deleteConversation(int category, int domain, long subjectId) {
            // Uses the same "category/domain/subjectId" key as MessageProxy; deleting here leaves
            // the chat's kept messages as they are.
            conversations.remove(category + "/" + domain + "/" + subjectId);
        }

        /** The chat's unread count drops to none. */
        public synchronized void clearUnread(int category, long subjectId, int domain) {
            unread.remove(category + "/" + domain + "/" + subjectId);
        }

        /** The chat with its last server message, or null when none of its messages is kept. */
        public com.quavivik.ralnotor.model.business.ConversationVo getConversation(int category, long subjectId, int domain) {
            // Derived from the messages MessageProxy keeps, not from conversations, so a chat
            // whose kept messages all have server id 0 also answers null.
            long last = getInstance().getMessageProxy().getLastServerMsgId(category, domain, subjectId);
            if (last == 0) {
                return null;
            }
            // Only the last server message id is filled in; the answer's other fields keep their
            // defaults.
            com.quavivik.ralnotor.model.business.ConversationVo conversation = new com.quavivik.ralnotor.model.business.ConversationVo();
            conversation.setLastServerMsgId(last);
            return conversation;
        }
    }

    /** Tells the pages that show groups that a group changed. */
    public static final class UiNotifyProxy {
        private final NotifyObservable notifyObservable = new NotifyObservable();
        private final NotifyObservable subscribeObservable = new NotifyObservable();
        private final LiveEventObservable downloadObservable = new LiveEventObservable(LiveEventObservable.TYPE_DOWNLOAD_REFRESH);
        /**
         * The download store's observable: notifyDownloadChanged posts to it, and the pages facade
         * registers observers on it.
         */
        private final DownloadChangeObservable observable = new DownloadChangeObservable();
        private final NotifyObservable postObservable = new NotifyObservable();

        /**
         * What a page hears through the proxy: the download store's changes (the download pages
         * reload) and, from the group notifier, a group's dismissal (a group's pages close); each
         * page tells them apart by the observable that notifies.
         */
        private final Observable pages = new Observable() {
            @Override
            public synchronized void addObserver(java.util.Observer o) {
                // Adding to this facade registers the observer on two observables, the download
                // store's and the group notifier's dismissals; the facade itself never notifies
                // anyone.
                observable.addObserver(o);
                getInstance().groupNotifier().dismissObservable().addObserver(o);
            }

            @Override
            public synchronized void deleteObserver(java.util.Observer o) {
                // Removes from both, so a page has to delete through this same facade to stop
                // hearing either one.
                observable.deleteObserver(o);
                getInstance().groupNotifier().dismissObservable().deleteObserver(o);
            }
        };

        public Observable getObservable() {
            return pages;
        }

        /** Posted on the main thread, as the pages that hear them touch their views. */
        public void notifyDownloadChanged() {
            // scheduleDirect posts to the main thread and returns at once; the observers hear the
            // change later, on that thread.
            RxSchedulers.mainThread().scheduleDirect(() -> observable.notifyObservers(null));
        }

        public void refresh() {
            // Another name for notifyDownloadChanged.
            notifyDownloadChanged();
        }

        /** A course's downloads changed (their state or whether they may be played). */
        public void notifyCourseChanged() {
            RxSchedulers.mainThread().scheduleDirect(() -> notifyObservable.notifyObservers(null));
        }

        public void notifyAllChanged() {
            // Two separate posts to the main thread: one for downloads, then one for courses.
            notifyDownloadChanged();
            notifyCourseChanged();
        }

        /** A page's result for whoever waits on its key, e.g. an edited intro (its JSON and the key). */
        public NotifyObservable getPostObservable() {
            return postObservable;
        }

        public void post(int key, Object result) {
            postObservable.notifyObservers(result);
        }

        public NotifyObservable getNotifyObservable() {
            return notifyObservable;
        }

        /** The same as getFollowNotifier. */
        public UserFollowNotifier getFollowObservable() {
            return followNotifier;
        }

        public NotifyObservable getSubscribeObservable() {
            return subscribeObservable;
        }

        /** Download changes: a refresh (type 10) with the videos' states. */
        public LiveEventObservable getDownloadObservable() {
            return downloadObservable;
        }

        /**
         * Declared after the methods but set up with the other fields; GroupProxy.answerNotice and
         * TGroupUiNotifyProxy.getObservable both use this field directly.
         */
        private final GroupNotifyObservable groupObservable = new GroupNotifyObservable();

        /**
         * A single notifier shared by getFollowNotifier, getFollowObservable, notifyFollowChanged
         * and NotifyProxy.notifyFollowRelationChanged.
         */
        private final UserFollowNotifier followNotifier = new UserFollowNotifier();
        private final RemarkNotifier remarkNotify = new RemarkNotifier();
        private final FollowCountNotify followCountNotify = new FollowCountNotify();
        private final ContactNotify contactNotify = new ContactNotify();

        public GroupNotifyObservable getGroupObservable() {
            return groupObservable;
        }

        /** A user's relation to another changed (a UserFollowRelationNotify). */
        public UserFollowNotifier getFollowNotifier() {
            return followNotifier;
        }

        public void notifyFollowChanged(com.quavivik.ralnotor.business.tgroup.object.UserFollowRelationNotify notify) {
            followNotifier.notifyObservers(notify);
        }

        /** The remark of a user (the user id) changed. */
        public RemarkNotifier getRemarkNotify() {
            return remarkNotify;
        }

        /** A user's follow counts changed (the user id). */
        public FollowCountNotify getFollowCountNotify() {
            return followCountNotify;
        }

        /** The user's contacts changed. */
        public ContactNotify getContactNotify() {
            return contactNotify;
        }
    }

    /** Listeners of the user's interest tags. */
    public static final class UserTagsProxy {
        /**
         * Kept in the order added; a callback added twice hears each change twice.
         */
        private final List<Callback<NotifyDataForUserTags>> callbacks = new ArrayList<>();

        public synchronized void add(Callback<NotifyDataForUserTags> callback) {
            callbacks.add(callback);
        }

        public synchronized void remove(Callback<NotifyDataForUserTags> callback) {
            // Removes only the first matching entry.
            callbacks.remove(callback);
        }

        public void notifyChanged(NotifyDataForUserTags data) {
            List<Callback<NotifyDataForUserTags>> copy;
            synchronized (this) {
                // Copied under the lock, so a callback may add or remove listeners while the
                // change is being told.
                copy = new ArrayList<>(callbacks);
            }
            for (Callback<NotifyDataForUserTags> c : copy) {
                c.onResult(data);
            }
        }
    }

    /** The user's group joins (groupObservable) and leaves (memberObservable), by group id. */
    public static final class TGroupNotifyProxy {
        /**
         * GroupProxy.answerNotice posts the group ids of accepted invites here.
         */
        private final GroupEventObservable groupObservable = new GroupEventObservable();
        private final GroupLeaveObservable memberObservable = new GroupLeaveObservable();

        public GroupEventObservable getGroupObservable() {
            return groupObservable;
        }

        public GroupLeaveObservable getMemberObservable() {
            return memberObservable;
        }
    }

    /** The app-wide notifications of the course pages: programs, rotation, groups, ratings. */
    public static final class NotifyCenter {
        private final ProgramNotifyObservable programNotifyObservable = new ProgramNotifyObservable();
        private final ScreenRotateObservable screenRotateObservable = new ScreenRotateObservable();
        private final GroupEventObservable groupEventObservable = new GroupEventObservable();
        /**
         * Each of these is built with its own LiveEventObservable type constant, one per rating or
         * evaluation event.
         */
        private final LiveEventObservable ratingEventObservable = new LiveEventObservable(LiveEventObservable.TYPE_RELOAD);
        private final LiveEventObservable ratingResultObservable = new LiveEventObservable(LiveEventObservable.TYPE_DISMISS_EVALUATE);
        private final LiveEventObservable ratingCreateObservable = new LiveEventObservable(LiveEventObservable.TYPE_RATING_CREATED);
        private final LiveEventObservable evaluateDialogObservable = new LiveEventObservable(LiveEventObservable.TYPE_EVALUATE_DIALOG_CLOSED);
        private final LiveEventObservable evaluateDelayObservable = new LiveEventObservable(LiveEventObservable.TYPE_EVALUATE_PROMPT);
        private final NotifyObservable courseControlObservable = new NotifyObservable();

        public ProgramNotifyObservable getProgramNotifyObservable() {
            return programNotifyObservable;
        }

        public ScreenRotateObservable getScreenRotateObservable() {
            return screenRotateObservable;
        }

        public GroupEventObservable getGroupEventObservable() {
            return groupEventObservable;
        }

        public LiveEventObservable getRatingEventObservable() {
            return ratingEventObservable;
        }

        public LiveEventObservable getRatingResultObservable() {
            return ratingResultObservable;
        }

        public LiveEventObservable getRatingCreateObservable() {
            return ratingCreateObservable;
        }

        public LiveEventObservable getEvaluateDialogObservable() {
            return evaluateDialogObservable;
        }

        public LiveEventObservable getEvaluateDelayObservable() {
            return evaluateDelayObservable;
        }

        /** Tells the playing course to close (1) or pause (2). */
        public NotifyObservable getCourseControlObservable() {
            return courseControlObservable;
        }
    }

    /** The programs' counters on the app's server. */
    public static final class ProgramProxy {
        /** Counts one more play of a program; the result is 1 when it was counted. */
        public void increasePlayCount(String ticket, long userId, String contentId, ResultCallback<Integer> callback) {
            // A service is made through ApiFactory.create on each call; contentId goes as the
            // videoId form field.
            ServiceCalls.run(ApiFactory.create(ProgramService.class).increasePlayCount(ticket, userId, contentId), callback);
        }
    }

    /** The programs' contents: copyright settings and the programs before and after one. */
    public static final class ContentProxy {
        public CopyrightProtectionVo parseCopyrightProtection(String data) {
            // Null or empty input answers null without reaching Gson.
            if (data == null || data.isEmpty()) {
                return null;
            }
            try {
                return new Gson().fromJson(data, CopyrightProtectionVo.class);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }

        /**
         * The program after (direction 1) or before (0) a program in its series; -400 when there
         * is none.
         */
        @SuppressWarnings("unchecked")
        public void requestAdjacentProgram(String userSign, long contentId, String seriesId, int direction, ResultCallback callback) {
            // A raw ResultCallback: the answer is ProgramService's ProgramInfoVo, which the caller
            // casts.
            ServiceCalls.run(ApiFactory.create(ProgramService.class).getAdjacentProgram(userSign, contentId, seriesId, direction), callback);
        }

        /** A page of the user's study records from the server. */
        public void loadStudyRecords(String userName, long userId, int offset, int pageSize, ResultCallback<StudyRecordPage> callback) {
            ServiceCalls.run(ApiFactory.create(UserService.class).getStudyRecords(userId, userName, offset, pageSize), callback);
        }

        /** Clears the user's study records on the server; true when they are gone. */
        public void deleteRecords(String userName, long userId, ResultCallback<Boolean> callback) {
            ServiceCalls.run(ApiFactory.create(UserService.class).clearStudyRecords(userId, userName), callback);
        }

        public void loadCourseRecords(long userId, ResultCallback<List<CourseBrowseRecordVo>> callback) {
            ServiceCalls.run(ApiFactory.create(UserService.class).getCourseRecords(userId), callback);
        }

        public void deleteCourseRecords(long userId, ResultCallback<Boolean> callback) {
            ServiceCalls.run(ApiFactory.create(UserService.class).clearCourseRecords(userId), callback);
        }

        private SharedPreferences localStore() {
            // A private prefs file called study_records, under the context from ContextHolder; the
            // records live there as one JSON array under the key records.
            return ContextHolder.getContext().getSharedPreferences("study_records", Context.MODE_PRIVATE);
        }

        /** What the signed-out user studied on this device, newest first (at most 100). */
        public synchronized List<StudyRecordVo> getLocalRecords() {
            // A missing key reads as an empty array, so an empty store gives an empty list; the
            // answer is a new ArrayList that the caller may change.
            StudyRecordVo[] records = new Gson().fromJson(localStore().getString("records", "[]"), StudyRecordVo[].class);
            return new ArrayList<>(java.util.Arrays.asList(records));
        }

        /** Keeps a record of the signed-out user on this device, replacing the content's earlier one. */
        public synchronized void saveLocalRecord(StudyRecordVo record) {
            List<StudyRecordVo> records = getLocalRecords();
            // Walks backwards, so each removal does not shift the indexes still to visit; every
            // earlier record of the same content is removed, not only the first.
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).getContentId() == record.getContentId()) {
                    records.remove(i);
                }
            }
            // The new record goes to the front, which keeps the list newest first.
            records.add(0, record);
            // Only the first 100 are written; for example, 100 kept records plus a new one store
            // the new one and the 99 newest old ones, dropping the oldest.
            localStore().edit().putString("records", new Gson().toJson(records.subList(0, Math.min(100, records.size())))).apply();
        }

        /** Forgets the device's records; true when there were some. */
        public synchronized boolean clearLocalRecords() {
            // Read before the removal, so the answer tells whether anything was stored.
            boolean had = !getLocalRecords().isEmpty();
            localStore().edit().remove("records").apply();
            return had;
        }
    }

    /** The course server's calls with callbacks: signatures of downloads, and subscriptions. */
    public static final class CourseProxy {
        public void requestCourseSign(String token, long videoId, long coursewareId, int type, long courseId,
                                      ResultCallback<OCSUserSignVo> callback) {
            // Each CourseProxy method makes its CourseApi through ApiFactory.create and passes the
            // token along with the call's own arguments.
            ServiceCalls.run(ApiFactory.create(CourseApi.class).getCourseSign(token, videoId, coursewareId, type, courseId), callback);
        }

        public void requestSign(String token, String videoId, String ocsId, ResultCallback<OCSUserSignResVo> callback) {
            ServiceCalls.run(ApiFactory.create(CourseApi.class).getSign(token, videoId, ocsId), callback);
        }

        public void getSubscribeCourses(String token, long userId, int type, long offset, int pageSize,
                                        ResultCallback<SubscribeResponse> callback) {
            ServiceCalls.run(ApiFactory.create(CourseApi.class).getSubscribeCourses(token, userId, type, offset, pageSize), callback);
        }

        public void getRedDotStatus(String token, long userId, int type, ResultCallback<Boolean> callback) {
            ServiceCalls.run(ApiFactory.create(CourseApi.class).getRedDotStatus(token, userId, type), callback);
        }

        public void markRedDotRead(String token, long userId, int type, ResultCallback<Boolean> callback) {
            ServiceCalls.run(ApiFactory.create(CourseApi.class).markRedDotRead(token, userId, type), callback);
        }
    }

    /** The app's other sounds (voice messages, audio players), stopped when a course plays. */
    public static final class AudioProxy {
        public void stopOtherAudio() {
            // Both methods call stopAudio with no target and a reason text; they differ only in
            // that text.
            AudioEngineManager.INSTANCE.stopAudio(null, "course playing");
        }

        /** Stops the app's other audio for the live that takes over the sound. */
        public void mute() {
            AudioEngineManager.INSTANCE.stopAudio(null, "live playing");
        }
    }

    /** The groups the user visited lately, as the server keeps them for the user. */
    public static final class HistoryProxy {
        public void loadRecentGroups(ResultCallback<List<GroupVo>> callback) {
            // The user id is read from AccountSdk when the call starts, so the list belongs to
            // whoever is signed in at that moment.
            ServiceCalls.run(GroupApi.create().getRecentGroups(AccountSdk.getInstance().getUserId()), callback);
        }

        /** Forgets one record of the history: a group (type 2) visited from its page (source 2). */
        public void deleteRecord(int id, int type, int source) {
            // Success does nothing, and a failure is only logged with the record id.
            ServiceCalls.run(GroupApi.create().deleteRecentGroup(AccountSdk.getInstance().getUserId(), id), new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                }

                @Override
                public void onFailure(Integer code, String message) {
                    Logger3.w("HistoryProxy", "delete record " + id + ": " + message);
                }
            });
        }
    }

    /**
     * Tells the group screens of changes: answered notices, and group changes (the one observable of
     * UiNotifyProxy, under the name the group pages use).
     */
    public static final class TGroupUiNotifyProxy {
        private final GroupNoticeObservable noticeObservable = new GroupNoticeObservable();
        private final NotifyObservable mediaObservable = new NotifyObservable();
        private final NotifyObservable enterObservable = new NotifyObservable();
        /**
         * Volatile, so a value set on one thread is seen by readers on other threads without a
         * lock.
         */
        private volatile MediaInfo mediaInfo;

        /** Told the group id when a live's media is set up. */
        public NotifyObservable getMediaObservable() {
            return mediaObservable;
        }

        /** Told a MediaEnterEvent when a media didn't enter its channel. */
        public NotifyObservable getEnterObservable() {
            return enterObservable;
        }

        public MediaInfo getMediaInfo() {
            return mediaInfo;
        }

        public void setMediaInfo(MediaInfo mediaInfo) {
            this.mediaInfo = mediaInfo;
        }

        public GroupNotifyObservable getObservable() {
            // Not an observable of its own: it returns UiNotifyProxy's groupObservable, the one
            // answerNotice also posts to.
            return getInstance().uiNotifyProxy.groupObservable;
        }

        public GroupNoticeObservable getNoticeObservable() {
            return noticeObservable;
        }

        /**
         * One state observer per group: observing the group again replaces it.
         */
        private final Map<Long, NotifyObserver<Boolean>> stateObservers = new HashMap<>();
        /**
         * Keyed by observer rather than by group, so each observer follows one group and many
         * observers may follow the same group.
         */
        private final Map<NotifyObserver<Long>, Long> finishObservers = new HashMap<>();

        /** The group's changes under the name the discussion room uses. */
        public GroupNotifyObservable getGroupObservable() {
            return getObservable();
        }

        /** Told when the group's state (its powers) changed. */
        public synchronized void observeGroupState(long groupId, NotifyObserver<Boolean> observer) {
            stateObservers.put(groupId, observer);
        }

        public synchronized void removeGroupStateObserver(long groupId) {
            stateObservers.remove(groupId);
        }

        /** Told the group's id when the group is over for the user (closed, or the user left it). */
        public synchronized void observeGroupFinish(long groupId, NotifyObserver<Long> observer) {
            finishObservers.put(observer, groupId);
        }

        public synchronized void removeGroupFinishObserver(NotifyObserver<Long> observer) {
            finishObservers.remove(observer);
        }
    }

    /** The user's buddy groups (分组) and buddy invites, on the app's server. */
    public static final class BuddyProxy {
        private List<BuddyGroupInfo> groups;

        /** The user's buddy groups, loaded once from the server. */
        public synchronized List<BuddyGroupInfo> getGroups() {
            // Loaded on the first call only, under the lock, so concurrent first calls load once;
            // later calls reuse the kept list.
            if (groups == null) {
                groups = BuddyApi.loadGroups(AccountSdk.getInstance().getUserId());
            }
            // Hands out a copy, so callers cannot change the kept list.
            return new ArrayList<>(groups);
        }

        /** Sends the invite text of a buddy request, into the group chosen in SelectGroupActivity. */
        public void sendInvite(int requestId, long userId, String sessionToken, String sessionKey, String inviteInfo) {
            List<BuddyGroupInfo> all = getGroups();
            int index = AccountSession.getInstance().getSavedIndex(userId);
            // The saved index picks a buddy group by its position; an index past the end, such as
            // 3 with two groups, sends group id 0.
            long groupId = index < all.size() ? all.get(index).getId() : 0;
            BuddyApi.sendInvite(requestId, userId, sessionToken, sessionKey, groupId, inviteInfo);
        }
    }

    /** Tells the server how far the user read a chat. */
    public static final class ReadReportProxy {
        public void reportRead(int domain, long lastServerMsgId, int subjectId) {
            // The body carries domain, serverMsgId and subjectId; both the result and an error end
            // in empty handlers.
            java.util.Map<String, Object> body = new HashMap<>();
            body.put("domain", domain);
            body.put("serverMsgId", lastServerMsgId);
            body.put("subjectId", subjectId);
            RequestTransformer.wrap(ApiFactory.createService(AddressBookService.class).reportRead(body)).subscribe(result -> {
            }, error -> {
            });
        }
    }

    /** Tells the pages of chats and groups what changed: messages, conversations, notices, events. */
    public static final class MessageNotifier {
        private final NotifyObservable groupList = new NotifyObservable();
        private final GroupUnreadObservable unreadCount = new GroupUnreadObservable();
        private final NoticeObservable notice = new NoticeObservable();
        private final LiveEvent2 liveEvent = new LiveEvent2();
        private final NotifyObservable messages = new NotifyObservable();

        public void notifyMessagesInserted(int category, int domain, long subjectId, List<MessageVo> list) {
            // messageObservable's observers receive the inserted list itself.
            messages.notifyObservers(list);
        }

        public void notifyConversationUpdated(int category, int domain, long subjectId, List<MessageVo> list) {
            // groupListObservable's observers receive the subject id of the chat that changed.
            groupList.notifyObservers(subjectId);
        }

        public NotifyObservable groupListObservable() {
            return groupList;
        }

        public NotifyObservable messageObservable() {
            return messages;
        }

        public void addGroupNotifyCallback(long groupId, Callback<GroupNotifyInfo> callback) {
            // Delegates to GroupProxy, so this method and addGroupNotifyListener share one
            // listener per group, and each replaces what the other set.
            getInstance().getGroupProxy().addGroupNotifyListener(groupId, callback);
        }

        public void removeGroupNotifyCallback(long groupId) {
            getInstance().getGroupProxy().removeGroupNotifyListener(groupId);
        }

        public GroupUnreadObservable unreadCountObservable() {
            return unreadCount;
        }

        public NoticeObservable noticeObservable() {
            return notice;
        }

        /**
         * liveEventObservable, contentObservable and userObservable all return the same
         * LiveEvent2.
         */
        public LiveEvent2 liveEventObservable() {
            return liveEvent;
        }

        public GroupEventObservable groupEventObservable() {
            // Not MessageNotifier's own observable: it is NotifyCenter's group event observable.
            return getInstance().getNotifyCenter().getGroupEventObservable();
        }

        public LiveEvent2 contentObservable() {
            return liveEvent;
        }

        public LiveEvent2 userObservable() {
            return liveEvent;
        }
    }
    public GroupInfoProxy getGroupInfoProxy() {
        // Unlike the other getters, each call makes a new GroupInfoProxy; it holds no state, so
        // any instance does the same work.
        return new GroupInfoProxy();
    }

    /** A group's info for the join prompt (name, price, verification), from the server. */
    public static final class GroupInfoProxy {
        public void loadGroupInfo(long groupId, boolean fromServer, final ResultCallback<com.quavivik.ralnotor.business.group.object.GroupBaseInfo> callback) {
            // The request runs on the IO scheduler and is answered on the main thread; a transport
            // error reaches onFailure with the code ErrorCallback.codeOf derives from it.
            ApiFactory.create(CommentApi.class).getGroupInfo(groupId).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                    .subscribe(result -> {
                        // An answer that arrives can still be a failure: isSuccess decides, and
                        // the response's status and message become the failure code and text.
                        if (result.isSuccess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result.getStatus(), result.getMessage());
                        }
                    }, error -> callback.onFailure(ErrorCallback.codeOf(error), error.getMessage()));
        }
    }
}
