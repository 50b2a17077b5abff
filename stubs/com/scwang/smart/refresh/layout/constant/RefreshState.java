// Stand-in for SmartRefreshLayout 2.x (io.github.scwang90, served build refers to android.support)
// com.scwang.smart.refresh.layout.constant.RefreshState: the states a SmartRefreshLayout passes through.
package com.scwang.smart.refresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh, ReleaseToLoad,
    Refreshing, Loading, RefreshFinish, LoadFinish;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }

    public boolean isDragging() {
        return this == PullDownToRefresh || this == PullUpToLoad || this == ReleaseToRefresh
                || this == ReleaseToLoad;
    }
}
