package edu.fenmerel.cn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import edu.fenmerel.cn.R;

/** The non-VIP trial cap: playing up to setNoVipDuration pauses the video and shows the VIP cover. */
@RunWith(RobolectricTestRunner.class)
public class SampleCoverVideoTest {

    @After
    public void tearDown() {
        GSYVideoManager.releaseAllVideos();
    }

    @Test
    public void playingPastTheTrialPausesAndShowsTheVipCover() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SampleCoverVideo player = new SampleCoverVideo(activity);
        activity.setContentView(player);
        List<Integer> states = new ArrayList<>();
        player.setGSYStateUiListener(states::add);
        player.setNoVipDuration(5000L, null);
        player.setUp("http://127.0.0.1:8089/stub/files/video.mp4", true, "");
        player.startPlayLogic();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.getCurrentState());
        View cover = player.findViewById(R.id.rl_video_vip);
        assertEquals(View.GONE, cover.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());
        assertFalse(GSYVideoManager.instance().isPlaying());
        assertTrue(player.getCurrentPositionWhenPlaying() >= 5000 && player.getCurrentPositionWhenPlaying() < 5500);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, (int) states.get(states.size() - 1));

        // the start button does not resume past the cap; replaying starts the trial over
        player.getStartButton().performClick();
        player.onVideoResume();
        assertFalse(GSYVideoManager.instance().isPlaying());
        player.findViewById(R.id.tv_video_replay).performClick();
        assertTrue(GSYVideoManager.instance().isPlaying());
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(player.getCurrentPositionWhenPlaying() < 500);
    }
}
