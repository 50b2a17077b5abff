// Stand-in for SmartRefreshLayout 2.x (served build refers to android.support)
// com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator: makes the header of layouts given none.
package com.scwang.smart.refresh.layout.listener;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
