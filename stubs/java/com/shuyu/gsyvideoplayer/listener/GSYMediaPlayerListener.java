// Stand-in for GSYVideoPlayer (not served; a player, so no media): the engine's callbacks to the
// view that plays. GSYVideoManager calls them; a test may call them as the engine would.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onSeekComplete();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();
}
