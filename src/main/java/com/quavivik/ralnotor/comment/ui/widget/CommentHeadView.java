/*
 * Header of a comment list, showing the reply count, a sort toggle, a follow button, and the
 * author's avatar, name, dates and rich-text content. Every constructor runs initView, which
 * inflates the layout, binds the child views, configures the content editor and registers click
 * handling, so all setters are usable right after construction. Callers fill the header through
 * the setters. Clicks on the sort, avatar, author and follow views are forwarded to one listener
 * registered with setOnSelfClickListener. Links and images tapped inside the content are handled
 * here: links go through routing and a host check, and images open in an image browser.
 */
package com.quavivik.ralnotor.comment.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;

import java.util.ArrayList;

import common.AudioTapHandler;
import o.UrlRouter;
import o.DensityUtils;
import org.wordpress.aztec.AztecAttributes;
import o.ImageLoader2;
import o.ConfigStrings;
import o.Logger3;
import o.AppResourceManager;
import o.ServiceLocator2;
import o.ImageBrowserService;
import common.DateFormatter;
import o.AppConfig3;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

/**
 * 评论列表头部布局
 *
 */
public class CommentHeadView extends LinearLayout implements View.OnClickListener {


    private TextView replyCountView;
    private TextView sortView;
    private ImageView followView;


    private ImageView avatarView;
    private TextView authorView;
    private TextView editDateView;
    private TextView dateTimeView;
    private RichTextVisualEditor contentEditor;
    /**
     * Kept from initView for the resource and density lookups in setEditDate and setSort.
     */
    private Context context;
    private View avatarLayout;
    private View editView;
    private View dividerView;

    private static final int defaultHolderSquare = R.drawable.cc_core_default_holder_square;
    private static final int avatarDefaultIcon = R.drawable.cc_core_avatar_default_icon;
    /**
     * Single receiver for all header clicks; stays null until setOnSelfClickListener is called.
     */
    private OnClickListener selfClickListener;


    public CommentHeadView(Context context) {
        super(context);
        initView(context);
    }


    public CommentHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Attaches the inflated children directly to this LinearLayout, so the vertical
        // orientation set next applies to them.
        LayoutInflater.from(context).inflate(R.layout.cc_comment_head_view, this, true);
        setOrientation(VERTICAL);
        // Views must be bound before setListeners runs, because it registers listeners on these
        // fields.
        bindViews();
        setListeners();
    }

    private void bindViews() {
        replyCountView = (TextView) findViewById(R.id.tv_reply_count);
        sortView = (TextView) findViewById(R.id.tv_sort);
        followView = (ImageView) findViewById(R.id.iv_follow);
        avatarView = (ImageView) findViewById(R.id.image_avatar_icon);
        authorView = (TextView) findViewById(R.id.tv_author);
        editDateView = (TextView) findViewById(R.id.tv_edit_date);
        dateTimeView = (TextView) findViewById(R.id.tv_date_time);
        contentEditor = (RichTextVisualEditor) findViewById(R.id.rt_content);
        avatarLayout = findViewById(R.id.rl_avatar);
        editView = findViewById(R.id.rl_view_edit);
        dividerView = findViewById(R.id.divider);

        // 内容框设置部分
        contentEditor.setCalypsoMode(false);

        contentEditor.setOnAudioTappedListener(new AudioTapHandler(contentEditor));
        // 在这里设置自定义的ImageGetter
        contentEditor.setImageGetter(new GlideImageLoader(getContext(),true));
        // Passes only the tapped image's attributes on; the natural width and height are ignored.
        contentEditor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes attributes, int naturalWidth, int naturalHeight) {
                CommentHeadView.this.onImageTapped(attributes);
            }
        });
        contentEditor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                openLink(url);
            }
        });
    }

    private void setListeners() {
        sortView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        authorView.setOnClickListener(this);
        followView.setOnClickListener(this);
    }


    /**
     * Opens a link tapped in the content by trying three routes in order: the app's URL router, an
     * unchecked web page, then a web page allowed only for hosts on the permitted domain.
     */
    private void openLink(String url) {
        // When the router reports it handled the URL, nothing else runs.
        if (UrlRouter.getInstance().handleUrl(getContext(), url, false, false)) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null && uri.getHost() == null) {
                url = "http://" + url;
            }
        } else {
            return;
        }

        // The host check is skipped when URL checking is switched off in the app config or the app
        // runs in the test environment.
        if (TextUtils.isEmpty(url) ||
                (!AppConfig3.INSTANCE.isUrlCheckEnabled()) ||
                ConfigStrings.getInstance().isTestEnvironment()) {
            AppResourceManager.getInstance().openWebPage(getContext(), "", url);
            return;
        }

        String host = Uri.parse(url).getHost();
        if (host != null) {
            // Lowercasing makes the comparison case-insensitive, so an upper-case variant of the
            // allowed host still matches.
            host = host.toLowerCase();
        }
        // 仅允许主域名及其子域名
        if (host != null && (host.equals("learning-platform.example")
                || host.endsWith(".learning-platform.example"))) {
            AppResourceManager.getInstance().openWebPage(getContext(), "", url);
        } else {
            // Rejected links are only logged; nothing is opened.
            Logger3.e("BLOCK_URL", "unsupported url: " + url);
        }
    }


    /**
     * Opens the image browser at the tapped image, handing it every image URL in the content. If
     * no ImageBrowserService is registered, the tap does nothing.
     */
    private void onImageTapped(AztecAttributes attributes) {
        ImageBrowserService imageBrowserService = ServiceLocator2.getInstance().getService(ImageBrowserService.class);

        if (imageBrowserService != null) {
            String imgSrc = attributes.getValue("src");
            ArrayList<String> allImg = (ArrayList<String>) contentEditor.getImageUrls();
            imageBrowserService.browseImages(getContext(), imgSrc, allImg);
        }
    }

    /**
     * 隐藏可选布局
     */
    public void hideOptionalViews() {
        hideAvatarLayout();
        hideEditLayout();
        hideDivider();
    }

    public void hideAvatarLayout() {
        avatarLayout.setVisibility(View.GONE);
    }

    public void hideEditLayout() {
        editView.setVisibility(View.GONE);
    }

    public void hideDivider() {
        dividerView.setVisibility(View.GONE);
    }


    public void setAvatar(String avatar) {
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader2.loadImage(avatarView, avatar);
        } else {
            // An empty or null URL shows the bundled default avatar instead of loading an image.
            avatarView.setImageResource(avatarDefaultIcon);
        }
    }

    public void setAuthorName(String authorName) {
        if (!TextUtils.isEmpty(authorName)) {
            authorView.setText(authorName);
        } else {
            authorView.setText("");
        }
    }

    /**
     * When hidden, the button is INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    public void setFollowStatus(boolean showButton, boolean isFollowed) {
        if (showButton) {
            followView.setVisibility(View.VISIBLE);

            int resId;
            if (isFollowed) {
                resId = R.drawable.cc_btn_followed;
            } else {
                resId = R.drawable.cc_btn_follow;
            }
            followView.setImageResource(resId);
            // Stores the displayed followed state on the view, so a click listener receiving this
            // view can read it from the tag.
            followView.setTag(isFollowed);
        } else {
            followView.setVisibility(View.INVISIBLE);
        }
    }


    public void setFollowEnabled(boolean enabled) {
        followView.setEnabled(enabled);
    }

    /**
     * A non-empty date is formatted and placed in the edit-time string resource. An empty one
     * hides the row and clears its text.
     */
    public void setEditDate(String editDate) {
        if (!TextUtils.isEmpty(editDate)) {
            String time = DateFormatter.formatDate(editDate);
            editDateView.setVisibility(VISIBLE);
            editDateView.setText(context.getResources().getString(R.string.cc_comment_head_view_edit_time_text, time));
        } else {
            editDateView.setVisibility(GONE);
            editDateView.setText("");
        }

    }


    /**
     * Shows the floor number and formatted time, for example index 3 gives "3楼 " followed by the
     * time. A missing date or an index of zero or less clears the text, but the view stays
     * visible.
     */
    public void setCratedDateTime(String dateTime, long index) {
        if (!TextUtils.isEmpty(dateTime) && index > 0) {
            String time = DateFormatter.formatDate(dateTime);
            dateTimeView.setText(index + "楼 " + time);
        } else {
            dateTimeView.setText("");
        }

    }


    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Parse failures in setHtml are logged and swallowed. The editor has already been made
            // visible by then, so the header still shows.
            try {
                contentEditor.setVisibility(View.VISIBLE);
                contentEditor.setHtml(content.trim());
            } catch (Exception e) {
                Logger3.d("article detail head view html show error");
            }
        } else {
            contentEditor.setVisibility(View.GONE);
        }

    }

    public void setReplyCount(int replyCount) {
        String replyCountText;
        // Zero and negative counts both use the zero-count text. Positive counts are put into the
        // format string.
        if (replyCount > 0) {
            replyCountText = getResources().getString(R.string.cc_comment_head_view_format_text, replyCount);
        } else {
            replyCountText = getResources().getString(R.string.cc_comment_bottom_bar_comment_zero_text);
        }
        replyCountView.setText(replyCountText);
    }

    public void setSort(boolean showButton, boolean isDesc) {
        if (showButton) {
            sortView.setVisibility(View.VISIBLE);

            String text;
            int drawableId;
            // When isDesc is true, the ascending text and icon are shown, and the reverse when it
            // is false.
            if (isDesc) {
                text = getResources().getString(R.string.cc_comment_head_view_asc_text);
                drawableId = R.drawable.cc_comment_list_asc;
            } else {
                text = getResources().getString(R.string.cc_comment_head_view_desc_text);
                drawableId = R.drawable.cc_comment_list_desc;
            }
            Drawable drawable = getResources().getDrawable(drawableId);
            // setCompoundDrawables draws using the drawable's own bounds, so they must be set
            // first or the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            int drawablePadding = DensityUtils.dip2px(context, 6.0F);
            sortView.setCompoundDrawablePadding(drawablePadding);
            sortView.setCompoundDrawables(drawable, null, null, null);
            sortView.setText(text);
        } else {
            // INVISIBLE keeps the sort view's space, unlike GONE.
            sortView.setVisibility(View.INVISIBLE);
        }
    }


    public void setOnSelfClickListener(OnClickListener selfClickListener) {
        this.selfClickListener = selfClickListener;
    }


    @Override
    public void onClick(View v) {
        // Callers tell the sort, avatar, author and follow clicks apart by the view passed in.
        // With no listener set, clicks are dropped.
        if (selfClickListener != null) {
            selfClickListener.onClick(v);
        }
    }


}
