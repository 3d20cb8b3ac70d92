/*
 * Turns AppBarLayout vertical offsets into EXPANDED, COLLAPSED or IDLE, and calls onStateChanged
 * only when the state changes. The offset is 0 when fully expanded and falls to minus the total
 * scroll range when collapsed. Example: a range of 600 and an offset of 200 give EXPANDED above
 * -500, COLLAPSED at -600, and IDLE in between; offset / 2 uses integer division.
 */
package com.quavivik.ralnotor.widget;

import android.support.design.widget.AppBarLayout;

/**
 * expandedOffset 决定判定为展开状态的偏移量阈值
 */

public abstract class OfferSetAppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

  public enum State {
    EXPANDED,
    COLLAPSED,
    IDLE
  }

  /**
   * Starts as IDLE, so a first offset that falls in the IDLE range is not reported.
   */
  private State mCurrentState = State.IDLE;
  private int expandedOffset = 0;

  public OfferSetAppBarStateChangeListener(int offset) {
    expandedOffset = offset;
  }

  @Override
  public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    if (i > -(appBarLayout.getTotalScrollRange() - expandedOffset / 2)) {
      if (mCurrentState != State.EXPANDED) {
        onStateChanged(appBarLayout, State.EXPANDED);
      }
      mCurrentState = State.EXPANDED;
    } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
      if(mCurrentState != State.COLLAPSED) {
        onStateChanged(appBarLayout, State.COLLAPSED);
      }
      mCurrentState = State.COLLAPSED;
    } else {
      if (mCurrentState != State.IDLE) {
        onStateChanged(appBarLayout, State.IDLE);
      }
      mCurrentState = State.IDLE;
    }
  }

  public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
