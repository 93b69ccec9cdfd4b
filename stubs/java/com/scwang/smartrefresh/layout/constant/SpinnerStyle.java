// Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (only the style the app names): how a header
// moves relative to the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header moves down together with the content. */
    Translate
}
