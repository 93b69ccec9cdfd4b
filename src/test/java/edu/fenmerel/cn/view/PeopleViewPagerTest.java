package edu.fenmerel.cn.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main tabs' pager: with paging off a swipe leaves the page, setCurrentItem still turns it. */
@RunWith(RobolectricTestRunner.class)
public class PeopleViewPagerTest {

    private static PeopleViewPager pager() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PeopleViewPager pager = new PeopleViewPager(a);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        a.setContentView(pager, new ViewGroup.LayoutParams(480, 800));
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        return pager;
    }

    /** A finger dragged from right to left across most of the pager. */
    private static void swipeLeft(PeopleViewPager pager) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, 400, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 440 - i * 40, 400, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 40, 400, 0));
    }

    @Test
    public void swipesTurnThePageOnlyWhilePagingIsEnabled() {
        PeopleViewPager pager = pager();
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        pager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
    }
}
