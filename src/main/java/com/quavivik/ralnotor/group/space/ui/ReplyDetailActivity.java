/*
 * Shows one comment of a group-space thread with its paged replies, and lets the user like,
 * follow, pin, edit, report, delete and reply to it. Startup sends three requests (article,
 * comment, article group), and each callback sets a flag; whichever callback completes the set
 * calls showContent. showContent binds the header, loads like, follow and user-head state, and
 * starts reply paging from the timeline cursor. The replies list is shared with the adapter, and
 * adapter positions run one above list indices. Edits, deletions and pin changes are broadcast
 * through ZoneNotifier so that other screens can update.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputData;
import com.quavivik.ralnotor.bridge.router.model.RichTextOutputServerExtendData;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyEditResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyInfoListVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.view.ArticleDetailHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.richtext.business.base.utils.Four;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.List;

import o.RichTextOutputHolder;
import o.ActivityHelper;
import common.ReplyAdapter;
import o.ZoneNotifier;
import common.NumberUtils;
import o.EventTracker2;
import o.ConfigStrings;
import o.CommonDialogFactory;
import o.DialogCallback;
import o.ActivityLifecycleHelper;
import o.ToastUtils;
import common.CommentRequest;
import common.RequestCallback;
import o.AppConfig3;
import o.RichTextRequestCodes;
import common.AccountSdk;

public class ReplyDetailActivity extends BaseArticleDetailActivity implements
		ReplyAdapter.ActionListener, ReplyAdapter.UserClickListener {
	private static final String TAG = ReplyDetailActivity.class.getName();

	/**
	 * Null until onArticleLoaded succeeds; owner checks then treat the article creator as -1, and
	 * getArticleType returns -1.
	 */
	private ArticleBaseVO article;

	/**
	 * Thread and comment ids arrive as strings and are checked as ids in onCreate; later code
	 * parses them with Long.valueOf, so they must stay numeric.
	 */
	private String threadId;

	private String commentId;

	private ArticleGroupVO articleGroup;

	private GroupBaseInfo groupInfo;

	private CommentEditVO comment;

	/**
	 * The same list instance is handed to the adapter in initAdapter, so every change here must be
	 * followed by an adapter notify call.
	 */
	private List<ReplyItemVO> replies;

	/**
	 * Copied into the base class's mediaLargeSize and mediaSmallSize in onCreate.
	 */
	private final int largeThreshold = 700;
	private final int smallThreshold = 500;



	/**
	 * Gate for showContent: each of the three startup callbacks sets its flag, and the one that
	 * finds the other two already set builds the page.
	 */
	private boolean commentLoaded = false;
	private boolean groupLoaded = false;
	private boolean articleLoaded = false;
	/**
	 * Reply sort order, first read from the "isDesc" extra and flipped by the sort button; it also
	 * decides where addLocalReply inserts.
	 */
	private boolean descOrder = false;

	private final int pageSize = 20;
	/**
	 * Paging cursor sent with each reply request and replaced by the server's timeline after each
	 * page; 0 requests the first page and is reset to 0 when the order flips.
	 */
	private long timeline = 0;

	/**
	 * List index of the reply whose delete request is in flight, set in the delete confirm
	 * callback; -1 means no row is known, and onReplyDeleted then only adjusts counts.
	 */
	private int pendingDeletePosition = -1;

	/**
	 * 0 means the reply goes to the comment itself; otherwise it is the id of the reply being
	 * answered. It is also the key under which mediaManager keeps attached images and audio.
	 */
	private long replyTargetId = 0;
	private UserVO replyTargetUser;

	/**
	 * Avatar source for locally inserted replies; filled by onUserHeadLoaded.
	 */
	private UserHeadInfoVo userHeadInfo;
	/**
	 * Text of the last submitted reply, passed to scrollToReply when the user follows the goto
	 * prompt.
	 */
	private String replyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		threadId = getIntent().getStringExtra("threadId");
		commentId = getIntent().getStringExtra("commentId");
		descOrder = getIntent().getBooleanExtra("isDesc", false);
		packageName = getIntent().getStringExtra("packageName");

		// Both ids must be present and valid, otherwise the screen closes before any view is reset
		// or request sent.
		if (TextUtils.isEmpty(threadId) || TextUtils.isEmpty(commentId)
				|| !NumberUtils.isValidId(threadId)
				|| !NumberUtils.isValidId(commentId)) {
			finish();
			ActivityHelper.finishActivity(this);
			return;
		}

		// Media size limits must be set before any media is attached to a reply.
		mediaLargeSize = largeThreshold;
		mediaSmallSize = smallThreshold;
		// Placeholders are cleared before the loading view is shown and the three requests start;
		// resetViews also clears the gate flags.
		resetViews();
		loadingView.setVisibility(View.VISIBLE);
		loadComment();

		EventTracker2.getInstance().trackEvent(this, "group_zone_comment_entry")
				.addParam("threadid", threadId)
				.addParam("commentid", commentId)
				.send();
	}

	/**
	 * Returns the header, navigation and bottom bar to an empty, disabled state and clears the
	 * three gate flags. Used at startup and before a network-error reload.
	 */
	private void resetViews() {
		commentLoaded = false;
		groupLoaded = false;
		articleLoaded = false;

		navBar.setBtnMoreIsVisibility(false);
		navBar.setBtnShareIsVisibility(true);
		navBar.setBtnMore(false);
		navBar.setBtnShare(false);
		bottomBar.setBarStyle(1);
		bottomBar.setTopIsVisibility(false);
		bottomBar.setVisibility(View.VISIBLE);
		bottomBar.setReplyEnabled(false);
		bottomBar.setFunCommentEnabled(false);
		bottomBar.setFunLikeEnabled(false);
		bottomBar.setCommentNumber("");
		bottomBar.setLikeNumber("");

		headView.setAvatar("");
		headView.setAuthorName("");
		headView.setContentTitle("");
		headView.setFollowStatus(false, false);
		headView.setReplyStatus(false);
		headView.setCratedDateTime("");
		headView.setSourceName("");
		headView.setViewCount(0);
		headView.setSort(false, false);
		headView.setDeleteView(false);
		headView.setOriginaTitle("");
		updateReplyCount(0);
		headView.setEditDate("");
		headView.setContent("");
		headView.setReplyContent("");
		headView.setPayView("");
		headView.setReplyHeadStatus(false);
		headView.setAssignmentViewIsVisible(false);
		headView.setProgramTipsIsVisible(false);
		headView.setmProgramName("");
	}

	@Override
	protected void initViews() {
		super.initViews();
		navBar.setTtitle(getResources()
				.getString(
						R.string.cc_group_space_post_detail_navigation_reply_title_text));
		// Drives the send button from the text length or from attached media, whichever applies to
		// the current reply target.
		replyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String text = replyEditText.getText().toString().trim();
					// Enabled for 1 to 1000 characters after trimming; input of only spaces trims
					// to length 0 and disables sending.
					boolean enabled = text.length() > 0
							&& text.length() <= 1000;
					// When media is attached for the current target, mediaManager decides instead,
					// so a media-only reply can be sent with empty text.
					if (mediaManager.hasMedia(replyTargetId)) {
						sendButton.setEnabled(mediaManager
								.isMediaEnabled(replyTargetId));
					} else {
						sendButton.setEnabled(enabled);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The shared audio engine is released only when the helper reports that this activity class is
	 * no longer in the foreground.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if(!ActivityLifecycleHelper.getInstance(this).isActivityForeground(ReplyDetailActivity.class.getName())){
			AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
		}
	}

	/**
	 * The three requests run in parallel, so their order here does not matter; completion is
	 * detected in their callbacks.
	 */
	private void loadComment() {
		loadArticle(threadId);
		loadCommentInfo(commentId, threadId);
		loadArticleGroup(threadId);
	}

	/**
	 * Called once the article, comment and group callbacks have all completed. It shows the page,
	 * or an unsupported-version error when the article type is not 1 or 2.
	 */
	private void showContent() {
		loadingView.setVisibility(View.GONE);
		if (!isReplyAllowed()) {
			showError(ErrorStatus.ERROR_VERSION_NO_SUPPORT);
			return;
		}
		if (listView.getAdapter() == null) {
			listView.setAdapter(adapter);
		}
		// Clears the gate so that a later reload has to complete all three requests again before
		// the page is rebuilt.
		commentLoaded = false;
		groupLoaded = false;
		articleLoaded = false;
		bindCommentInfo();
		// Like status and the user's own head info are fetched only for a logged-in user; head
		// info, used for local reply avatars, is skipped when the user wrote the comment.
		if (AccountSdk.getInstance().isLogin()) {
			loadLikeStatus(commentId, threadId, 2L);
			if (comment.getCreatedUserId() != AccountSdk.getInstance().getUserId()) {
				loadUserHead(AccountSdk.getInstance().getUserId());
			}
		}

		loadReplies();
		loadThreadGroup(threadId);
		loadFollowStatus(AccountSdk.getInstance().getUserId());
	}

	/**
	 * Requests one page of up to pageSize replies after the current timeline cursor;
	 * onReplyListResult handles the answer.
	 */
	private void loadReplies() {
		listView.setLoading(true);
		setLoadStatus(LoadStatus.LOADING);
		requestReplies(commentId, descOrder, pageSize, threadId, timeline);
	}

	/**
	 * Appends the page to the shared list, advances the cursor and sets hasMore from the server's
	 * next-page flag.
	 */
	private void onRepliesLoaded(ReplyInfoListResult result) {
		ReplyInfoListVO vo = result.getData();
		listView.setHasMore(vo.isNextPage());
		timeline = vo.getTimeline();
		List<ReplyItemVO> rs = vo.getItems();
		if (rs != null) {
			replies.addAll(rs);
			adapter.notifyDataSetChanged();
		}
		listView.setLoading(false);
		// The sort control is enabled only when at least one reply exists, and the load footer
		// switches between EMPTY and NO_MORE.
		if (replies.size() < 1) {
			headView.setSort(false, descOrder);
			setLoadStatus(LoadStatus.EMPTY);
		} else {
			headView.setSort(true, descOrder);
			setLoadStatus(LoadStatus.NO_MORE);
		}
	}

	/**
	 * Copies the current comment into the navigation bar, bottom bar and header. Safe to call
	 * again after an edit because every field is set from the comment; it returns early while the
	 * comment is null.
	 */
	private void bindCommentInfo() {
		if (comment == null) {
			return;
		}

		navBar.setBtnMoreIsVisibility(true);
		navBar.setBtnMore(true);
		navBar.setBtnShare(true);

		// In admin mode the more menu is shown only to the article author or the comment author.
		if (AppConfig3.INSTANCE.isAdminModeEnabled()) {
			boolean isArticleOwner = (article == null ? -1 : article.getCreatedUserId()) == AccountSdk.getInstance().getUserId();
			boolean isCommentOwner = AccountSdk.getInstance().getUserId() == comment.getCreatedUserId();
			navBar.setBtnMore(isArticleOwner || isCommentOwner);
			navBar.setBtnMoreIsVisibility(isArticleOwner || isCommentOwner);
		}

		bottomBar.setReplyEnabled(true);
		bottomBar.setFunCommentEnabled(true);
		bottomBar.setCommentNumber(String.valueOf(comment.getReplyCount()));
		bottomBar.setLikeNumber(String.valueOf(comment.getLikeCount()));

		int creatorId = -1;
		if (null != article) {
			creatorId = article.getCreatedUserId();
		}

		int currentId = AccountSdk.getInstance().getUserId();

		// Only the article author sees the pin control; topSet 1 selects the pinned style.
		if (currentId == creatorId) {
			bottomBar.setTopIsVisibility(currentId == creatorId);
			bottomBar.setTopStyle(comment.getTopSet() == 1);
		}

		UserVO user = comment.getCreatedUser();

		if (user != null) {
			headView.setAvatar(user.getAvatar());
			headView.setAuthorName(user.getDisplayName());
		}
		headView.setCratedDateTime(comment.getCreatedTime(),
				comment.getSequence());

		headView.setContent(comment.getContent());
		updateReplyCount(comment.getReplyCount());
		headView.setEditDate(comment.getUpdateReplyTime());

		// Article type 1 and type 2 each get their own original-title line and check text; other
		// types leave it unchanged.
		String title = null == article ? "" : article.getTitle();
		if (article != null
				&& article.getType() == 1) {
			headView.setOriginaTitle(title);
			headView.setOriginaCheckText(1);
		} else if (article != null
				&& article.getType() == 2) {
			headView.setOriginaTitleAndAssignmentDrawable(title);
			headView.setOriginaCheckText(2);
		}

		// The reply-visibility note is shown for viewStatus 1, or for viewStatus 2 when the
		// content is empty.
		headView.setReplyHeadStatus(comment.getViewStatus() == 1
				|| (comment.getViewStatus() == 2 && TextUtils.isEmpty(comment
						.getContent())));
		// For viewStatus 1 the note text depends on whether the article type is 2; every other
		// viewStatus uses the assignment visibility text.
		headView.setReplyHeadText(comment.getViewStatus() == 1 ? (getArticleType() == 2)
				? (getResources()
						.getString(
								R.string.cc_group_space_detail_replay_two_ter_visible_text))
				: (getResources()
						.getString(
								R.string.cc_group_space_detail_replay_two_visible_text))
				: getResources()
						.getString(
								R.string.cc_group_space_assignment_reply_visible_text));

		// 设置自己不能关注自己
		if (AccountSdk.getInstance().isLogin() && comment.getCreatedUserId() == AccountSdk.getInstance().getUserId()) {
			headView.setFollowStatus(false, false);}
		// For a charged article whose full content is hidden but a preview exists, the preview
		// goes into the pay view and the reply and visibility headers are hidden.
		if (null != article && article.isCharge()) {
			if (TextUtils.isEmpty(comment.getContent())
					&& !TextUtils.isEmpty(comment.getSimpleContent())) {
				headView.setPayView(comment.getSimpleContent());
				headView.setReplyStatus(false);
				headView.setReplyHeadStatus(false);
			}

		}
		// A logged-out user still gets an enabled like button; tapping it leads to the login
		// prompt in onViewClicked.
		if(!AccountSdk.getInstance().isLogin()){
			headView.setFollowStatus(true, false);
			bottomBar.setFunLiked(false);
			bottomBar.setFunLikeEnabled(true);
		}
	}

	/**
	 * Handles the rich-text editor's return. Only an OK result for the edit request code is
	 * processed, and only edits of a comment or an assignment comment replace the shown comment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK
				&& requestCode == RichTextRequestCodes.INSTANCE
				.getEditRequestCode()) {
			final RichTextEditorIntentBackResult richTextEditorIntentBackResult = (RichTextEditorIntentBackResult) data
					.getSerializableExtra(RichTextRequestCodes.INSTANCE
							.getResultExtraKey());

			String key = data
					.getStringExtra(RichTextRequestCodes.INSTANCE
							.getContentExtraKey());
			if (richTextEditorIntentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT
					|| richTextEditorIntentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
				RichTextOutputData outputData = RichTextOutputHolder.INSTANCE
						.getOutputData(key);
				if (outputData != null && outputData.getExtendData() != null
						&& outputData.getExtendData() instanceof RichTextOutputServerExtendData) {
					// The server's edit result, carried in the editor output's extend data,
					// becomes the new comment, and the page is rebound from it.
					comment = ((CommentEditResult) ((RichTextOutputServerExtendData) outputData
							.getExtendData()).getEditActionServerResultVO())
							.getData();

					bindCommentInfo();

					// Other screens are told about the edit with type 3, the comment id and its
					// preview text.
					ZoneNotifyVO vo = new ZoneNotifyVO();
					vo.setCommentId(comment.getId());
					vo.setContent(comment.getSimpleContent());
					vo.setType(3);
					ZoneNotifier.getInstance().notifyCommentEdited(vo);
				}
			}

			// The holder entry for this key is removed for every edit result, including categories
			// this screen does not apply.
			RichTextOutputHolder.INSTANCE.removeOutputData(key);
		}
	}

	@Override
	protected void onLoadMore() {
		loadReplies();
	}

	/**
	 * Routes every click in the screen by view id; several branches read the view's tag, which the
	 * views must have set.
	 */
	@Override
	protected void onViewClicked(View v) {
		int id = v.getId();

		if (id == R.id.iv_back) {
			finish();
			ActivityHelper.finishActivity(this);
		} else if (id == R.id.iv_share) {
			shareComment(commentId, threadId);
			EventTracker2.getInstance().trackEvent(this, "thread_comment_share")
					.addParam("threadid", threadId)
					.addParam("commentid", commentId)
					.send();
		} else if (id == R.id.navigation_bar) {
			if (comment != null) {
				scrollToPosition(0, 0);
			}
		} else if (id == R.id.iv_more) {
			showCommentMenu();
		} else if (id == R.id.tv_add_reply) {
			// Replying is refused when the article is missing or its reply status is UNAVAILABLE.
			if (null == article
					|| article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
				ToastUtils.makeToast(
						this,
						getString(R.string.cc_group_space_reply_no_text),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (AccountSdk.getInstance().isLogin()) {
				// The bottom button always answers the comment itself, so the target resets to 0
				// and the media selection follows it.
				replyTargetId = 0;
				replyTargetUser = null;
				replyEditText
						.setHint(getResources()
								.getString(
										R.string.cc_group_space_post_detail_navigation_reply_title_text)
								+ getCreatorName());
				mediaManager.selectTarget(replyTargetId);
				// A PUBLIC reply status opens the inline input; a MEMBERS status goes through
				// startReply with target 0. Any other status does nothing beyond the hint change.
				if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
					showPublicReplyInput();
				} else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
					startReply(commentId, threadId, 0L);
				}

				EventTracker2.getInstance().trackEvent(this, "thread_add_subcomment")
						.addParam("threadid", threadId)
						.addParam("commentid", commentId)
						.addParam("page", "comment")
						.addParam("type", "btmbtn")
						.send();
			} else {
				showLoginPrompt();
			}
		} else if (id == R.id.ll_fun_like) {
			if (AccountSdk.getInstance().isLogin()) {
				// The tag holds the current liked state. The count changes before the server
				// answers; for example 5 likes while not liked shows 6 at once.
				boolean liked = (Boolean) v.getTag();
				if (liked) {
					cancelLike(commentId, threadId, 2L);
				} else {
					likeComment(commentId, threadId, 2L);
				}
				bottomBar.setFunLiked(!liked);
				int likeCount = comment.getLikeCount();
				likeCount = liked ? likeCount - 1 : likeCount + 1;
				comment.setLikeCount(likeCount);
				bottomBar.setLikeNumber(String.valueOf(likeCount));

				EventTracker2.getInstance().trackEvent(this, "comment_like")
						.addParam("commentid", commentId)
						.addParam("action", (liked ? "dislike" : "like"))
						.send();
			} else {
				showLoginPrompt();
			}
		} else if (id == R.id.ll_fun_comment) {
			switchToComments();

			EventTracker2.getInstance().trackEvent(this, "thread_switch_views")
					.addParam("threadid", threadId)
					.addParam("page", "comment")
					.send();
		} else if (id == R.id.image_avatar_icon) {
			openUserSpace(comment.getCreatedUserId());

			EventTracker2.getInstance().trackEvent(this, "thread_creator")
					.addParam("creatorid", Integer.valueOf(comment.getCreatedUserId()))
					.addParam("page", "comment")
					.send();
		} else if (id == R.id.tv_author) {
			openUserSpace(comment.getCreatedUserId());

			EventTracker2.getInstance().trackEvent(this, "thread_creator")
					.addParam("creatorid", Integer.valueOf(comment.getCreatedUserId()))
					.addParam("page", "comment")
					.send();
		} else if (id == R.id.iv_follow) {
			if (AccountSdk.getInstance().isLogin()) {
				// The follow button stays disabled until onFollowChanged or onUnfollowResult
				// enables it again.
				headView.setFollowEnabled(false);
				boolean followed = (Boolean) v.getTag();
				if (followed) {
					unfollowUser(comment.getCreatedUserId());
				} else {
					followUser(comment.getCreatedUserId());
				}

				EventTracker2.getInstance().trackEvent(this, "thread_creator_follow")
						.addParam("creatorid", Integer.valueOf(comment.getCreatedUserId()))
						.addParam("action", (followed ? "unfollow" : "follow"))
						.addParam("page", "comment")
						.send();
			} else {
				showLoginPrompt();
			}
		} else if (id == R.id.tv_sort) {
			// Flipping the order clears the list and resets the cursor to 0, so paging restarts
			// from the first page in the new order; it is ignored while the list is empty.
			if (replies.size() > 0) {
				descOrder = !descOrder;
				timeline = 0;
				replies.clear();
				adapter.notifyDataSetChanged();
				loadReplies();

				EventTracker2.getInstance().trackEvent(this, "thread_comments_order_switch")
						.addParam("threadid", commentId)
						.addParam("action", (descOrder ? "desc" : "asc"))
						.addParam("page", "comment")
						.send();
			}
		} else if (id == R.id.tv_goto) {
			gotoView.setVisibility(View.GONE);
			// With a position flag, type 3 scrolls straight to the stored index. Otherwise type 3
			// treats the stored object as a reply id and asks the base class to locate that reply.
			GotoParameVO vt = (GotoParameVO) v.getTag();
			if (vt.isPostion()) {
				if (vt.getType() == 3) {
					scrollToPosition(vt.getIndex(), 0);
				}
				return;
			}
			if (vt.getType() == 3) {
				pendingDeletePosition = -1;
				scrollToReply(replyText, Long.valueOf(vt.getObject()),
						threadId);
			}
		} else if (id == R.id.retry) {
			loadReplies();
		} else if (id == R.id.btn_anonymity) {
			// The retry button's tag holds the error being shown. No-permission opens the group
			// page when the group is known; a network error repeats the full startup sequence.
			ErrorStatus errorStatus = (ErrorStatus) v.getTag();
			switch (errorStatus) {
				case ARTICLE_NO_PERMISSION:
					if (AccountSdk.getInstance().isLogin()) {
						if (articleGroup != null) {
							openGroupPage(articleGroup.getBusinessId(),
									articleGroup.getTitle());
						} else {
							ToastUtils
									.show(
											this,
											getString(R.string.cc_group_space_detail_delete_text));
						}
					} else {
						showLoginPrompt();
					}
					break;
				case NET_WORK_ERROR:
					reloadArticle();
					resetViews();
					loadingView.setVisibility(View.VISIBLE);
					loadComment();
					break;
			}
		} else if (id == R.id.tv_send_msg) {
			// Re-checks the 1000-character limit on send. The button stays disabled until
			// onReplySubmitted enables it again.
			if (replyEditText.getText().toString().trim().length() <= 1000) {
				sendButton.setEnabled(false);
				// The submit data holds the text, the structured content, the image count and the
				// audio count for the current target.
				Four<String, String, Integer, Integer> result = mediaManager.getSubmitData(replyTargetId);
				submitReply(commentId, threadId, result.getFirst(), replyTargetId, getArticleType(), result.getSecond());

				EventTracker2.getInstance().trackEvent(this, "thread_add_subcomment_submit")
						.addParam("threadid", threadId)
						.addParam("commentid", commentId)
						.addParam("image_num", result.component3())
						.addParam("audio_num", result.component4())
						.addParam("page", "comment")
						.send();
			} else {
				ToastUtils.makeToast(
						this,
						getString(R.string.cc_group_space_detail_send_msg_error_text,
								Integer.valueOf(1000)), Toast.LENGTH_SHORT).show();
			}
		}  else if (id == R.id.tv_original_goto) {
			openOriginalArticle(threadId);
		} else if (id == R.id.reply_media_panel_container) {
			toggleMediaPanel();
		} else if (id == R.id.rl_pay_split_area) {
			// Prefers the pay dialog built from loaded group info, and falls back to the group pay
			// page by business id.
			if (groupInfo != null) {
				openPayDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
			} else if (articleGroup != null) {
				openGroupPay(articleGroup.getBusinessId());
			}
		} else if (id == R.id.reply_image) {
			mediaManager.onImageClicked(replyTargetId, v);
		} else if (id == R.id.reply_audio) {
			mediaManager.onAudioClicked(replyTargetId, v);
		} else if (id == R.id.ll_fun_top) {
			if (comment == null) {
				return;
			}
			// topSet 0 means not pinned, so the click pins; any other value unpins.
			if (comment.getTopSet() == 0) {
				topComment();
			} else {
				cancelTopComment();
			}
		}
	}

	/**
	 * Nickname when set, otherwise user name; empty when the comment or its creator is missing.
	 */
	private String getCreatorName() {
		String name = "";
		UserVO vo = getCommentCreator();
		if (vo != null) {
			if (TextUtils.isEmpty(vo.getNickName())) {
				name = vo.getUserName();
			} else {
				name = vo.getNickName();
			}
		}
		return name;
	}

	private UserVO getCommentCreator() {
		if (comment != null) {
			return comment.getCreatedUser();
		}
		return null;
	}

	/**
	 * Same naming rule for the reply at the index; a negative index gives an empty name.
	 */
	private String getReplyUserName(int index) {
		if (index < 0) {
			return "";
		}
		UserVO vo = getReplyUser(index);
		String name = "";
		if (vo != null) {
			if (TextUtils.isEmpty(vo.getNickName())) {
				name = vo.getUserName();
			} else {
				name = vo.getNickName();
			}
		}
		return name;
	}

	/**
	 * Checks only the lower bound; callers must pass an index below replies.size().
	 */
	private UserVO getReplyUser(int index) {
		if (index < 0 || replies == null || replies.size() == 0) {
			return null;
		}
		return replies.get(index).getCreatedUser();
	}

	/**
	 * Builds the comment menu from the user's roles. The article author gets pin or unpin; the
	 * comment author gets edit and delete. An article author who did not write the comment gets
	 * report (if enabled) and delete, and anyone else only report (if enabled); cancel is always
	 * last.
	 */
	private void showCommentMenu() {
		final List<String> items = new ArrayList<>();
		final String STR_DELETE = getString(R.string.cc_group_space_delete);
		final String STR_REPORT = getString(R.string.cc_group_space_report);
		final String STR_EDIT = getString(R.string.cc_group_space_edit);
		final String STR_TOP = getString(R.string.cc_group_space_comment_top);
		final String STR_CANCEL_TOP = getString(R.string.cc_group_space_comment_cancel_top);
		int userId = AccountSdk.getInstance().getUserId();
		int creatorId = article == null ? -1 : article.getCreatedUserId();
		if (userId == creatorId) {
			boolean notTop = comment.getTopSet() == 0;
			items.add(notTop ? STR_TOP : STR_CANCEL_TOP);
		}
		if (userId == comment.getCreatedUserId()) {
			items.add(STR_EDIT);
			items.add(STR_DELETE);
		} else if (userId == creatorId) {
			if (AppConfig3.INSTANCE.isReportEnabled()) {
				items.add(STR_REPORT);
			}
			items.add(STR_DELETE);
		} else {
			if (AppConfig3.INSTANCE.isReportEnabled()) {
				items.add(STR_REPORT);
			}
		}
		items.add(getString(R.string.cc_group_space_cancel));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(this)
				.setItems(items.toArray(new String[items.size()]))
				.setLineHeight(8)
				.setLineColor(
						getResources().getColor(
								R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(
						new BottomItemDialog.OnItemClickListener() {

							@Override
							public void onItemClick(int index) {
								// Actions are matched by label text, so the labels must stay
								// distinct; the cancel label matches no branch and only closes the
								// dialog.
								String item = items.get(index);
								if (item.equals(STR_REPORT)) {
									// Report passes content type 2 and the group's business id, or
									// 0 when the group is unknown.
									openComposer(commentId, comment.getCreatedUserId(), "", comment.getSimpleContent(), articleGroup == null ? 0 :
													articleGroup.getBusinessId(),
											2);
								} else if (item.equals(STR_DELETE)) {
									CommonDialogFactory
											.showConfirmDialog(
													ReplyDetailActivity.this,
													getString(R.string.cc_group_space_delete_prepare),
													getString(R.string.cc_group_space_delete),
													getString(R.string.cc_group_space_cancel),
													new DialogCallback() {

														@Override
														public void onConfirm() {
															deleteComment(commentId, threadId);
														}

														@Override
														public void onCancel() {
														}
													}
											);
								} else if (item.equals(STR_EDIT)) {
									editComment(comment);
								} else if (item.equals(STR_TOP)) {
									topComment();
								} else if (item.equals(STR_CANCEL_TOP)) {
									cancelTopComment();
								}
							}
						});
		builder.build().show();
	}

	/**
	 * Builds a reply's menu. The reply author gets delete only, the article author report and
	 * delete, and the comment author the same report-only menu as other users.
	 */
	private void showReplyMenu(final int position) {
		if (position >= replies.size()) {
			return;
		}
		final List<String> items = new ArrayList<>();
		final String STR_DELETE = getString(R.string.cc_group_space_delete);
		final String STR_REPORT = getString(R.string.cc_group_space_report);
		final ReplyItemVO item = replies.get(position);
		int creatorId = item.getCreatedUserId();
		int userId = AccountSdk.getInstance().getUserId();
		int articleUserId = article == null ? -1 : article.getCreatedUserId();

		if (creatorId == userId) {
			items.add(STR_DELETE);
		} else if (userId == articleUserId) {
			if (AppConfig3.INSTANCE.isReportEnabled()) {
				items.add(STR_REPORT);
			}
			items.add(STR_DELETE);
		} else if (userId == comment.getCreatedUserId()) {
			if (AppConfig3.INSTANCE.isReportEnabled()) {
				items.add(STR_REPORT);
			}
		} else {
			if (AppConfig3.INSTANCE.isReportEnabled()) {
				items.add(STR_REPORT);
			}
		}

		items.add(getString(R.string.cc_group_space_cancel));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(this)
				.setItems(items.toArray(new String[items.size()]))
				.setLineHeight(8)
				.setLineColor(
						getResources().getColor(
								R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(
						new BottomItemDialog.OnItemClickListener() {

							@Override
							public void onItemClick(int index) {
								String item_ = items.get(index);
								if (item_.equals(STR_REPORT)) {
									openComposer(String.valueOf(item.getId()), item.getCreatedUserId(), item.getContent(), item.getContent(), articleGroup == null ? 0 :
											articleGroup.getBusinessId(), 3);
								} else if (item_.equals(STR_DELETE)) {
									CommonDialogFactory
											.showConfirmDialog(
													ReplyDetailActivity.this,
													getString(R.string.cc_group_space_delete_prepare),
													getString(R.string.cc_group_space_delete),
													getString(R.string.cc_group_space_cancel),
													new DialogCallback() {

														@Override
														public void onConfirm() {
															// The position is stored before the request so that
															// onReplyDeleted knows which row to remove.
															pendingDeletePosition = position;
															deleteReply(item.getId(), threadId);
														}

														@Override
														public void onCancel() {
														}
													}
											);
								}
							}
						});
		builder.build().show();
	}

	/**
	 * A missing article does not block the page; a loaded article must have type 1 or 2.
	 */
	private boolean isReplyAllowed() {
		if (article == null) {
			return true;
		}
		return (getArticleType() == 1 || getArticleType() == 2);
	}

	/**
	 * Creates the list and adapter once, then keeps them for later loads; the adapter shares the
	 * list object.
	 */
	@Override
	protected void initAdapter() {
		if (replies == null) {
			replies = new ArrayList<>();
		}
		if (adapter == null) {
			adapter = new ReplyAdapter(replies, this);
			((ReplyAdapter) adapter).setOnActionListener(this);
			((ReplyAdapter) adapter).setOnUserClickListener(this);
		}
	}

	/**
	 * The article owner sees the reply title, and others see the article title, or the reply title
	 * when the article is missing.
	 */
	@Override
	protected void updateTitle(boolean isArticleOwner) {
		String title;
		title = isArticleOwner ? getResources()
				.getString(
						R.string.cc_group_space_post_detail_navigation_reply_title_text)
				: article == null ? getString(R.string.cc_group_space_post_detail_navigation_reply_title_text)
						: article.getTitle();
		navBar.setTtitle(title);
	}

	@Override
	protected void restoreInput() {
		mediaManager.restoreMedia(replyTargetId);
	}

	/**
	 * Returns -1 while the article is not loaded; callers compare it with 1 and 2.
	 */
	@Override
	protected int getArticleType() {
		return article == null ? -1 : article.getType();
	}

	private void updateReplyCount(int count) {
		headView.setReplyCount(count, 1);
	}

	/**
	 * Inserts the just-posted reply into the list from local account data instead of reloading,
	 * and returns its adapter position.
	 */
	private int addLocalReply(long replyId, String text, String structContent) {
		ReplyItemVO vo = new ReplyItemVO();
		vo.setBusinessType(Integer.valueOf("1"));
		vo.setCommentId(Long.valueOf(commentId));
		vo.setContent(text);
		vo.setStructContent(structContent);
		vo.setCreatedTime(NumberUtils.getCurrentTime());
		UserVO user = new UserVO();

		user.setAvatar(null == userHeadInfo ? "" : userHeadInfo.getAvatarUrl());
		user.setNickName(ConfigStrings.getInstance().getNickName());
		user.setUserId(AccountSdk.getInstance().getUserId());
		user.setUserName(ConfigStrings.getInstance().getUserName());
		vo.setCreatedUser(user);
		vo.setCreatedUserId(AccountSdk.getInstance().getUserId());
		vo.setId(replyId);
		vo.setObjectId(Long.valueOf(threadId));
		// A parent user and id are set only when answering another reply, not the comment itself.
		if (replyTargetUser != null) {
			vo.setParentCreatedUser(replyTargetUser);
			vo.setParentId(replyTargetId);
		}
		// Adapter positions are list index + 1. With descOrder the reply goes to index 0, adapter
		// position 1. In ascending order with 3 replies it goes to index 3, adapter position 4.
		int insertPosition;
		if (descOrder) {
			replies.add(0, vo);
			insertPosition = 1;
		} else {
			insertPosition = replies.size() + 1;
			replies.add(vo);
		}
		if (replies.size() > 0) {
			setLoadStatus(LoadStatus.NO_MORE);
			headView.setSort(true, descOrder);
		}
		adapter.notifyItemInserted(insertPosition);
		// An insert at the top shifts every following row, so the rows after it are rebound.
		if (insertPosition == 1) {
			adapter.notifyItemRangeChanged(insertPosition, adapter.getItemCount() - insertPosition);
		}
		return insertPosition;
	}

	/**
	 * Starts a reply to the reply at the position, which callers have checked against the list
	 * size; the same reply-status rules as the bottom button apply.
	 */
	private void replyToItem(int position) {
		if (article == null || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
			ToastUtils.makeToast(this,
					getString(R.string.cc_group_space_reply_no_text),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (AccountSdk.getInstance().isLogin()) {
			ReplyItemVO vo = replies.get(position);
			replyTargetId = vo.getId();
			replyTargetUser = vo.getCreatedUser();
			replyEditText
					.setHint(getResources()
							.getString(
									R.string.cc_group_space_post_detail_navigation_reply_title_text)
							+ getReplyUserName(position));

			mediaManager.selectTarget(replyTargetId);
			// Scrolls with the +1 offset so that the answered reply is in view.
			scrollToPosition(position + 1, 0);

			if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
				showPublicReplyInput();
			} else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
				startReply(commentId, threadId, replyTargetId);
			}

			EventTracker2.getInstance().trackEvent(this, "thread_add_subcomment")
					.addParam("threadid", threadId)
					.addParam("commentid", commentId)
					.addParam("page", "comment")
					.addParam("type", "sidebtn")
					.send();
		} else {
			showLoginPrompt();
		}
	}

	/**
	 * Pins the comment on the server. On success it updates topSet and the pin style locally, then
	 * broadcasts make type 1000 for this comment.
	 */
	private void topComment() {
		showProgress();
		CommentRequest.topComment("1", Long.valueOf(threadId).longValue(), Long.valueOf(commentId).longValue(),
				new RequestCallback() {

					@Override
					public void onSuccess(BaseResponseData result) {
						BooleanResult data = (BooleanResult) result;
						handleTopResult(data);
					}

					@Override
					public boolean onFailure(int errorCode, String errorMessage) {
						// A failure only dismisses the progress dialog while the activity is still
						// alive.
						if (ReplyDetailActivity.this == null
								|| ReplyDetailActivity.this.isFinishing()) {
							return true;
						}
						dismissProgress();
						return false;
					}

					private void handleTopResult(BooleanResult data) {
						if (ReplyDetailActivity.this == null
								|| ReplyDetailActivity.this.isFinishing()) {
							return;
						}
						ReplyDetailActivity.this.dismissProgress();
						if (data.isSuccess()) {
							ToastUtils.showToast(ReplyDetailActivity.this,
									R.string.cc_group_space_top_success);
							comment.setTopSet(1);
							bottomBar.setTopStyle(comment.getTopSet() == 1);

							ZoneNotifyVO vo = new ZoneNotifyVO();
							vo.setMakeType(1000);
							vo.setCommentId(Long.valueOf(commentId));
							ZoneNotifier.getInstance().notifyTopChanged(vo);
						}
					}
				});
	}

	/**
	 * Mirror of topComment: on success it sets topSet to 0 and broadcasts make type 1001.
	 */
	private void cancelTopComment() {
		showProgress();
		CommentRequest.cancelTopComment("1", Long.valueOf(threadId).longValue(), Long.valueOf(commentId).longValue(),
				new RequestCallback() {
					@Override
					public void onSuccess(BaseResponseData result) {
						BooleanResult data = (BooleanResult) result;
						handleCancelTopResult(data);
					}

					@Override
					public boolean onFailure(int errorCode, String errorMessage) {
						if (ReplyDetailActivity.this == null
								|| ReplyDetailActivity.this.isFinishing()) {
							return true;
						}
						dismissProgress();
						return false;
					}

					private void handleCancelTopResult(BooleanResult data) {
						if (ReplyDetailActivity.this == null
								|| ReplyDetailActivity.this.isFinishing()) {
							return;
						}
						ReplyDetailActivity.this.dismissProgress();
						if (data.isSuccess()) {
							ToastUtils
									.showToast(ReplyDetailActivity.this,
											R.string.cc_group_space_cancel_top_success);
							comment.setTopSet(0);
							bottomBar.setTopStyle(comment.getTopSet() == 1);

							ZoneNotifyVO vo = new ZoneNotifyVO();
							vo.setMakeType(1001);
							vo.setCommentId(Long.valueOf(commentId));
							ZoneNotifier.getInstance().notifyTopChanged(vo);
						}
					}
				});
	}

	/* start implements ActionListener */
	@Override
	public void onItemClick(View view) {
		// Each adapter callback reads the list position from the view tag and ignores positions at
		// or past the end of the list.
		int position = (Integer) view.getTag();
		if (position < replies.size()) {
			replyToItem(position);
		}
	}

	@Override
	public void onReplyClick(View view) {
		int position = (Integer) view.getTag();
		if (position < replies.size()) {
			replyToItem(position);
		}
	}

	@Override
	public void onMoreClick(View view) {
        int position = (Integer) view.getTag();
        if (position < replies.size()) {
            showReplyMenu(position);
        }
	}

	@Override
    public void onAuatarAndNameClick(View view) {
        // The avatar and name views store their position under a separate tag key.
        int position = (Integer) view.getTag(R.id.cc_group_space_detail_image_tag);
        if (position < replies.size()) {
            openUserSpace(replies.get(position).getCreatedUserId());
        }
    }
	/* end implements ActionListener */

	/* start implements UserClickListener */
	@Override
	public void onUserClicked(View view, int userId) {
		// Ids of 0 or below are ignored.
		if (userId > 0) {
			openUserSpace(userId);
		}
	}

	/* implements UserClickListener */

	@Override
	public boolean isArticleOwner() {
		// Compares the current user with the article creator, which is -1 while the article is
		// missing.
		return (article == null ? -1 : article.getCreatedUserId()) == AccountSdk.getInstance().getUserId();
	}

	/**
	 * On success only the first group is kept, and its group info is requested. A failure leaves
	 * the flag false, so the other two callbacks do not reach showContent.
	 */
	@Override
	protected boolean onArticleGroupLoaded(boolean success,
			ArticleGroupResult result, int errorCode, String errorMessage) {
		if (success) {
			groupLoaded = true;
			if (result.getData() != null && result.getData().size() > 0) {
				articleGroup = (ArticleGroupVO) result.getData().get(0);
				loadGroupInfo(String.valueOf(articleGroup.getBusinessId()));
			}
			if (commentLoaded && articleLoaded) {
				showContent();
			}
			return true;
		}
		groupLoaded = false;
		return false;
	}

	/**
	 * The result's success flag is taken as the liked state; a failed request disables the like
	 * button.
	 */
	@Override
	protected boolean onLikeResult(boolean success, BooleanResult result,
			int errorCode, String errorMessage) {
		if (success) {
			bottomBar.setFunLikeEnabled(true);
			bottomBar.setFunLiked(result.getData().isSuccess());
		} else {
			bottomBar.setFunLikeEnabled(false);
			bottomBar.setFunLiked(false);
		}
		return true;
	}

	/**
	 * Codes 1 and 3 show the followed state and 0 and 2 the not-followed state; any other code, or
	 * a failure, hides the follow button.
	 */
	@Override
	protected boolean onFollowStatusLoaded(boolean success, Integer result,
			int errorCode, String errorMessage) {
		if (success) {
			switch (result.intValue()) {
				case 3:
				case 1:
					headView.setFollowStatus(true, true);
					break;
				case 0:
				case 2:
					headView.setFollowStatus(true, false);
					break;
			default:
				headView.setFollowStatus(false, false);
				break;
			}
		} else {
			headView.setFollowStatus(false, false);
		}
		return true;
	}

	@Override
	protected boolean onOperationFailed(boolean success,
			BooleanResult result, int errorCode, String errorMessage) {
		if(!success){
			ToastUtils.makeToast(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * Enables sending again whatever the outcome. On success it updates the list, the counts and
	 * the scroll position.
	 */
	@Override
	protected boolean onReplySubmitted(boolean success, LongResult result,
			int errorCode, String errorMessage) {
		sendButton.setEnabled(true);
		if (success) {
			// The submitted text and structured content must be read before clearMedia and
			// clearReplyInput discard them.
			Four<String, String, Integer, Integer> pair = mediaManager.getSubmitData(replyTargetId);
			replyText = pair.getFirst();

			mediaManager.clearMedia(replyTargetId);
			clearReplyInput();
			boolean isAppend = false;
			int position = -1;
			// In ascending order with more pages left, the new reply belongs after rows not yet
			// loaded, so no local row is added and position stays -1.
			if (listView.getHasMore() && !descOrder) {
			} else {
				isAppend = true;
				position = addLocalReply(result.getData().getId(), replyText, pair.getSecond());
			}

			comment.setReplyCount(comment.getReplyCount() + 1);
			bottomBar.setCommentNumber(String.valueOf(comment.getReplyCount()));
			updateReplyCount(comment.getReplyCount());
			// With up to 5 replies the list just scrolls to the bottom; longer lists get a type 3
			// goto prompt carrying the new reply id.
			if (replies.size() <= 5) {
				scrollToBottom();
			} else {
				notifyReplyListChanged(3, isAppend, position, String.valueOf(result.getData().getId()));
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean onReplyDeleted(boolean success,
			BooleanResult result, int errorCode, String errorMessage) {
		if (success) {
			// The count drops on every successful delete, even when no row position was recorded.
			comment.setReplyCount(comment.getReplyCount() - 1);
			bottomBar.setCommentNumber(String.valueOf(comment.getReplyCount()));
			updateReplyCount(comment.getReplyCount());

			if (pendingDeletePosition < 0) {
				return true;
			}

			// delete notify
			ZoneNotifyVO notifyVO = new ZoneNotifyVO();
			notifyVO.setTopicId(Long.valueOf(threadId));
			notifyVO.setCommentId(Long.valueOf(commentId));
			notifyVO.setReplyId(replies.get(pendingDeletePosition).getId());
			notifyVO.setType(6);
			ZoneNotifier.getInstance().notifyReplyDeleted(notifyVO);

			// Frees the player for the reply's first audio; replies without audio raise an
			// exception that is caught here.
			try {
				AudioEngineManager.INSTANCE.deleteAudioPlayer(this,
						((BriefAudioItemVO) replies.get(pendingDeletePosition).getBriefTopicVO().getAudios().get(0)).getSrc());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The row is removed at list index + 1 in the adapter, and the rows below it are
			// rebound so that their tag positions stay correct.
			replies.remove(pendingDeletePosition);
			int adapterPosition = pendingDeletePosition + 1;
			adapter.notifyItemRemoved(adapterPosition);
			adapter.notifyItemRangeChanged(adapterPosition, adapter.getItemCount() - 1 - adapterPosition);

			if (replies.size() < 1) {
				headView.setSort(false, descOrder);
				setLoadStatus(LoadStatus.EMPTY);
			}
			return true;
		}
		return false;
	}

	@Override
	protected boolean onCommentDeleted(boolean success,
			BooleanResult result, int errorCode, String errorMessage) {
		// When the server confirms, other screens are told with type 4 and this screen closes; a
		// success without confirmation leaves the page as it is.
		if (success) {
			if (result.getData().isSuccess()) {
				ZoneNotifyVO notifyVO = new ZoneNotifyVO();
				notifyVO.setCommentId(comment.getId());
				notifyVO.setType(4);
				ZoneNotifier.getInstance().notifyCommentDeleted(notifyVO);
				finish();
				ActivityHelper.finishActivity(this);
			}
			return true;
		}
		return false;
	}

	/**
	 * Re-enables the follow button and shows followed only when the follow request succeeded.
	 */
	@Override
	protected boolean onFollowChanged(boolean success, PersonFollowResVo result, int errorCode, String errorMessage) {
		headView.setFollowEnabled(true);
		if (success) {
			headView.setFollowStatus(true, true);
		} else {
			headView.setFollowStatus(true, false);
		}
		return true;
	}

	/**
	 * Inverse of onFollowChanged: success shows not-followed, failure restores followed.
	 */
	@Override
	protected boolean onUnfollowResult(boolean success, Integer errorCode,
			int action, String errorMessage) {
		headView.setFollowEnabled(true);
		if (success) {
			headView.setFollowStatus(true, false);
		} else {
			headView.setFollowStatus(true, true);
		}
		return true;
	}

	/**
	 * Stores the group info and opens the pay dialog at once; the pay area click can reopen it
	 * later.
	 */
	@Override
	protected boolean onGroupInfoLoaded(boolean success, GroupBaseInfo data,
			int errorCode, String errorMessage) {
		if (success) {
			if (data != null) {
				groupInfo = data;
				openPayDialog(groupInfo.getGroupName(), groupInfo.getPrice(),
						groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
			}

			return true;
		}
		return false;
	}

	/**
	 * articleLoaded is set even on failure, so the page can still open with a null article. Remove
	 * and delete codes show the delete banner.
	 */
	@Override
	protected boolean onArticleLoaded(boolean success, ArticleBaseResult result,
			int errorCode, String errorMessage) {
		if (success) {
			article = result.getData();
		} else {
			ArticleDetailHeadView.ArticleStatus type = null;
			switch(errorCode){
				case -3310050:
					type = ArticleDetailHeadView.ArticleStatus.ARTICLE_REMOVE;
					break;
				case -3310010:
					type = ArticleDetailHeadView.ArticleStatus.ARTICLE_DELETE;
					break;
			}
			if(null != type){
				headView.setDeleteView(true);
				headView.setDeleteViewText(type);
			}
		}
		articleLoaded = true;
		if (groupLoaded && commentLoaded) {
			showContent();
		}
		return true;
	}

	/**
	 * Stores the comment and completes its part of the gate. On failure the loading view is hidden
	 * and each known code maps to its own error page.
	 */
	@Override
	protected boolean onCommentLoaded(boolean success, CommentEditResult result,
			int errorCode, String errorMessage) {
		if (success) {
			commentLoaded = true;
			comment = result.getData();
			if (groupLoaded && articleLoaded) {
				showContent();
			}
		} else {
			commentLoaded = false;
			loadingView.setVisibility(View.GONE);
			switch (errorCode) {
			case -3310010:
				showError(ErrorStatus.ARTICLE_DELETE);
				break;
			case -3310005:
				showError(ErrorStatus.ARTICLE_NO_EXIST);
				break;
			case -3310058:
			case -3310013:
				showError(ErrorStatus.ARTICLE_NO_PERMISSION);
				break;
			case -3310014:
				showError(ErrorStatus.COMMEND_NO_EXIST);
				break;
			case -3310000:
				showError(ErrorStatus.COMMEND_DELETE);
				break;
			case -3310060:
				showError(ErrorStatus.COMMEND_NO_PASS);
				break;
			case -3310050:
				showError(ErrorStatus.ARTICLE_GROUP_DISMISS);
				break;
			// Unknown codes show the network-error page, whose retry button repeats startup, plus
			// the server message.
			default:
				showError(ErrorStatus.NET_WORK_ERROR);
				ToastUtils.makeToast(this, errorMessage, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
		return true;
	}

	@Override
	protected boolean onReplyListResult(boolean success,
			ReplyInfoListResult result, int errorCode, String errorMessage) {
		if (success) {
			onRepliesLoaded(result);
		} else {
			// The permission code shows a permission footer; any other failure stops loading and
			// shows a retry footer, which calls loadReplies again.
			switch(errorCode){
				case -3310049:
					setLoadStatus(LoadStatus.PERMISSION);
					break;
				default:
					listView.setLoading(false);
					setLoadStatus(LoadStatus.RETRY);
					break;
			}
		}
		return true;
	}

	@Override
	protected boolean onPayResult(boolean success, BooleanResult result,
			int errorCode, String errorMessage) {
		// A confirmed payment opens the inline reply input. The three listed codes reopen the
		// payment flow; other failures are not handled here.
		if (success) {
			if (result.getData().isSuccess()) {
				showPublicReplyInput();
			}
			return true;

		} else if (-3310009 == errorCode || -3310051 == errorCode
				|| -3310013 == errorCode) {
			if (groupInfo != null) {
				openPayDialog(groupInfo.getGroupName(), groupInfo.getPrice(),
						groupInfo.isCharge(), groupInfo.isFull(), groupInfo.getVerifyType(), groupInfo.getGroupId());
			} else if (articleGroup != null) {
				openGroupPay(articleGroup.getBusinessId());
			}
			return true;
		}

		return false;
	}

	@Override
	protected boolean onReportResult(boolean success, BooleanResult result,
			int errorCode, String errorMessage) {
		if (success) {
			if (result.getData().isSuccess()) {
				showMessage(getResources().getString(
						R.string.cc_core_accuse_submit_success));
			} else {
				ToastUtils.makeToast(
						this,
						getResources().getString(
								R.string.cc_core_accuse_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtils
					.makeToast(
							this,
							getString(errorCode == -3230016 ? R.string.cc_group_space_report_repeat
									: R.string.cc_core_accuse_fail),
							Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	@Override
	protected boolean onShareResultIgnored(boolean success,
			ArticleShareResult result, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected boolean onShareResult(boolean success, ArticleShareResult result,
			int errorCode, String errorMessage) {
		// A successful share request hands the share data on only when it is present; a failure
		// shows a toast.
		if (success) {
			ArticleShareVO shareVO = result.getData();
			if (shareVO != null) {
				shareArticle(shareVO);
			}

		} else {
			ToastUtils.makeToast(
					this,
					getResources().getString(
							R.string.share_fail),
					Toast.LENGTH_SHORT).show();

		}
		return true;
	}

	@Override
	protected void onUserHeadLoaded(boolean success, UserHeadInfoVo data,
			int errorCode, String errorMessage) {
		// Keeps the last non-null head info for the avatar in addLocalReply.
		if (data != null) {
			userHeadInfo = data;
		}
	}

	@Override
	protected void handleBackPress() {
		// Back is ignored while media waits to upload or is uploading.
		if(mediaManager.hasPendingUpload() || mediaManager.isUploading()){
			return ;
		}
		super.handleBackPress();
	}

	@Override
	protected void refreshOnResume() {
		super.refreshOnResume();
	}

	@Override
	public String getJumpUrl() {
		return "https://www.sample.example/fake_url/jump_from_app?source=4.1.2";
	}

	@Override
	protected int getLayoutType() {
		return 2;
	}

	@Override
	protected void onNoContent() {

	}

	@Override
	protected boolean onCommentReplyResult(boolean success, CommentReplyResult result, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected boolean onBooleanCheck(boolean success, BooleanResult result, int errorCode, String errorMessage) {
		// Returns the success flag unchanged.
		if(success){
			return true;
		}
		return false;
	}

	@Override
	protected boolean onReplyEditResult(boolean success, ReplyEditResult result, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected boolean onArticleEditResult(boolean success, ArticleEditResult result, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected boolean onStatusCheck(boolean success, BooleanResult result, int errorCode, String errorMessage) {
		return false;
	}

	@Override
	protected boolean onAuxCheck(boolean success, BooleanResult result, int errorCode, String errorMessage) {
		return false;
	}
}
