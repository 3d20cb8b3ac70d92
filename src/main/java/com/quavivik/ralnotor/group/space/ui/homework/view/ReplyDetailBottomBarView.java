/*
 * Bottom bar of a reply detail screen. It inflates a layout with a reply entry, a like button and
 * a top-set button, and passes taps on them to a ReplyBottomBarListener after dropping fast
 * repeated clicks. The caller sets all display state through the setters: reply and like start
 * disabled, and the like icon, colour and count are set from outside. Like state is kept both in
 * funLiked and in the like layout's tag, and setFunLikeState writes both. A tap on like while the
 * state reads liked plays a frame animation over the like icon, and a delayed task hides it again
 * 800 ms later.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.group.space.R;

import util.ClickUtils;
import o.DelayedRunner;
import common.NumberUtils;

/**
 * @desc 回复详情的底部留言View
 */
public class ReplyDetailBottomBarView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private ReplyBottomBarListener listener;
    private View funLikeLayout;
    private ImageView funLikeImage;
    private TextView funLikeText;
    private TextView replyText;
    private View topLayout;
    private ImageView topImage;
    private TextView topText;

    /**
     * Read by onClick to decide whether to animate; isFunLiked reads the layout tag instead, and
     * setFunLikeState keeps the two in step.
     */
    private boolean funLiked;

    public ReplyDetailBottomBarView(Context context){
        super(context);
        init(context);
    }

    public ReplyDetailBottomBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyDetailBottomBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors share this setup. The layout is inflated with this view as parent, so
     * findViews can look up the children straight after. findViews must run before setListeners,
     * which uses those children.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_detail_bottom_bar, this);
        setOrientation(VERTICAL);
        findViews();
        setListeners();
    }

    private void findViews() {
        replyText = (TextView) findViewById(R.id.tv_add_reply);
        funLikeLayout = (View) findViewById(R.id.ll_fun_like);
        funLikeImage = (ImageView) findViewById(R.id.image_fun_like);
        funLikeText = (TextView) findViewById(R.id.tv_fun_like);
        topLayout = findViewById(R.id.ll_fun_top);
        topImage = (ImageView) findViewById(R.id.image_fun_top);
        topText = (TextView) findViewById(R.id.tv_fun_top);
        likeAnimView = (ImageView) findViewById(R.id.like_anim);
    }

    public void setReplyBottomOnListener(ReplyBottomBarListener listener){
        this.listener = listener;
    }

    /**
     * Both the reply entry and the like button start disabled, so neither responds until the
     * caller calls setReplyEnabled(true) and setFunLikeEnabled(true).
     */
    private void setListeners(){
        replyText.setOnClickListener(this);
        funLikeLayout.setOnClickListener(this);
        topLayout.setOnClickListener(this);

        setReplyEnabled(false);
        setFunLikeEnabled(false);
    }

    public void setTopIsVisibility(boolean isVisibility){
        topLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * The text colour is swapped by hand along with the enabled flag.
     */
    public void setReplyEnabled(boolean enabled){
        replyText.setEnabled(enabled);
        if(enabled){
            replyText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        }else {
            replyText.setTextColor(getResources().getColor(R.color.cc_group_space_editor_navigate_bar_right_action_disable));
        }
    }

    /**
     * 设置点赞是否可用，不可用时显示未点赞图标
     */
    public void setFunLikeEnabled(boolean enabled){
        // Disabling forces the normal icon, but enabling leaves the icon as it is, so call
        // setFunLikeState afterwards to show the real state.
        funLikeLayout.setEnabled(enabled);
        if(!enabled){
            funLikeImage.setImageDrawable(getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
    }

    /**
     * 设置点赞的状态
     */
    public void setFunLikeState(boolean isLike){
        funLiked = isLike;

        if(isLike){
            funLikeText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_app_color));
            funLikeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_active));
        }else{
            funLikeText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
            funLikeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cc_group_space_like_normal));
        }
        // isFunLiked returns this tag, so it must be set here together with funLiked.
        funLikeLayout.setTag(isLike);
    }

    /**
     * 获取点赞状态
     */
    public boolean isFunLiked(){
        // Returns false until setFunLikeState has stored a Boolean tag.
        if(funLikeLayout.getTag() instanceof Boolean){
            return ((Boolean)funLikeLayout.getTag()).booleanValue();
        }
        return false;
    }

    public void setLikeNumber(String priciseLikeCount){
        // Empty or non-numeric counts fall back to the plain like label, and so does a parsed
        // value of zero or below. For example, "0" shows the label, while "1200" goes to
        // NumberUtils.formatCount.
        if(!TextUtils.isEmpty(priciseLikeCount) && NumberUtils.isNumeric(priciseLikeCount)){
            //显示赞人数
            long longNumber = Long.valueOf(priciseLikeCount.trim());
            if(longNumber > 0){
                funLikeText.setText(NumberUtils.formatCount(context, longNumber));
            }else{
                funLikeText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
            }
        }else{
            funLikeText.setText(getResources().getString(R.string.cc_group_space_detail_head_like));
        }
    }

    public void setTopStyle(boolean isUntop){
        // Both branches use the same text colour; only the icon and the wording switch between
        // cancel and set.
        if(isUntop){//已经置顶
            topImage.setImageResource(R.drawable.cc_group_space_bottom_excellent_active);
            topText.setText(getResources().getString(R.string.cc_group_space_home_item_bottom_cancel_topset_text));
            topText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        }else{
            topImage.setImageResource(R.drawable.cc_group_space_bottom_excellent_normal);
            topText.setText(getResources().getString(R.string.cc_group_space_home_item_topset_text));
            topText.setTextColor(getResources().getColor(R.color.cc_richtext_business_base_text_color_three));
        }
    }

    public ImageView likeAnimView;

    private final DelayedRunner likeAnimRunner = new DelayedRunner();

    /**
     * No branch does anything without a listener. For the like button the listener runs first. If
     * it updates the state through setFunLikeState at once, funLiked already holds the new value
     * when it is checked, so the animation plays only for a tap that ends liked.
     */
    @Override
    public void onClick(View v) {
        //粗暴的防止快速多次出发点击事件
        if(ClickUtils.isFastClick())return;

        int id = v.getId();
        if(id == R.id.ll_fun_like){
            if(listener != null){
                listener.onFunLikeClicked();
                if (funLiked){
                    playLikeAnimation();
                }
            }
        }else if (id == R.id.tv_add_reply) {
            if(listener != null){
                listener.onReplyClicked();
            }
        }else if(id == R.id.ll_fun_top){
            if(listener != null){
                listener.onTopClicked();
            }
        }
    }

    /**
     * Swaps the static icon for the animation view and restarts the frame animation from its first
     * frame. Calling stop before start makes a repeat tap replay it. Any pending hide is removed
     * before a new one is posted, so the icon comes back 800 ms after the last tap, not the first.
     */
    private void playLikeAnimation() {
        likeAnimView.setVisibility(VISIBLE);
        funLikeImage.setVisibility(INVISIBLE);
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) likeAnimView.getDrawable();
        mAnimationDrawable.stop();
        mAnimationDrawable.start();

        DelayedRunner r = likeAnimRunner;
        r.removeCallbacks(hideLikeAnimRunnable);
        r.postDelayed(hideLikeAnimRunnable, 800L);
    }

    /**
     * Reverses the swap made by playLikeAnimation: hides the animation view and shows the static
     * like icon again.
     */
    private Runnable hideLikeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            likeAnimView.setVisibility(View.INVISIBLE);
            funLikeImage.setVisibility(VISIBLE);
        }
    };

    /**
     * Callbacks for the three tap targets; each runs only after the fast-click filter passes.
     */
    public interface ReplyBottomBarListener {
        void onReplyClicked();

        void onFunLikeClicked();

        void onTopClicked();
    }
}
