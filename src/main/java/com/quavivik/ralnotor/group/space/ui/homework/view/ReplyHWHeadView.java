/*
 * Head section of a homework reply detail screen. It inflates its layout, keeps references to the
 * children, and has one setter per piece of data: tips, title, rich text body, paid preview,
 * author, date, top-set marker, reply header and count, test-paper card and attachments. Several
 * setters hide their view when given an empty value. Taps on the pay button, title row, avatar or
 * author name, and test-paper card pass a fast-click filter and go to a HeadViewListener. The body
 * is shown in a rich text editor set up for display only. Image taps there open an image browser
 * service, and link taps go through a URL router and then a host check before a web page opens.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.vo.AttachmentInfoVo;
import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.BriefImageDisplayLayout;
import com.quavivik.ralnotor.comment.ui.widget.GridDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefImageItemVO;
import com.quavivik.ralnotor.richtext.business.base.vo.BriefVO;
import com.quavivik.ralnotor.richtexteditor.RichTextVisualEditor;
import com.quavivik.ralnotor.widget.homework.AttachmentInfo;
import com.quavivik.ralnotor.widget.homework.HomeWorkAttachmentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import o.AccountSession;
import o.AppConfig3;
import o.AppResourceManager;
import common.AudioTapHandler;
import util.ClickUtils;
import o.ConfigStrings;
import o.DateUtils;
import o.ImageBrowserService;
import o.ImageLoader2;
import o.JsonParser;
import o.Logger3;
import o.ServiceLocator2;
import o.UrlRouter;
import org.wordpress.aztec.AztecAttributes;

import org.wordpress.aztec.AztecText;
import org.wordpress.aztec.glideloader.GlideImageLoader;

public class ReplyHWHeadView extends LinearLayout implements View.OnClickListener, BriefImageDisplayLayout.OnImageClickListener {
    private HeadViewListener listener;
    private TextView lookText;
    private TextView tipsText;
    private RichTextVisualEditor contentEditor;
    private View payView;
    private BriefDisplayLayout payBrief;
    private TextView payButton;
    private View lookRoot;
    private View lineView;
    private ImageView avatarImage;
    private TextView authorText;
    private TextView dateTimeText;
    private View excellentView;
    private TextView lineReplyText;
    private View testPaperRoot;
    private TextView testPaperRightText;
    private TextView testPaperTimeText;
    private TextView replyCountText;
    private HomeWorkAttachmentView attachmentView;
    /**
     * Package-private and used across calls: setAttachmentInfo gives it the current ids, and
     * reloadAttachments resets it.
     */
    HwAttachmentClickHandle attachmentHandle;

    /**
     * The avatar and the author name both map to onAuthorClicked. Without a listener, taps are
     * dropped after the fast-click check.
     */
    @Override
    public void onClick(View v) {
        //粗暴的防止快速多次出发点击事件
        if(ClickUtils.isFastClick())return;
        int id = v.getId();
        if(id == R.id.pay_btn){
            if(listener != null){
                listener.onPayClicked();
            }
        }else if( id == R.id.look_root){
            if(listener != null){
                listener.onLookClicked();
            }
        }else if(id == R.id.image_avatar_icon || id == R.id.tv_reply_author){
            if(listener != null){
                listener.onAuthorClicked();
            }
        } else if(id == R.id.test_paper_root_view){
            if(listener != null){
                listener.onTestPaperClicked();
            }
        }
    }

    public ReplyHWHeadView(Context context){
        super(context);
        init(context);
    }

    public ReplyHWHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHWHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Same order as the bottom bar: inflate, then find children, then attach listeners, because
     * setListeners needs the children found first.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_hw_head_view, this, true);
        setOrientation(VERTICAL);
        findViews();
        setListeners();
    }

    private void findViews(){
        lookText = (TextView) findViewById(R.id.tv_look);
        tipsText = (TextView) findViewById(R.id.tv_tips_text);
        contentEditor = (RichTextVisualEditor) findViewById(R.id.rt_content);
        // The editor is configured as soon as it is found, before any content can be set on it.
        setupEditor(contentEditor);
        payView = (View)findViewById(R.id.rl_pay_view);
        payBrief = (BriefDisplayLayout) findViewById(R.id.brief_pay_view);
        payButton = (TextView) findViewById(R.id.pay_btn);
        lookRoot = (View)findViewById(R.id.look_root);
        avatarImage = (ImageView) findViewById(R.id.image_avatar_icon);
        authorText = (TextView) findViewById(R.id.tv_reply_author);
        dateTimeText = (TextView) findViewById(R.id.tv_date_time);
        excellentView = (View)findViewById(R.id.excellent_view);
        lineReplyText =  (TextView) findViewById(R.id.tv_line_reply);
        testPaperRoot = (View)findViewById(R.id.test_paper_root_view);
        testPaperRightText = (TextView) findViewById(R.id.tv_test_paper_right);
        testPaperTimeText = (TextView) findViewById(R.id.tv_test_paper_time);
        replyCountText = (TextView) findViewById(R.id.tv_reply_count);
        lineView = (View)findViewById(R.id.line);
        attachmentView = (HomeWorkAttachmentView) findViewById(R.id.reply_hw_attachment_items);
        // The attachment list starts empty and read-only. The click handle is created once here,
        // and every later setAttachmentInfo call reuses it.
        attachmentView.setInEditor(false);
        attachmentView.addAttachments(Collections.<AttachmentInfo>emptyList());
        attachmentHandle = new HwAttachmentClickHandle(getContext());
        attachmentView.setOnAttachmentClickListener(attachmentHandle);
    }

    private void setListeners(){
        payButton.setOnClickListener(this);
        lookRoot.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        authorText.setOnClickListener(this);
        testPaperRoot.setOnClickListener(this);
    }

    /**
     * Sets the editor up for display. Images load through Glide, and audio, image and link taps
     * get handlers. Raw input type TYPE_NULL tells input methods there is no editable text, and
     * clearFocus drops any focus it took. Returns early when the layout has no such view.
     */
    private void setupEditor(final RichTextVisualEditor editor) {
        if (editor == null) {
            return;
        }

        editor.setCalypsoMode(false);

        editor.setImageGetter(new GlideImageLoader(getContext(), true));
        editor.setOnAudioTappedListener(new AudioTapHandler(editor));
        // The tapped image's attributes are passed along so openImage can start the browser at its
        // src.
        editor.setOnImageTappedListener(new AztecText.OnImageTappedListener() {
            @Override
            public void onImageTapped(AztecAttributes attrs, int naturalWidth, int naturalHeight) {
                openImage(attrs, editor);
            }
        });
        editor.setOnLinkTappedListener(new AztecText.OnLinkTappedListener() {
            @Override
            public void onLinkTapped(String uri) {
                // Link taps get the same fast-click guard as button taps.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                openLink(uri);
            }
        });
        editor.setRawInputType(InputType.TYPE_NULL);
        editor.clearFocus();
        editor.setTextModel(true);
        editor.setFocusParent(false);
    }

    /**
     * Opens the image browser at the tapped image's src, together with the list of all image URLs
     * in the editor. Does nothing when ServiceLocator2 returns no ImageBrowserService.
     */
    private void openImage(AztecAttributes attrs, RichTextVisualEditor editor) {
        ImageBrowserService sInterface = ServiceLocator2.getInstance().getService(ImageBrowserService.class);
        if (sInterface != null) {
            String src = attrs.getValue("src");
            ArrayList<String> data = (ArrayList<String>) editor.getImageUrls();
            sInterface.showImages(getContext(), src, data);
        }
    }

    /**
     * Tries the in-app URL router first, and stops if the router handled the link or the link is
     * empty. Otherwise the link is normalised and opened as a web page. The host check is skipped
     * when URL checking is off or a test environment is configured.
     */
    private void openLink(String uri) {
        if (UrlRouter.getInstance().handleUrl(getContext(), uri, false, false) || TextUtils.isEmpty(uri)) {
            return;
        }

        Uri parsedUri = Uri.parse(uri);
        if (parsedUri != null && parsedUri.getHost() == null) {
            uri = "http://" + uri;
        }

        if (!TextUtils.isEmpty(uri) && AppConfig3.isUrlCheckEnabled() && !ConfigStrings.getInstance().isTestEnvironment()) {
            Uri u = Uri.parse(uri);
            String host = u.getHost();
            // 只允许该域名本身及其子域名
            if (host != null && (host.toLowerCase().equals("talk-platform.example")
                    || host.toLowerCase().endsWith(".talk-platform.example"))) {
                // The host comparison ignores case, and the suffix test includes the leading dot,
                // so a host that only ends in the same letters without that dot is blocked.
                AppResourceManager.getInstance().openWebPage(getContext(), "", uri);
            } else {
                // A blocked link is only logged; nothing else happens on the tap.
                Logger3.e("BLOCK_URL", "unsupported url: " + uri);
            }
        } else {
            AppResourceManager.getInstance().openWebPage(getContext(), "", uri);
        }
    }

    /**
     * 设置提示文本是否显示
     */
    public void setTipsIsVisible(boolean visibility){
        tipsText.setVisibility(visibility?View.VISIBLE:View.GONE);
    }

    /**
     * 设置提示文本信息
     */
    public void setTipsText(String tips){
        // Unlike setTipsIsVisible, this makes the tip visible by itself when text is given.
        if(!TextUtils.isEmpty(tips)){
            tipsText.setVisibility(VISIBLE);
            tipsText.setText(tips);
        }else{
            tipsText.setVisibility(GONE);
        }
    }

    /**
     * 设置文章标题
     */
    public void setContentTitle(String title){

        // The title row and the separator line are shown and hidden together; an empty title also
        // clears the old text.
        if(!TextUtils.isEmpty(title)){
            lookRoot.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            lookText.setText(title);
        }else{
            lookRoot.setVisibility(GONE);
            lineView.setVisibility(GONE);
            lookText.setText("");
        }
    }

    /**
     * 设置文章内容信息
     */
    public void setContent(String html){

        // 判空和去除空字符串
        if (!TextUtils.isEmpty(html)) {
            // A parse failure is only logged at debug level, and the editor stays visible.
            try {
                contentEditor.setVisibility(View.VISIBLE);
                contentEditor.fromHtml(html.trim());
            } catch (Exception e) {
                Logger3.d("article detail head view html show error");
            }
        } else {
            // Empty input clears the old body before hiding, so no earlier body stays in the
            // editor.
            contentEditor.setText("");
            contentEditor.setVisibility(View.GONE);
        }
    }

    /**
     * 设置试看内容信息
     */
    public void setPayViewContent(String content){
        if(!TextUtils.isEmpty(content)){
            String jsonStr = content;
            // content is expected to be JSON for a BriefVO; when it does not parse to an object,
            // the pay section is hidden.
            BriefVO vo = JsonParser.fromJson(jsonStr, BriefVO.class);
            if (vo == null) {
                payView.setVisibility(GONE);
            }else{
                payView.setVisibility(VISIBLE);
                // This view is passed as the image listener, so its onImageClick fills in the
                // preview's images.
                payBrief.setDataAndShowText(vo, new PayContentStrategy(getContext()), this);
            }

        }else{
            payView.setVisibility(GONE);
        }
    }

    /**
     * 设置头像信息
     */
    public void setAvatar(String url){
        if(!TextUtils.isEmpty(url)){
            // An empty URL shows the default avatar resource instead of loading.
            ImageLoader2.loadAvatar(avatarImage, url);
        }else{
            avatarImage.setImageResource(R.drawable.cc_core_avatar_default_icon);
        }
    }

    /**
     * 设置作者名字
     */
    public void setAuthorName(String authorName){
        if(!TextUtils.isEmpty(authorName)){
            authorText.setText(authorName);
        }else{
            authorText.setText("");
        }
    }

    /**
     * 设置创建时间信息
     */
    public void setCratedDateTime(String time){
        if(!TextUtils.isEmpty(time)){
            // The stored time is parsed and then formatted against the server time from
            // AccountSession.
            dateTimeText.setText(DateUtils.formatDate(AccountSession.getInstance().getServerTime(), DateUtils.parseDate(time)));
        }else{
            dateTimeText.setText("");
        }
    }

    /**
     * 设置是否被加精
     */
    public void setIsTopSet(boolean isTopSet){
        excellentView.setVisibility(isTopSet?View.VISIBLE:View.GONE);
    }

    /**
     * 设置回复标题是否显示
     */
    public void setReplyHeadStatus(boolean isVisibility){
        lineReplyText.setVisibility(isVisibility?VISIBLE:GONE);
    }

    /**
     * 设置回复标题
     */
    public void setReplyHeadText(String title){
        // Empty text hides the header, but non-empty text does not show it again; otherwise
        // visibility comes only from setReplyHeadStatus.
        if(TextUtils.isEmpty(title)){
            lineReplyText.setVisibility(GONE);
        }
        lineReplyText.setText(title);
    }

    /**
     * 设置测试卡是否可见
     */
    public void setTsetPaperIsVisibility(boolean isVisibility){
        testPaperRoot.setVisibility(isVisibility?VISIBLE:GONE);
    }

    /**
     * 设置测试卡的正确率信息
     */
    public void setTestPaperRightText(String rightRate){
        // Empty input shows "0%". Otherwise the string must parse as a float, which is rounded to
        // the nearest whole percent: "87.5" becomes 88 and shows "88%", and "87.4" shows "87%".
        if(TextUtils.isEmpty(rightRate)){
            testPaperRightText.setText("0%");
            return;
        }
        float rightNumber = Float.parseFloat(rightRate);
        int roundedNumber = Math.round(rightNumber);
        StringBuffer rightRateBuffer = new StringBuffer(roundedNumber+"%");
        testPaperRightText.setText(rightRateBuffer.toString());
    }

    /**
     * 设置考试时间
     */
    public void setTestPaperTimeText(long time){
        // Zero or negative durations are clamped to 0 before formatting.
        if(time <= 0){
            testPaperTimeText.setText(DateUtils.formatDuration(0L));
        }else{
            testPaperTimeText.setText(DateUtils.formatDuration(time));
        }
    }

    /**
     * 设置回复标题的条目信息
     */
    public void setReplyCount(int replyCount){
        String replyText;
        // A positive count fills the numbered header string; zero or a negative count falls back
        // to the plain reply title.
        if(replyCount > 0){
            replyText = getResources().getString(R.string.cc_group_space_detail_head_view_reply_number, replyCount);
        }else{
            replyText = getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text);
        }
        replyCountText.setText(replyText);
    }

    @Override
    public void onImageClick(GridDisplayLayout.GridImageItemView gridItem, BriefImageItemVO itemVO) {
        if(itemVO != null){
            ImageLoader2.loadImage(gridItem.getImageView(), itemVO.getSrc());
        }else{
            gridItem.getImageView().setImageResource(R.drawable.cc_core_default_holder_square);
        }
    }

    @Override
    public void onGridItemClick(GridDisplayLayout.GridImageItemView gridItem, int position, int count) {

    }

    public void setAttachmentVisible(boolean visible){
        // Passes the flag on to the attachment view's setTeacherOnly.
        attachmentView.setTeacherOnly(visible);
    }

    /**
     * An empty list clears the attachment view and returns before the ids are set, so the click
     * handle keeps any ids from an earlier call. Otherwise the handle gets the ids first. Then
     * each VO is copied field by field into an AttachmentInfo, with an empty string as the fourth
     * field.
     */
    public void setAttachmentInfo(List<AttachmentInfoVo> attachments, String classId, String sHomeWorkId){
        List<AttachmentInfo> data = new ArrayList<AttachmentInfo>(attachments.size());
        if (attachments.isEmpty()) {
            attachmentView.addAttachments(Collections.<AttachmentInfo>emptyList());
            return;
        }

        attachmentHandle.setObjectId(classId);
        attachmentHandle.setCommentId(sHomeWorkId);

        for (AttachmentInfoVo fileInfo: attachments) {
            data.add(new AttachmentInfo(
                    fileInfo.getFileId(), //long fileId,
                    fileInfo.getFileName(), //String fileName,
                    fileInfo.getFilePath(), //String ralnotorUrl,
                    "", //String hjUrl,
                    fileInfo.getFileSize(), //long fileSize,
                    fileInfo.getLastExpireDay() //long lastExpireDay
            ));
        }
        attachmentView.addAttachments(data);
    }

    public void setOnHeadViewListener(HeadViewListener l){
        this.listener = l;
    }

    public void reloadAttachments() {
        // Calls reset on the attachment click handle; the attachment view itself is not touched
        // here.
        attachmentHandle.reset();
    }

    /**
     * Callbacks for the areas wired in setListeners; each fires only after the fast-click check
     * and only when a listener is set.
     */
    public interface HeadViewListener{
        public void onLookClicked();
        public void onAuthorClicked();
        public void onTestPaperClicked();
        public void onPayClicked();
    }
}
