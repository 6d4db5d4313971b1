/*
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: the interface the refresh and load-more
 * listeners receive, with the one method the app calls on it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * Turns pulling up / auto loading at the end of the content on or off.
     */
    RefreshLayout setEnableLoadmore(boolean enable);
}
