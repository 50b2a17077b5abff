// Stand-in for SmartRefreshLayout 2.x (served build refers to android.support)
// com.scwang.smart.refresh.layout.api.RefreshFooter: a pull-up (load more) component.
package com.scwang.smart.refresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
    /** Shows or clears "no more data"; returns whether the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
