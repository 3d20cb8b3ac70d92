/*
 * List item view for one reply on a homework reply page. It inflates its layout and exposes the
 * children as public fields for the code that binds the row. Taps on the avatar, the more button
 * and the whole row go to an ItemViewListener, each with the row position the binder stored
 * through setmPosition. Fast repeated taps are dropped.
 */
package com.quavivik.ralnotor.group.space.ui.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.ui.widget.BriefDisplayLayout;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.view.TextViewSpanEllipsize;

import util.ClickUtils;

/**
 * @desc 作业回复页面的列表item的view
 */
public class ReplyHWItemView extends FrameLayout implements View.OnClickListener{
    private ItemViewListener itemListener;
    /**
     * Stays -1 until setmPosition is called, so a tap on an unbound item reports -1.
     */
    private int position = -1;

    /**
     * Public so the code that fills the row can set text, images and brief content directly.
     */
    public View rootView;
    public ImageView avatarImage;
    public TextViewSpanEllipsize authorText;
    public View moreView;
    public TextView contentText;
    public BriefDisplayLayout briefLayout;

    public ReplyHWItemView(Context context){
        super(context);
        init(context);
    }

    public ReplyHWItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyHWItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflated with attachToRoot true into this FrameLayout, so the layout's views sit inside it
     * and findViews can find them at once.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_group_space_reply_hm_item_view, this, true);
        findViews();
        setListeners();
    }

    private void findViews(){
        rootView = findViewById(R.id.root_view);
        avatarImage = (ImageView) findViewById(R.id.image_avatar_icon);
        authorText = (TextViewSpanEllipsize) findViewById(R.id.tv_reply_author);
        moreView = findViewById(R.id.image_reply_more);
        contentText = (TextView) findViewById(R.id.tv_reply_content);
        briefLayout = (BriefDisplayLayout) findViewById(R.id.brief_layout);
    }

    private void setListeners(){
        avatarImage.setOnClickListener(this);
        moreView.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    public void setOnHWItemViewListener(ItemViewListener listener){
        itemListener = listener;
    }

    /**
     * Each branch passes the stored position rather than one looked up from the view, so the
     * binder must update it whenever it binds this item to another row.
     */
    @Override
    public void onClick(View v) {
        //粗暴的防止快速多次出发点击事件
        if(ClickUtils.isFastClick())return;
        int id = v.getId();
        if(id == R.id.image_avatar_icon){
            if(itemListener != null){
                itemListener.onAvatarClicked(getPosition());
            }
        }else if(id == R.id.image_reply_more){
            if(itemListener != null){
                itemListener.onMoreClicked(getPosition());
            }
        }else if(id == R.id.root_view){
            if(itemListener != null){
                itemListener.onItemClicked(getPosition());
            }
        }
    }

    public int getPosition() {
        return position;
    }

    /**
     * Must be called on each bind; getPosition only returns this value.
     */
    public void setmPosition(int mPosition) {
        this.position = mPosition;
    }

    /**
     * Each callback gets the position last stored with setmPosition.
     */
    public interface ItemViewListener{
        public void onMoreClicked(int position);
        public void onAvatarClicked(int position);
        public void onItemClicked(int position);
    }
}
