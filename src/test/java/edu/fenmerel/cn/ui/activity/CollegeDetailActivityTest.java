/*
 * Follows one learner through the college's three detail screens: a picture-and-text item, a video
 * item opened from its catalogue, and an audio item opened from the video's catalogue. Each detail
 * screen keeps its catalogue at pager index 1; catalogue() switches to it and waits for its items.
 * Picking an item of another kind finishes the current screen and starts the matching one. The
 * audio screen needs MusicService bound by hand and its media file described to the shadow media
 * player before it is built. tearDown releases the shared video manager and the service so neither
 * reaches later tests.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.services.MusicService;
import edu.fenmerel.cn.ui.fragment.CollegeCatalogueFragment;
import edu.fenmerel.cn.ui.fragment.CollegeDetailFragment;
import edu.fenmerel.cn.view.SampleCoverVideo;

/**
 * Study a picture-and-text item, then from its catalogue a video item (play, pause, another
 * video) and an audio item (play, seek, speed, pause); the college opened from the start as in
 * {@link BusinessCollegeActivityTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class CollegeDetailActivityTest {

    /**
     * Used both to describe the audio file to the shadow player and to register the service
     * binding.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The audio service, destroyed after the test: its receiver would hear later tests' players. */
    private ServiceController<MusicService> music;

    @After
    public void tearDown() {
        // GSYVideoManager is shared across screens, so a player left playing here would still be
        // active in the next test.
        GSYVideoManager.releaseAllVideos();
        if (music != null) music.destroy();
        MineStart.close();
    }

    private static void settle() {
        // Moves the main looper's clock 600 ms ahead, so work posted with a delay inside that
        // window runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private RecyclerView catalogue(androidx.fragment.app.FragmentActivity screen) {
        ((ViewPager) screen.findViewById(R.id.vp_content)).setCurrentItem(1);
        settle();
        CollegeCatalogueFragment f = Screens.fragment(screen.getSupportFragmentManager(), CollegeCatalogueFragment.class, x -> true);
        RecyclerView rv = f.getView().findViewById(R.id.rv_content);
        // Waits for the ten items of the catalogue's first page.
        Backend.await(() -> rv.getAdapter().getItemCount() == 10);
        return rv;
    }

    /** The media player of the audio screen's player (PlayMusicView, bound to MusicService). */
    private static android.media.MediaPlayer audioPlayer(CollegeAudioDetailActivity audio) {
        return ((edu.fenmerel.cn.view.PlayMusicView) audio.findViewById(R.id.play_audio)).getmMediaPlayer();
    }

    @Test
    public void studiesAnImageAVideoAndAnAudioItem() {
        BusinessCollegeActivity college = BusinessCollegeActivityTest.college("13800138000");
        // The first category page and its adapter both fill in asynchronously, so both are checked
        // in one condition.
        Backend.await(() -> college.getSupportFragmentManager().getFragments().size() > 0
                && ((RecyclerView) college.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.rv_content)).getAdapter().getItemCount() > 0);
        RecyclerView items = college.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_content);

        // the picture-and-text item: header, date and its HTML detail
        Rows.row(items, 0).performClick();
        CollegeImageDetailActivity image = MineStart.open(CollegeImageDetailActivity.class);
        assertEquals("开场白的三种说法", Screens.text(image.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("2024/05/19", Screens.text(image.getWindow().getDecorView(), R.id.tv_time));
        CollegeDetailFragment detail = Screens.fragment(image.getSupportFragmentManager(), CollegeDetailFragment.class, x -> true);
        assertTrue(Screens.text(detail.getView(), R.id.tv_note_content).contains("本节讲解要点与实例"));

        // its catalogue: the video item opens the video screen in its place
        Rows.row(catalogue(image), 1).performClick();
        // The video item replaces the picture screen, which therefore finishes.
        assertTrue(image.isFinishing());
        CollegeVideoDetailActivity video = MineStart.open(CollegeVideoDetailActivity.class);
        SampleCoverVideo player = video.findViewById(R.id.ghost_view);
        assertTrue(player.getOriginUrl().endsWith("stub/files/college_2.mp4"));
        player.getStartButton().performClick();
        // Three seconds of looper time let the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(GSYVideoManager.instance().isPlaying());
        // A second click on the same button pauses.
        player.getStartButton().performClick();
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, player.getCurrentState());

        // another video of its catalogue takes the header and the player
        Rows.row(catalogue(video), 4).performClick();
        assertEquals("门店成交演示", Screens.text(video.getWindow().getDecorView(), R.id.tv_name));
        assertTrue(player.getOriginUrl().endsWith("stub/files/college_5.mp4"));

        // from the video's catalogue, the audio item
        Rows.row(catalogue(video), 2).performClick();
        assertTrue(video.isFinishing());
        // MineStart.next gives only the intent, so the audio screen is built from it by hand after
        // the player and service are prepared.
        Intent open = MineStart.next(CollegeAudioDetailActivity.class);
        // Must match the data source the screen sets exactly, because the shadow media player
        // looks up media info by data source.
        String mp3 = Backend.server().baseUrl() + "stub/files/college_3.mp3";
        // A duration of 150,000 ms (two and a half minutes) and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(mp3)), new ShadowMediaPlayer.MediaInfo(150_000, 0));
        music = Robolectric.buildService(MusicService.class).create();
        // Registering the service's binder for the MusicService component makes the screen's
        // bindService connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.get().onBind(open));
        CollegeAudioDetailActivity audio = Robolectric.buildActivity(CollegeAudioDetailActivity.class, open).setup().get();
        settle();
        assertEquals("如何听出客户需求", Screens.text(audio.getWindow().getDecorView(), R.id.tv_name));

        // play, seek to a minute, pause, then pick 1.5x (the shadow player keeps no playback
        // params, so the speed is picked while paused, when the screen does not read them)
        audio.findViewById(R.id.iv_music_play).performClick();
        settle();
        assertTrue(audioPlayer(audio).isPlaying());
        SeekBar seek = audio.findViewById(R.id.sb_music);
        // Progress is in milliseconds: 60,000 is one minute, inside the 150,000 ms duration.
        seek.setProgress(60_000);
        // setProgress does not fire onStopTrackingTouch, so it is called directly; that is where
        // the seek to the new position happens.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        // At least, not equal: playback keeps advancing during settle().
        assertTrue(audioPlayer(audio).getCurrentPosition() >= 60_000);
        audio.findViewById(R.id.iv_music_play).performClick();
        settle();
        assertFalse(audioPlayer(audio).isPlaying());
        audio.findViewById(R.id.iv_audio_speed).performClick();
        // Row 3 of the speed popup is the 1.5X speed that the label shows next.
        Rows.row(Screens.latestPopup().getContentView().findViewById(R.id.rv_content), 3).performClick();
        assertEquals("1.5X", ((TextView) audio.findViewById(R.id.iv_audio_speed)).getText().toString());
    }
}
