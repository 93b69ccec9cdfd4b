// Stand-in for enviews' ENDownloadView (not served): a loading indicator with the members the app
// calls; start() shows it spinning, reset() stops it. Drawn as a plain rotating arc.
package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float angle;

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void reset() {
        running = false;
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = paint.getStrokeWidth();
        canvas.drawArc(new RectF(pad, pad, getWidth() - pad, getHeight() - pad), angle, 270, false, paint);
        if (running) {
            angle = (angle + 12) % 360;
            postInvalidateOnAnimation();
        }
    }
}
