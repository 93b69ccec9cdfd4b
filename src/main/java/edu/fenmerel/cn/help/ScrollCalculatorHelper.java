/*
 * Drives auto-play of video rows in a RecyclerView. The caller forwards scroll callbacks: onScroll
 * stores how many rows are visible, and onScrollStateChanged runs the search only when scrolling
 * settles. A found idle player is scheduled on the main looper after PLAY_DELAY, and at most one
 * start is queued at a time. The delayed run checks the player's position on screen again before
 * playback starts.
 */
package edu.fenmerel.cn.help;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Auto-play for a list of players: when scrolling stops, the first fully visible player among the
 * visible rows starts if it is idle and, 400 ms later, its centre still lies between rangeTop and
 * rangeBottom on screen.
 */
public class ScrollCalculatorHelper {

    private static final long PLAY_DELAY = 400;

    /**
     * Starts at -1 so the first onScroll call always stores its values, whatever index it reports.
     */
    private int firstVisible = -1;
    private int lastVisible = 0;
    private int visibleCount = 0;
    private int playId;
    private int rangeTop;
    private int rangeBottom;
    private PlayRunnable runnable;
    private Handler playHandler = new Handler(Looper.getMainLooper());

    /**
     * @param playId      id of the player view inside a row
     * @param rangeTop    top of the play band, in screen pixels
     * @param rangeBottom bottom of the play band, in screen pixels
     */
    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    /**
     * Remembers the visible rows; visibleItemCount rows are checked from the first visible one.
     */
    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // Values change only when the first visible row changes; a scroll that keeps the same
        // first row keeps the old count.
        if (firstVisible == firstVisibleItem) {
            return;
        }
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        visibleCount = visibleItemCount;
    }

    private void playVideo(RecyclerView view) {
        if (view == null || view.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        GSYBaseVideoPlayer target = null;
        boolean needPlay = false;
        // getChildAt indexes the layout's attached child views, not adapter positions, so i walks
        // the first visibleCount attached rows.
        for (int i = 0; i < visibleCount; i++) {
            View child = layoutManager.getChildAt(i);
            View found = child == null ? null : child.findViewById(playId);
            if (!(found instanceof GSYBaseVideoPlayer) || found.getVisibility() != View.VISIBLE) {
                continue;
            }
            GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) found;
            Rect rect = new Rect();
            // getLocalVisibleRect gives the visible part in the player's own coordinates. Top 0
            // and bottom equal to the height means no edge is clipped: for example, a 300-pixel
            // player with top 0 and bottom 300.
            player.getLocalVisibleRect(rect);
            // 完全可见的第一个播放器
            if (rect.top == 0 && rect.bottom == player.getHeight()) {
                target = player;
                int state = player.getCurrentPlayer().getCurrentState();
                // Only a player that is in its normal state or has failed is scheduled; any other
                // state ends the call here.
                needPlay = state == GSYBaseVideoPlayer.CURRENT_STATE_NORMAL
                        || state == GSYBaseVideoPlayer.CURRENT_STATE_ERROR;
                break;
            }
        }
        if (target == null || !needPlay) {
            return;
        }
        // Keeps at most one delayed start queued on playHandler.
        if (runnable != null) {
            GSYBaseVideoPlayer pending = runnable.player;
            playHandler.removeCallbacks(runnable);
            runnable = null;
            if (pending == target) {
                return;
            }
        }
        runnable = new PlayRunnable(target);
        // 降低频率
        playHandler.postDelayed(runnable, PLAY_DELAY);
    }

    private class PlayRunnable implements Runnable {

        private final GSYBaseVideoPlayer player;

        PlayRunnable(GSYBaseVideoPlayer player) {
            this.player = player;
        }

        @Override
        public void run() {
            // Cleared first so that the next playVideo finds no pending request.
            runnable = null;
            int[] screenPosition = new int[2];
            player.getLocationOnScreen(screenPosition);
            // The centre in screen pixels is the top y plus half the height. A 400-pixel player at
            // y 600 has centre 800 and plays when rangeTop <= 800 <= rangeBottom.
            int center = screenPosition[1] + player.getHeight() / 2;
            // 中心点在播放区域内才播放
            if (center >= rangeTop && center <= rangeBottom) {
                player.startPlayLogic();
            }
        }
    }
}
