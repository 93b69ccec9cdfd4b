// Stand-in for SmartRefreshLayout 1.0.x's RefreshState (only the states the app names): the refresh
// states SmartRefreshLayout reports to its header.
package com.scwang.smartrefresh.layout.constant;

/**
 * Lacks the library's load-more and finishing states, so headers never see them.
 */
public enum RefreshState {
    /** Idle. */
    None,
    /** Pulled down, not far enough to refresh on release. */
    PullDownToRefresh,
    /** Pulled down far enough: releasing starts the refresh. */
    ReleaseToRefresh,
    /** Refreshing (until finishRefresh). */
    Refreshing
}
