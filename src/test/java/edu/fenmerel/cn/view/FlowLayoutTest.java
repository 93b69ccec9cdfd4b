package edu.fenmerel.cn.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search history tags: a tag that does not fit after the others starts the next line. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void aTagThatDoesNotFitStartsANewLine() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout flow = new FlowLayout(a);
        for (int i = 0; i < 3; i++) {
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(180, 50);
            lp.setMargins(10, 10, 0, 0);
            flow.addView(new View(a), lp);
        }
        flow.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 400, flow.getMeasuredHeight());

        assertEquals(120, flow.getMeasuredHeight());     // two lines of 10 + 50
        assertEquals(10, flow.getChildAt(0).getLeft());
        assertEquals(200, flow.getChildAt(1).getLeft());
        assertEquals(10, flow.getChildAt(1).getTop());
        assertEquals(10, flow.getChildAt(2).getLeft());  // 390 + 190 > 400: next line
        assertEquals(70, flow.getChildAt(2).getTop());
    }
}
