// Stand-in for SmartRefreshLayout 1.x's RefreshLayout (1.x not served; the served 2.x is built on the support library and cannot load without jetifier).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
