/*
 * Chat input bar for a live room. It inflates one layout holding a text field, a voice button,
 * emoji and "+" sub-panels, a send button, a props/gift area, a sign-course area and a mute
 * overlay, and adds it as its only child. Typed text, or mentions built by an AtProcessor, is
 * wrapped in a RichText and handed to OnChatListener from either the send button or the keyboard's
 * send action; emoticon clicks become sticker elements. Switching between voice and keyboard input
 * goes through switchInput, which checks the authority listener, mIsAllowSendText and audio
 * permission, while keyboard and panel switching is handed to the KPSwitch library attached in
 * initView. Mute state disables and hides the input controls together, and destroy detaches the
 * keyboard listener and releases the emoticon view.
 */
package com.quavivik.ralnotor.widget;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.quavivik.ralnotor.business.message.vo.AtElement;
import com.quavivik.ralnotor.business.message.vo.EmoticonStickerElement;
import com.quavivik.ralnotor.business.message.vo.RichText;
import com.quavivik.ralnotor.business.message.vo.TextElement;
import com.quavivik.ralnotor.emoticon.core.EmoticonView;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.module.tgroup.live.model.VoiceEvent;
import com.quavivik.ralnotor.module.tgroup.ui.widget.MuteView;
import com.quavivik.ralnotor.module.tgroup.ui.widget.VoiceButton;
import com.quavivik.ralnotor.product.ProductType;

import kotlin.jvm.functions.Function0;

import o.AccountSession;
import o.AppConfig;
import o.SendAuthorityListener;
import common.AtProcessor;
import common.ChatPresenter;
import util.ClickUtils;
import common.EmoticonClickListener;
import o.InputPanelStateListener;
import o.Logger3;
import o.PermissionListener;
import o.ScrollBottomListener;

public class SendMsgViewV2 extends LinearLayout implements View.OnClickListener, EmoticonClickListener {

    /**
     * Preference flag for the "+" red dot. It is read with a default of true in updateAddRedHot
     * and set to false once the user opens the "+" sub-panel, after which the dot never shows
     * again.
     */
    private static final String KEY_CHAT_ADD_REDHOT = "key_chat_add_redhot";

    /**
     * Receiver of outgoing content: text and mention messages arrive as a RichText plus a send
     * type, and emoticon stickers arrive as an EmoticonStickerElement.
     */
    public interface OnChatListener {
        void sendMessage(RichText richText, int sendType);

        void sendMessage(EmoticonStickerElement stickerElement);
    }

    /**
     * Only passed through to the AtProcessor by setOnAtListener; this class never calls it
     * directly.
     */
    public interface OnAtListener {
        void onAt();

        boolean onAuthority();
    }

    /**
     * 根布局
     */
    protected KPSwitchPanelLinearLayout mPanelRoot;
    /**
     * 聊天输入框
     */
    protected EditText mEtSendMsg;
    /**
     * 显示表情
     */
    protected ImageView mIvshowEmojis;
    /**
     * 发送
     */
    protected TextView mTvSend;
    /**
     * 语音按钮视图
     */
    private VoiceButton mEtVoice;
    /**
     * 首次提醒红点
     */
    protected View mFirstRemind;
    /**
     * 语音/键盘切换按钮
     */
    protected View mInputState;

    private View voiceContainer;
    private View mIvAdd;
    /**
     * +号紅點
     */
    private View mAddRedHotView;
    private View mBtnProps;
    private View mPropsRedDot;
    /**
     * 禁言視圖
     */
    private MuteView mMuteView;

    protected LinearLayout mLlInputContainer;
    private RelativeLayout mSignCourse;
    private LinearLayout mChatEmojiContainer;
    private LinearLayout mChatPanelContainer;
    private FrameLayout mPropsContainer;
    private FrameLayout mFlowerContainer;
    private FrameLayout mGiftContainer;

    /**
     * Set by inject. It must be set before the user switches to voice input, because the audio
     * permission callback posts a VoiceEvent through it directly.
     */
    private ChatPresenter mPresenter;

    private ScrollBottomListener onScrollBottomListener;
    private OnChatListener onChatListener;
    private SendAuthorityListener onAuthorityListener;
    /**
     * Created only when a constructor receives needListenAt true. When present, it watches the
     * edit text and builds the outgoing RichText and send type in place of buildSendContent.
     */
    private AtProcessor mAtProcessor;

    private InputPanelStateListener onInputPanelStateChangeListener;
    private Function0 mSignCourseListener;

    protected ChatPanelView mChatPanelView;
    /**
     * True only after registerChatPanelView is called with isMaster; updateSignCourseAreaView
     * brings the "+" button back only when this is set.
     */
    private boolean isChatPanelEnable = false;


    protected EmoticonView mChatEmoticonView;
    /**
     * When false, switchInput(1) refuses voice input and addAtToEditText ignores mentions; changed
     * through setIsAllowChat.
     */
    private boolean mIsAllowSendText = true;

    /**
     * Last value passed to updateSignCourseAreaView, kept so afterTextChanged can restore the same
     * layout when the text becomes blank.
     */
    private boolean mShowSignCourse = false;

    private Context mContext;

    /**
     * Returned by KeyboardUtil.attach and kept so destroy can detach it from the activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    /**
     * The context must be an Activity, because initView and destroy cast it for KeyboardUtil.
     */
    public SendMsgViewV2(Context context, boolean needListenAt) {
        super(context);
        this.mContext = context;
        initView(needListenAt);
    }

    /**
     * Also hands the presenter to the voice button; call this before voice input can be chosen.
     */
    public void inject(ChatPresenter presenter) {
        this.mPresenter = presenter;
        mEtVoice.setPresenter(presenter);
    }

    public SendMsgViewV2(Context context, AttributeSet attributeSet, boolean needListenAt) {
        this(context, attributeSet, 0, needListenAt);
        this.mContext = context;
    }

    public SendMsgViewV2(Context context, AttributeSet attributeSet, int defStyleAttr, boolean needListenAt) {
        super(context, attributeSet, defStyleAttr);
        this.mContext = context;

        initView(needListenAt);
    }

    /**
     * Re-enables the voice button before resetting its own state.
     */
    public void reset() {
        enableEtVoice(true);
        mEtVoice.reset();
    }

    public void enableEtVoice(boolean enable) {
        mEtVoice.setEnabled(enable);
    }

    /**
     * Wires the views in a fixed order: listeners first, then the child view, then the optional
     * AtProcessor, then the keyboard and panel helpers, and finally the bindView hook.
     */
    private void initView(boolean needListenAt) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.live_view_send_msg2, null);

        mPanelRoot = rootView.findViewById(R.id.panel_root);
        mLlInputContainer = rootView.findViewById(R.id.chat_input_layout);
        mChatEmojiContainer = rootView.findViewById(R.id.emo_input_layout);
        mChatPanelContainer = rootView.findViewById(R.id.chat_panel_layout);
        mPropsContainer = rootView.findViewById(R.id.props_container);
        mFlowerContainer = rootView.findViewById(R.id.flower_view);
        mGiftContainer = rootView.findViewById(R.id.props_view);

        mTvSend = rootView.findViewById(R.id.tv_send_msg);
        mTvSend.setOnClickListener(this);
        mTvSend.setVisibility(GONE);

        mIvAdd = rootView.findViewById(R.id.iv_add_View);
        mIvAdd.setOnClickListener(this);
        mIvAdd.setVisibility(View.VISIBLE);

        mAddRedHotView = rootView.findViewById(R.id.iv_add_first_dot);

        mSignCourse = rootView.findViewById(R.id.fl_sign_course);
        // Consumes every touch on the sign-course area but reacts only to ACTION_DOWN, so one tap
        // invokes the listener once and no click listener on this view receives events.
        mSignCourse.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSignCourseListener != null) {
                        mSignCourseListener.invoke();
                    }
                }
                return true;
            }
        });

        mIvshowEmojis = rootView.findViewById(R.id.imageview_chat_emoji);
        //检查权限
        mIvshowEmojis.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onAuthorityListener != null && !onAuthorityListener.checkAuthority()) {
                        return true;
                    }
                }
                return false;
            }
        });

        mEtSendMsg = rootView.findViewById(R.id.edittext_mymessage);
        mEtVoice = rootView.findViewById(R.id.edit_voice);
        voiceContainer = rootView.findViewById(R.id.voiceStatusView);
        mInputState = rootView.findViewById(R.id.input_state);
        mFirstRemind = rootView.findViewById(R.id.first_dot);
        setFirstRemindView(AccountSession.getInstance().isFirstRemind());

        mMuteView = rootView.findViewById(R.id.edit_mute);

        mBtnProps = rootView.findViewById(R.id.btn_props);
        mPropsRedDot = rootView.findViewById(R.id.props_dot);
        mPropsRedDot.setVisibility(GONE);

        mInputState.setSelected(false);
        mInputState.setOnClickListener(this);
        //检查权限
        mEtSendMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onAuthorityListener != null && !onAuthorityListener.checkAuthority()) {
                        return true;
                    }
                    //处理接收消息列表随着键盘的弹出，一直在底部
                    if (null != onScrollBottomListener) {
                        onScrollBottomListener.onScrollBottom();
                    }
                }
                return false;
            }

        });

        // Handles both the IME send action and a hardware Enter key. A key press produces a DOWN
        // and an UP event: only DOWN sends, and UP is consumed without sending, so one Enter gives
        // one message. A null event with IME_ACTION_SEND sends directly.
        mEtSendMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (onChatListener == null) {
                    Logger3.e("onEditorAction onChatListener is null");
                    return false;
                }

                if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    if (mAtProcessor != null) {
                        onChatListener.sendMessage(mAtProcessor.buildRichText(), mAtProcessor.getSendType());
                    } else {
                        // An empty field makes buildSendContent return null, so nothing is sent.
                        // Whitespace such as "  " is not empty here and is sent as is.
                        RichText richText = buildSendContent(mEtSendMsg.getText().toString());
                        if (richText != null) {
                            onChatListener.sendMessage(richText, 1);
                        }
                    }

                    return true;
                }

                return false;
            }
        });

        // Every text change is forwarded to the AtProcessor, when there is one, so it can track
        // mention spans in the field.
        mEtSendMsg.addTextChangedListener(new TextWatcher() {
            // 编辑框内容变化之前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mAtProcessor != null) {
                    mAtProcessor.onBeforeTextChanged(s, start, count);
                }
            }

            //编辑框内容变化
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAtProcessor != null) {
                    mAtProcessor.onTextChangedAt(s, start, count);
                }
            }

            //编辑框内容变化之后
            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text in an enabled field replaces the "+" button and the sign-course
                // area with the send button. For example, "  " trims to empty, so the previous
                // layout is restored from mShowSignCourse.
                if (!TextUtils.isEmpty(s.toString().trim()) && mEtSendMsg.isEnabled()) {
                    mTvSend.setTextColor(mContext.getResources().getColor(R.color.cc_blue_color4));
                    mIvAdd.setVisibility(View.GONE);
                    mTvSend.setVisibility(View.VISIBLE);
                    mSignCourse.setVisibility(View.GONE);
                    mIvshowEmojis.setVisibility(View.VISIBLE);
                } else {
                    updateSignCourseAreaView(mShowSignCourse);
                }
            }
        });

        addView(rootView);

        // This runs after the watcher is added; the watcher's null checks cover any change made
        // before the processor exists.
        if (needListenAt) {
            mAtProcessor = new AtProcessor(mEtSendMsg);
        }

        //键盘及面板收起监听
        mKeyboardLayoutListener = KeyboardUtil.attach((Activity) mContext, mPanelRoot, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                if (null != onInputPanelStateChangeListener) {
                    onInputPanelStateChangeListener.onKeyboardStateChanged(isShowing);
                }
            }
        });

        //键盘及面板切换监听
        KPSwitchConflictUtil.attach(mPanelRoot, mEtSendMsg, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(boolean switchToPanel) {
                if (switchToPanel) {
                    mEtSendMsg.clearFocus();
                    switchInput(3);
                    if (null != onInputPanelStateChangeListener) {
                        onInputPanelStateChangeListener.onPanelStateChanged(true);
                    }

                    if (mAddRedHotView.getVisibility() != View.GONE) {
                        mAddRedHotView.setVisibility(View.GONE);
                        // commit writes the flag at once; after it is false, updateAddRedHot keeps
                        // the dot hidden.
                        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putBoolean(KEY_CHAT_ADD_REDHOT, false).commit();
                    }
                } else {
                    mEtSendMsg.requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mChatEmojiContainer, mIvshowEmojis), new KPSwitchConflictUtil.SubPanelAndTrigger(mChatPanelContainer, mIvAdd));

        // Empty hook that subclasses can override to find more views in the inflated layout.
        bindView(rootView);
    }

    /**
     * Extension point called once at the end of initView with the inflated root.
     */
    public void bindView(View view) {

    }

    public void setOnChatListener(OnChatListener onChatListener) {
        this.onChatListener = onChatListener;
    }

    public void setAuthorityListener(SendAuthorityListener onAuthorityListener) {
        this.onAuthorityListener = onAuthorityListener;
    }

    public void setScrollBottomListener(ScrollBottomListener onScrollBottomListener) {
        this.onScrollBottomListener = onScrollBottomListener;
    }

    public void setOnInputPanelStateChangeListener(InputPanelStateListener l) {
        this.onInputPanelStateChangeListener = l;
    }

    public void setOnSignCourseListener(Function0 l) {
        this.mSignCourseListener = l;
    }

    @Override
    public void clearFocus() {
        mEtSendMsg.clearFocus();
    }

    /**
     * Call this before destroy, which releases and unbinds this view directly. Binding the edit
     * text lets emoji picks go into the field, while sticker clicks come back through
     * onEmoticonItemClick.
     */
    public void registerChatEmojiView(EmoticonView view) {
        this.mChatEmoticonView = view;

        mChatEmojiContainer.addView(view);
        mChatEmoticonView.bindEditText(mEtSendMsg);
        mChatEmoticonView.setEmoticonClickListener(this);
    }

    /**
     * A non-master view hides both the panel container and the "+" button, and leaves
     * isChatPanelEnable false so later layout updates do not bring "+" back. The view is still
     * stored, so mute changes reach it.
     */
    public void registerChatPanelView(ChatPanelView view, boolean isMaster) {
        this.mChatPanelView = view;
        if (isMaster) {
            this.isChatPanelEnable = true;
            mChatPanelContainer.addView(view);
        } else {
            this.isChatPanelEnable = false;
            mChatPanelContainer.setVisibility(GONE);
            mIvAdd.setVisibility(GONE);
        }
    }

    @Override
    public void onEmoticonItemClick(Emoticon emoticon) {
        // 发送图片消息
        if (onChatListener == null)
            return;
        EmoticonStickerElement vo = new EmoticonStickerElement(emoticon.getType()
                .value(), emoticon.getIconUri(), emoticon.getCode());
        vo.setOriginalWidth(emoticon.getOriginalWidth());
        vo.setOriginalHeight(emoticon.getOriginalHeight());
        vo.setLogicWidth(emoticon.getLogicWidth());
        vo.setLogicHeight(emoticon.getLogicHeight());
        onChatListener.sendMessage(vo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_msg) {
            if (!ClickUtils.isFastClick() && onChatListener != null) {

                if (null != mAtProcessor) {
                    onChatListener.sendMessage(mAtProcessor.buildRichText(), mAtProcessor.getSendType());
                } else {
                    RichText richText = buildSendContent(mEtSendMsg.getText().toString());
                    if (richText != null) {
                        onChatListener.sendMessage(richText, 1);
                    }
                }
            }
        } else if (v.getId() == R.id.input_state) {
            switchInput(v.isSelected() ? 2 : 1);
        }

    }

    /**
     * Returns null for null or "" content; any other string becomes a single TextElement.
     */
    private RichText buildSendContent(String content) {
        RichText richText = null;
        if (!TextUtils.isEmpty(content)) {
            richText = new RichText();
            TextElement textElement = new TextElement();
            textElement.setContent(content);
            richText.addElement(textElement);
        }
        return richText;
    }

    /**
     * @param state 1-语音输入，2-键盘输入并弹出键盘，3-键盘输入
     * @return 是否切换到键盘输入；语音输入无权限或不允许发言时返回 true
     */
    private boolean switchInput(int state) {
        boolean showKeyboard = state > 1;
        switch (state) {
            case 1:
                if (null != onAuthorityListener && !onAuthorityListener.checkAuthority()) {
                    return true;
                }
                if (!mIsAllowSendText) {
                    return true;
                }

                if (null != onAuthorityListener) {
                    onAuthorityListener.requestAudioPermission(new PermissionListener() {
                        @Override
                        public void permissionGranted() {
                            KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
                            mPresenter.postEvent(new VoiceEvent(4));
                            showVoiceOrKeyboardButton(showKeyboard);
                        }

                        @Override
                        public void permissionDenied() {
                        }
                    });
                }
                if (AccountSession.getInstance().isFirstRemind()) {
                    AccountSession.getInstance().markFirstRemindRead();
                    mFirstRemind.setVisibility(GONE);
                }
                break;
            case 2:
                //edittext弹出键盘
                mEtSendMsg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KPSwitchConflictUtil.showKeyboard(mPanelRoot, mEtSendMsg);
                    }
                }, 100);
                showVoiceOrKeyboardButton(showKeyboard);
                break;
            case 3:
                showVoiceOrKeyboardButton(showKeyboard);
                break;
        }
        return showKeyboard;
    }

    /**
     * The toggle's selected state mirrors voice mode; onClick reads it to pick the next state.
     */
    private void showVoiceOrKeyboardButton(boolean showKeyboard) {
        mEtSendMsg.setVisibility(showKeyboard ? VISIBLE : GONE);
        mEtVoice.setVisibility(showKeyboard ? GONE : VISIBLE);
        mInputState.setSelected(!showKeyboard);
    }

    public void hidePanelAndKeyboard() {
        KPSwitchConflictUtil.hidePanelAndKeyboard(mPanelRoot);
    }

    private boolean isPanelShow() {
        return mPanelRoot.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isPanelShow()) {
            hidePanelAndKeyboard();
            return true;
        }
        return false;
    }

    public void clearEditContent() {
        mEtSendMsg.setText("");
    }

    public void initInputLayout(boolean requestFocus) {
        mLlInputContainer.setVisibility(VISIBLE);

        if (requestFocus)
            mEtSendMsg.requestFocus();

        mIvshowEmojis.setImageResource(R.drawable.live_btn_face);
    }

    /**
     * Showing the sign-course area hides the emoji, "+" and send buttons. Hiding it restores
     * emoji, restores "+" only when the chat panel is enabled, and always hides send; send
     * reappears on the next text change with non-blank text.
     */
    public void updateSignCourseAreaView(boolean isShow) {
        mShowSignCourse = isShow;

        if (isShow) {
            mSignCourse.setVisibility(VISIBLE);
            mIvshowEmojis.setVisibility(View.GONE);
            mIvAdd.setVisibility(View.GONE);
            mTvSend.setVisibility(View.GONE);
        } else {
            mSignCourse.setVisibility(View.GONE);
            mIvshowEmojis.setVisibility(View.VISIBLE);
            if (isChatPanelEnable) {
                mIvAdd.setVisibility(View.VISIBLE);
            }
            mTvSend.setVisibility(View.GONE);
        }
    }

    public FrameLayout getFlowerContainer() {
        return mFlowerContainer;
    }

    public FrameLayout getPropsGiftContainer() {
        return mGiftContainer;
    }

    /**
     * Exactly one of the flower and gift containers is visible after each call.
     */
    public void setPropsShowContent(boolean showFlower) {
        if (showFlower) {
            mFlowerContainer.setVisibility(View.VISIBLE);
            mGiftContainer.setVisibility(View.GONE);
        } else {
            mFlowerContainer.setVisibility(View.GONE);
            mGiftContainer.setVisibility(View.VISIBLE);
        }
    }

    public void showPropsContainer() {
        mPropsContainer.setVisibility(VISIBLE);
    }

    public void hidePropsContainer() {
        mPropsContainer.setVisibility(GONE);
    }

    public void showVoiceContainer() {
        voiceContainer.setVisibility(VISIBLE);
        mInputState.setVisibility(View.VISIBLE);
        // The dot needs the toggle to be enabled and visible (it was just made visible) and the
        // first reminder to be unread; setFirstRemindView adds the product-type check.
        setFirstRemindView(mInputState.isEnabled() && mInputState.getVisibility() == View.VISIBLE && AccountSession.getInstance().isFirstRemind());
    }

    public void hideVoiceContainer() {
        voiceContainer.setVisibility(View.GONE);
        // Forces text-field mode so the user is not left on a voice button whose toggle is about
        // to be hidden.
        switchInput(3);
        mInputState.setVisibility(View.GONE);
        mFirstRemind.setVisibility(View.GONE);
    }

    public void setIsAllowChat(boolean isAllowSendText) {
        mIsAllowSendText = isAllowSendText;
    }

    public void setMuteSendEmojiView(boolean mute) {
        mIvshowEmojis.setEnabled(!mute);
    }

    public void setPropsRedDotVisible(boolean isVisible) {
        // Shown only while the gift container is enabled, so after setPropsGiftEnable(false)
        // requests to show the dot are ignored.
        mPropsRedDot.setVisibility(mGiftContainer.isEnabled() && isVisible ? VISIBLE : GONE);
    }

    /**
     * @param enable true-启用
     */
    public void setPropsGiftEnable(boolean enable) {
        mGiftContainer.setEnabled(enable);
        mBtnProps.setEnabled(enable);
        if (!enable) {
            mPropsRedDot.setVisibility(GONE);
        }
    }

    private void setMuteChatPanelView(boolean mute) {
        if (mChatPanelView != null) {
            mChatPanelView.setMute(mute);
        }
    }

    private void setMuteInputStatusView(boolean mute) {
        mInputState.setEnabled(!mute);
    }

    public void setOnAtListener(OnAtListener onAtListener) {
        if (mAtProcessor != null) {
            mAtProcessor.setOnAtListener(onAtListener);
        } else {
            Logger3.e("maybe something wrong...");
        }

    }

    /**
     * Ignored when sending is disallowed or there is no AtProcessor. Otherwise the mention is
     * inserted and the keyboard pops up after the same 100 ms delay as switchInput(2).
     */
    public void addAtToEditText(AtElement atElement, int position) {

        if (!mIsAllowSendText) {
            return;
        }

        if (mAtProcessor != null) {
            mAtProcessor.addAtElement(atElement, position);
            //弹出键盘
            mEtSendMsg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KPSwitchConflictUtil.showKeyboard(mPanelRoot, mEtSendMsg);
                }
            }, 100);
        }
    }

    /**
     * Muting first forces text mode, hides the reminder and clears the text, then disables the
     * toggle, hides and disables the field, disables emoji and mutes the chat panel. Unmuting
     * shows the field again and restores the reminder only under the same conditions as
     * showVoiceContainer.
     */
    public void setMuteView(boolean isMute) {
        if (!isSupportMute()) {
            return;
        }
        if (isMute) {
            mMuteView.setVisibility(View.VISIBLE);
            switchInput(3);
            setFirstRemindView(false);
            clearContent();
        } else {
            mMuteView.setVisibility(View.GONE);
            boolean showFirstRemind = mInputState.isEnabled() && mInputState.getVisibility() == View.VISIBLE && AccountSession.getInstance().isFirstRemind();
            setFirstRemindView(showFirstRemind);
        }
        setMuteInputStatusView(isMute);
        setMuteEditText(isMute);
        setMuteSendEmojiView(isMute);
        setMuteChatPanelView(isMute);
    }

    /**
     * count is shown as text; color and bg are resource IDs resolved here.
     */
    public void setMuteViewStyle(String count, @ColorRes int color, @DrawableRes int bg) {
        if (!isSupportMute()) {
            return;
        }
        Logger3.d("CountDownTimer", "text = " + count);
        mMuteView.setText(count);
        mMuteView.setTextColor(getResources().getColor(color));
        mMuteView.setBackground(getResources().getDrawable(bg));
    }

    /**
     * Subclasses can return false to turn setMuteView and setMuteViewStyle into no-ops.
     */
    protected boolean isSupportMute() {
        return true;
    }

    private void setFirstRemindView(boolean show) {
        // The reminder is shown only for the RALNOTOR product type, whatever the show flag says.
        if (AppConfig.INSTANCE.getProductType() == ProductType.RALNOTOR && show) {
            mFirstRemind.setVisibility(View.VISIBLE);
        } else {
            mFirstRemind.setVisibility(View.GONE);
        }
    }

    private void setMuteEditText(boolean isMute) {
        mEtSendMsg.setEnabled(!isMute);
        if (isMute) {
            mEtSendMsg.setVisibility(GONE);
        } else {
            mEtSendMsg.setVisibility(VISIBLE);
        }
    }

    private void clearContent() {
        if (!TextUtils.isEmpty(mEtSendMsg.getText().toString())) {
            mEtSendMsg.setText("");
        }
    }

    /**
     * Shows the "+" dot only when a new prop is available and the user has not yet opened the "+"
     * panel; a missing preference counts as not opened.
     */
    public void updateAddRedHot(boolean newPropAvailable) {
        boolean isShowInChatDB = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(KEY_CHAT_ADD_REDHOT, true);
        mAddRedHotView.setVisibility(newPropAvailable && isShowInChatDB ? VISIBLE : GONE);
    }

    /**
     * Clears the listeners, releases the emoticon view, detaches the keyboard listener, then runs
     * the subclass hook. Requires registerChatEmojiView to have been called and an Activity
     * context, and logs an error through setOnAtListener when there is no AtProcessor.
     */
    public void destroy() {
        this.setAuthorityListener(null);
        this.setOnChatListener(null);
        this.setScrollBottomListener(null);
        this.setOnAtListener(null);
        this.setOnInputPanelStateChangeListener(null);
        mChatEmoticonView.release();
        mChatEmoticonView.unbind();
        KeyboardUtil.detach((Activity) mContext, mKeyboardLayoutListener);
        onDestroy();
    }

    protected void onDestroy() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Null is ignored. Appended text goes through the TextWatcher, so the AtProcessor and the send
     * button update as they do for typing.
     */
    public void append(CharSequence text) {
        if (null != text) {
            mEtSendMsg.append(text);
        }
    }

    public MuteView getMuteView() {
        return mMuteView;
    }
}
