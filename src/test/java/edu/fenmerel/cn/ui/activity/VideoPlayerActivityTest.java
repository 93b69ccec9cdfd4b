/*
 * Follows one user without VIP from the home page's hot list into a course's catalogue and
 * VideoPlayerActivity. It plays a video chapter, then an audio chapter, and goes on to the home
 * page's recent list and the study record. MineStart is used to reach the screens each tap starts.
 * Robolectric plays no real media, so the audio file's duration is registered on
 * ShadowMediaPlayer, and MusicService is created by hand and bound in before the player opens.
 * Time moves only as the main looper is idled, and watched reads back from the course API what the
 * player reported.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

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
import java.util.List;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.MineStart;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Rows;
import edu.fenmerel.cn.Screens;
import edu.fenmerel.cn.services.MusicService;
import edu.fenmerel.cn.ui.fragment.CatalogueFragment;
import edu.fenmerel.cn.ui.fragment.HomeFragment;
import edu.fenmerel.cn.ui.fragment.MineFragment;
import edu.fenmerel.cn.view.PlayMusicView;
import edu.fenmerel.cn.view.SampleCoverVideo;
import stubserver.CourseApi;

/**
 * A learner without VIP plays from a course's catalogue a video chapter (up to its free
 * seconds), then its audio chapter; the positions reached go to the stand-in, the home page's
 * continue studying goes on from there, and the study record shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The application on which permissions, media info and the service binding are set.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can destroy the service even when the test fails midway.
     */
    private ServiceController<MusicService> music;

    @After
    public void tearDown() {
        // Releasing GSY's shared player, destroying the bound service and closing MineStart keep
        // playback and screens from carrying into another test.
        GSYVideoManager.releaseAllVideos();
        if (music != null) music.destroy();
        MineStart.close();
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every task due meanwhile, which
     * is what drives both players.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The furthest second the stand-in keeps for the phone's user and the chapter, or -1. */
    private static long watched(String phone, long chapter) {
        List<CourseApi.Watch> all = CourseApi.of(Backend.server()).watchesOf(Backend.server().state().userByMobile(phone).id);
        // Starting at -1 tells "no record" apart from a record at second 0; when a chapter has
        // several records, the largest second wins.
        long s = -1;
        for (CourseApi.Watch w : all) if (w.chapter == chapter) s = Math.max(s, w.seconds);
        return s;
    }

    @Test
    public void playsAVideoAndAnAudioChapterAndTheStudyRecordShowsThem() {
        String phone = "13700014106";
        MainActivity main = MineStart.main(phone);
        View home = Screens.fragment(main.getSupportFragmentManager(), HomeFragment.class, f -> true).getView();
        RecyclerView hot = home.findViewById(R.id.rv_hot);
        // The home page lists three hot courses, and the first is the one opened.
        Backend.await(() -> hot.getAdapter().getItemCount() == 3);
        Rows.row(hot, 0).performClick();
        ClassListActivity course = MineStart.open(ClassListActivity.class);

        // the catalogue: three chapters, the first a video
        ((ViewPager) course.findViewById(R.id.vp_content)).setCurrentItem(1);
        // Switching the pager to page 1, the catalogue, and idling lets its fragment be created
        // before it is looked up.
        idle(1);
        CatalogueFragment catalogue = Screens.fragment(course.getSupportFragmentManager(), CatalogueFragment.class, f -> true);
        RecyclerView chapters = catalogue.getView().findViewById(R.id.rv_content);
        Backend.await(() -> chapters.getAdapter().getItemCount() == 3);
        assertEquals("第三讲 反馈", Rows.text(chapters, 2, R.id.tv_title));
        // Storage permissions are granted before the chapter is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Rows.row(chapters, 0).performClick();
        Intent open = MineStart.next(VideoPlayerActivity.class);

        String mp3 = Backend.server().baseUrl() + "stub/files/chapter-1013.mp3";
        // 540_000 ms is a 540-second audio chapter with no preparation delay, registered under the
        // exact URL the player will use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(mp3)), new ShadowMediaPlayer.MediaInfo(540_000, 0));
        music = Robolectric.buildService(MusicService.class).create();
        // bindService for MusicService now returns this service's binder, so the player talks to
        // the service created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), music.get().onBind(open));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
        RecyclerView list = player.findViewById(R.id.rv_class);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("第一讲 倾听", ((android.widget.TextView) player.findViewById(R.id.tv_title)).getText().toString());

        // the video plays half a minute
        SampleCoverVideo video = player.findViewById(R.id.ghost_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(video.getOriginUrl().endsWith("stub/files/chapter-1011.mp4"));
        video.getStartButton().performClick();
        // 30 seconds in, still within the 120 free ones.
        idle(30);
        assertTrue(GSYVideoManager.instance().isPlaying());
        // without VIP it stops at the chapter's free 120 seconds, under the VIP cover
        idle(95);
        assertFalse(GSYVideoManager.instance().isPlaying());
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video_vip).getVisibility());

        // the audio chapter from the list: the video's position is sent, the audio plays
        Rows.row(list, 2).performClick();
        Backend.await(() -> watched(phone, 1011) >= 30);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_audio).getVisibility());
        assertEquals("第三讲 反馈", ((android.widget.TextView) player.findViewById(R.id.tv_title)).getText().toString());
        PlayMusicView audio = player.findViewById(R.id.play_audio);
        // One second lets the audio start after its preparation.
        idle(1);
        assertTrue(audio.getmMediaPlayer().isPlaying());
        // 1 + 54 seconds have played by the pause, so the saved position must be at least 54.
        idle(54);
        player.findViewById(R.id.iv_music_play).performClick();
        idle(1);
        assertFalse(audio.getmMediaPlayer().isPlaying());
        Backend.await(() -> watched(phone, 1013) >= 54);
        player.finish();

        // the app started again, continue studying: the course, and its audio chapter where it was left
        View later = Screens.fragment(MineStart.main(phone).getSupportFragmentManager(), HomeFragment.class, f -> true).getView();
        RecyclerView recent = later.findViewById(R.id.rv_recent);
        // the history answers on its own; the list shows once the page's other requests have answered too
        Backend.await(() -> recent.getAdapter().getItemCount() == 1 && later.findViewById(R.id.ll_home).getVisibility() == View.VISIBLE);
        Rows.row(recent, 0).performClick();
        Intent resume = MineStart.next(VideoPlayerActivity.class);
        assertEquals("高效沟通的十堂课", resume.getStringExtra("course_name"));
        assertTrue(resume.getStringExtra("path_image").endsWith("stub/files/course-101.png"));
        VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class, resume).setup().get();
        PlayMusicView resumed = again.findViewById(R.id.play_audio);
        // Resuming starts the audio; its position must be no earlier than the saved second in
        // milliseconds, for example 54 s gives 54,000 ms.
        Backend.await(() -> resumed.getAudioPlaying());
        assertTrue(resumed.getmMediaPlayer().getCurrentPosition() >= watched(phone, 1013) * 1000);
        // Pausing before finish keeps the resumed audio from running on.
        again.findViewById(R.id.iv_music_play).performClick();
        again.finish();

        // the study record: the course, at the audio chapter's share
        main.findViewById(R.id.id_tab_mine).performClick();
        Screens.fragment(main.getSupportFragmentManager(), MineFragment.class, f -> true).getView()
                .findViewById(R.id.rl_study_record).performClick();
        StudyRecordActivity record = MineStart.open(StudyRecordActivity.class);
        RecyclerView rows = record.findViewById(R.id.rv_content);
        Backend.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("高效沟通的十堂课", Rows.text(rows, 0, R.id.tv_name));
        // The percent is the saved second × 100 / 540 in integer division; for example, 54 s gives
        // 5,400 / 540 = 10%.
        assertEquals(watched(phone, 1013) * 100 / 540 + "%", Rows.text(rows, 0, R.id.tv_percent));
        assertTrue(Rows.text(rows, 0, R.id.tv_time).startsWith("今天 "));
        // The study count is read anywhere in the window's views and must be 1, the one course
        // studied.
        assertEquals("1", Screens.text(record.getWindow().getDecorView(), R.id.tv_study_count));
    }
}
