/*
 * Opens the audio player with a chapter id and course id, then waits until the title and member
 * offer have loaded. It checks the chapter title, the learner count and the member offer shown to
 * a user without membership.
 */
package edu.fenmerel.cn.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import edu.fenmerel.cn.Backend;
import edu.fenmerel.cn.R;
import edu.fenmerel.cn.Screens;

/** The audio player screen (nothing starts it): started with a chapter id, it shows that chapter. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    @Test
    public void showsTheChapterAndTheMemberOffer() {
        Backend.login("13900017001");
        // Chapter 1013 of course 101; the screen reads these extras on creation.
        Intent open = new Intent().putExtra("type", 1).putExtra("id", 1013L).putExtra("course_id", 101L);
        AudioPlayerActivity audio = Robolectric.buildActivity(AudioPlayerActivity.class, open).setup().get();
        View root = audio.getWindow().getDecorView();
        // Title and offer are filled by separate loads, so both are awaited before anything is
        // asserted.
        Backend.await(() -> !Screens.text(root, R.id.tv_title).isEmpty() && !Screens.text(root, R.id.tv_describe).isEmpty());

        assertEquals("第三讲 反馈", Screens.text(root, R.id.tv_title));
        assertEquals("143人学习", Screens.text(root, R.id.tv_student_count));
        // a user without membership (auth_view 0) sees the offer of the first member role
        assertEquals(View.VISIBLE, audio.findViewById(R.id.ll_vip).getVisibility());
        assertEquals("全部课程畅听365天", Screens.text(root, R.id.tv_describe));
        assertTrue(Screens.text(root, R.id.tv_money).endsWith("开通会员"));
    }
}
