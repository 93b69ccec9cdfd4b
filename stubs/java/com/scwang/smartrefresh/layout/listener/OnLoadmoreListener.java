// Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener (lower-case m, as in 1.0.x): called
// when a load-more starts.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(@NonNull RefreshLayout refreshLayout);
}
