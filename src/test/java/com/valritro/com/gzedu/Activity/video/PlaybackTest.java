/*
 * Robolectric tests of video and audio playback. Each test resets the stub server and logs in user
 * 1. assertPlays checks a player three ways: its vid, a token row the server stored for that vid
 * and access key, and its playing state. The course test reaches a course page through the search
 * and course-page helpers of other tests. The single-video test drives PlayVideoAcivity through
 * intent extras. The audio test hosts the fragment and moves the main looper's clock forward with
 * play, then checks position and speed.
 */
package com.valritro.com.gzedu.Activity.video;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.valritro.com.gzedu.AliviedeoSdk.AliVoiceNewFragment;
import com.valritro.com.gzedu.AppTestRunner;
import com.valritro.com.gzedu.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.valritro.com.gzedu.AppTestRunner.server;
import static com.valritro.com.gzedu.AppTestRunner.settle;
import static com.valritro.com.gzedu.Screens.host;
import static com.valritro.com.gzedu.Screens.login;
import static com.valritro.com.gzedu.Screens.open;
import static com.valritro.com.gzedu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.Store.obj;

@RunWith(AppTestRunner.class)
public class PlaybackTest {

    @Before
    public void setUp() {
        server().reset();
        login("1");
    }

    /** The player plays vid with credentials the server issued for it. */
    private static void assertPlays(AliyunVodPlayerView player, String vid) {
        assertEquals(vid, player.getVidSts().getVid());
        // The access key must belong to a token issued for this very vid, so credentials fetched
        // for another lesson would fail here.
        assertFalse(server().store.all("tokens", "vid", vid, "key", player.getVidSts().getAccessKeyId()).isEmpty());
        assertTrue(player.isPlaying());
    }

    private static void play(long ms) {
        // Moves the main looper's clock forward by ms and runs every task that falls due, which is
        // what makes the audio progress advance in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstLessonPlaysThenALessonTapAndNextSwitch() {
        // a course page the user has left for good no longer listens for lesson taps
        ActivityController<YunStudyAcivity> left = Robolectric.buildActivity(YunStudyAcivity.class,
                CourseSearchTest.tapCourse(CourseSearchTest.search(), "初一数学 有理数入门")).setup();
        settle();
        Fragment leftPlayer = left.get().getSupportFragmentManager().findFragmentById(R.id.content);
        // Once the first page is paused, stopped and destroyed, its player fragment must be off
        // EventBus; otherwise a later lesson tap would reach it too.
        left.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(leftPlayer));

        YunStudyAcivity page = CoursePageTest.openCourse("初一数学 有理数入门");
        AliyunVodPlayerView player = (AliyunVodPlayerView) page.findViewById(R.id.video_view);
        assertPlays(player, "vid-1-1");

        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(0);
        settle();
        ListView lessons = (ListView) page.list.get(0).getView().findViewById(R.id.stock_list);
        // Position 2 is the third lesson, so vid-1-3 must play with a token of its own.
        lessons.performItemClick(null, 2, 2);
        settle();
        assertPlays(player, "vid-1-3");
        // Next from the last lesson plays nothing and only shows a toast.
        player.performNextClick();
        assertEquals("没有下一节了", ShadowToast.getTextOfLatestToast());

        // After the first lesson is picked, next moves to the second, vid-1-2; settle lets its
        // token request finish.
        lessons.performItemClick(null, 0, 0);
        settle();
        player.performNextClick();
        settle();
        assertPlays(player, "vid-1-2");
    }

    @Test
    public void singleVideoPlaysWithTitleAndReadCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoAcivity.class)
                .putExtra("data", "vid-3-1").putExtra("title", "中考数学冲刺").putExtra("readcount", "342");
        PlayVideoAcivity video = open(PlayVideoAcivity.class, intent);
        assertEquals("中考数学冲刺", text(video.getWindow().getDecorView(), R.id.title_1));
        assertEquals("342", text(video.getWindow().getDecorView(), R.id.readcount));
        assertPlays((AliyunVodPlayerView) video.findViewById(R.id.video_view), "vid-3-1");
    }

    @Test
    public void audioLessonPlayPauseSpeedPositionAndRetry() {
        AliVoiceNewFragment voice = AliVoiceNewFragment.newInstance("vid-4-1", false, false);
        host(voice);
        View v = voice.getView();
        SeekBar seek = (SeekBar) v.findViewById(R.id.seekbar);
        // The duration label 05:00 equals 300000 ms, which also sets the seek bar's maximum, and
        // loading fetched exactly one token.
        assertEquals("05:00", text(v, R.id.alivc_info_duration));
        assertEquals(300000, seek.getMax());
        assertEquals(1, server().store.all("tokens", "vid", "vid-4-1").size());
        // With no play tap yet, 3000 ms pass and progress stays at 0.
        play(3000);
        assertEquals(0, seek.getProgress());

        v.findViewById(R.id.play_voice).performClick();
        // After 3500 ms of playing, progress reads 3000 and the label 00:03.
        play(3500);
        assertEquals("00:03", text(v, R.id.alivc_info_position));
        assertEquals(3000, seek.getProgress());

        // One tap sets 1.2x; then 5000 ms at 1.2x is 6000 ms of audio, so progress goes from 3000
        // to 9000.
        v.findViewById(R.id.speedview).performClick();
        assertEquals("1.2倍", text(v, R.id.speedview));
        play(5000);
        assertEquals(9000, seek.getProgress());
        v.findViewById(R.id.speedview).performClick();
        v.findViewById(R.id.speedview).performClick();
        assertEquals("2.0倍", text(v, R.id.speedview));

        // A second play tap pauses, so progress holds at 9000 through the next 5000 ms.
        v.findViewById(R.id.play_voice).performClick();
        play(5000);
        assertEquals(9000, seek.getProgress());

        // retry fetches the source again and plays it from the start
        v.findViewById(R.id.play_retry).performClick();
        settle();
        // Retry fetched a second token for the same vid.
        assertEquals(2, server().store.all("tokens", "vid", "vid-4-1").size());
        play(2500);
        // A position of 00:04, far below the 9000 ms reached before, shows that playback restarted
        // from the start.
        assertEquals("00:04", text(v, R.id.alivc_info_position));

        // retry also loads a lesson whose first load failed (the server did not know it yet)
        AliVoiceNewFragment late = AliVoiceNewFragment.newInstance("vid-99-1", false, false);
        host(late);
        // The lesson is added only after the fragment's first load has already failed, so only a
        // new query from retry can find it.
        server().store.add("lessons", obj("videoid", "99", "field", "1", "videopath", "vid-99-1", "isfreed", "1"));
        late.getView().findViewById(R.id.play_retry).performClick();
        settle();
        assertEquals("05:00", text(late.getView(), R.id.alivc_info_duration));
    }
}
