// Stand-in for SmartRefreshLayout 2.x (served build refers to android.support)
// com.scwang.smart.refresh.layout.api.RefreshKernel: the layout's side handed to a header/footer in onInitialized.
package com.scwang.smart.refresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
