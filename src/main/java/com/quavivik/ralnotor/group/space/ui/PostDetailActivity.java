/*
 * Shows one article, read from the "articleId" extra, together with its comments. onCreate wires
 * the back button and the bottom bar, whose own tap opens the comment editor through
 * GroupPostNavigator. It then loads the article and, independently, the comments. The article
 * request fills the title, author, HTML content and brief images, or puts the error message where
 * the content goes. loadComments rebuilds the comment rows on the main thread. It runs again when
 * the editor returns RESULT_OK.
 */
package com.quavivik.ralnotor.group.space.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption.RichTextEditorIntentCategory;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.CommentBottomBarView;
import com.quavivik.ralnotor.comment.ui.widget.CommentListStrategy;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleBaseVO;
import com.quavivik.ralnotor.group.space.view.PostDetailStrategy;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import java.util.List;

import o.ApiFactory;
import o.CommentApi;
import o.GroupPostNavigator;
import o.JsonParser;
import o.ResponseCallback;
import o.RxSchedulers;
import o.ServiceLocator2;
import o.RichTextRequestCodes;

/**
 * A post's or assignment's page, as GroupPostNavigator.navigate opens it ("articleId"): its title,
 * author and content with its brief's images (PostDetailStrategy), and its comments with theirs
 * (CommentListStrategy); a comment opens its replies (ReplyDetailActivity), the bottom bar's
 * entry the comment editor, after which the comments load again.
 */
public class PostDetailActivity extends AppCompatActivity {
    /**
     * Kept as the intent's string. It is parsed with Long.parseLong at each use, so a missing or
     * non-numeric extra throws.
     */
    private String articleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_space_activity_post_detail);
        articleId = getIntent().getStringExtra("articleId");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        CommentBottomBarView bottomBar = (CommentBottomBarView) findViewById(R.id.bottom_bar);
        bottomBar.setReplyEnabled(true);
        bottomBar.setHideLikeBtn(false);
        // The article id is parsed at tap time. The navigator is fetched with get on every tap,
        // not once.
        bottomBar.setOnSelfClickListener(v -> ServiceLocator2.getInstance().get(GroupPostNavigator.class)
                .openCommentEditor(this, RichTextEditorIntentCategory.CREATE_COMMENT, Long.parseLong(articleId), 0));
        CommentApi api = ApiFactory.create(CommentApi.class);
        // Runs alongside loadComments. Neither request waits for the other, so either part of the
        // page can appear first.
        ResponseCallback.call(api.getArticle(Long.parseLong(articleId)), new ResponseCallback<ArticleBaseResult>() {
            @Override
            public void onSuccess(ArticleBaseResult result) {
                ArticleBaseVO article = result.getData();
                ((TextView) findViewById(R.id.tv_title)).setText(article.getTitle());
                ((TextView) findViewById(R.id.tv_author)).setText(article.getCreateUserName());
                ((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(article.getContent()));
                ((BriefDisplayLayout) findViewById(R.id.brief_images)).setData(JsonParser.fromJson(article.getSimpleContent(),
                        BriefVO.class), new PostDetailStrategy(PostDetailActivity.this), null, true);
            }

            // The error message takes the content text's place, and the title and author stay
            // empty.
            @Override
            public boolean onFailure(int errorCode, String errorMessage) {
                ((TextView) findViewById(R.id.tv_content)).setText(errorMessage);
                return true;
            }
        });
        loadComments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the editor's request code with RESULT_OK reloads the comments, so a
        // cancelled editor leaves them as they are.
        if (requestCode == RichTextRequestCodes.editorRequestCode && resultCode == RESULT_OK) {
            loadComments();
        }
    }

    private void loadComments() {
        // Builds a fresh CommentApi each time. The request runs on the io scheduler and is
        // delivered on the main thread, and a thrown error goes to showLoadError with its message.
        ApiFactory.create(CommentApi.class).getComments(Long.parseLong(articleId)).subscribeOn(RxSchedulers.io()).observeOn(RxSchedulers.mainThread())
                .subscribe(this::showComments, error -> showLoadError(error.getMessage()));
    }

    private void showLoadError(String message) {
        // Nothing is shown while the activity is finishing, or when the message is null or empty.
        if (!isFinishing() && !TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showComments(BaseResponseSingleData<List<CommentEditVO>> result) {
        ViewGroup list = (ViewGroup) findViewById(R.id.ll_comments);
        // A failed response or null data keeps the rows already shown instead of clearing them.
        if (!result.isSuccess()) {
            showLoadError(result.getMessage());
            return;
        }
        if (isFinishing() || result.getData() == null) {
            return;
        }
        // Old rows are removed first, so each reload replaces the list. The bar's count is the
        // list size, so five comments show "5".
        list.removeAllViews();
        ((CommentBottomBarView) findViewById(R.id.bottom_bar)).setCommentNumber(String.valueOf(result.getData().size()));
        // Each row formats the author (empty with no creator), the comment's HTML reduced to
        // trimmed plain text, and the reply count.
        for (final CommentEditVO comment : result.getData()) {
            ViewGroup row = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.cc_group_space_post_comment_item, list, false);
            ((TextView) row.findViewById(R.id.tv_comment_text)).setText(getString(R.string.cc_group_space_post_comment, comment.getCreatedUser() == null ? ""
                    : comment.getCreatedUser().getDisplayName(), Html.fromHtml(comment.getContent()).toString().trim(), comment.getReplyCount()));
            ((BriefDisplayLayout) row.findViewById(R.id.comment_brief)).setData(JsonParser.fromJson(comment.getSimpleContent(),
                    BriefVO.class), new CommentListStrategy(this), null, true);
            // The reply screen gets the article id as "threadId" and the comment id as a string
            // under "commentId".
            row.setOnClickListener(v -> startActivity(new Intent(this, ReplyDetailActivity.class)
                    .putExtra("threadId", articleId).putExtra("commentId", String.valueOf(comment.getId()))));
            list.addView(row);
        }
    }
}
