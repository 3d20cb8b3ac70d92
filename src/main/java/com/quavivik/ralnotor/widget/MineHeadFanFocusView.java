/*
 * Shows a label, a count and a red dot inflated from one layout into this ConstraintLayout. The
 * label text is chosen once, at construction, from a boolean attribute. The count starts at 0, and
 * the other methods set the count, the dot and the text colours.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.R;

public class MineHeadFanFocusView extends ConstraintLayout {

  private View     vRedDot;
  private TextView tvLabel;
  private TextView mTvValue;
  /**
   * Mirrors the dot's visibility; nothing in this class reads it.
   */
  private boolean  mIsShowRed = false;
  private boolean mIsFocus;

  public MineHeadFanFocusView(@NonNull Context context) {
    this(context, null);
  }

  public MineHeadFanFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MineHeadFanFocusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MineHeadFanFocusView);
    // Reads the first attribute of the styleable by index 0, defaulting to true, which selects the
    // user_focus label; false selects user_fan.
    mIsFocus = typedArray.getBoolean(0,true);
    typedArray.recycle();
    initView();
  }

  private void initView() {
    View.inflate(getContext(), R.layout.widget_mine_floow_fan,this);
    tvLabel = ((TextView) findViewById(R.id.tv_label));
    mTvValue = ((TextView) findViewById(R.id.tv_value));
    vRedDot = findViewById(R.id.v_red_dot);
    // INVISIBLE rather than GONE keeps the dot's space, so showing or hiding it never moves the
    // label or the value.
    vRedDot.setVisibility(INVISIBLE);
    tvLabel.setText(getContext().getString(mIsFocus ? R.string.user_focus :
    R.string.user_fan));
    mTvValue.setText(String.valueOf(0));
  }

  public void setValue(String value) {
    mTvValue.setText(value);
  }

  public void showRedDot() {
    mIsShowRed = true;
    vRedDot.setVisibility(VISIBLE);
  }

  public void hideRedDot() {
    mIsShowRed = false;
    vRedDot.setVisibility(INVISIBLE);
  }

  public void changeRedDotStatus(boolean showRedDot) {
    mIsShowRed = showRedDot;
    vRedDot.setVisibility(mIsShowRed ? VISIBLE : INVISIBLE);
  }

  public void resetCount() {
    mTvValue.setText(String.valueOf(0));
  }

  public void setLabelTextColor(int colorInt) {
    tvLabel.setTextColor(colorInt);
  }

  public void setValueTextColor(int colorInt) {
    mTvValue.setTextColor(colorInt);
  }
}
