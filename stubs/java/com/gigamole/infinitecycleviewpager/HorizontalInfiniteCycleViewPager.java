// Stand-in for InfiniteCycleViewPager's HorizontalInfiniteCycleViewPager (com.gigamole, not served):
// a plain ViewPager that shows the adapter's pages in order; the app calls only ViewPager's and
// View's own members on it (setAdapter, setOnPageChangeListener, setOnSystemUiVisibilityChangeListener).
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Unlike the library's pager, this one neither loops past the last page back to the first nor
 * scales the side pages.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context) {
        super(context);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
