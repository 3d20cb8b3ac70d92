/*
 * Base activity for the article detail screens. It finds the shared views, routes every click to
 * onViewClicked and asks for more rows when the list reaches its end. It also turns each
 * comment-service request into a call on an abstract on...() method that the subclass implements.
 * onCreate needs initAdapter to have assigned adapter before the head view is attached. Paging is
 * steered through ArticleListView's loading and hasMore flags, and answers that arrive while the
 * activity is finishing are dropped. ReplyMedia wraps the media panel and the recorder, so a
 * subclass can gather a reply's text and attachments for each target id.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.AudioRecordComponent;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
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
import com.quavivik.ralnotor.comment.ui.widget.replyinputmedia.ReplyMediaPanel;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.group.space.view.ArticleDetailBottomBarView;
import com.quavivik.ralnotor.group.space.view.ArticleDetailHeadView;
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.richtext.business.base.utils.Four;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import kotlin.Unit;

import common.ShareParams;
import o.AccountSdk;
import o.ArticleApi;
import o.CommentApi;
import o.ConfigStrings;
import o.GroupPostNavigator;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;
import o.GroupRouter;
import o.ReplyApi;
import o.PersonProxy;
import o.ResponseCallback;
import o.ResultCallback;
import o.RichTextRequestCodes;
import o.RxSchedulers;
import o.ServiceLocator2;
import o.ShareDialog;
import o.UserProfileNavigator;

/**
 * The article detail screens' base: the navigation bar, a list whose first row is the head view,
 * the bottom bar and the reply input. It sends the comment service's calls and hands each answer
 * to its on...() callback (success, result, error code, message); a callback that returns false
 * leaves the error to be shown as a toast.
 */
public abstract class BaseArticleDetailActivity extends AppCompatActivity {

	/**
	 * Each constant's ordinal indexes the cc_group_space_detail_errors string array in showError,
	 * so the constants must stay in that array's order.
	 */
	public enum ErrorStatus {
		ERROR_VERSION_NO_SUPPORT, ARTICLE_DELETE, ARTICLE_NO_EXIST, ARTICLE_NO_PERMISSION, COMMEND_NO_EXIST,
		COMMEND_DELETE, COMMEND_NO_PASS, ARTICLE_GROUP_DISMISS, NET_WORK_ERROR
	}

	/**
	 * setLoadStatus looks up its text by ordinal in a fixed five-entry array, so this order and
	 * that array's order must stay aligned.
	 */
	public enum LoadStatus {
		LOADING, EMPTY, NO_MORE, PERMISSION, RETRY
	}

	protected ArticleDetailNavigationBarView navBar;
	protected ArticleDetailBottomBarView bottomBar;
	protected ArticleDetailHeadView headView;
	protected View loadingView;
	protected ArticleListView listView;
	protected HeadAdapter adapter;
	protected EditText replyEditText;
	protected View sendButton;
	protected View gotoView;
	/**
	 * Created with the activity, but its methods reach mediaItems, mediaPanel, replyEditText and
	 * recorder, so they work only after onCreate has found those views.
	 */
	protected final ReplyMedia mediaManager = new ReplyMedia();
	protected String packageName;
	protected int mediaLargeSize;
	protected int mediaSmallSize;

	private View inputBar;
	private View mediaPanel;
	private ReplyMediaPanel mediaItems;
	private AudioRecordComponent recorder;
	private View errorView;
	private TextView loadStatusView;
	private ProgressDialog progress;
	/**
	 * Set from the loaded comment's creator in loadCommentInfo and read by loadFollowStatus; it
	 * stays 0 until that load succeeds.
	 */
	private int authorId;

	/**
	 * One listener serves every clickable view, so onViewClicked must tell them apart by the view
	 * it receives.
	 */
	private final View.OnClickListener clicks = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onViewClicked(v);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_group_space_activity_article_detail);
		navBar = (ArticleDetailNavigationBarView) findViewById(R.id.navigation_bar);
		bottomBar = (ArticleDetailBottomBarView) findViewById(R.id.bottom_bar);
		loadingView = findViewById(R.id.loading);
		listView = (ArticleListView) findViewById(R.id.detail_list);
		replyEditText = (EditText) findViewById(R.id.reply_edit);
		sendButton = findViewById(R.id.tv_send_msg);
		gotoView = findViewById(R.id.tv_goto);
		inputBar = findViewById(R.id.reply_input_bar);
		mediaPanel = findViewById(R.id.reply_media_panel);
		mediaItems = (ReplyMediaPanel) findViewById(R.id.reply_media_items);
		recorder = (AudioRecordComponent) findViewById(R.id.reply_record);
		// The send button follows the media as the input's watchers decide it for the text.
		mediaItems.setOnChange(() -> {
			replyEditText.setText(replyEditText.getText());
			// Re-setting the text moves the cursor back to the start, so it is put at the end
			// again to keep typing where it was.
			replyEditText.setSelection(replyEditText.length());
			return Unit.INSTANCE;
		});
		errorView = findViewById(R.id.error_view);
		loadStatusView = (TextView) findViewById(R.id.retry);
		headView = new ArticleDetailHeadView(this);
		// initAdapter must assign adapter here, since the next line dereferences it.
		initAdapter();
		adapter.headView = headView;
		// Runs last because it registers listeners on the views found above and on the head view.
		initViews();
	}

	protected void initViews() {
		navBar.setOnSelfClickListener(clicks);
		bottomBar.setOnSelfClickListener(clicks);
		headView.setOnSelfClickListener(clicks);
		// These ids share the same listener. Each one must exist in the layout, or
		// setOnClickListener throws a NullPointerException.
		for (int id : new int[]{R.id.tv_send_msg, R.id.tv_goto, R.id.btn_anonymity, R.id.reply_image, R.id.reply_audio,
				R.id.reply_media_panel_container}) {
			findViewById(id).setOnClickListener(clicks);
		}
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Fires on every scroll event, so repeat calls are held back only while the
				// subclass keeps loading set. canScrollVertically(1) returning false means the
				// list is at its bottom.
				if (listView.hasMore && !listView.loading && !recyclerView.canScrollVertically(1)) {
					onLoadMore();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses reload here each time the screen comes back; the base does nothing.
		refreshOnResume();
	}

	protected void refreshOnResume() {
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	protected void handleBackPress() {
		// When the reply input is open, back closes it and clears its text instead of leaving the
		// screen.
		if (inputBar.getVisibility() == View.VISIBLE) {
			clearReplyInput();
			return;
		}
		super.onBackPressed();
	}

	/* the list and the input */

	protected void setLoadStatus(LoadStatus status) {
		int[] texts = {R.string.cc_group_space_load_loading, R.string.cc_group_space_load_empty,
				R.string.cc_group_space_load_no_more, R.string.cc_group_space_load_permission, R.string.cc_group_space_load_retry};
		// Example: RETRY has ordinal 4 and picks cc_group_space_load_retry. Only that status makes
		// the view clickable, which sends the tap to onViewClicked.
		loadStatusView.setText(texts[status.ordinal()]);
		loadStatusView.setOnClickListener(status == LoadStatus.RETRY ? clicks : null);
		loadStatusView.setVisibility(View.VISIBLE);
	}

	protected void showError(ErrorStatus status) {
		listView.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		loadStatusView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// Indexed by ordinal, so the array needs one entry per ErrorStatus in declaration order;
		// NET_WORK_ERROR, at ordinal 8, reads the ninth entry.
		String[] texts = getResources().getStringArray(R.array.cc_group_space_detail_errors);
		((TextView) findViewById(R.id.tv_error)).setText(texts[status.ordinal()]);
		View button = findViewById(R.id.btn_anonymity);
		// The tag tells onViewClicked which error the button was pressed for. The button shows
		// only for the no-permission and network errors.
		button.setTag(status);
		button.setVisibility(status == ErrorStatus.ARTICLE_NO_PERMISSION || status == ErrorStatus.NET_WORK_ERROR
				? View.VISIBLE : View.GONE);
	}

	/**
	 * Undoes only the list and error views that showError changed; the bottom bar and the load
	 * status stay hidden until the subclass shows them.
	 */
	protected void reloadArticle() {
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	protected void scrollToPosition(int position, int offset) {
		((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
	}

	protected void scrollToBottom() {
		// The count includes the head row, so this is the last row. With no rows the position is
		// 0, which is the head itself.
		listView.scrollToPosition(adapter.getItemCount() - 1);
	}

	/**
	 * The base ignores text, replyId and threadId and just goes to the end; subclasses can
	 * override this to aim at the reply's row.
	 */
	protected void scrollToReply(String text, long replyId, String threadId) {
		scrollToBottom();
	}

	/** Offers a jump to the reply just sent: to its row when it was added, else to the list's end. */
	protected void notifyReplyListChanged(int type, boolean isAppend, int position, String id) {
		// The tag carries the jump's parameters to onViewClicked when tv_goto is tapped.
		gotoView.setTag(new GotoParameVO(isAppend, type, position, id));
		gotoView.setVisibility(View.VISIBLE);
	}

	protected void switchToComments() {
		// Position 1 is the first row after the head; offset 0 lines its top up with the list's
		// top.
		scrollToPosition(1, 0);
	}

	protected void showPublicReplyInput() {
		bottomBar.setVisibility(View.GONE);
		inputBar.setVisibility(View.VISIBLE);
		// Subclasses refill the input here, after it becomes visible and before it takes focus.
		restoreInput();
		replyEditText.requestFocus();
	}

	protected void clearReplyInput() {
		// Only the text is emptied; the media stay in mediaItems and the panel is merely hidden.
		replyEditText.setText("");
		mediaPanel.setVisibility(View.GONE);
		inputBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
	}

	protected void toggleMediaPanel() {
		mediaPanel.setVisibility(mediaPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	protected void showProgress() {
		// progress keeps the newest dialog, and that is the one dismissProgress closes.
		progress = ProgressDialog.show(this, null, getString(R.string.cc_group_space_load_loading));
	}

	protected void dismissProgress() {
		// Skips when showProgress has not run yet.
		if (progress != null) {
			progress.dismiss();
		}
	}

	protected void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void showLoginPrompt() {
		AccountSdk.getInstance().login(this, false, null);
	}

	/* other screens */

	protected void openUserSpace(int userId) {
		// Looked up at call time, so the tap does nothing if no navigator is registered. The group
		// router and the post navigator below behave the same way.
		UserProfileNavigator navigator = ServiceLocator2.getInstance().get(UserProfileNavigator.class);
		if (navigator != null) {
			navigator.openUserProfile(this, userId, 0);
		}
	}

	protected void openGroupPage(long groupId, String title) {
		GroupRouter router = ServiceLocator2.getInstance().get(GroupRouter.class);
		if (router != null) {
			router.openGroup(this, groupId);
		}
	}

	protected void openGroupPay(long groupId) {
		openGroupPage(groupId, null);
	}

	/** A paid group's readers who haven't joined are offered to join it first. */
	protected void openPayDialog(String groupName, double price, boolean isCharge, boolean isFull, int verifyType,
								 final long groupId) {
		// No dialog appears when isCharge is false or the group is full; otherwise the message is
		// formatted from groupName and price.
		if (!isCharge || isFull) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(getString(R.string.cc_group_space_pay_group, groupName, price))
				.setPositiveButton(R.string.cc_group_space_pay_join, (d, which) -> openGroupPay(groupId))
				.setNegativeButton(R.string.cc_group_space_cancel, null).show();
	}

	protected void openOriginalArticle(String threadId) {
		GroupPostNavigator navigator = ServiceLocator2.getInstance().get(GroupPostNavigator.class);
		if (navigator != null) {
			navigator.navigate(this, threadId, 0);
		}
	}

	protected void editComment(CommentEditVO comment) {
		// Article type 2, the type AssignmentListFragment keeps, opens the assignment-comment
		// editor; any other type opens the plain comment editor.
		ServiceLocator2.getInstance().get(GroupPostNavigator.class).openCommentEditor(this, getArticleType() == 2
				? RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT : RichTextEditorIntentCategory.EDIT_COMMENT, comment.getObjectId(),
				comment.getId());
	}

	protected void shareArticle(ArticleShareVO vo) {
		ShareParams params = new ShareParams();
		params.title = vo.getTitle();
		params.setUrl(vo.getUrl());
		params.imageUrl = vo.getDefaultPic();
		ShareDialog dialog = new ShareDialog.Builder().setActivity(this).setTitle(vo.getTitle()).setShareParams(params)
				.setContent(vo.getTitle() + " " + vo.getUrl()).build();
		dialog.show();
	}

	/* the comment service's calls */

	private static CommentApi api() {
		// Each request asks o.ApiFactory for the service again instead of keeping one in a field.
		return o.ApiFactory.create(CommentApi.class);
	}

	/**
	 * The value that on() returns is ignored on success. On failure it is handed back to
	 * ResponseCallback.
	 */
	private abstract class Answer<T extends BaseResponseData> extends ResponseCallback<T> {
		abstract boolean on(boolean success, T result, int errorCode, String errorMessage);

		@Override
		public void onSuccess(T result) {
			// A finishing activity ignores late answers, so no callback touches views that are
			// being torn down.
			if (!isFinishing()) {
				on(true, result, 0, null);
			}
		}

		@Override
		public boolean onFailure(int errorCode, String errorMessage) {
			// While the activity is finishing, a failure counts as handled without calling on(),
			// so a closing screen raises no toast.
			return isFinishing() || on(false, null, errorCode, errorMessage);
		}
	}

	protected void loadArticle(String threadId) {
		// threadId must be a decimal number, or Long.parseLong throws NumberFormatException. The
		// same holds for every id parsed in the requests below.
		ResponseCallback.call(api().getArticle(Long.parseLong(threadId)), new Answer<ArticleBaseResult>() {
			boolean on(boolean s, ArticleBaseResult r, int c, String m) {
				boolean handled = onArticleLoaded(s, r, c, m);
				// Runs after onArticleLoaded on success and failure alike, so the title is drawn
				// with whatever isArticleOwner reports at that moment.
				updateTitle(isArticleOwner());
				return handled;
			}
		});
	}

	public abstract boolean isArticleOwner();

	protected void loadCommentInfo(String commentId, String threadId) {
		ResponseCallback.call(api().getComment(Long.parseLong(commentId), Long.parseLong(threadId)), new Answer<CommentEditResult>() {
			boolean on(boolean s, CommentEditResult r, int c, String m) {
				if (s) {
					// Kept for loadFollowStatus, which asks for this author's card.
					authorId = r.getData().getCreatedUserId();
				}
				return onCommentLoaded(s, r, c, m);
			}
		});
	}

	protected void loadArticleGroup(String threadId) {
		ResponseCallback.call(api().getArticleGroups(Long.parseLong(threadId)), new Answer<ArticleGroupResult>() {
			boolean on(boolean s, ArticleGroupResult r, int c, String m) {
				return onArticleGroupLoaded(s, r, c, m);
			}
		});
	}

	/** The groups of the thread come with {@link #loadArticleGroup}. */
	protected void loadThreadGroup(String threadId) {
	}

	protected void loadGroupInfo(String groupId) {
		// These two requests go through single() rather than Answer, so no handled flag comes back
		// from the subclass.
		single(api().getGroupInfo(Long.parseLong(groupId)), new ResultCallback<GroupBaseInfo>() {
			@Override
			public void onSuccess(GroupBaseInfo result) {
				onGroupInfoLoaded(true, result, 0, null);
			}

			@Override
			public void onFailure(Integer code, String message) {
				onGroupInfoLoaded(false, null, code, message);
			}
		});
	}

	protected void loadUserHead(int userId) {
		single(api().getUserHead(userId), new ResultCallback<UserHeadInfoVo>() {
			@Override
			public void onSuccess(UserHeadInfoVo result) {
				onUserHeadLoaded(true, result, 0, null);
			}

			@Override
			public void onFailure(Integer code, String message) {
				onUserHeadLoaded(false, null, code, message);
			}
		});
	}

	private <T> void single(Observable<BaseResponseSingleData<T>> call, final ResultCallback<T> callback) {
		// The network work runs on the io scheduler and the answer arrives on the main thread,
		// where views may be touched.
		call.subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread()).subscribe(result -> {
			if (isFinishing()) {
				return;
			}
			// A reply with a failing status reaches onFailure with its status code and message. A
			// stream error reaches onFailure as code -1 with the throwable's message.
			if (result.isSuccess()) {
				callback.onSuccess(result.getData());
			} else {
				callback.onFailure(result.getStatus(), result.getMessage());
			}
		}, error -> callback.onFailure(-1, error.getMessage()));
	}

	protected void loadLikeStatus(String commentId, String threadId, long type) {
		ResponseCallback.call(api().getLikeStatus(Long.parseLong(commentId), type), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				return onLikeResult(s, r, c, m);
			}
		});
	}

	protected void likeComment(String commentId, String threadId, long type) {
		like(commentId, type, true);
	}

	protected void cancelLike(String commentId, String threadId, long type) {
		like(commentId, type, false);
	}

	private void like(String commentId, long type, boolean like) {
		Map<String, Object> params = new HashMap<>();
		// The body names the object, its type and whether to like it, so likeComment and
		// cancelLike differ only in the last flag.
		params.put("objectId", Long.parseLong(commentId));
		params.put("type", type);
		params.put("like", like);
		ResponseCallback.call(api().like(params), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				// Success and failure both go to onOperationFailed.
				return onOperationFailed(s, r, c, m);
			}
		});
	}

	/** The relation of the signed-in user to the comment's author (0 none, 1 following, 2 follower, 3 both). */
	protected void loadFollowStatus(int userId) {
		// The card requested belongs to authorId, which loadCommentInfo sets, so the comment must
		// have loaded first. The relation status is taken from the card before it reaches the
		// subclass.
		new PersonProxy().getPersonCard(ConfigStrings.getInstance().getToken(), authorId, new ResultCallback<PersonCardVo>() {
			@Override
			public void onSuccess(PersonCardVo result) {
				onFollowStatusLoaded(true, result.getRelationStatus(), 0, null);
			}

			@Override
			public void onFailure(Integer code, String message) {
				onFollowStatusLoaded(false, null, code, message);
			}
		});
	}

	protected void followUser(int userId) {
		new PersonProxy().followUser(ConfigStrings.getInstance().getToken(), userId, new ResultCallback<PersonFollowResVo>() {
			@Override
			public void onSuccess(PersonFollowResVo result) {
				onFollowChanged(true, result, 0, null);
			}

			@Override
			public void onFailure(Integer code, String message) {
				onFollowChanged(false, null, code, message);
			}
		});
	}

	protected void unfollowUser(int userId) {
		new PersonProxy().unfollowUser(ConfigStrings.getInstance().getToken(), userId, new ResultCallback<Integer>() {
			@Override
			public void onSuccess(Integer result) {
				onUnfollowResult(true, result, 0, null);
			}

			@Override
			public void onFailure(Integer code, String message) {
				// On failure the code travels in the Integer parameter, and action is 0.
				onUnfollowResult(false, code, 0, message);
			}
		});
	}

	protected void requestReplies(String commentId, boolean desc, int limit, String threadId, long timeline) {
		// desc, limit and timeline pass through unchanged; the answer goes to onReplyListResult.
		ResponseCallback.call(api().getReplies(Long.parseLong(commentId), desc, limit, timeline), new Answer<ReplyInfoListResult>() {
			boolean on(boolean s, ReplyInfoListResult r, int c, String m) {
				return onReplyListResult(s, r, c, m);
			}
		});
	}

	/** Replying where only the group's members may: the server says whether the user may. */
	protected void startReply(String commentId, String threadId, long parentId) {
		// Only the thread id is sent, and the server's yes or no goes to onPayResult.
		ResponseCallback.call(api().canReply(Long.parseLong(threadId)), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				return onPayResult(s, r, c, m);
			}
		});
	}

	protected void submitReply(String commentId, String threadId, String content, long parentId, int articleType,
							   String structContent) {
		ReplyApi.reply("1", Long.parseLong(commentId), Long.parseLong(threadId), content, parentId, articleType, structContent,
				new Answer<LongResult>() {
					boolean on(boolean s, LongResult r, int c, String m) {
						return onReplySubmitted(s, r, c, m);
					}
				});
	}

	protected void deleteReply(long replyId, String threadId) {
		Map<String, Object> params = new HashMap<>();
		// The body carries just the reply's id.
		params.put("id", replyId);
		ResponseCallback.call(api().deleteReply(params), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				return onReplyDeleted(s, r, c, m);
			}
		});
	}

	protected void deleteComment(String commentId, String threadId) {
		Map<String, Object> params = new HashMap<>();
		// The comment id is parsed and sent as the body's only field, "id".
		params.put("id", Long.parseLong(commentId));
		ResponseCallback.call(api().deleteComment(params), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				return onCommentDeleted(s, r, c, m);
			}
		});
	}

	/** Reports a comment (type 2) or a reply (3) to the server. */
	protected void openComposer(String objectId, int userId, String content, String simpleContent, long groupId, int type) {
		Map<String, Object> params = new HashMap<>();
		params.put("objectId", Long.parseLong(objectId));
		params.put("userId", userId);
		params.put("groupId", groupId);
		params.put("type", type);
		// The report's content field takes simpleContent; content itself is not sent.
		params.put("content", simpleContent);
		ResponseCallback.call(api().report(params), new Answer<BooleanResult>() {
			boolean on(boolean s, BooleanResult r, int c, String m) {
				return onReportResult(s, r, c, m);
			}
		});
	}

	protected void shareComment(String commentId, String threadId) {
		// Only threadId is sent, and the result goes to onShareResult.
		ArticleApi.shareArticle("1", Long.parseLong(threadId), new Answer<ArticleShareResult>() {
			boolean on(boolean s, ArticleShareResult r, int c, String m) {
				return onShareResult(s, r, c, m);
			}
		});
	}

	/* what the screens do */

	public abstract String getJumpUrl();

	/**
	 * Must assign adapter, because onCreate reads it right after this call.
	 */
	protected abstract void initAdapter();

	protected abstract void updateTitle(boolean isArticleOwner);

	protected abstract void restoreInput();

	/**
	 * editComment treats type 2 as an assignment.
	 */
	protected abstract int getArticleType();

	protected abstract int getLayoutType();

	protected abstract void onNoContent();

	/**
	 * Called from the scroll listener when the list reaches its end with hasMore set and loading
	 * clear. Setting loading before the request keeps this from being called again.
	 */
	protected abstract void onLoadMore();

	/**
	 * Receives clicks from the navigation bar, the bottom bar, the head view, the input controls,
	 * the error button, tv_goto and a RETRY load status.
	 */
	protected abstract void onViewClicked(View v);

	protected abstract boolean onArticleLoaded(boolean success, ArticleBaseResult result, int errorCode, String errorMessage);

	protected abstract boolean onCommentLoaded(boolean success, CommentEditResult result, int errorCode, String errorMessage);

	protected abstract boolean onArticleGroupLoaded(boolean success, ArticleGroupResult result, int errorCode, String errorMessage);

	protected abstract boolean onGroupInfoLoaded(boolean success, GroupBaseInfo data, int errorCode, String errorMessage);

	protected abstract void onUserHeadLoaded(boolean success, UserHeadInfoVo data, int errorCode, String errorMessage);

	protected abstract boolean onLikeResult(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onOperationFailed(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onFollowStatusLoaded(boolean success, Integer result, int errorCode, String errorMessage);

	protected abstract boolean onFollowChanged(boolean success, PersonFollowResVo result, int errorCode, String errorMessage);

	protected abstract boolean onUnfollowResult(boolean success, Integer errorCode, int action, String errorMessage);

	protected abstract boolean onReplyListResult(boolean success, ReplyInfoListResult result, int errorCode, String errorMessage);

	protected abstract boolean onPayResult(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onReplySubmitted(boolean success, LongResult result, int errorCode, String errorMessage);

	protected abstract boolean onReplyDeleted(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onCommentDeleted(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onReportResult(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onShareResult(boolean success, ArticleShareResult result, int errorCode, String errorMessage);

	protected abstract boolean onShareResultIgnored(boolean success, ArticleShareResult result, int errorCode, String errorMessage);

	protected abstract boolean onCommentReplyResult(boolean success, CommentReplyResult result, int errorCode, String errorMessage);

	protected abstract boolean onBooleanCheck(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onReplyEditResult(boolean success, ReplyEditResult result, int errorCode, String errorMessage);

	protected abstract boolean onArticleEditResult(boolean success, ArticleEditResult result, int errorCode, String errorMessage);

	protected abstract boolean onStatusCheck(boolean success, BooleanResult result, int errorCode, String errorMessage);

	protected abstract boolean onAuxCheck(boolean success, BooleanResult result, int errorCode, String errorMessage);

	/** The detail list: tells when it is loading and whether more pages follow. */
	public static class ArticleListView extends RecyclerView {
		/**
		 * Both are read by the base's scroll listener and both start false, so scrolling asks for
		 * no page until setHasMore(true).
		 */
		private boolean loading;
		private boolean hasMore;

		public ArticleListView(android.content.Context context, android.util.AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Set this true before a page request and false when it ends; otherwise onLoadMore fires
		 * on every scroll at the bottom.
		 */
		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public void setHasMore(boolean hasMore) {
			this.hasMore = hasMore;
		}

		public boolean getHasMore() {
			return hasMore;
		}
	}

	/** A list whose first row (position 0) is the screen's head view; the rows follow from 1. */
	public abstract static class HeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Set once by onCreate; this single view backs the one head holder.
		 */
		View headView;

		protected abstract int getCount();

		protected abstract RecyclerView.ViewHolder onCreateRow(ViewGroup parent);

		protected abstract void onBindRow(RecyclerView.ViewHolder holder, int index);

		@Override
		public int getItemViewType(int position) {
			// Type 0 is the head and 1 is every other row, so subclasses create only rows.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getItemCount() {
			// One more than the rows, for the head: three rows give four items.
			return getCount() + 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 0) {
				// Full width and wrapped height, so the head spans the list whatever layout params
				// it had before.
				headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				return new RecyclerView.ViewHolder(headView) {
				};
			}
			return onCreateRow(parent);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Row positions shift by one, so position 2 binds row index 1; the head needs no
			// binding.
			if (position > 0) {
				onBindRow(holder, position - 1);
			}
		}
	}

	/**
	 * What a reply carries besides its text: the media of each reply target in the media panel, pictures picked
	 * through the app's picker and a voice message from the recorder.
	 */
	protected class ReplyMedia {
		public boolean hasMedia(long targetId) {
			return mediaItems.hasMedia(targetId);
		}

		public boolean isMediaEnabled(long targetId) {
			return mediaItems.isReady(targetId);
		}

		/** The text, the media's brief JSON ("" for none), the number of pictures and of voice messages. */
		public Four<String, String, Integer, Integer> getSubmitData(long targetId) {
			// Trimmed, so a reply of only spaces has empty text; the same trimmed text is passed
			// to brief.
			String text = replyEditText.getText().toString().trim();
			return new Four<>(text, mediaItems.brief(targetId, text), mediaItems.imageCount(targetId), mediaItems.audioCount(targetId));
		}

		public void clearMedia(long targetId) {
			mediaItems.clear(targetId);
		}

		public void selectTarget(long targetId) {
			mediaItems.select(targetId);
		}

		/** The target's media show again, in the open panel when it has any. */
		public void restoreMedia(long targetId) {
			mediaItems.select(targetId);
			mediaPanel.setVisibility(hasMedia(targetId) ? View.VISIBLE : View.GONE);
		}

		public boolean hasPendingUpload() {
			return mediaItems.hasPendingUpload();
		}

		public boolean isUploading() {
			return mediaItems.isUploading();
		}

		public void onImageClicked(long targetId, View v) {
			mediaItems.pickPicture(BaseArticleDetailActivity.this, targetId);
		}

		public void onAudioClicked(long targetId, View v) {
			// Each tap replaces the recorder's callback, so an upload lands on the target of the
			// latest tap; the length reaches setVoice divided by 1000.
			recorder.setExternalUploaderCallback((url, length) -> {
				mediaItems.setVoice(targetId, url, length / 1000);
				return Unit.INSTANCE;
			});
			recorder.setVisibility(View.VISIBLE);
		}
	}
}
