// Stand-in for SmartRefreshLayout 2.x (served build refers to android.support)
// com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator: makes the footer of layouts given none.
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
