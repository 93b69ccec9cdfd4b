package edu.fenmerel.cn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to the full height of its rows instead of scrolling, so it can sit inside
 * another scrolling container.
 */
public class NoGridView extends GridView {
    public NoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoGridView(Context context) {
        super(context);
    }

    public NoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure with an unbounded height so the grid shows all its rows inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size inside the bits a MeasureSpec reserves for size;
        // the top two bits hold the mode, so the full MAX_VALUE would corrupt it.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
