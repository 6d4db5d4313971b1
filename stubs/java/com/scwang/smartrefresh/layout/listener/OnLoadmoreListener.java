/*
 * Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener: called when loading more starts
 * (pulled up past the footer, or the content scrolled to its end).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
