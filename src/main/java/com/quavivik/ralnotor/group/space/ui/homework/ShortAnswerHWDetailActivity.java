/*
 * Shows one short-answer assignment thread: a header with the assignment, the viewer's own
 * submission, and a paged list of other submissions that can be liked, replied to, pinned,
 * recommended, edited or reported. loadThread checks the thread id, loadDetail fetches the detail,
 * its groups and the viewer's own comment in one zipped request, and showDetail then builds the
 * rows and starts the assignment-list, reply and status requests. Most changes are not applied
 * where they are made. Server calls broadcast through ZoneNotifier, and this screen's own
 * listeners then edit items, which replyItems mirrors. currentReplyPosition and currentType pick
 * the comment and the input mode (reply or publish) that the bottom input acts on. Adapter
 * positions are item indexes plus one whenever the adapter has a header view.
 */
package com.quavivik.ralnotor.group.space.ui.homework;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.api.dynamic.vo.PublishDynamicVo;
import com.quavivik.ralnotor.api.promote.model.PromoteContentType;
import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputData;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputServerExtendData;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.adapter.ShortAnswerHWDetailAdapter;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.model.HMItemVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.ui.CompleteAssignmentListActivity;
import com.quavivik.ralnotor.group.space.ui.homework.view.HomeWorkHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.model.BooleanResponseData;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.richtext.business.base.utils.Four;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import o.AccountListenerHub;
import o.AccountSdk;
import o.ActivityHelper;
import o.ActivityLifecycleHelper;
import o.ErrorCallback;
import o.ApiFactory;
import o.ApiHeaderProvider;
import o.ArticleApi;
import o.ArticleManageApi;
import o.AssignmentListNavigator;
import o.AutoDisposeHelper;
import common.BusEvent;
import common.BusEventListener;
import o.CommentApi;
import o.CommentRequestApi;
import shared.ConfigManager;
import o.CenterDialogBuilder;
import io.reactivex.functions.Consumer;
import o.DateUtils;
import common.EventBusService;
import o.EventTracker;
import o.AppConfig3;
import io.reactivex.functions.Function3;
import o.JsonParser;
import o.LikeApi;
import o.LoginStateObserver;
import o.ApiErrorSubscriber;
import o.NetworkUtils;
import org.jetbrains.annotations.NotNull;
import common.NumberUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import o.PromoteApi;
import o.ProxyFactory;
import common.RatingApi;
import o.ReplyApi;
import o.RequestTransformer;
import o.ResponseCallback;
import o.ResultCallback;
import o.RichTextDraft;
import o.RichTextOutputHolder;
import o.RichTextRequestCodes;
import o.SeriesNavigator;
import o.ServiceLocator2;
import o.AccountSession;
import o.ToastUtils;
import o.CCAccountDataManager;
import o.ZoneNotifyCallback;
import o.ZoneNotifier;

/**
 * Builds on the base homework detail screen and also listens on the event bus, only for
 * "DELETE_ATTACHMENT" events, which strip attachments from the header.
 */
public class ShortAnswerHWDetailActivity extends BaseHomeWorkDetailActivity implements BusEventListener {
    private final static String TAG = ShortAnswerHWDetailActivity.class.getName();

    /**
     * Upper bound for the summary sent by submitPublish: 140 characters pass, 141 are rejected
     * with a toast naming the limit.
     */
    private static final int MAX_CONTENT_LENGTH = 140;
    /**
     * Numeric id string taken from the intent. Nearly every request parses it with Long.parseLong
     * or Long.valueOf, so it must hold digits whenever those run. clearSession sets it to ""
     * between intents.
     */
    private String threadId;
    /**
     * The single type-2 row at the end of items that shows loading, empty, retry or permission
     * state. It is null when no such row is present, and setLoadStatus creates it on demand.
     */
    private HMItemVO loadStatusItem;

    /**
     * Thread detail from loadDetail; null until that succeeds and after resetData. showDetail,
     * resolveTitle, showMoreMenu and showReplyMenu dereference it directly, so they may only run
     * once it is loaded.
     */
    private ArticleEditVO articleEdit;
    /**
     * First group returned for the thread, or null when there is none. It feeds the group id sent
     * in notifications, the join-group fallback and the open-type check.
     */
    private ArticleGroupVO articleGroup;
    // 群信息，用于加群提示
    private GroupBaseInfo groupInfo;
    /**
     * Created by createHeaderView. Because updateHeaderView and resetHeaderView write into it, it
     * has to exist before loadThread runs.
     */
    private HomeWorkHeadView headView;

    /**
     * Rows for the adapter, in order: an optional type-3 title and type-1 row for the viewer's own
     * submission, the type-3 list title, the type-1 reply rows, and at most one type-2 load-status
     * row.
     */
    private List<HMItemVO> items;
    /**
     * Mirrors the type-1 rows after myListTitleItem in the same order, so a reply at item index p
     * sits at p minus (list title index + 1) here. setTopItem and deleteReplyItem rely on that
     * offset.
     */
    private List<CommentReplyItemVO> replyItems;

    // 当前用户对应的回复
    private CommentReplyItemVO selfReplyItem;

    /**
     * Anchor row that separates the viewer's own section from the list. Positions after it belong
     * to the paged replies; removeReplyItems cuts everything after it.
     */
    private HMItemVO myListTitleItem;

    /**
     * Keys used only to carry the three zipped results of loadDetail through one map.
     */
    private static final String KEY_DETAIL_INFO = "key_detail_info";
    private static final String KEY_DETAIL_GROUP_LIST_INFO = "key_detail_group_list_info";
    private static final String KEY_SELF_HOME_WORK_INFO = "key_selft_home_work_info";

    /**
     * Three of the four clients share the "rating_base_url" config value and the same header set;
     * they differ only in the interface they implement.
     */
    private RatingApi ratingApi = ApiFactory.create(RatingApi.class, ConfigManager.getInstance()
            .getString("rating_base_url"), ApiHeaderProvider.getInstance().getHeaders());
    private CommentApi commentApi = ApiFactory.create(CommentApi.class, ConfigManager.getInstance()
            .getString("rating_base_url"), ApiHeaderProvider.getInstance().getHeaders());
    private ArticleManageApi articleManageApi = ApiFactory.create(ArticleManageApi.class, ConfigManager.getInstance()
            .getString("rating_base_url"), ApiHeaderProvider.getInstance().getHeaders());
    /**
     * Built without an explicit base URL, unlike the three clients above; used for the recommend
     * check and the publish request.
     */
    private PromoteApi promoteApi = ApiFactory.create(PromoteApi.class);

    private final int pageSize = 20;
    /**
     * Most replies kept under one comment when one is added locally: appendReply drops the last
     * one once five are shown.
     */
    private final int maxReplyPreview = 5;
    /**
     * Sent with each comments request; resetData sets it back to false.
     */
    private boolean includeSelf = false;
    /**
     * Paging cursor for loadReplies. It grows by 20 after each successful page and returns to 0 on
     * resetData and removeReplyItems.
     */
    private long offset = 0;
    /**
     * Index in items of the comment that the input panel acts on; -1 means none. Send, audio,
     * image and draft handlers index items with it.
     */
    private int currentReplyPosition = -1;
    /**
     * Sort order sent with each comments request; resetData sets it back to NORMAL.
     */
    private OrderByEmum orderBy = OrderByEmum.NORMAL;

    /**
     * Opens the screen for one thread id. The enter transition is only overridden when the caller
     * is an Activity, since ActivityHelper needs one.
     */
    public static void start(Context context, String threadId) {
        Intent intent = new Intent(context, ShortAnswerHWDetailActivity.class);
        intent.putExtra("threadId", threadId);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ActivityHelper.overrideEnterTransition((Activity) context);
        }
    }

    /**
     * The author's own view gets the fixed assignment title; anyone else gets the thread title
     * from resolveTitle(false), which needs articleEdit loaded.
     */
    @Override
    protected void setNavigationVisible(boolean isMySelf) {
        String title;

        if (isMySelf) {
            title = getResources().getString(R.string.cc_group_space_assignment_navigation_title_text);
        } else {
            title = resolveTitle(false);
        }

        navigationBar.setTtitle(title);
    }

    /**
     * Forwards the header's four click events to the matching protected handlers of this activity
     * and keeps the view in headView for later updates.
     */
    @Override
    protected View createHeaderView() {
        headView = new HomeWorkHeadView(this);
        headView.setOnHomeWorkHeadViewListener(new HomeWorkHeadView.OnHomeWorkHeadViewListener() {
            @Override
            public void onProgramClick() {
                ShortAnswerHWDetailActivity.this.onProgramClick();
            }

            @Override
            public void onExpandableClick() {
                ShortAnswerHWDetailActivity.this.onExpandableClick();
            }

            @Override
            public void onPayClick() {
                ShortAnswerHWDetailActivity.this.onPayClick();
            }

            @Override
            public void onHomeGroupClick() {
                ShortAnswerHWDetailActivity.this.onHomeGroupClick();
            }
        });
        return headView;
    }

    /**
     * The base class is created first, so its views and adapter exist before loadThread fills
     * them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadThread();
    }

    /**
     * Entry point for both onCreate and onNewIntent. It rereads threadId from the current intent,
     * clears the header, starts the detail request and registers the listeners.
     */
    private void loadThread() {
        threadId = getIntent().getStringExtra("threadId");
        // An empty or non-numeric id would break every later parse, so the screen closes at once
        // with the exit transition.
        if (TextUtils.isEmpty(threadId) || !NumberUtils.isNumeric(threadId)) {
            finish();
            ActivityHelper.overrideExitTransition(this);
            return;
        }

        resetHeaderView();
        loadDetail();
        // Removed before it is added again below, so that a second call from onNewIntent does not
        // register the login observer twice.
        AccountListenerHub.getInstance().removeListener(loginListener);

        // 先移除再注册，避免重复注册
        ZoneNotifier.getInstance().removeReplyAddListener(replyAddListener);
        ZoneNotifier.getInstance().removeLikeListener(likeListener);
        ZoneNotifier.getInstance().removeCommentDeleteListener(deleteCommentListener);
        ZoneNotifier.getInstance().removeTopListener(topListener);
        ZoneNotifier.getInstance().removeCommentEditListener(replyEditListener);
        ZoneNotifier.getInstance().removeArticleEditListener(articleEditListener);
        ZoneNotifier.getInstance().removeReplyDeleteListener(replyDeleteListener);
        ZoneNotifier.getInstance().addTopListener(topListener);
        ZoneNotifier.getInstance().addCommentEditListener(replyEditListener);
        ZoneNotifier.getInstance().addArticleEditListener(articleEditListener);
        ZoneNotifier.getInstance().addCommentDeleteListener(deleteCommentListener);
        ZoneNotifier.getInstance().addReplyDeleteListener(replyDeleteListener);
        ZoneNotifier.getInstance().addLikeListener(likeListener);
        ZoneNotifier.getInstance().addReplyAddListener(replyAddListener);

        AccountListenerHub.getInstance().addListener(loginListener);

        // Registration for "DELETE_ATTACHMENT" events that reach onEvent; onDestroy unregisters
        // it.
        ServiceLocator2.getInstance().getService(EventBusService.class).register("DELETE_ATTACHMENT", this);
    }

    /**
     * Releases the shared audio engine unless the lifecycle helper reports this class as the top
     * activity, so that playback stops when another screen covers this one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!ActivityLifecycleHelper.from(this).isActivityOnTop(ShortAnswerHWDetailActivity.class.getName())) {
            AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
        }
    }

    /**
     * Reuses this instance for a new thread: the new intent replaces the old one, then all state
     * is cleared before loadThread reads the new id.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        if (intent != null) {
            setIntent(intent);
            clearSession();
            loadThread();
        }
    }

    /**
     * The watcher below toggles the send button as the user types in the reply box.
     */
    @Override
    protected void initViews() {
        super.initViews();
        replyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any failure inside the watcher, such as a stale position, is only printed, so
                // typing never crashes the screen.
                try {
                    String content = replyEdit.getText().toString().trim();
                    // Plain text may be sent when its trimmed length is 1 to 1000, so "  " gives
                    // false and "ok" gives true.
                    boolean enable = content.length() > 0 && content.length() <= 1000;
                    // With no comment bound to the input there is nothing to send, and the button
                    // is left as it is.
                    if (currentReplyPosition <= -1) {
                        return;
                    }

                    long id = ((CommentReplyItemVO) (items.get(currentReplyPosition).getData())).getId();
                    // When the bound comment's draft has media, the button follows media readiness
                    // instead of the text length, so a draft with only an uploaded image can still
                    // be sent.
                    if (inputPanelHelper.hasMedia(id)) {
                        sendButton.setEnabled(inputPanelHelper.isMediaReady(id));
                    } else {
                        sendButton.setEnabled(enable);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the header's attachments first, then drops the bus registration and every
        // notifier and login listener added in loadThread, so none of them fire on a destroyed
        // screen.
        headView.clearAttachments();

        ServiceLocator2.getInstance().getService(EventBusService.class).unregister("DELETE_ATTACHMENT", this);

        ZoneNotifier.getInstance().removeReplyAddListener(replyAddListener);
        ZoneNotifier.getInstance().removeCommentDeleteListener(deleteCommentListener);
        ZoneNotifier.getInstance().removeTopListener(topListener);
        ZoneNotifier.getInstance().removeCommentEditListener(replyEditListener);
        ZoneNotifier.getInstance().removeArticleEditListener(articleEditListener);
        ZoneNotifier.getInstance().removeReplyDeleteListener(replyDeleteListener);
        ZoneNotifier.getInstance().removeLikeListener(likeListener);

        AccountListenerHub.getInstance().removeListener(loginListener);

        super.onDestroy();
    }

    /**
     * Handles the rich text editor's result. A new submission reloads the screen, and an edited
     * submission is broadcast. A cancelled new submission is kept as a draft. In every case the
     * holder entry for holdId is removed afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            RichTextEditorIntentBackResult res = (RichTextEditorIntentBackResult) (data
                    .getSerializableExtra(RichTextRequestCodes.INSTANCE.getResultExtraKey()));
            String holdId = data.getStringExtra(RichTextRequestCodes.INSTANCE.getContentExtraKey());
            // component2 carries the category that the editor was opened with, and it decides
            // which branch applies.
            if (res.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
                RichTextOutputData richTextData = RichTextOutputHolder.INSTANCE.getOutputData(holdId);
                if (richTextData != null) {
                    // The group id is read before resetData sets articleGroup to null, so the
                    // broadcast below can still carry it; 0 is sent when the thread had no group.
                    long threadGroupId = articleGroup == null ? 0L : articleGroup.getBusinessId();
                    resetData();
                    resetHeaderView();
                    loadDetail();

                    // The submission is now posted, so the saved draft is dropped and the next
                    // opening of the editor starts empty.
                    if (richTextEditor != null) {
                        richTextEditor.clear();
                        richTextEditor = null;
                    }

                    // Tells the other screens about the new top-level comment on this thread; make
                    // type 2 goes with the comment-added notice.
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setTopicId(Long.valueOf(threadId));
                    notify.setMakeType(2);
                    notify.setGroupId(threadGroupId);
                    ZoneNotifier.getInstance().notifyCommentAdded(notify);
                }
            } else if (res.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
                RichTextOutputData richTextData = RichTextOutputHolder.INSTANCE.getOutputData(holdId);
                // Only a server extend result carries the edited comment, and its id and simple
                // content are broadcast as a type-3 edit. This screen's replyEditListener then
                // updates the matching row.
                if (richTextData != null && (richTextData.getExtendData() != null) && (richTextData.getExtendData() instanceof RichTextOutputServerExtendData)) {
                    CommentEditVO commentEdit = ((CommentEditResult) (((RichTextOutputServerExtendData)
                            richTextData.getExtendData()).getEditActionServerResultVO())).getData();

                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setCommentId(commentEdit.getId());
                    notify.setContent(commentEdit.getSimpleContent());
                    notify.setType(3);
                    ZoneNotifier.getInstance().notifyCommentEdited(notify);
                }
            }

            // Frees the holder entry once its data has been read, for both categories.
            RichTextOutputHolder.INSTANCE.remove(holdId);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                RichTextEditorIntentBackResult res = (RichTextEditorIntentBackResult) (data
                        .getSerializableExtra(RichTextRequestCodes.INSTANCE.getResultExtraKey()));
                String holdId = data.getStringExtra(RichTextRequestCodes.INSTANCE.getContentExtraKey());
                // On cancel, the editor's content for a new submission is kept in richTextEditor
                // so the draft can be restored later; other categories are dropped.
                if (res.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
                    richTextEditor = new RichTextDraft();
                    RichTextEditorContent content = RichTextOutputHolder.INSTANCE.getEditorContent(holdId);
                    richTextEditor.setContent(content);
                }
                RichTextOutputHolder.INSTANCE.remove(holdId);
            }
        }
    }

    // 查找出所在的位置
    private int findReplyPosition(long id) {
        // Scans every row and returns the first one whose CommentReplyItemVO id matches, or -1.
        // Title and status rows are skipped because their data is a String or a LoadStatus. The
        // viewer's own submission row, at index 1, is matched like any other.
        int count = items.size();

        for (int i = 0; i < count; i++) {
            Object itemData = (items.get(i)).getData();
            if (itemData instanceof CommentReplyItemVO) {
                CommentReplyItemVO item = (CommentReplyItemVO) itemData;
                if (item != null && item.getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses List.indexOf, so it returns -1 when the row is absent.
     */
    private int findItemPosition(HMItemVO item) {
        return items.indexOf(item);
    }

    /**
     * Puts the navigation bar and header back to their empty state, hides the action buttons and
     * bottom bar, and must run before loadDetail so stale content does not show while loading.
     */
    private void resetHeaderView() {
        navigationBar.setTtitle(getResources().getString(R.string.cc_group_space_assignment_navigation_title_text));
        navigationBar.setBtnMoreIsVisibility(false);
        navigationBar.setBtnShareIsVisibility(false);
        navigationBar.setBtnMore(false);
        navigationBar.setBtnShare(false);
        headView.setTipsText("");
        headView.setContentTitle("");
        headView.setProgramInfo("");
        headView.setContent("");
        headView.setReplyContent("");
        headView.setReplyStatus(false);
        headView.setHomeWorkListData(null, 0, false);
        headView.setPayViewContent("");
        headView.resetState();
        headView.setExpandableVisibility(false);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Shows the default title, clears all thread state and blanks threadId before a new intent is
     * loaded.
     */
    private void clearSession() {
        setNavigationVisible(true);
        resetData();
        threadId = "";
    }

    /**
     * Clears every piece of per-thread state: the row lists, the loaded detail, paging, both input
     * helpers and the reply target. It then sets currentType back to 1, the reply mode.
     */
    private void resetData() {
        currentType = 1;

        items.clear();
        replyItems.clear();

        articleEdit = null;
        articleGroup = null;
        selfReplyItem = null;
        groupInfo = null;
        offset = 0;
        loadStatusItem = null;
        myListTitleItem = null;
        includeSelf = false;
        orderBy = OrderByEmum.NORMAL;

        inputPanelHelper.reset();
        publishEditHelper.reset();
        currentReplyPosition = -1;

        // Scrolls back to the top so a reload does not open at the old scroll position.
        layoutManager.scrollToPosition(0);

        richTextEditor = null;

        // Any audio from the previous content is released along with the data.
        AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground resetData(app pause): " + this);
    }

    /**
     * Runs once the zipped detail has arrived. It sets up the navigation buttons and header,
     * builds the fixed rows, shows a loading row, attaches the adapter, then fires the assignment
     * list, first reply page and status requests.
     */
    private void showDetail() {
        // Asks for promotion info for this assignment, with content type ASSIGNMENT and the
        // numeric thread id.
        loadPromoteInfo("1", PromoteContentType.ASSIGNMENT.getValue(), Long.valueOf(threadId).longValue());

        navigationBar.setBtnMoreIsVisibility(true);
        navigationBar.setBtnMore(true);
        navigationBar.setBtnShare(true);

        // In admin mode only the author sees the more button; elsewhere it stays visible for
        // everyone.
        if (AppConfig3.INSTANCE.isAdminModeEnabled()) {
            navigationBar.setBtnMore(articleEdit.getCreatedUserId() == AccountSdk.getInstance().getUserId());
            navigationBar.setBtnMoreIsVisibility(articleEdit.getCreatedUserId() == AccountSdk.getInstance().getUserId());
        }

        // 自己还没有提交作业且不是作业发布者时显示底部栏
        boolean needReply = selfReplyItem != null && selfReplyItem.getId() <= 0 && articleEdit.getCreatedUserId() != AccountSdk.getInstance().getUserId();
        // The bottom bar for submitting shows only when the self comment exists with an id of 0 or
        // less, meaning there is no submission yet, and the viewer is not the author. An id of 12
        // therefore hides it.
        bottomBar.setVisibility(needReply ? View.VISIBLE : View.GONE);

        updateHeaderView();

        // 3：标题项，1：作业项
        if (selfReplyItem != null && (selfReplyItem.getId() > 0)) {
            // A submitted answer is pinned above the list as a title row at index 0 and its own
            // row at index 1. myListTitleItem is then appended after them, at index 2.
            items.add(0, createItem(3, getResources()
                    .getString(R.string.cc_group_space_home_self_title_text)));
            items.add(1, createItem(1, selfReplyItem));
        }

        myListTitleItem = createItem(3, getResources()
                .getString(R.string.cc_group_space_home_list_title_text));
        items.add(myListTitleItem);

        // The loading row is added without a notify, because the adapter has not been attached or
        // refreshed yet.
        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, false);

        ((ShortAnswerHWDetailAdapter) adapter).setArticleCreatorId((long) articleEdit.getCreatedUserId());

        // The adapter is attached only once, since showDetail runs again on every reload.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        // The three requests run in parallel; each callback touches the views it owns.
        loadAssignmentList(threadId);
        loadReplies(threadId, false);

        loadThreadStatus(threadId);

        // report exposure
        EventTracker.getInstance().event(this, "group_zone_thread_entry")
                .put("threadid", threadId)
                .put("title", resolveTitle(false))
                .send();
    }

    /**
     * Used when a pin is cancelled, since the reply order is no longer known locally. It drops
     * every row after the list title (the loading row too), resets paging and fetches the first
     * page again.
     */
    private void removeReplyItems() {
        replyItems.clear();

        int start = findItemPosition(myListTitleItem) + 1;
        List<HMItemVO> subItems = items.subList(start, items.size());
        // The range is copied before removeAll, because removing the elements of a live subList
        // view from its own backing list fails.
        items.removeAll(new ArrayList<HMItemVO>(subItems));
        loadStatusItem = null;
        currentReplyPosition = -1;

        offset = 0;

        adapter.notifyDataSetChanged();
        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, true);
        loadReplies(threadId, false);
    }

    /**
     * Marks the comment at position as pinned and moves it to the first slot after the list title,
     * in both items and replyItems. A negative position, meaning the comment is not shown, is
     * ignored.
     */
    private void setTopItem(int position) {
        if (position < 0) {
            return;
        }

        CommentReplyItemVO replyItem = (CommentReplyItemVO) (items.get(position).getData());
        replyItem.setTopSet(1);

        int i = findItemPosition(myListTitleItem) + 1;
        // Converts the item index into an adapter position, adding one for the header view.
        int currentPos = adapter.getHeaderView() == null ? position : position + 1;
        items.remove(position);
        items.add(i, wrapReplyItem(replyItem));

        // Example: with the list title at index 2, i is 3, so a reply at item 6 is replyItems
        // entry 3. It is removed there and inserted at entry 0.
        replyItems.remove(position - i);
        replyItems.add(0, replyItem);

        // The animation moves the row from its old adapter position to i + 1 and redraws the range
        // in between.
        int targetPos = i + 1;
        adapter.notifyItemMoved(currentPos, targetPos);
        adapter.notifyItemRangeChanged(targetPos, currentPos);
    }

    /**
     * Removes one comment after a delete broadcast and frees its first audio player. When it is
     * the viewer's own submission, the whole screen is reloaded, because the self section and the
     * bottom bar both depend on it.
     */
    private void deleteReplyItem(int position) {
        CommentReplyItemVO replyItem = ((CommentReplyItemVO) items.get(position).getData());
        long selfItemId = selfReplyItem == null ? 0 : selfReplyItem.getId();

        if (replyItem != null) {
            try {
                // Audio cleanup failures are only printed, so they do not stop the deletion.
                if (replyItem.getBriefTopicVO() != null && replyItem.getBriefTopicVO().getAudios().size() > 0) {
                    AudioEngineManager.INSTANCE.deleteAudioPlayer(this,
                            ((BriefAudioItemVO) replyItem.getBriefTopicVO().getAudios().get(0)).getSrc());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // When there is no self comment, selfItemId is 0, so only a row whose id is 0 would match
        // here.
        if (replyItem.getId() == selfItemId) {
            resetData();
            resetHeaderView();
            loadDetail();
        } else {
            int i = findItemPosition(myListTitleItem) + 1;
            items.remove(position);
            // Same offset as in setTopItem: the replyItems index is the item index minus the first
            // index after the list title.
            replyItems.remove(position - i);

            // Both counters go down by one so the header's assignment count stays in step until
            // the list is fetched again below.
            articleEdit.setCommentCount(articleEdit.getCommentCount() - 1);
            articleEdit.setMainCommentCount(articleEdit.getMainCommentCount() - 1);

            loadAssignmentList(threadId);

            // Removes the row at its adapter position and redraws the rows after it so their bound
            // positions stay correct.
            int notifyPos = adapter.getHeaderView() == null ? position : position + 1;
            adapter.notifyItemRemoved(notifyPos);
            adapter.notifyItemRangeChanged(notifyPos, items.size() - position);

            // Once the last reply is gone, the empty state is shown and loading more is turned
            // off.
            if (replyItems == null || replyItems.size() <= 0) {
                setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.EMPTY, true);
                setLoadMoreEnabled(false);
            }
        }
    }

    /**
     * Adds a reply locally under the comment at position: a new ReplyItemVO by the current
     * account, shown first in its preview list. It then raises the reply count, redraws the row
     * and broadcasts a type-3 change for the comment.
     */
    private void appendReply(int position, long id, String content, UserVO parentUser, long parentReplyId) {
        CommentReplyItemVO commentReplyItem = (CommentReplyItemVO) items.get(position).getData();

        List<ReplyItemVO> replyList = commentReplyItem.getReplies();
        if (replyList == null) {
            replyList = new ArrayList<>();
        }

        ReplyItemVO replyItem = new ReplyItemVO();
        replyItem.setBusinessType(Integer.valueOf("1"));
        replyItem.setContent(content);
        UserVO user = new UserVO();
        user.setAvatar(CCAccountDataManager.getInstance().getAvatarUrl());
        user.setNickName(CCAccountDataManager.getInstance().getNickName());
        // User ids are narrowed to int here, as the created-user fields take int values.
        user.setUserId((int) AccountSdk.getInstance().getUserId());
        user.setUserName(CCAccountDataManager.getInstance().getUserName());
        replyItem.setCreatedUser(user);
        replyItem.setCreatedUserId((int) AccountSdk.getInstance().getUserId());
        replyItem.setId(id);
        replyItem.setObjectId(Long.parseLong(threadId));

        if (parentUser != null) {
            replyItem.setParentCreatedUser(parentUser);
            replyItem.setParentId(parentReplyId);
        }

        // Keeps the preview at maxReplyPreview entries. With 5 already shown, the last is dropped
        // and the new one is inserted first, so the preview stays at 5.
        if (replyList.size() >= maxReplyPreview) {
            replyList.remove(replyList.size() - 1);
        }
        replyList.add(0, replyItem);


        commentReplyItem.setReplies(replyList);

        commentReplyItem.setReplyCount(commentReplyItem.getReplyCount() + 1);

        // Adds one for the header view before notifying.
        int pos = adapter.getHeaderView() == null ? position : position + 1;
        adapter.notifyItemChanged(pos);

        // Only the type and the comment id reach the notice; the other arguments are not used by
        // notifyCommentStateChanged.
        notifyCommentStateChanged(3, false, -1, String.valueOf(commentReplyItem.getId()));
    }

    /**
     * Fills the header from articleEdit and the self comment; it does nothing until the detail is
     * loaded. It also runs again whenever articleEditListener receives a new detail.
     */
    private void updateHeaderView() {
        if (articleEdit == null) {
            return;
        }

        boolean isMySelf = articleEdit.getCreatedUserId() == AccountSdk.getInstance().getUserId();
        headView.setContentTitle(resolveTitle(false));
        headView.setReplyStatus(articleEdit.getViewNeedReply() == 1);
        headView.setContent(articleEdit.getContent());
        headView.setReplyContent(articleEdit.getPartContent());
        headView.setAttachmentInfo(articleEdit.getAttachInfo(), threadId);
        // The full content can be expanded only by the author or by someone who has already
        // submitted. Its expanded status is set to the opposite of that, so readers without a
        // submission see it in its other state.
        boolean needExpandableContent = (selfReplyItem != null && selfReplyItem.getId() > 0) || isMySelf;
        headView.resetState();
        headView.setExpandableVisibility(needExpandableContent);
        headView.setExpandableStatus(!needExpandableContent);

        // A paid thread whose content was withheld shows its simple content in the pay view, and
        // the reply status flag is turned off.
        if (articleEdit.isCharge() && TextUtils.isEmpty(articleEdit.getContent())) {
            headView.setPayViewContent(articleEdit.getSimpleContent());
            headView.setReplyStatus(false);
        }

        // 节目信息
        if (articleEdit.getSourceId() > 0 && articleEdit.getSourceInfo() != null) {
            // Program info is shown only for source type 2 with a positive source id and loaded
            // source info.
            if (articleEdit.getSourceType() == 2) {
                headView.setProgramInfo(articleEdit.getSourceInfo().getVideoName());
            }
        }

        // 作业权限处理
        if ((articleEdit.getViewStatus() != RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.getValue()) || articleEdit.isCharge()) {
            // A thread that is not public, or is paid, shows the tip only when no group was found
            // for it.
            headView.setTipsIsVisible(articleGroup == null);
            headView.setTipsText(getResources().getString(R.string.cc_group_space_detail_delete_text));
        } else {
            headView.setTipsIsVisible(false);
        }

        // 发布状态处理
        if (articleEdit.getPublishStatus() == 0) {
            headView.setTipsIsVisible(true);
        }
        // When the publish status is 0, the tip is always shown, with its text chosen by the
        // source program. No program gives the no-program text, and a non-zero live status gives
        // the publish text. Otherwise the publish text is used only if both forecast dates are set
        // and DateUtils.isValidUntil accepts the server time against the end date.
        if (articleEdit.getPublishStatus() == 0) {
            String text;
            GroupProgramVO sourceInfo = articleEdit.getSourceInfo();
            if (sourceInfo == null) {
                text = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
            } else {
                if (sourceInfo.getLiveStatus() != 0) {
                    text = getResources().getString(R.string.cc_group_space_detail_publish_text);
                } else {
                    if (!TextUtils.isEmpty(sourceInfo.getForecastStartDate())
                            && !TextUtils.isEmpty(sourceInfo.getForecastEndDate())
                            && DateUtils.isValidUntil(AccountSession.getInstance().getServerTime(), sourceInfo.getForecastEndDate())) {
                        text = getResources().getString(R.string.cc_group_space_detail_publish_text);
                    } else {
                        text = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
                    }
                }
            }

            headView.setTipsText(text);
        }
    }

    /**
     * Keeps exactly one status row. The first call appends it at the end of items, and later calls
     * only change its status. enableNotify is false when the caller refreshes the adapter itself.
     */
    private void setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus status, boolean enableNotify) {
        if (loadStatusItem == null) {
            loadStatusItem = createItem(2, status);
            items.add(loadStatusItem);
        } else {
            loadStatusItem.setData(status);
        }
        if (enableNotify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when no status row is present, so it may be called on every page response.
     */
    private void removeLoadStatus() {
        if (loadStatusItem == null) {
            return;
        }
        items.remove(loadStatusItem);
        adapter.notifyDataSetChanged();
        loadStatusItem = null;
    }

    /**
     * Type 1 marks a reply row, 2 a load-status row and 3 a title row, as the callers in this
     * class use them.
     */
    private HMItemVO createItem(int type, Object data) {
        return new HMItemVO(type, data);
    }

    private HMItemVO wrapReplyItem(CommentReplyItemVO replyItem) {
        return createItem(1, replyItem);
    }

    /**
     * Wraps each reply in a type-1 row, keeping the input order.
     */
    private List<HMItemVO> wrapReplyItems(List<CommentReplyItemVO> replyItems) {
        List<HMItemVO> tmp = new ArrayList<>();
        for (CommentReplyItemVO item : replyItems) {
            tmp.add(wrapReplyItem(item));
        }

        return tmp;
    }

    /**
     * Returns the article title when isMySelf is true or the title is non-empty. Otherwise it
     * parses simpleContent as a BriefVO and takes its text. A thread with an empty title and
     * simpleContent holding a BriefVO therefore shows that brief's text.
     */
    private String resolveTitle(boolean isMySelf) {
        String title = null;

        if (isMySelf || !TextUtils.isEmpty(articleEdit.getTitle())) {
            title = articleEdit.getTitle();
        } else {
            BriefVO briefVO = JsonParser.fromJson(articleEdit.getSimpleContent(), BriefVO.class);
            title = briefVO.getText();
        }

        return title;
    }

    /** 操作当前主题的更多菜单 */
    private void showMoreMenu() {
        // Menu entries are matched back by label text, so the chosen index works no matter which
        // entries were added.
        final List<String> menuItems = new ArrayList<String>();
        final String reportLabel = getString(R.string.cc_group_space_report);
        final String cancelPublishLabel = getString(R.string.cc_group_space_cancel_publish);
        final String editLabel = getString(R.string.cc_group_space_edit);
        // The author gets edit and cancel-publish; anyone else gets report, and only when
        // reporting is enabled. Cancel is always last.
        boolean isMySelf = AccountSdk.getInstance().getUserId() == articleEdit.getCreatedUserId();
        if (isMySelf) {
            menuItems.add(editLabel);
            menuItems.add(cancelPublishLabel);
        } else {
            if (AppConfig3.INSTANCE.isReportEnabled()) {
                menuItems.add(reportLabel);
            }
        }
        menuItems.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(this)
                .setItems(menuItems.toArray(new String[menuItems.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String label = (String) menuItems.get(position);

                        // A report passes the thread id, author, title, simple content and group
                        // id to the inherited six-argument submitReply, with a final 1; replies
                        // use 2 in showReplyMenu.
                        if (label.equals(reportLabel)) {
                            submitReply(threadId, articleEdit.getCreatedUserId(), resolveTitle(true),
                                    articleEdit.getSimpleContent(), articleGroup == null ? 0 : (int) articleGroup.getBusinessId(),
                                    1);
                        } else if (label.equals(cancelPublishLabel)) {
                            cancelPublish(threadId);
                        } else if (label.equals(editLabel)) {
                            new CenterDialogBuilder.Builder().setTitle(getString(R.string.cc_group_space_edit_assignment))
                                    .setMessage(getString(R.string.cc_group_space_edit_assignment_dialog_msg))
                                    .setPositiveText(getString(R.string.cc_comment_sure_text))
                                    .setNegativeText(getString(R.string.cc_group_space_cancel_publish_alter_cancel))
                                    .setOnButtonClickListener(new CenterDialogBuilder.OnButtonClickListener() {
                                        @Override
                                        public void onPositiveClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                            // Editing opens the article editor with the current
                                            // detail and the group id, or 0 when there is no
                                            // group.
                                            openArticleEditor(articleEdit, articleGroup == null ? 0L : articleGroup.getBusinessId());
                                        }

                                        @Override
                                        public void onNegativeClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create(ShortAnswerHWDetailActivity.this)
                                    .show();
                        }
                    }
                });

        builder.build().show();
    }

    // 1：公开且免费的群；0：其他群；-1：没有群信息
    private int getOpenType() {
        // Reads only the group proxy's cache, so a group that was never cached yields -1 just as a
        // missing group does.
        int openType = -1;
        if (articleGroup != null) {
            GroupVo groupVo = (GroupVo) ProxyFactory.getInstance().getGroupProxy().getGroupCache().getGroup(articleGroup.getBusinessId());
            if (groupVo != null) {
                openType = groupVo.getOpenType() == 1 && groupVo.isCharge() == 0 ? 1 : 0;
            }
        }
        return openType;
    }

    /** 评论的更多选项 */
    private void showReplyMenu(final int position) {
        // Builds the actions for one comment. The thread author may pin or unpin it, and may
        // recommend it when getOpenType() is 0. Its creator may edit it, and anyone else gets
        // report when reporting is enabled.
        final List<String> menuItems = new ArrayList<String>();
        final String reportLabel = getString(R.string.cc_group_space_report);
        final String editLabel = getString(R.string.cc_group_space_edit);
        final String topSetLabel = getString(R.string.cc_group_space_home_item_topset_text);
        final String cancelTopSetLabel = getString(R.string.cc_group_space_home_item_cancel_topset_text);
        final String recommendLabel = getString(R.string.cc_group_space_recommend_to_fans);

        final CommentReplyItemVO replyItem = (CommentReplyItemVO) items.get(position).getData();
        int createdUserId = replyItem.getCreatedUserId();
        int userId = (int) AccountSdk.getInstance().getUserId();
        // Being the thread author is the only test for the admin actions here.
        boolean isAdmin = false;
        if (userId == articleEdit.getCreatedUserId()) {
            isAdmin = true;
        }

        if (isAdmin) {
            menuItems.add(replyItem.getTopSet() == 0 ? topSetLabel : cancelTopSetLabel);
            // Recommend is offered only when the group is cached and is not both open-type 1 and
            // free, so a missing group, which gives -1, hides it.
            if (getOpenType() == 0) {
                menuItems.add(recommendLabel);
            }
        }

        // The edit entry opens the reply page for this comment through openReplyPage.
        if (createdUserId == userId) {
            menuItems.add(editLabel);
        } else {
            if (userId == articleEdit.getCreatedUserId()) {
                if (AppConfig3.INSTANCE.isReportEnabled()) {
                    menuItems.add(reportLabel);
                }
            } else {
                if (AppConfig3.INSTANCE.isReportEnabled()) {
                    menuItems.add(reportLabel);
                }
            }
        }
        menuItems.add(getString(R.string.cc_group_space_cancel));

        BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
        builder.setContext(ShortAnswerHWDetailActivity.this)
                .setItems(menuItems.toArray(new String[menuItems.size()]))
                .setLineHeight(8)
                .setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
                .setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        String label = (String) menuItems.get(index);

                        if (label.equals(reportLabel)) {
                            submitReply(String.valueOf(replyItem.getId()), replyItem.getCreatedUserId(),
                                    replyItem.getBriefTopicVO().getText(), replyItem.getBriefTopicVO().getText(),
                                    articleGroup == null ? 0 : (int) articleGroup.getBusinessId(), 2);
                        } else if (label.equals(editLabel)) {
                            openReplyPage(Long.valueOf(threadId).longValue(), replyItem.getId());
                        } else if (label.equals(topSetLabel)) {
                            // Pinning only calls the server here; the row moves later, when
                            // topListener receives the broadcast.
                            topReply(position);
                        } else if (label.equals(cancelTopSetLabel)) {
                            cancelTopReply(position);
                        } else if (label.equals(recommendLabel)) {
                            recommendReply(position);
                        }
                    }
                });

        builder.build().show();
    }

    /** 推荐评论给粉丝 */
    private void recommendReply(int index) {
        // Asks the promote API whether the comment can be recommended, using content type 9, its
        // id and its object id. On success it switches the input to publish mode for that comment.
        final CommentReplyItemVO replyItem = (CommentReplyItemVO) items.get(index).getData();
        final int position = index;
        loadingView.setVisibility(View.VISIBLE);

        AutoDisposeHelper.bind(RequestTransformer.transform(promoteApi.checkRecommend(9, replyItem.getId(), replyItem.getObjectId()))
                .subscribe(new Consumer<PublishDynamicVo>() {
                    @Override
                    public void accept(PublishDynamicVo dynamicVo) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        // On success the input moves to mode 2 (publish), is bound to the comment,
                        // scrolls to it and opens. Submission then goes through submitPublish.
                        if (dynamicVo != null && dynamicVo.isSuccess()) {
                            currentReplyPosition = position;
                            currentType = 2;
                            int pos = adapter.getHeaderView() == null ? position : position + 1;
                            scrollToPosition(pos, 0);
                            publishEditHelper.bindComment(replyItem.getId());
                            showInputPanel();
                        } else {
                            // Even when the check fails, the comment is still kept as the current
                            // target, but in reply mode 1.
                            Log.d(TAG, "dynamicVo = null 或者 isSuccess = false");
                            currentReplyPosition = position;
                            currentType = 1;
                        }
                    }
                }, new ApiErrorSubscriber(getApplicationContext(), "cc_group_space_web") {
                    @Override
                    public boolean onApiError(int code, String message) {
                        loadingView.setVisibility(View.GONE);
                        currentReplyPosition = position;
                        currentType = 1;
                        return false;
                    }
                }), this);
    }

    /**
     * Publishes the recommendation summary for the comment at currentReplyPosition, which
     * recommendReply has set. Empty and over-length text are stopped with a toast before any
     * request is sent.
     */
    @Override
    protected void submitPublish(String content) {

        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_publish_dynamic_empty));
            return;
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_publish_dynamic_limit, MAX_CONTENT_LENGTH));
            return;
        }

        // The comment row is read from currentReplyPosition, which must still point at a reply
        // row.
        final CommentReplyItemVO replyItem = (CommentReplyItemVO) items.get(currentReplyPosition).getData();

        Map<String, Object> params = new HashMap<String, Object>();
        // Content type 9 is the same value sent by the recommend check.
        params.put("contentType", 9);
        params.put("contentId", replyItem.getId());
        params.put("summary", content);
        params.put("objectId", replyItem.getObjectId());

        loadingView.setVisibility(View.VISIBLE);
        AutoDisposeHelper.bind(RequestTransformer.transform(promoteApi.publishDynamic(params))
                .subscribe(new Consumer<PublishDynamicVo>() {
                    @Override
                    public void accept(PublishDynamicVo dynamicVo) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        // The draft is cleared and the keyboard hidden on any response, success or
                        // not. The toast then shows the remaining count when it is above zero, and
                        // otherwise a plain success notice.
                        publishEditHelper.clearDraft(replyItem.getId());
                        hideKeyboard();

                        if (dynamicVo != null && dynamicVo.isSuccess()) {
                            if (dynamicVo.getLeftCount() > 0) {
                                ToastUtils.show(ShortAnswerHWDetailActivity.this,
                                        getString(R.string.cc_group_space_publish_left_count, dynamicVo.getLeftCount()));
                            } else {
                                ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_notice_publish_success));
                            }
                        } else {
                            Log.d(TAG, "发布失败");
                        }

                        // Publishing ends the publish mode, so later input goes back to replying.
                        currentType = 1;
                    }
                }, new ApiErrorSubscriber(getApplicationContext(), "cc_group_space_web") {
                    @Override
                    public boolean onApiError(int code, String message) {
                        loadingView.setVisibility(View.GONE);
                        return false;
                    }
                }), this);
    }

    /**
     * Removes the viewer's own submission from a fetched page, since it is already pinned above
     * the list. When there is no self comment, nothing is removed.
     */
    private void removeSelfFromList(List<CommentReplyItemVO> replies) {
        Iterator<CommentReplyItemVO> it = replies.iterator();
        while (it.hasNext()) {
            CommentReplyItemVO item = it.next();
            if (selfReplyItem != null && (item.getId() == selfReplyItem.getId())) {
                it.remove();
            }
        }
    }

    /**
     * Shows the loader and fetches three things at once: the detail, the thread's groups and the
     * viewer's own comment. They are combined with Observable.zip, so the success path runs only
     * after all three have arrived.
     */
    private void loadDetail() {
        showLoadingView();

        Observable articleObservable = ratingApi.getArticleDetail(1, Long.parseLong(threadId));
        Observable groupObservable = ratingApi.getArticleGroups(1, Long.parseLong(threadId));
        Observable<BaseResponseSingleData<CommentReplyItemVO>> selfObservable = commentApi.getSelfComment(1, Long.parseLong(threadId), 5L);
        // 未登录时用一条空作业代替
        Observable emptyObservable = Observable.create(new ObservableOnSubscribe<BaseResponseSingleData<CommentReplyItemVO>>() {
            @Override
            public void subscribe(ObservableEmitter<BaseResponseSingleData<CommentReplyItemVO>> emitter) throws Exception {
                // A placeholder response with code 0 and an empty comment, emitted once, so the
                // zip still completes for a guest.
                BaseResponseSingleData<CommentReplyItemVO> self = new BaseResponseSingleData<CommentReplyItemVO>();
                self.setData(new CommentReplyItemVO());
                self.setCode(0);
                emitter.onNext(self);
            }
        });

        // A guest cannot fetch a self comment, so the placeholder above stands in for the request.
        boolean login = AccountSdk.getInstance().isLoggedIn();
        AutoDisposeHelper.bind(Observable.zip(RequestTransformer.transform(articleObservable), RequestTransformer.transformList(groupObservable), RequestTransformer.transform(!login ? emptyObservable : selfObservable),
                new Function3<ArticleEditVO, List<ArticleGroupVO>, CommentReplyItemVO, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(ArticleEditVO detail, List<ArticleGroupVO> articleGroups, CommentReplyItemVO selfReply) throws Exception {
                        Map<String, Object> map = new HashMap<>();
                        map.put(KEY_DETAIL_INFO, detail);
                        map.put(KEY_DETAIL_GROUP_LIST_INFO, articleGroups);
                        map.put(KEY_SELF_HOME_WORK_INFO, selfReply);
                        return map;
                    }
                }).subscribe(new Consumer<Map<String, Object>>() {
            @Override
            public void accept(Map<String, Object> obj) throws Exception {
                hideLoadingView();

                articleEdit = (ArticleEditVO) obj.get(KEY_DETAIL_INFO);
                List<ArticleGroupVO> articleGroups = (List<ArticleGroupVO>) obj.get(KEY_DETAIL_GROUP_LIST_INFO);
                // Only the first returned group is kept; an empty or null list leaves articleGroup
                // null.
                articleGroup = articleGroups != null && articleGroups.size() > 0 ? articleGroups.get(0) : null;
                selfReplyItem = (CommentReplyItemVO) obj.get(KEY_SELF_HOME_WORK_INFO);
                // The group id given to the base screen comes from the detail's source business
                // id, not from articleGroup.
                setGroupId(String.valueOf(articleEdit.getSourceBusinessId()));
                showDetail();
            }
        }, new ErrorCallback() {
            @Override
            public void onError(int code, String message) {
                hideLoadingView();
                // Maps the listed server codes onto ErrorStatus values for the error page, and
                // several codes share ARTICLE_NO_PERMISSION. Any code not listed falls back to
                // NET_WORK_ERROR, whose retry is handled in onAnonymityClick.
                switch (code) {
                    case -3310112:
                        showErrorState(ErrorStatus.CONTENT_DELETE_PERMISSION);
                        break;
                    case -3310111:
                        showErrorState(ErrorStatus.CONTENT_DELETE_TEACHER_PERMISSION);
                        break;
                    case -3310100:
                        showErrorState(ErrorStatus.ERROR_CONTENT_PERMISSION);
                        break;
                    case -3310058:
                    case -3310049:
                    case -3310013:
                        showErrorState(ErrorStatus.ARTICLE_NO_PERMISSION);
                        break;
                    case -3310050:
                        showErrorState(ErrorStatus.ARTICLE_GROUP_DISMISS);
                        break;
                    case -3310012:
                        showErrorState(ErrorStatus.ARTICLE_NO_PASS);
                        break;
                    case -3310010:
                        showErrorState(ErrorStatus.ARTICLE_DELETE);
                        break;
                    case -3310005:
                        showErrorState(ErrorStatus.ARTICLE_NO_EXIST);
                        break;
                    default:
                        showErrorState(ErrorStatus.NET_WORK_ERROR);
                        break;
                }
            }
        }), this);
    }

    /**
     * Fetches one page of top-level comments from the current offset and appends them as rows.
     * With forRefresh true it ends a pull-to-refresh instead of replacing the loading row.
     */
    private void loadReplies(String threadId, final boolean forRefresh) {
        long topicId = Long.valueOf(threadId.trim());

        // Requests 20 items per page, matching the offset step below.
        CommentRequestApi.loadComments("1", 5L, includeSelf, 20L, topicId, offset, Integer.valueOf(orderBy.getValue()), true, new ResponseCallback<CommentReplyResult>() {

            @Override
            public void onResponse(CommentReplyResult response) {
                // activity has finish
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                // On a normal load, the loading row is removed before rows are added; a refresh
                // does not touch it.
                if (!forRefresh) {
                    removeLoadStatus();
                }

                final CommentReplyVO replyVO = response.getData();
                // Whether a next page exists goes to the refresh control or to the load-more
                // state, depending on the caller.
                if (forRefresh) {
                    finishRefresh(true, replyVO.isNextPage());
                } else {
                    setHasMoreData(replyVO.isNextPage());
                }

                // The offset moves on even when the page is then hidden by the permission check
                // below.
                offset += 20;

                List<CommentReplyItemVO> replies = replyVO.getItems();
                if (replies != null && replies.size() > 0) {
                    // A viewer who has not submitted and is not the author gets a permission row
                    // in place of other people's answers, and loading more is turned off.
                    // Refreshes skip this check.
                    if (selfReplyItem != null &&
                            selfReplyItem.getId() <= 0 &&
                            articleEdit.getCreatedUserId() != AccountSdk.getInstance().getUserId() &&
                            !forRefresh) {
                        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.REPLY_PERMISSION, true);
                        setLoadMoreEnabled(false);
                        return;
                    }

                    // Drops the viewer's own row, then appends the rest to both lists in the same
                    // order, which keeps the replyItems offset intact.
                    removeSelfFromList(replies);
                    replyItems.addAll(replies);
                    items.addAll(wrapReplyItems(replies));
                    adapter.notifyDataSetChanged();
                }

                // Shows the empty state only when no replies have been loaded at all, not when
                // just this page is empty.
                if (replyItems == null || replyItems.size() <= 0) {
                    setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.EMPTY, true);
                    setLoadMoreEnabled(false);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                if (forRefresh) {
                    finishRefresh(false, true);
                } else {
                    removeLoadStatus();
                }

                // Code -3310049 gives a permission row and any other code a retry row. A refresh
                // only ends the refresh control and leaves the list alone.
                if (code == -3310049) {
                    if (!forRefresh) {
                        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.PERMISSION, true);
                    }
                } else {
                    if (!forRefresh) {
                        setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.RETRY, true);
                    }
                }

                return true;
            }
        });
    }

    /**
     * Loads the first page of completed assignments for the header strip, in NORMAL order with the
     * ALL filter. It needs a network connection and a numeric id, and shows a toast when the
     * network is off.
     */
    private void loadAssignmentList(String threadId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        if (!NumberUtils.isNumeric(threadId)) {
            return;
        }

        long topicId = Long.valueOf(threadId.trim()).longValue();

        CommentRequestApi.loadAssignmentList("1", 6L, topicId, 0L, Boolean.valueOf(false),
                Integer.valueOf(CompleteAssignmentListActivity.OrderByEmum.NORMAL.getValue()),
                Integer.valueOf(CompleteAssignmentListActivity.EvaluateFilterEmum.ALL.getValue()), true, new ResponseCallback<AssignmentListResult>() {

                    @Override
                    public void onResponse(AssignmentListResult response) {
                        // activity has finish
                        if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                            return;
                        }

                        final ArticleShareVO.AssignmentListVO assignmentList = response.getData();
                        // The header gets the items and the main comment count, or 0 when the
                        // detail has been reset in the meantime.
                        headView.setHomeWorkListData(assignmentList.getItems(), articleEdit == null ? 0 : articleEdit.getMainCommentCount(), false);
                    }

                    @Override
                    public boolean onError(int code, String message) {
                        if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                            return true;
                        }

                        // On failure the header strip is emptied, not left stale.
                        headView.setHomeWorkListData(null, 0, false);
                        return true;
                    }
                });
    }

    /**
     * Asks the server for the article's status; the response is not used on this screen.
     */
    private void loadThreadStatus(String threadId) {
        if (!NumberUtils.isNumeric(threadId)) {
            return;
        }

        long topicId = Long.valueOf(threadId.trim()).longValue();

        ArticleApi.checkArticleStatus("1", topicId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
            }

            @Override
            public boolean onError(int code, String message) {
                return false;
            }
        });
    }

    /**
     * Fetches share data for the thread and passes it to shareArticle. A null result is skipped,
     * and failures show a share-failed toast.
     */
    private void shareThread(String threadId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        if (!NumberUtils.isNumeric(threadId)) {
            return;
        }

        long topicId = Long.valueOf(threadId.trim());
        loadingView.setVisibility(View.VISIBLE);
        ArticleApi.shareArticle("1", topicId, new ResponseCallback<ArticleShareResult>() {

            @Override
            public void onResponse(ArticleShareResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                final ArticleShareVO shareInfo = response.getData();
                if (shareInfo != null) {
                    shareArticle(shareInfo);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);
                ToastUtils.show(ShortAnswerHWDetailActivity.this,
                        ShortAnswerHWDetailActivity.this.getResources().getString(R.string.share_fail));
                return true;
            }
        });
    }

    /**
     * Withdraws the thread from publication. On success it broadcasts the article as deleted (type
     * 2) and closes the screen with the exit transition.
     */
    private void cancelPublish(String threadId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        if (!NumberUtils.isNumeric(threadId)) {
            return;
        }

        long topicId = Long.parseLong(threadId.trim());
        loadingView.setVisibility(View.VISIBLE);
        AutoDisposeHelper.bind(RequestTransformer.transform(articleManageApi.cancelPublish(1, topicId, new HashMap<>()))
                .subscribe(new Consumer<BooleanResponseData>() {
                    @Override
                    public void accept(BooleanResponseData data) throws Exception {
                        loadingView.setVisibility(View.GONE);
                        // When the response says it failed, only the loader is hidden and the
                        // screen stays open.
                        if (data.isSuccess()) {
                            ZoneNotifyVO notify = new ZoneNotifyVO();
                            notify.setTopicId(Long.valueOf(ShortAnswerHWDetailActivity.this.threadId));
                            notify.setType(2);
                            ZoneNotifier.getInstance().notifyArticleDeleted(notify);

                            finish();
                            ActivityHelper.overrideExitTransition(ShortAnswerHWDetailActivity.this);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String errMsg) {
                        loadingView.setVisibility(View.GONE);
                        // The server's message is shown when present; otherwise a generic retry
                        // tip is shown.
                        if (!TextUtils.isEmpty(errMsg)) {
                            ToastUtils.show(getApplicationContext(), errMsg);
                        } else {
                            ToastUtils.show(getApplicationContext(),
                                    R.string.cc_pubres_network_retry_tip);
                        }
                    }
                }), this);
    }


    /**
     * Fetches the group's details, caches them in groupInfo and shows the join dialog with name,
     * price, paid, full and verify flags. Later permission failures can then show the dialog with
     * no new request.
     */
    private void loadGroupInfo(long groupId) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        ProxyFactory.getInstance().getGroupInfoProxy().loadGroupInfo(groupId, true, new ResultCallback<GroupBaseInfo>() {
            @Override
            public void onSuccess(GroupBaseInfo groupInfo) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                if (groupInfo != null) {
                    // The field is set before the dialog is built, and the dialog reads its values
                    // back from that field.
                    ShortAnswerHWDetailActivity.this.groupInfo = groupInfo;
                    showJoinGroupDialog(ShortAnswerHWDetailActivity.this.groupInfo.getGroupName(), String.valueOf(ShortAnswerHWDetailActivity.this.groupInfo.getPrice()),
                            ShortAnswerHWDetailActivity.this.groupInfo.isCharge(), ShortAnswerHWDetailActivity.this.groupInfo.isFull(),
                            ShortAnswerHWDetailActivity.this.groupInfo.getVerifyType(), (int) ShortAnswerHWDetailActivity.this.groupInfo.getGroupId());
                }
            }

            @Override
            public void onFailure(Integer code, String error) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                ToastUtils.show(ShortAnswerHWDetailActivity.this, error);
            }
        });

    }

    /**
     * Fetches the thread's groups, stores the first one in articleGroup and then calls callback.
     * Errors are dropped, so callback never runs on failure.
     */
    private void loadArticleGroups(String articleId, final Consumer<List<ArticleGroupVO>> callback) {
        if (!NumberUtils.isNumeric(articleId)) {
            return;
        }

        long id = Long.valueOf(articleId.trim());
        AutoDisposeHelper.bind(RequestTransformer.transformList(ratingApi.getArticleGroups(1, id))
                .subscribe(new Consumer<List<ArticleGroupVO>>() {
                    @Override
                    public void accept(List<ArticleGroupVO> data) throws Exception {
                        // articleGroup is set before the callback, so the callback can read it
                        // directly.
                        articleGroup = data != null && data.size() > 0 ? data.get(0) : null;
                        if (callback != null) {
                            callback.accept(data);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(int code, String message) {

                    }
                }), this);
    }

    /**
     * Checks membership before a member-only submission. Success opens the reply editor, and codes
     * -3310009, -3310051 and -3310013 lead to the join-group dialog.
     */
    private void checkPermissionAndComment(String threadId) {
        if (!NumberUtils.isNumeric(threadId)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        long topicId = Long.valueOf(threadId.trim());
        loadingView.setVisibility(View.VISIBLE);

        CommentRequestApi.checkCommentPermission("1", topicId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                // Only when the response data reports success is the editor opened for the current
                // threadId field.
                if (response.getData().isSuccess()) {
                    openReplyEditor(ShortAnswerHWDetailActivity.this.threadId);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);

                // The join dialog uses cached groupInfo first, then fetches it through
                // articleGroup; with neither, nothing is shown. Other codes become a toast from
                // the shared error mapping.
                if (-3310009 == code ||
                        -3310051 == code ||
                        -3310013 == code) {
                    if (groupInfo != null) {
                        showJoinGroupDialog(groupInfo.getGroupName(), String.valueOf(groupInfo.getPrice()),
                                groupInfo.isCharge(), groupInfo.isFull(),
                                groupInfo.getVerifyType(), (int) groupInfo.getGroupId());
                    } else if (articleGroup != null) {
                        loadGroupInfo(articleGroup.getBusinessId());
                    }
                } else {
                    ToastUtils.show(ShortAnswerHWDetailActivity.this, getErrorMessage(toErrorStatus(code)));
                }
                return true;
            }
        });
    }

    /**
     * Asks the server to pin the comment at position. The row itself is moved later by topListener
     * once the make-type-1000 broadcast arrives.
     */
    private void topReply(int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        final CommentReplyItemVO replyItem = (CommentReplyItemVO) items.get(position).getData();

        CommentRequestApi.setTop("1", Long.valueOf(threadId).longValue(), replyItem.getId(), new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                // The notice carries only the comment id, so topListener finds the row again by id
                // instead of by the position captured here.
                if (response.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setMakeType(1000);
                    notify.setCommentId(replyItem.getId());
                    ZoneNotifier.getInstance().notifyTopChanged(notify);

                    ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_item_top_success));
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Asks the server to unpin the comment. The make-type-1001 broadcast leads topListener to
     * reload the whole list.
     */
    private void cancelTopReply(int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        final CommentReplyItemVO replyItem = (CommentReplyItemVO) items.get(position).getData();

        CommentRequestApi.cancelTop("1", Long.valueOf(threadId).longValue(), replyItem.getId(), new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                if (response.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setMakeType(1001);
                    notify.setCommentId(replyItem.getId());
                    ZoneNotifier.getInstance().notifyTopChanged(notify);

                    ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_item_cancel_top_success));
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Deletes a comment on the server. On success it broadcasts a type-4 deletion, and
     * deleteCommentListener then removes the row or reloads the screen.
     */
    private void deleteComment(String replyId, String threadId) {
        if (!NumberUtils.isNumeric(threadId) || !NumberUtils.isNumeric(replyId)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        long topicId = Long.valueOf(threadId.trim());
        final long commentId = Long.valueOf(replyId.trim());

        loadingView.setVisibility(View.VISIBLE);

        CommentRequestApi.deleteComment("1", commentId, topicId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);

                // Nothing is changed locally here; every listening screen reacts to the same
                // notice.
                if (response.getData().isSuccess()) {
                    ZoneNotifyVO notify = new ZoneNotifyVO();
                    notify.setCommentId(commentId);
                    notify.setType(4);
                    ZoneNotifier.getInstance().notifyCommentDeleted(notify);
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Sends the like to the server. onLikeClick has already updated the row, and the response is
     * not used.
     */
    private void addLike(String replyId, String threadId, long articleId) {
        if (!NumberUtils.isNumeric(replyId) || !NumberUtils.isNumeric(threadId)) {
            return;
        }

        LikeApi.like("1", Long.valueOf(replyId.trim()), Long.valueOf(threadId.trim()), articleId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Sends the unlike to the server. onLikeClick has already updated the row, and the response is
     * not used.
     */
    private void removeLike(String replyId, String threadId, long articleId) {
        if (!NumberUtils.isNumeric(replyId) || !NumberUtils.isNumeric(threadId)) {
            return;
        }

        LikeApi.unlike("1", Long.valueOf(replyId.trim()), Long.valueOf(threadId.trim()), articleId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Checks membership before replying under a comment. Success opens the input panel; the three
     * group codes lead to the join dialog as in checkPermissionAndComment.
     */
    private void checkReplyPermission(String replyId, String threadId, final long articleId) {

        if (!NumberUtils.isNumeric(threadId) || !NumberUtils.isNumeric(replyId)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        long topicId = Long.valueOf(threadId.trim());
        final long commentId = Long.valueOf(replyId.trim());
        loadingView.setVisibility(View.VISIBLE);

        ReplyApi.checkReplyPermission("1", commentId, topicId, articleId, new ResponseCallback<BooleanResult>() {

            @Override
            public void onResponse(BooleanResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);

                // The input stays closed unless the response data reports success.
                if (response.getData().isSuccess()) {
                    showInputPanel();
                }
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);

                // The dialog uses cached groupInfo first, then fetches it through articleGroup;
                // other codes become a toast.
                if ((-3310009 == code)
                        || (-3310051 == code)
                        || (-3310013 == code)) {
                    if (groupInfo != null) {
                        showJoinGroupDialog(groupInfo.getGroupName(), String.valueOf(groupInfo.getPrice()),
                                groupInfo.isCharge(), groupInfo.isFull(),
                                groupInfo.getVerifyType(), (int) groupInfo.getGroupId());
                    } else if (articleGroup != null) {
                        loadGroupInfo(articleGroup.getBusinessId());
                    }
                } else {
                    ToastUtils.show(ShortAnswerHWDetailActivity.this, getErrorMessage(toErrorStatus(code)));
                }

                return true;
            }
        });
    }

    /**
     * Posts a reply under a comment and, on success, shows it at once through appendReply. The
     * send button is re-enabled on both success and failure.
     */
    protected void submitReply(String replyId, final String threadId, String content, long uid, int resourceType, String resource) {
        if (!NumberUtils.isNumeric(threadId) || !NumberUtils.isNumeric(replyId)) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getResources()
                    .getString(R.string.cc_comment_toast_network_error_tip));
            return;
        }

        long topicId = Long.valueOf(threadId.trim());
        final long commentId = Long.valueOf(replyId.trim());

        loadingView.setVisibility(View.VISIBLE);

        ReplyApi.reply("1", commentId, topicId, content, uid, resourceType, resource, new ResponseCallback<LongResult>() {
            @Override
            public void onResponse(LongResult response) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return;
                }

                loadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                // When the bound comment has been cleared meanwhile, the reply is posted but not
                // shown locally.
                if (currentReplyPosition <= -1) {
                    return;
                }

                long id = ((CommentReplyItemVO) (items.get(currentReplyPosition).getData())).getId();
                // The draft is read before it is cleared below, because its first value is the
                // text that appendReply shows.
                Four<String, String, Integer, Integer> draft = inputPanelHelper.getDraft(id);

                replyEdit.setText("");
                inputPanelHelper.clearDraft(id);

                hideKeyboard();
                // The thread's comment count goes up by one for the new reply.
                articleEdit.setCommentCount(articleEdit.getCommentCount() + 1);
                int position = currentReplyPosition;
                appendReply(position, response.getData().getId(), draft.getFirst(), null, 0L);
            }

            @Override
            public boolean onError(int code, String message) {
                if (isFinishing() || ShortAnswerHWDetailActivity.this == null) {
                    return true;
                }

                loadingView.setVisibility(View.GONE);
                sendButton.setEnabled(true);
                return false;
            }
        });
    }

    /**
     * Closes with the custom exit transition used elsewhere on this screen.
     */
    @Override
    protected void onBackClick() {
        finish();
        ActivityHelper.overrideExitTransition(this);
    }

    /**
     * Shares the assignment through the base class and records a share event with the thread id
     * and title.
     */
    @Override
    protected void onShareClick() {
        shareAssignment("1",
                Long.valueOf(threadId).longValue());
        EventTracker.getInstance().event(this, "thread_share")
                .put("threadid", threadId)
                .put("title", resolveTitle(false))
                .send();
    }

    @Override
    protected void onMoreClick() {
        showMoreMenu();
    }

    /**
     * Handles the submit-assignment button by reply status. UNAVAILABLE, or no detail yet, gives a
     * toast. Guests are sent to log in; PUBLIC opens the editor directly, while MEMBERS checks
     * membership first.
     */
    @Override
    protected void onMakeClick() {
        // The articleEdit null check comes first, so the status reads below are safe.
        if (articleEdit == null || articleEdit.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
            ToastUtils.show(this, getString(R.string.cc_group_space_reply_no_text));
            return;
        }

        if (!AccountSdk.getInstance().isLoggedIn()) {
            loginAccount();
        } else {
            // Any other reply status opens nothing, although the event is still recorded.
            if (articleEdit.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                openReplyEditor(threadId);
            } else if (articleEdit.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                checkPermissionAndComment(threadId);
            }

            EventTracker.getInstance().event(this, "thread_addcomment")
                    .put("threadid", threadId)
                    .send();
        }
    }

    /**
     * Handles taps on the error page, whose ErrorStatus is stored in the view's tag.
     */
    @Override
    protected void onAnonymityClick(View view) {
        ErrorStatus status = (ErrorStatus) view.getTag();
        switch (status) {
            // For no-permission, a guest is sent to log in. A logged-in viewer goes to the group
            // space, and the groups are fetched first when none is known. If none is found, a long
            // toast is shown.
            case ARTICLE_NO_PERMISSION:
                if (!AccountSdk.getInstance().isLoggedIn()) {
                    loginAccount();
                } else {
                    if (articleGroup != null) {
                        openGroupSpace(articleGroup.getBusinessId());
                    } else {
                        loadArticleGroups(threadId, new Consumer<List<ArticleGroupVO>>() {
                            @Override
                            public void accept(List<ArticleGroupVO> data) throws Exception {
                                if (articleGroup != null) {
                                    openGroupSpace(articleGroup.getBusinessId());
                                } else {
                                    ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_detail_delete_text), android.widget.Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }
                break;
            // A network error retries the full load from an empty header.
            case NET_WORK_ERROR:
                hideErrorState();
                resetHeaderView();
                loadDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onKeyboardShown() {

    }

    /**
     * Opens the full assignment list for logged-in users; guests are asked to log in.
     */
    protected void onHomeGroupClick() {
        if (AccountSdk.getInstance().isLoggedIn()) {
            new AssignmentListNavigator().open(this, threadId);
        } else {
            loginAccount();
        }
    }

    /**
     * Shows the join dialog from cached group info, or fetches the info first; with no group
     * known, nothing happens.
     */
    protected void onPayClick() {
        if (groupInfo != null) {
            showJoinGroupDialog(groupInfo.getGroupName(), String.valueOf(groupInfo.getPrice()),
                    groupInfo.isCharge(), groupInfo.isFull(),
                    groupInfo.getVerifyType(), (int) groupInfo.getGroupId());
        } else if (articleGroup != null) {
            loadGroupInfo(articleGroup.getBusinessId());
        }
    }

    /**
     * Switches the header between expanded and collapsed.
     */
    protected void onExpandableClick() {
        headView.setExpandableStatus(!headView.isExpanded());
    }

    /**
     * Opens the linked program, but only when the navigator service exists and the detail has a
     * positive source id with source info.
     */
    protected void onProgramClick() {
        SeriesNavigator seriesNavigator = ServiceLocator2.getInstance().getService(SeriesNavigator.class);
        if (seriesNavigator != null) {
            if (articleEdit != null && articleEdit.getSourceId() > 0 && articleEdit.getSourceInfo() != null) {
                seriesNavigator.openProgram(this, String.valueOf(articleEdit.getSourceId()));
            }
        }
    }

    /**
     * Removes the draft of the comment bound to the input. currentType chooses the helper: 1 is
     * the reply input and 2 the publish input. An out-of-range position does nothing.
     */
    protected void onRemoveDraft() {
        if (currentReplyPosition < 0 || currentReplyPosition >= items.size()) {
            return;
        }

        CommentReplyItemVO item = (CommentReplyItemVO) items.get(currentReplyPosition).getData();
        if (currentType == 1) {
            inputPanelHelper.removeDraft(item.getId());
            return;
        }
        if (currentType == 2) {
            publishEditHelper.removeDraft(item.getId());
            return;
        }
    }

    /**
     * Sends the reply draft for the bound comment. More than 1000 trimmed characters are refused
     * with a toast, and the text itself is taken from the helper's draft.
     */
    @Override
    protected void onSendClick() {
        String content = replyEdit.getText().toString().trim();
        // Only the upper bound is checked here; the watcher in initViews already keeps an empty
        // box from enabling the button.
        boolean enable = content.length() <= 1000;
        if (!enable) {
            ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_detail_send_msg_error_text, 1000));
            return;
        }

        // The button stays off until submitReply's callback turns it on again, and stays off too
        // when submitReply returns early.
        sendButton.setEnabled(false);
        long id = ((CommentReplyItemVO) (items.get(currentReplyPosition).getData())).getId();

        // The draft's first value is sent as the text and its second as the resource. The third
        // and fourth are tracked as image and audio counts, and resource type 2 is passed with
        // them.
        Four<String, String, Integer, Integer> data = inputPanelHelper.getDraft(id);
        submitReply(String.valueOf(id), threadId, data.getFirst(), 0L,
                2, data.getSecond());

        EventTracker.getInstance().event(this, "thread_add_subcomment_submit")
                .put("threadid", threadId)
                .put("commentid", String.valueOf(id))
                .put("image_num", data.component3())
                .put("audio_num", data.component4())
                .put("page", "thread")
                .send();
    }

    /**
     * Opens the audio panel for the bound comment's draft; currentReplyPosition must point at a
     * reply row.
     */
    @Override
    protected void onAudioClick(View anchorView) {
        CommentReplyItemVO item = ((CommentReplyItemVO) items.get(currentReplyPosition).getData());

        inputPanelHelper.showAudioPanel(item.getId(), anchorView);
    }

    /**
     * Opens the image panel for the bound comment's draft; currentReplyPosition must point at a
     * reply row.
     */
    @Override
    protected void onImageClick(View anchorView) {
        CommentReplyItemVO item = ((CommentReplyItemVO) (items.get(currentReplyPosition).getData()));

        inputPanelHelper.showImagePanel(item.getId(), anchorView);
    }

    /**
     * A tap on the media panel area is handled like a tap on empty space.
     */
    @Override
    protected void onMediaPanelClick() {
        handleBlankTap();
    }

    /**
     * Hides the success banner; a type-3 goto parameter opens the reply page for the comment id in
     * its object.
     */
    @Override
    protected void onGotoClick(View view) {
        replySuccessView.setVisibility(View.GONE);
        GotoParameVO params = (GotoParameVO) view.getTag();

        if (params.getType() == 3) {
            openReplyPage(Long.parseLong(threadId), Long.parseLong(params.getObject()));
        }
    }

    /**
     * While the reply input is recording audio or its panel is busy, the bottom bar is not
     * refreshed, so the input state is not lost.
     */
    @Override
    protected void refreshBottomBar() {
        if (currentType == 1) {
            if (inputPanelHelper.isRecording() || inputPanelHelper.isPanelBusy()) {
                return;  // block from refresh
            }
        }
        super.refreshBottomBar();
    }

    /**
     * Pull-to-refresh fetches a page from the current offset and appends it, without resetting the
     * list.
     */
    @Override
    protected void onRefresh() {
        loadReplies(threadId, true);
    }

    /**
     * Creates both lists and the adapter only once. items is handed to the adapter, and every
     * later change to items here is followed by a notify call.
     */
    @Override
    protected void initAdapter() {
        if (replyItems == null) {
            replyItems = new ArrayList<>();
        }

        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            // Positions passed to these callbacks are item indexes. The header offset is added
            // only where an adapter position is needed.
            adapter = new ShortAnswerHWDetailAdapter(this, items, new ShortAnswerHWDetailAdapter.OnItemActionListener() {
                @Override
                public void onCommentClick(int position) {
                    if (position >= 0) {
                        CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                        openReplyPage(Long.parseLong(threadId), item.getId());
                    }
                }

                // Retry puts the loading row back and fetches the same offset again.
                @Override
                public void onRetryClick() {
                    setLoadStatus(ShortAnswerHWDetailAdapter.LoadStatus.LOADING, true);
                    loadReplies(threadId, false);
                }

                @Override
                public void onAvatarClick(int position) {
                    if (position >= 0) {
                        CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                        openUserProfile(item.getCreatedUserId());
                    }
                }

                // Likes are applied at once, so the flag and count change before the server
                // replies. A guest is sent to log in.
                @Override
                public void onLikeClick(int position) {
                    if (position >= 0) {
                        if (AccountSdk.getInstance().isLoggedIn()) {
                            CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                            // When the viewer already likes the comment, the tap unlikes it and
                            // the count drops by one; otherwise it likes it and the count rises by
                            // one.
                            if (item.getViewUserLiked() == 1) {
                                removeLike(String.valueOf(item.getId()), threadId, 2L);
                                item.setViewUserLiked(0);
                                item.setLikeCount(item.getLikeCount() - 1);
                            } else {
                                addLike(String.valueOf(item.getId()), threadId, 2L);
                                item.setViewUserLiked(1);
                                item.setLikeCount(item.getLikeCount() + 1);
                            }
                            // The header adds one to the adapter position.
                            adapter.notifyItemChanged(adapter.getHeaderView() != null ? position + 1 : position);
                            EventTracker.getInstance().event(ShortAnswerHWDetailActivity.this, "comment_like")
                                    .put("commentid", Long.valueOf(item.getId()))
                                    .put("action", (item.getViewUserLiked() == 1 ? "like" : "dislike"))
                                    .send();
                        } else {
                            loginAccount();
                        }
                    }
                }

                // Prepares the input to reply under a comment. The hint names its author, and the
                // comment becomes the current target in reply mode 1. PUBLIC threads open the
                // input at once; MEMBERS threads check membership first.
                @Override
                public void onReplyClick(int position) {
                    if (position >= 0) {
                        // Replies are refused with a toast when there is no detail or its reply
                        // status is UNAVAILABLE.
                        if (articleEdit != null
                                && articleEdit.getReplyStatus() != RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
                            if (AccountSdk.getInstance().isLoggedIn()) {
                                CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                                String displayName = item.getCreatedUser().getDisplayName();
                                replyEdit.setHint(getResources()
                                        .getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
                                        + displayName + ":");
                                // The target is bound before the input opens, so drafts and the
                                // send watcher read this comment's id.
                                inputPanelHelper.bindComment(item.getId());
                                currentReplyPosition = position;
                                currentType = 1;
                                scrollToPosition(adapter.getHeaderView() != null ? position + 1 : position, 0);
                                if (articleEdit.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
                                    showInputPanel();
                                } else if (articleEdit.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
                                    checkReplyPermission(String.valueOf(item.getId()), threadId, 0L);
                                }
                                EventTracker.getInstance().event(ShortAnswerHWDetailActivity.this, "thread_add_subcomment")
                                        .put("threadid", threadId)
                                        .put("commentid", String.valueOf(item.getId()))
                                        .put("page", "thread")
                                        .put("type", "sidebtn")
                                        .send();
                            } else {
                                loginAccount();
                            }
                        } else {
                            ToastUtils.show(ShortAnswerHWDetailActivity.this, getString(R.string.cc_group_space_reply_no_text));
                        }
                    }
                }

                // Opens the actions menu for a reply row.
                @Override
                public void onItemMoreClick(int position) {
                    if (position >= 0) {
                        showReplyMenu(position);
                    }
                }

                @Override
                public void onUserIdClick(View anchor, int userId) {
                    if (userId > 0) {
                        openUserProfile(userId);
                    }
                }
            });

            ((ShortAnswerHWDetailAdapter) adapter).setOwnerChecker(new ShortAnswerHWDetailAdapter.OwnerChecker() {
                @Override
                public boolean isArticleOwner() {
                    // -1 stands for a missing detail, so the check fails until the detail loads.
                    int articleCreateUserId = articleEdit != null ? articleEdit.getCreatedUserId() : -1;
                    return articleCreateUserId == AccountSdk.getInstance().getUserId();
                }
            });
        }
    }

    /**
     * After a login the whole screen is reset and reloaded, so the viewer's own submission and the
     * permissions apply. Logouts are ignored here.
     */
    private LoginStateObserver loginListener = new LoginStateObserver(ListenerPriority.LOWEST) {
        @Override
        public void onLoginStateChanged() {
            if (AccountSdk.getInstance().isLoggedIn()) {
                resetData();
                resetHeaderView();
                loadDetail();
            }
        }
    };

    /**
     * Takes an edited detail from a make-type-1001 notice carrying an ArticleEditResult and
     * rebuilds the header from it; the row list is untouched.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> articleEditListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null) {
                return;
            }

            if (arg.getMakeType() == 1001 && arg.getObject() != null && (arg.getObject() instanceof ArticleEditResult)) {
                ArticleEditResult response = (ArticleEditResult) arg.getObject();
                articleEdit = response.getData();
                updateHeaderView();
            }
        }
    };

    /**
     * Updates the text of an edited comment in place and redraws its row. Comments that are not
     * shown are ignored.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> replyEditListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null) {
                return;
            }

            int position = findReplyPosition(arg.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO item = (CommentReplyItemVO) items.get(position).getData();
                // The parsed brief is cleared and the new simple content stored, so the row is not
                // drawn from the old brief.
                item.setBriefTopicVO(null);
                item.setSimpleContent(arg.getContent());

                int notifyPos = adapter.getHeaderView() == null ? position : position + 1;
                adapter.notifyItemChanged(notifyPos);
            }
        }
    };

    /**
     * Applies pin changes broadcast by topReply and cancelTopReply, from this screen or others.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> topListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null) {
                return;
            }

            switch (arg.getMakeType()) {
                // Make type 1000 moves the row to the top locally. An unknown id gives -1, which
                // setTopItem ignores.
                case 1000: // top
                    int pos = findReplyPosition(arg.getCommentId());
                    setTopItem(pos);
                    break;
                // Make type 1001 reloads the reply list from its first page.
                case 1001: // cancel top
                    removeReplyItems();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deletes the row of the removed comment when it is shown here.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> deleteCommentListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null) {
                return;
            }

            int position = findReplyPosition(arg.getCommentId());
            if (position >= 0) {
                deleteReplyItem(position);
            }
        }
    };

    /**
     * Removes a deleted reply from the preview of its parent comment. Notices for other threads
     * are ignored; the check parses threadId, so it must still be numeric.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> replyDeleteListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            // Comparing topic ids keeps notices for other threads from touching this list.
            if (arg == null || arg.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }

            int position = findReplyPosition(arg.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();

                List<ReplyItemVO> replies = comment.getReplies();
                if (replies == null) {
                    return;
                }

                int replyIndex = -1;
                // The whole preview is scanned and the last match is kept; -1 means the reply is
                // not in the preview.
                for (int i = 0; i < replies.size(); i++) {
                    if (arg.getReplyId() == (replies.get(i)).getId()) {
                        replyIndex = i;
                    }
                }

                // The count drops even when the reply is not in the preview, because the preview
                // holds at most five of them.
                comment.setReplyCount(comment.getReplyCount() - 1);

                if (replyIndex >= 0) {
                    replies.remove(replyIndex);
                }

                int pos = adapter.getHeaderView() == null ? position : position + 1;
                adapter.notifyItemChanged(pos);
            }
        }
    };

    /**
     * Adds a reply to the preview of its parent comment in this thread. The notice's object is
     * read as the parent user.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> replyAddListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null || arg.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }

            int position = findReplyPosition(arg.getCommentId());
            if (position >= 0) {
                // The reply is shown as written by the current account, since appendReply always
                // builds the author from this account.
                appendReply(position, arg.getReplyId(), arg.getContent(), (UserVO) arg.getObject(), arg.getParentReplyId());
            }
        }
    };

    /**
     * Applies like changes for comments in this thread: make type 1000 sets the flag and adds one
     * to the count, and any other type clears the flag and subtracts one.
     */
    private ZoneNotifyCallback.Listener<ZoneNotifyVO> likeListener = new ZoneNotifyCallback.Listener<ZoneNotifyVO>() {

        @Override
        public void onNotify(ZoneNotifyVO arg) {
            if (arg == null || arg.getTopicId() != Long.valueOf(threadId).longValue()) {
                return;
            }

            int position = findReplyPosition(arg.getCommentId());
            if (position >= 0) {
                CommentReplyItemVO comment = (CommentReplyItemVO) items.get(position).getData();
                // Example: a comment with 7 likes shows 8 after a 1000 notice and 6 after any
                // other make type.
                comment.setViewUserLiked(arg.getMakeType() == 1000 ? 1 : 0);
                comment.setLikeCount(arg.getMakeType() == 1000 ? comment.getLikeCount() + 1 : comment.getLikeCount() - 1);

                int pos = adapter.getHeaderView() == null ? position : position + 1;
                adapter.notifyItemChanged(pos);
            }
        }
    };

    /**
     * bindHeaderView and the hooks below for loading more, page ready, collect, settings and
     * keyboard hidden do nothing on this screen. Here the header is filled by updateHeaderView.
     */
    @Override
    protected void bindHeaderView() {
    }

    @Override
    protected void onLoadMore() {
    }

    @Override
    protected void onPageReady() {
    }

    @Override
    protected void onCollectClick() {
    }

    @Override
    protected void onSettingsClick() {
    }

    @Override
    protected void onKeyboardHidden() {
    }

    /** Tells the group space's screens that a comment changed (type 3: a reply added to it). */
    private void notifyCommentStateChanged(int type, boolean isTop, int position, String commentId) {
        // The notice carries only the type, the topic and the comment id; threadId and commentId
        // must both parse as longs.
        ZoneNotifyVO notify = new ZoneNotifyVO();
        notify.setType(type);
        notify.setTopicId(Long.parseLong(threadId));
        notify.setCommentId(Long.parseLong(commentId));
        ZoneNotifier.getInstance().notifyChange(notify);
    }

    /**
     * Page type 2 is what this screen reports to the base class.
     */
    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    public String getPageName() {
        return "https://www.learning.example/fake_url/jump_from_app?source=4.11.2";
    }

    /**
     * Only "DELETE_ATTACHMENT" events are handled. Their data is read as the list of file ids to
     * remove, and an empty or null list is ignored.
     */
    @Override
    public void onEvent(@NotNull BusEvent busEvent) {
        if ("DELETE_ATTACHMENT".equals(busEvent.getType())) {
            List<String> ids = (List<String>) busEvent.getData();
            if (ids != null && ids.size() > 0) {
                removeAttachments(ids);
            }
        }
    }

    /**
     * Rebuilds the attachment list without the given file ids and shows the rest in the header.
     * Nothing happens until the detail is loaded.
     */
    private void removeAttachments(List<String> ids) {
        if (articleEdit == null) {
            return;
        }

        List<AttachmentInfoVo> list = new ArrayList<>();
        List<AttachmentInfoVo> attachments = articleEdit.getAttachInfo();
        // A new list is built in place of removing during the loop, which would break the
        // iteration over the detail's list.
        for (AttachmentInfoVo vo : attachments) {
            if (ids.contains(vo.getFileId())) {
                continue;
            }

            list.add(vo);
        }

        articleEdit.setAttachInfo(list);
        headView.setAttachmentInfo(articleEdit.getAttachInfo(), threadId);
    }
}
