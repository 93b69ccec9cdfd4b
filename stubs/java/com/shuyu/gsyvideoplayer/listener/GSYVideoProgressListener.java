// Stand-in for GSYVideoPlayer (not served; a player, so no media): told the play progress
// (percent, buffered percent, position and duration in ms) while playing.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
