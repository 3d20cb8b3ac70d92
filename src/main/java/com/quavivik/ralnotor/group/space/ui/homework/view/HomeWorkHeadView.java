/*
 * Builds the header shown above a homework list: title, tip text, linked course, rich-text content
 * and reply, attachments, a strip of completed-homework avatars and a paid-content preview. Taps
 * are forwarded to an OnHomeWorkHeadViewListener. The constructors inflate the layout and bind
 * views and listeners. The owner then fills each section through a setter, and each setter hides
 * its section on empty input. Collapsing is driven by three flags: the owner sets
 * expandableVisible and expanded, while onViewLayout sets allowExpandable from the measured
 * content height. resetState clears all three flags so the view can be reused with new data.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import com.quavivik.ralnotor.widget.ComputeSizeLinearLayout;
import com.quavivik.ralnotor.widget.homework.AttachmentInfo;
import com.quavivik.ralnotor.widget.homework.HomeWorkAttachmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;

import o.AppConfig3;
import o.AppResourceManager;
import common.AudioTapHandler;
import util.ClickUtils;
import o.ConfigStrings;
import o.DensityUtils;
import o.EventTracker2;
import o.ImageBrowserService;
import o.ImageLoader2;
import o.JsonParser;
import o.Logger3;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import o.ServiceLocator2;
import o.UrlRouter;
import org.wordpress.aztec.AztecAttributes;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

/**
 * 作业列表顶部的作业内容View
 */

public class HomeWorkHeadView extends LinearLayout implements View.OnClickListener, ComputeSizeLinearLayout.OnRichTextLayoutListener,
        BriefImageDisplayLayout.OnImageClickListener {

    private TextView contentTitleText;
    private TextView tipsText;
    /**
     * 课程的显示View
     */
    private View programLayout;
    private TextView programSourceText;
    /**
     * 作业内容
     */
    private ComputeSizeLinearLayout contentLayout;
    private RichTextVisualEditor contentEditor;
    private RichTextVisualEditor replyContentEditor;
    private View replyView;
    /**
     * 已完成作业的列表View
     */
    private View homeGroupLayout;
    private GridDisplayLayout briefLayout;
    private TextView completeCountText;
    /**
     * 付费内容的View
     */
    private View payRootView;
    private BriefDisplayLayout briefPayView;
    private TextView payButton;
    /**
     * 内容展开的View
     */
    private View expandableView;
    private View expandableShadow;
    private TextView expandableText;
    private HomeWorkAttachmentView attachmentView;
    /**
     * 内容可展开的高度阈值
     */
    private int expandThreshold = 160;
    /**
     * Owner's request to show the expand bar; the bar appears only when this and allowExpandable
     * are both true.
     */
    private boolean expandableVisible = false;

    /**
     * Whether the content is shown at full height; read by updateContentMaxHeight and isExpanded.
     */
    private boolean expanded = false;
    /**
     * 内容高度是否达到可展开的阈值
     */
    private boolean allowExpandable = false;
    /**
     * May be null; every callback in onClick checks it first.
     */
    private OnHomeWorkHeadViewListener listener;
    /**
     * Created lazily on the first non-empty list and reused for later lists.
     */
    private HomeWorkListStrategy listStrategy;

    /**
     * Added in raw pixels, without dp conversion, to expandThreshold to get the collapsed height
     * cap.
     */
    private final int collapsedMargin = 10;

    public interface OnHomeWorkHeadViewListener {
        /**
         * 点击课程的回调.
         */
        void onProgramClick();

        /**
         * 展开和收起的点击事件.
         */
        void onExpandableClick();

        /**
         * 支付按钮的回调.
         */
        void onPayClick();

        /**
         * 作业完成列表的点击回调.
         */
        void onHomeGroupClick();
    }

    /**
     * Shared with attachmentView; setAttachmentInfo gives it the article id and clearAttachments
     * resets it.
     */
    private HwAttachmentClickHandle attachmentClickHandle;

    public HomeWorkHeadView(Context context) {
        super(context);
        init(context);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before dispatching by view id.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int vID = v.getId();
        if (vID == R.id.program_ll) {
            if (listener != null) {
                listener.onProgramClick();
            }
        } else if (vID == R.id.expandable_text) {
            if (listener != null) {
                listener.onExpandableClick();
            }
            // The tracking event is sent even when no listener is set.
            EventTracker2.getInstance().track(this.getContext(), "click_more").send();
        } else if (vID == R.id.pay_btn) {
            if (listener != null) {
                listener.onPayClick();
            }
        } else if (vID == R.id.rl_home_group) {
            if (listener != null) {
                listener.onHomeGroupClick();
            }
        }

    }

    private void init(Context context) {
        // Must run before bindViews, because bindViews calls updateContentMaxHeight, which reads
        // the threshold in pixels.
        expandThreshold = DensityUtils.dpToPx(context, expandThreshold);

        // Inflating with attach set to true makes the layout's views children of this view, so the
        // findViewById calls in bindViews can find them.
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_home_work_head_view, this, true);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        // Views must be bound first, because bindListeners dereferences the fields that bindViews
        // fills.
        bindViews();
        bindListeners();
    }

    /**
     * 各view与布局的绑定.
     */
    private void bindViews() {
        contentTitleText = (TextView) findViewById(R.id.tv_content_title);
        tipsText = (TextView) findViewById(R.id.tv_tips_text);

        programLayout = findViewById(R.id.program_ll);
        programSourceText = (TextView) findViewById(R.id.tv_source_program);

        contentLayout = (ComputeSizeLinearLayout) findViewById(R.id.cz_layout);
        contentEditor = (RichTextVisualEditor) findViewById(R.id.rt_content);
        replyContentEditor = (RichTextVisualEditor) findViewById(R.id.rt_reply_content);
        replyView = findViewById(R.id.tv_reply);

        setupRichTextEditor(contentEditor);
        setupRichTextEditor(replyContentEditor);

        homeGroupLayout = findViewById(R.id.rl_home_group);
        briefLayout = (GridDisplayLayout) findViewById(R.id.brief_layout);
        completeCountText = (TextView) findViewById(R.id.tv_home_count);

        payRootView = findViewById(R.id.rl_pay_view);
        briefPayView = (BriefDisplayLayout) findViewById(R.id.brief_pay_view);
        payButton = (TextView) findViewById(R.id.pay_btn);

        expandableView = findViewById(R.id.expandable_view);
        expandableShadow = findViewById(R.id.expandable_shadow);
        expandableText = (TextView) findViewById(R.id.expandable_text);
        attachmentView = (HomeWorkAttachmentView) findViewById(R.id.hw_attachment_items);
        // The attachment list is shown in display mode, not edit mode.
        attachmentView.setInEditor(false);
        attachmentClickHandle = new HwAttachmentClickHandle(getContext());
        attachmentView.setOnAttachmentClickListener(attachmentClickHandle);

        // Applies the initial collapsed cap, since expanded starts false; the content is limited
        // to expandThreshold plus collapsedMargin until expanded.
        updateContentMaxHeight();
    }

    /**
     * 监听器与View的绑定.
     */
    private void bindListeners() {
        programLayout.setOnClickListener(this);
        contentLayout.setOnRichTextLayoutListener(this);
        expandableText.setOnClickListener(this);
        payButton.setOnClickListener(this);
        homeGroupLayout.setOnClickListener(this);
    }

    /**
     * Configures an editor for read-only display, with Glide-loaded images and handlers for audio,
     * image and link taps; a null editor is skipped.
     */
    private void setupRichTextEditor(RichTextVisualEditor richTextEditor) {
        if (richTextEditor == null) {
            return;
        }
        richTextEditor.setCalypsoMode(false);
        richTextEditor.setImageGetter(new GlideImageLoader(getContext(), true));
        richTextEditor.setOnAudioTappedListener(new AudioTapHandler(richTextEditor));
        richTextEditor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes attrs, int naturalWidth, int naturalHeight) {
                // Opens the image browser starting at the tapped image, with every image URL of
                // the same editor as the gallery.
                onEditorImageTapped(attrs, richTextEditor);
            }
        });
        richTextEditor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String url) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                handleLinkClick(url);
            }
        });
        // Input type 0 is TYPE_NULL; together with the calls below, it keeps the editor from
        // acting as a text input while it displays content.
        richTextEditor.setRawInputType(0);
        richTextEditor.clearFocus();
        richTextEditor.setTextModel(true);
        richTextEditor.setFocusParent(false);
    }

    private void onEditorImageTapped(AztecAttributes attrs, RichTextVisualEditor richTextEditor) {
        // Nothing happens if no ImageBrowserService is registered. The cast requires getImageUrls
        // to return an ArrayList.
        ImageBrowserService imageBrowserService = ServiceLocator2.getInstance().get(ImageBrowserService.class);
        if (imageBrowserService != null) {
            String src = attrs.getValue("src");
            ArrayList<String> images = (ArrayList<String>) richTextEditor.getImageUrls();
            imageBrowserService.showImages(getContext(), src, images);
        }
    }

    private void handleLinkClick(String url) {
        // The in-app router gets the first chance at the link; the web-page fallback runs only if
        // routing fails and the URL is non-empty.
        if (!UrlRouter.getInstance().route(getContext(), url, false, false) && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            if (uri != null) {
                if (uri.getHost() == null) {
                    url = "http://" + url;
                }
            }

            // When URL checking is enabled outside the test environment, only the site's own
            // domain or its subdomains open, compared in lower case; other links are dropped. When
            // checking is off, any link opens.
            if (!TextUtils.isEmpty(url) && AppConfig3.isUrlCheckEnabled() && !ConfigStrings.getInstance().isTestEnvironment()) {
                String host = Uri.parse(url).getHost();
                // 仅支持打开本站网页
                if (host != null && (host.toLowerCase().equals("platform.example")
                        || host.toLowerCase().endsWith(".platform.example"))) {
                    AppResourceManager.getInstance().openPage(getContext(), "", url);
                } else {
                    // Blocked links are only logged; the user sees nothing happen.
                    Logger3.e("BLOCK_URL", "unsupported url: " + url);
                }
            } else {
                AppResourceManager.getInstance().openPage(getContext(), "", url);
            }
        }
    }

    /**
     * 设置描述View是否可见.
     *
     * @param isVisible
     */
    public void setTipsIsVisible(boolean isVisible) {
        // This and setTipsText both set the same visibility, so whichever is called last decides
        // it.
        tipsText.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setTipsText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tipsText.setVisibility(VISIBLE);
            tipsText.setText(text);
        } else {
            tipsText.setVisibility(GONE);
        }
    }

    /**
     * 设置作业内容的标题
     *
     * @param contentTitle
     */
    public void setContentTitle(String contentTitle) {
        if (!TextUtils.isEmpty(contentTitle)) {
            contentTitleText.setVisibility(VISIBLE);
            contentTitleText.setText(contentTitle);
        } else {
            contentTitleText.setVisibility(GONE);
            // The text is cleared as well, so a reused view cannot show an earlier title.
            contentTitleText.setText("");
        }
    }

    /**
     * 设置作业的相关课程信息
     *
     * @param infoJson 课程信息
     */
    public void setProgramInfo(String infoJson) {
        if (!TextUtils.isEmpty(infoJson)) {
            programLayout.setVisibility(VISIBLE);
            // The string is shown as is in the source text view; it is not parsed.
            programSourceText.setText(infoJson);
        } else {
            programLayout.setVisibility(GONE);
            programSourceText.setText("");
        }
    }

    /**
     * 设置作业的内容
     *
     * @param htmlContent 作业的内容
     */
    public void setContent(String htmlContent) {
        if (!TextUtils.isEmpty(htmlContent)) {
            // Visibility is set before parsing, so if setHtml throws, the error is only logged and
            // the editor stays visible with its previous content.
            try {
                contentEditor.setVisibility(VISIBLE);
                contentEditor.setHtml(htmlContent.trim());
            } catch (Exception e) {
                Logger3.d("article detail head view html show error");
            }
        } else {
            // Empty content clears the old text as well as hiding the editor.
            contentEditor.setText("");
            contentEditor.setVisibility(GONE);
        }
    }

    /**
     * 设置作业回复的内容
     *
     * @param htmlContent
     */
    public void setReplyContent(String htmlContent) {
        if (!TextUtils.isEmpty(htmlContent)) {
            // Same display and failure behaviour as setContent, applied to the reply editor.
            try {
                replyContentEditor.setVisibility(VISIBLE);
                replyContentEditor.setHtml(htmlContent.trim());
            } catch (Exception e) {
                Logger3.d("article detail head view html show error");
            }
        } else {
            replyContentEditor.setText("");
            replyContentEditor.setVisibility(GONE);
        }
    }

    /**
     * 设置作业是否回复.
     *
     * @param isReply
     */
    public void setReplyStatus(boolean isReply) {
        replyView.setVisibility(isReply ? VISIBLE : GONE);
    }

    /**
     * 设置最多显示六个的作业完成的列表
     *
     * @param assignmentPraise
     * @param homeWorkTotal
     */
    public void setHomeWorkListData(final List<ArticleShareVO.AssignmentVO> assignmentPraise, int homeWorkTotal, final boolean isRank) {
        // The section shows only for a non-null list with a positive total. An empty list with a
        // positive total shows the section with no avatars.
        if (assignmentPraise != null && homeWorkTotal > 0) {
            homeGroupLayout.setVisibility(View.VISIBLE);

            if (listStrategy == null) {
                listStrategy = new HomeWorkListStrategy(getContext());
            }

            // Each call installs a new adapter that captures this call's list and isRank flag.
            briefLayout.setAdapter(new GridDisplayLayout.GridAdapter() {

                @Override
                public int getItemCount() {
                    //展示6个
                    return assignmentPraise.size() > listStrategy.getMaxCount() ? listStrategy.getMaxCount() : assignmentPraise.size();
                }

                @NonNull
                @Override
                public Pair<GridDisplayLayout.GridImageItemView, LinearLayout.LayoutParams> createItemView(int position, Context context) {
                    // The layout params receive the full list size, not the capped count.
                    return new Pair<>(listStrategy.createItemView(context, position),
                            listStrategy.getItemLayoutParams(assignmentPraise.size(), position));
                }

                @Override
                public void bindItemView(int position, GridDisplayLayout.GridImageItemView itemView) {
                    ArticleShareVO.AssignmentVO assignmentVO = assignmentPraise.get(position);
                    ImageView rankImageView = (ImageView) itemView.getRootView().findViewById(R.id.mark_icon);

                    if (isRank) {
                        rankImageView.setVisibility(View.VISIBLE);

                        int rankImage = -1;

                        // In ranked mode, the first three positions get gold, silver and copper
                        // icons.
                        if (position == 0) {
                            rankImage = R.drawable.cc_group_space_gold_icon;
                        } else if (position == 1) {
                            rankImage = R.drawable.cc_group_space_silver_icon;
                        } else if (position == 2) {
                            rankImage = R.drawable.cc_group_space_copper_icon;
                        }
                        rankImageView.setImageResource(rankImage);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, so avatar cells line
                        // up the same way with or without ranking.
                        rankImageView.setVisibility(View.INVISIBLE);
                    }

                    // A missing creator loads an empty avatar URL.
                    ImageLoader2.loadAvatar(itemView.getImageView(),
                            assignmentVO.getCreatedUser() == null ? "" : assignmentVO.getCreatedUser().getAvatar());
                }

                @Nullable
                @Override
                public Pair<TextView, LinearLayout.LayoutParams> createHeaderView(Context context) {
                    return null;
                }
            });

            // The count text uses homeWorkTotal, so it can exceed the number of avatars shown.
            completeCountText.setText(getResources().getString(R.string.cc_group_space_home_work_complete_count_text, homeWorkTotal));
        } else {
            homeGroupLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置付费内容的显示
     *
     * @param briefJson
     */
    public void setPayViewContent(String briefJson) {
        if (!TextUtils.isEmpty(briefJson)) {
            // If parsing yields null, the section is hidden. Otherwise this view is passed as the
            // image listener, so onImageClick loads the preview images.
            BriefVO briefData = JsonParser.fromJson(briefJson, BriefVO.class);

            if (briefData == null) {
                payRootView.setVisibility(GONE);
                return;
            }

            payRootView.setVisibility(VISIBLE);
            briefPayView.setDataAndShowText(briefData, new PayContentStrategy(getContext()), this);
        } else {
            payRootView.setVisibility(GONE);
        }
    }

    /**
     * Only the flags are cleared; visibility and height cap change on the next
     * setExpandableVisibility, setExpandableStatus or layout callback.
     */
    public void resetState() {
        expandableVisible = false;
        expanded = false;
        allowExpandable = false;
    }

    public void setExpandableVisibility(boolean visible) {
        expandableVisible = visible;
        updateExpandableVisibility();
    }

    public void setExpandableStatus(final boolean isExpanded) {
        expanded = isExpanded;

        String text;
        int drawable;
        if (isExpanded) {
            text = getResources().getString(R.string.cc_group_space_home_work_expandable_text);
            drawable = R.drawable.cc_group_space_arrow_up;
        } else {
            text = getResources().getString(R.string.cc_group_space_home_work_expandable_all_text);
            drawable = R.drawable.cc_group_space_arrow_down;
        }

        // setCompoundDrawables uses the drawable's own bounds, so they are set first. The arrow
        // goes in the right-hand slot, after the text.
        Drawable leftDrawable = getResources().getDrawable(drawable);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

        int padding = DensityUtils.dpToPx(getContext(), 2);
        expandableText.setCompoundDrawablePadding(padding);
        expandableText.setCompoundDrawables(null, null, leftDrawable, null);

        expandableText.setText(text);
        expandableShadow.setVisibility(isExpanded ? INVISIBLE : VISIBLE);

        // Posted to run after pending layout. The expand bar gets a negative top margin, 50dp when
        // expanded and 80dp when collapsed, which pulls it up over the end of the content.
        expandableShadow.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams shadowParam =
                        (LinearLayout.LayoutParams) expandableView.getLayoutParams();

                int bottomMargin = DensityUtils.dpToPx(expandableView.getContext(), isExpanded ? 50 : 80);
                shadowParam.setMargins(shadowParam.leftMargin,
                        -bottomMargin,
                        shadowParam.rightMargin,
                        shadowParam.bottomMargin);
                expandableView.setLayoutParams(shadowParam);
            }
        });

        // If the content is below the threshold, the new flag is stored but the height cap is left
        // unchanged.
        if (!allowExpandable) {
            return;
        }

        updateContentMaxHeight();
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onViewLayout(int l, int t, int r, int b) {
        // Called with the content layout's bounds. With a threshold of 320 px, a height of 400
        // allows expanding and a height of 200 does not.
        if (b - t >= expandThreshold) {
            allowExpandable = true;
        } else {
            allowExpandable = false;
        }
        updateExpandableVisibility();

        if (!allowExpandable) {
            return;
        }

        updateContentMaxHeight();
    }

    private void updateExpandableVisibility() {
        // The bar is visible only when the owner has asked for it and the content is tall enough.
        boolean visible = expandableVisible && allowExpandable;
        Log.d("HomeWorkHeadView", "updateExpandableRootViewVisibility mIsExpandableVisibility: " + expandableVisible
                + " mAllowExpandable: " + allowExpandable);
        expandableView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 展开时不限制内容高度，收起时限制为阈值高度.
     */
    private void updateContentMaxHeight() {
        Log.d("HomeWorkHeadView", "updateContentRootViewDisplayMaxHeight mIsExpandable: "
                + expanded);

        // With a threshold of 320 px, the collapsed cap is 330.
        contentLayout.setDisplayMaxHeight(expanded ? ViewGroup.LayoutParams.MATCH_PARENT : expandThreshold + collapsedMargin);
    }

    @Override
    public void onGridItemClick(GridDisplayLayout.GridImageItemView itemView, int position, int count) {

    }

    @Override
    public void onImageClick(GridDisplayLayout.GridImageItemView itemView, BriefImageItemVO itemBriefVO) {
        // Used as the image binder for the paid preview: it loads the item's src, or a square
        // placeholder when the item is null.
        if (itemBriefVO != null) {
            ImageLoader2.loadImage(itemView.getImageView(), itemBriefVO.getSrc());
        } else {
            itemView.getImageView().setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    /**
     * 设置作业的附件信息
     *
     * @param attachmentInfos
     * @param articleId
     */
    public void setAttachmentInfo(List<AttachmentInfoVo> attachmentInfos, String articleId) {
        // The list must be non-null. An empty list clears the attachment view and leaves the click
        // handler's object id unchanged.
        if (attachmentInfos.isEmpty()) {
            attachmentView.addAttachments(Collections.<AttachmentInfo>emptyList());
        } else {
            attachmentClickHandle.setObjectId(articleId);
            List<AttachmentInfo> attachmentInfoList = new ArrayList<>(attachmentInfos.size());
            for (AttachmentInfoVo info : attachmentInfos) {
                // The fourth field is always empty. The expiry is -1 when isHasExpire is true;
                // otherwise it is getLastExpireDay.
                AttachmentInfo attachment = new AttachmentInfo(
                        info.getFileId(),
                        info.getFileName(), info.getFilePath(), "",
                        info.getFileSize(), info.isHasExpire() ? -1L : info.getLastExpireDay());
                attachmentInfoList.add(attachment);
            }
            attachmentView.addAttachments(attachmentInfoList);
        }
    }

    public void clearAttachments() {
        // Only the click handler is reset; attachments already shown stay in attachmentView.
        attachmentClickHandle.reset();
    }

    public void setOnHomeWorkHeadViewListener(OnHomeWorkHeadViewListener listener) {
        this.listener = listener;
    }
}
