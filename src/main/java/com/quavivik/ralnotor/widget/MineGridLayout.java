/*
 * Arranges the grid item views from a MineGridMenuAdapter into rows of at most SPAN_COUNT cells,
 * and places each badge view over the top of its item. attachGridView adds every grid view and
 * then every badge view, so child index equals adapter position and the badges always sit at the
 * end of the child list. onMeasure walks the grid children, breaks them into lines, and records
 * each line's index range and top offset in mLinesList. onLayout reads those records back and
 * places each item in fixed-width columns. Methods that change the adapter's data call
 * attachGridView to rebuild the children.
 */
package com.quavivik.ralnotor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ralnotor.widget.bean.BaseMineGridBean;
import com.quavivik.ralnotor.widget.bean.MineBannerBean;
import com.quavivik.ralnotor.widget.bean.MineReminderBean;

import java.util.ArrayList;
import java.util.List;

import android.support.annotation.Nullable;

/**
 * Minded 主页的 viewGroup
 */

public class MineGridLayout extends ViewGroup {
  /**
   * Used both as the largest number of items in a line and as the divisor that gives the column
   * width in onLayout.
   */
  public static final int SPAN_COUNT = 5;
  private static final String TAG = "MineGridLayout";
  /**
   * Copied from the width spec in onMeasure and used in onLayout to work out the column width.
   */
  private int mFinalWidth;
  private int mFinalHeight;

  private MineGridMenuAdapter mAdapter;
  private Rect                mChildRect;
  /**
   * Rebuilt on each measure pass and read by onLayout; layout is correct only after a measure
   * pass.
   */
  private List<MineGridLayoutLineInfo> mLinesList = new ArrayList<>();

  public MineGridLayout(Context context) {
    this(context, null);
  }

  public MineGridLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Created here, so mAdapter is never null for calls made after construction.
    mAdapter = new MineGridMenuAdapter(context);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Resets the write index and clears the list, so each pass builds the line records again from
    // index 0.
    mCacheLineInfoPosition = 0;
    mLinesList.clear();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);

    int maxWidthUsed = 0;

    int lineWidthUse = 0;
    // 本行最大高度
    int lineHeight = 0;
    // 起始高度
    int heightStart = 0;

    // 记录本行的 position
    int lineStartPosition = 0;
    // Number of items placed in the current line; reaching SPAN_COUNT forces a new line.
    int lineChildIndex = 0;
    // The bound skips the trailing badge children, which are measured together with their item
    // below.
    for (int i = 0; i < getChildCountExcludeBadge(); i++) {
      View view = getChildAt(i);
      // Children past the adapter's last position are not measured and belong to no line.
      if (i > mAdapter.lastPosition()) {
        continue;
      }
      boolean isBadge = mAdapter.isBadge(i);
      // heightStart is passed as the height already used, so the child's height spec is reduced by
      // the lines above it.
      measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, heightStart);

      MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();

      // A new line starts when the child would overflow a bounded width, or when five items are
      // already in the line; an UNSPECIFIED width only breaks by count.
      boolean isNextLine = (widthMode != MeasureSpec.UNSPECIFIED && view.getMeasuredWidth() + lineWidthUse > widthSize)
          || lineChildIndex == SPAN_COUNT;
      if (isNextLine) {
        // Closes the line that ended at i - 1, moves down by its height, and measures the child
        // again against the smaller height that remains.
        useLineInfoCache(lineStartPosition, i - 1, heightStart, lineHeight, maxWidthUsed,0);
        heightStart += lineHeight;
        measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, heightStart);
        lineWidthUse = 0;
        lineHeight = 0;
        lineStartPosition = i;
        lineChildIndex = 0;
      }
      lineChildIndex++;

      lineWidthUse += view.getMeasuredWidth();
      maxWidthUsed = Math.max(maxWidthUsed, lineWidthUse);
      // The line is as tall as its tallest child plus that child's top margin; bottom margins are
      // not counted.
      lineHeight =
          Math.max(lineHeight, view.getMeasuredHeight() + lp.topMargin);

      // A badge is measured against the parent's full specs and does not add to the line height.
      if (isBadge) {
        View badgeView = mAdapter.getBadgeView(i);
        measureChild(badgeView,widthMeasureSpec,heightMeasureSpec);
      }

      // The last grid child closes the final line, which has no following child to trigger a
      // break.
      if (i == getChildCountExcludeBadge() - 1) {
        useLineInfoCache(lineStartPosition, i, heightStart, lineHeight, maxWidthUsed,0);
      }
    }
    // The width is the spec size whatever its mode; the height is the sum of all line heights.
    mFinalWidth = widthSize;
    mFinalHeight = heightStart + lineHeight;
    setMeasuredDimension(mFinalWidth, mFinalHeight);
  }

  private int mCacheLineInfoPosition = 0;
  /**
   * Writes the line record at mCacheLineInfoPosition, appending a new record when the index is
   * past the end of the list and overwriting the old one otherwise, then moves the index on.
   * maxWidthUsed is stored as the line's width.
   */
  private void useLineInfoCache(int lineStartPosition, int lineEndPosition, int heightStart, int lineHeight,
                                int lineWidthUse, int badgeHeight) {
    if ((mCacheLineInfoPosition > mLinesList.size() - 1)) {
      MineGridLayoutLineInfo lineInfo = new MineGridLayoutLineInfo(lineStartPosition, lineEndPosition, heightStart,
          lineHeight, lineWidthUse,badgeHeight);
      mLinesList.add(lineInfo);
    } else {
      MineGridLayoutLineInfo lineInfo = mLinesList.get(mCacheLineInfoPosition);
      lineInfo.startPosition = lineStartPosition;
      lineInfo.endPosition = lineEndPosition;
      lineInfo.heightStart = heightStart;
      lineInfo.lineMaxHeight = lineHeight;
      lineInfo.widthUsed = lineWidthUse;
      lineInfo.badgeHeight = badgeHeight;
    }
    mCacheLineInfoPosition++;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Example: a width of 1080 gives columns 216 wide, whatever each child measured.
    int spanWidth = mFinalWidth / SPAN_COUNT;
    for (int i = 0; i < mLinesList.size(); i++) {
      MineGridLayoutLineInfo lineInfo = mLinesList.get(i);

      for (int j = lineInfo.startPosition; j <= lineInfo.endPosition; j++) {
        if (j > mAdapter.lastPosition()) {
          continue;
        }
        View childAt = getChildAt(j);
        boolean isBadge = mAdapter.isBadge(j);
        // The column comes from the index within the line; for example, item 7 in a line starting
        // at 5 has left 2 × 216 = 432.
        int left = spanWidth * (j - lineInfo.startPosition);
        if (mChildRect == null) {
          mChildRect = new Rect();
        }
        MarginLayoutParams lp = (MarginLayoutParams) childAt.getLayoutParams();
        if (isBadge) {
          View badgeView = mAdapter.getBadgeView(j);
          // Example: a badge 40×20 with heightStart 0 and a top margin of 30 gives top 10; the
          // child still starts at 30, and the badge spans 10 to 30, from left + 20 to left + 60.
          int top = lineInfo.heightStart + lp.topMargin - badgeView.getMeasuredHeight();
          mChildRect.set(left, top + badgeView.getMeasuredHeight(), left + childAt.getMeasuredWidth(),
              top + childAt.getMeasuredHeight() + badgeView.getMeasuredHeight());
          childAt.layout(mChildRect.left, mChildRect.top, mChildRect.right, mChildRect.bottom);
          // layout 右上角的角标
          int badgeLeft = mChildRect.left + badgeView.getMeasuredWidth() / 2;
          badgeView.layout(
              badgeLeft, top,
              badgeLeft + badgeView.getMeasuredWidth(), top + badgeView.getMeasuredHeight()
          );
        } else {
          // badgeHeight is always recorded as 0, so plain items line up with badged ones at
          // heightStart + topMargin.
          int top = lineInfo.heightStart + lp.topMargin + lineInfo.badgeHeight;
          mChildRect.set(left, top, left + childAt.getMeasuredWidth(), top + childAt.getMeasuredHeight());
          childAt.layout(mChildRect.left, mChildRect.top, mChildRect.right, mChildRect.bottom);
        }
      }
    }
  }

  @Override
  public MarginLayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MarginLayoutParams(getContext(), attrs);
  }

  @Override
  protected MarginLayoutParams generateLayoutParams(LayoutParams p) {
    return new MarginLayoutParams(p);
  }

  @Override
  protected MarginLayoutParams generateDefaultLayoutParams() {
    return new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
  }

  /**
   * Only updates the adapter; the new item appears after the next attachGridView.
   */
  public void addGridData(BaseMineGridBean bean) {
    if (mAdapter == null) {
      throw new IllegalStateException("Adapter is null");
    }
    mAdapter.addData(bean);
  }

  public void setGridDataList(List<BaseMineGridBean> dataList) {
    mAdapter.setDataList(dataList);
    attachGridView();
  }

  /**
   * Order matters: grid views first, then badge views, so badges stay at the end and
   * getChildAt(position) matches adapter positions.
   */
  public void attachGridView() {
    removeAllViews();
    for (View view : mAdapter.getAllGridView()) {
      addView(view);
    }

    for (View view : mAdapter.getBadgeViewList()) {
      addView(view);
    }
  }

  private int getChildCountExcludeBadge() {
    return getChildCount() - mAdapter.getBadgeViewCount();
  }

  /**
   * Finds the item by its initial text resource, stores 0 (cancel) or 1 (show) in the adapter,
   * then updates the view directly without rebuilding the children.
   */
  public void changeRedDot(int textRes, boolean isCancel) {
    int position = mAdapter.gridViewByInitTextResId(textRes);
    if (position == -1) {
      return;
    }
    mAdapter.setGridRedDot(position, isCancel ? 0 : 1);
    View childView = getChildAt(position);
    if (childView == null) {
      return;
    }
    if (childView instanceof MineGridItemView) {
      if (isCancel) {
        ((MineGridItemView)childView).setShowRed(false);
      } else {
        ((MineGridItemView)childView).setShowRed(true);
      }
    }
  }

  public void changeDesc(int textRes, String desc) {
    View childView = getChildView(textRes);
    if (childView == null) {
      return;
    }
    if (childView instanceof MineGridItemView) {
      ((MineGridItemView)childView).setDescText(desc);
    }
  }

  public void removeWxReminder() {
    if (mAdapter.removeReminder()) {
      attachGridView();
    }
  }

  /**
   * Inserts the reminder at position 0 when there is none; otherwise rebuilds only when the
   * adapter reports that the bean can update the existing reminder.
   */
  public void addReminder(MineReminderBean bean) {
    if (mAdapter.getReminderPosition() == -1) {
      mAdapter.addData(0,bean);
      attachGridView();
    } else if (mAdapter.isCanUpdateReminder(bean)){
      attachGridView();
    }
  }

  public void removeBanner() {
    mAdapter.removeBanner();
    attachGridView();
  }

  /**
   * When the anchor text is not found, the banner is appended without rebuilding, so it shows on
   * the next attach; otherwise it goes right after the anchor item and the children are rebuilt.
   */
  public void addBanner(MineBannerBean bean, int textRes) {
    if (mAdapter.getBannerPosition() == -1) {
      int position = mAdapter.gridViewByInitTextResId(textRes);
      if (position == -1) {
        mAdapter.addData(bean);
      } else {
        mAdapter.addData(position + 1,bean);
        attachGridView();
      }
    } else if (mAdapter.isCanUpdateBanner(bean)) {
      attachGridView();
    }
  }

  /**
   * Requests a new measure and layout because the badge text can change the badge's size.
   */
  public void changeBadgeText(int pos, String text) {
    mAdapter.changeBadgeText(pos, text);
    requestLayout();
  }

  @Nullable
  private View getChildView(int textRes) {
    int position = mAdapter.gridViewByInitTextResId(textRes);
    if (position == -1) {
      return null;
    }
    return getChildAt(position);
  }

  /**
   * 记录每一行的位置信息
   */
  static class MineGridLayoutLineInfo {
    /**
     * startPosition and endPosition are inclusive child indices; heightStart is the line's top
     * offset in pixels.
     */
    int startPosition;
    int endPosition;
    int lineMaxHeight;
    int widthUsed;

    int heightStart;
    int badgeHeight;

    public MineGridLayoutLineInfo(int startPosition, int endPosition, int heightStart, int lineMaxHeight,
                                  int widthUsed, int badgeHeight) {
      this.startPosition = startPosition;
      this.endPosition = endPosition;
      this.heightStart = heightStart;
      this.lineMaxHeight = lineMaxHeight;
      this.widthUsed = widthUsed;
      this.badgeHeight = badgeHeight;
    }

    @Override
    public String toString() {
      // badgeHeight is not included in this text.
      return "LineInfo{" +
          "startPosition=" + startPosition +
          ", endPosition=" + endPosition +
          ", lineMaxHeight=" + lineMaxHeight +
          ", widthUsed=" + widthUsed +
          ", heightStart=" + heightStart +
          '}';
    }
  }
}
