/*
 * Wraps ViewPager so that user swiping can be switched off while pages are still changed in code.
 * When paging is off, both touch hooks return false without calling the ViewPager logic, so the
 * pager neither steals nor consumes drags.
 */
package edu.fenmerel.cn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the main tabs whose swiping can be turned off; setCurrentItem still changes the
 * page.
 */
public class PeopleViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public PeopleViewPager(Context context) {
        super(context);
    }

    public PeopleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False makes the pager ignore swipes, leaving the touches to its pages.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves horizontal drags to the child views. The && also skips
        // super, so the pager's drag tracking never starts.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager does not consume the gesture, so a touch that reaches it
        // while paging is off is not handled by it.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
