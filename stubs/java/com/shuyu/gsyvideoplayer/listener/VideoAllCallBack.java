// Stand-in for GSYVideoPlayer (not served; a player, so no media): the player's callbacks the app
// overrides, each with the url and (title, player).
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
