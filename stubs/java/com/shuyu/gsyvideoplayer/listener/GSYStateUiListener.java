// Stand-in for GSYVideoPlayer (not served; a player, so no media): told each play state the
// player's UI takes (GSYVideoView.CURRENT_STATE_*).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {
    void onStateChanged(int state);
}
