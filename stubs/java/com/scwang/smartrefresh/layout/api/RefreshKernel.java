// Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel: the handle a header gets in
// onInitialized; the app calls none of its members, so it has none.
package com.scwang.smartrefresh.layout.api;

/**
 * Has no members, unlike the library's kernel, through which a header can move the layout and
 * change its state.
 */
public interface RefreshKernel {
}
