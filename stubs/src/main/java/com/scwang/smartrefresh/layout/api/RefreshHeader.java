/*
 * Stand-in for SmartRefreshLayout's header interface (see SmartRefreshLayout): the view shown
 * over the content while it refreshes.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void onStartRefresh();

    void onFinish(boolean success);
}
