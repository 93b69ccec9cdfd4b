// Stand-in for enviews' ENDownloadView (moe.codeest:enviews, not served): the loading animation
// the audio screens show while the player buffers. It keeps whether it runs; nothing is drawn.
package moe.codeest.enviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ENDownloadView extends View {

    private boolean running;

    public ENDownloadView(Context context) {
        super(context);
    }

    public ENDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the loading animation. */
    public void start() {
        running = true;
    }

    /** Stops the animation and goes back to its first frame. */
    public void reset() {
        running = false;
    }
}
