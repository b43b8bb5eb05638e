/*
 * Tests playback of audio, voice and video cards, and of the full screen player, on Robolectric's
 * shadow MediaPlayer. Before any play, media registers a clip length and an optional error for a
 * card's URL. frames(ms) then moves the main looper clock so progress updates and completion run.
 * videoSize fires the video size callback by hand once loading is under way. Results are read from
 * the rows' views and from the MediaManager, MediaVoiceManager and VideoPlayerManager singletons.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.solralix.entity.CardInfo;
import com.solralix.fragment.FullScreenPlayFragment;
import com.solralix.fragment.MineFragment;
import com.solralix.media.MediaUtils.MediaManager;
import com.solralix.media.MediaUtils.MediaVoiceManager;
import com.solralix.media.video.VideoPlayerManager;
import com.solralix.movie.R;
import com.solralix.seoul.StubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** C8: an audio card and a video card play, show progress, pause and end; one video plays full screen. */
public class MediaTest extends CardsBase {

    /** The stand-in device knows the card's media: ms long, and an error at failAt (or none). */
    private static String media(Activity a, String cardId, int ms, int failAt) {
        // The URL is taken from the listed CardInfo, so the shadow player matches the data source
        // the app sets for this card.
        String url = ((CardInfo) adapter(a).getItem(indexOf(list(a), cardId))).getMediaInfo().getUrl();
        // MediaInfo(ms, 0) makes the clip last ms and prepare with no delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
        // Error codes 1 and -1004 are MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO, raised
        // when playback reaches failAt ms. A negative failAt schedules no error.
        if (failAt >= 0) info.scheduleErrorAtOffset(failAt, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return url;
    }

    private static int icon(View row) {
        return icon(row, R.id.play_media);
    }

    /** The size the real device would report once the video opens. */
    private static void videoSize(int w, int h) {
        // Reflection reads the manager's private player and the size listener registered on it,
        // then calls that listener directly with w by h.
        MediaPlayer player = ReflectionHelpers.getField(VideoPlayerManager.getInstance(), "mPlayer");
        MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        size.onVideoSizeChanged(player, w, h);
    }

    @Test
    public void audioPlaysPausesAndEnds() {
        login("1");
        Activity a = topLine();
        media(a, "41", 3000, -1);
        row(a, "41").findViewById(R.id.play_media).performClick();
        // For the 3000 ms clip the test expects a bar of 6 steps, 2 of them filled after 1100 ms,
        // and a time of 00:01.
        frames(1100);
        View row = row(a, "41");
        assertEquals(R.mipmap.voice_card_playing, icon(row));
        assertEquals(6, ((ProgressBar) row.findViewById(R.id.media_seekBar)).getMax());
        assertEquals(2, ((ProgressBar) row.findViewById(R.id.media_seekBar)).getProgress());
        assertEquals("00:01", text(row, R.id.play_time));

        // A second click pauses playback. After a further 1000 ms the icon is back to pause and
        // the manager reports not playing.
        row.findViewById(R.id.play_media).performClick();
        frames(1000);
        row = row(a, "41");
        assertEquals(R.mipmap.voice_card_pause1, icon(row));
        assertFalse(MediaManager.getInstance().isPlaying());

        // A third click resumes playback. The next 3000 ms run past the clip's end, which resets
        // the bar to 0 and clears the manager's current media.
        row.findViewById(R.id.play_media).performClick();
        frames(3000);
        row = row(a, "41");
        assertEquals(R.mipmap.voice_card_pause1, icon(row));
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.media_seekBar)).getProgress());
        assertNull(MediaManager.getInstance().getCurrentMediaInfo());
    }

    @Test
    public void audioFailureStopsTheRow() {
        login("1");
        Activity a = topLine();
        // The error at 500 ms falls within the 1000 ms waited. It returns the row to its pause
        // icon and clears the current media, just as an ending does.
        media(a, "41", 3000, 500);
        row(a, "41").findViewById(R.id.play_media).performClick();
        frames(1000);
        assertEquals(R.mipmap.voice_card_pause1, icon(row(a, "41")));
        assertNull(MediaManager.getInstance().getCurrentMediaInfo());
    }

    @Test
    public void gifDubVoicePlaysWithTheGif() throws InterruptedException {
        login("1");
        Activity a = topLine();
        media(a, "5070", 4000, -1);
        row(a, "5070").findViewById(R.id.gif_frame).performClick();
        // The gif is fetched on the loader's own thread; the voice starts when it is in.
        for (int i = 0; i < 500 && !MediaVoiceManager.getInstance().isPlaying(); i++) {
            // The loop runs at most 500 rounds, each with 20 ms of frames and a real 10 ms sleep.
            // The sleep gives the loader thread wall-clock time, since frames only moves the main
            // looper's clock.
            frames(20);
            Thread.sleep(10);
        }
        frames(1000);
        View row = row(a, "5070");
        assertTrue(row.findViewById(R.id.gif_img).isShown());
        assertFalse(row.findViewById(R.id.gif_card_thumb).isShown());
        // The 4000 ms voice gives a bar of 8. Progress is only checked as at least 2, because the
        // voice's start depends on when the loop ended.
        assertEquals(8, ((ProgressBar) row.findViewById(R.id.media_seekBar)).getMax());
        assertTrue(((ProgressBar) row.findViewById(R.id.media_seekBar)).getProgress() >= 2);
    }

    @Test
    public void videoPlaysWithProgressAndPauses() {
        login("1");
        Activity a = topLine();
        media(a, "51", 9000, -1);
        row(a, "51").findViewById(R.id.video_layout).performClick();
        frames(100);
        // The spinner shows while the video loads, before any size has been reported.
        assertTrue(row(a, "51").findViewById(R.id.video_loading_progress).isShown());
        videoSize(640, 360);
        frames(1000);
        View row = row(a, "51");
        ProgressBar progress = (ProgressBar) row.findViewById(R.id.video_progress);
        assertTrue(progress.isShown());
        // The 9000 ms video gives a bar of 90, with at least 9 filled after 1000 ms. The
        // controller stays hidden while the video plays.
        assertEquals(90, progress.getMax());
        assertTrue(progress.getProgress() >= 9);
        assertFalse(row.findViewById(R.id.video_controller_view).isShown());
        assertTrue(VideoPlayerManager.getInstance().isPlaying());

        // Tapping the playing video pauses it and brings the controller back.
        row.findViewById(R.id.video_layout).performClick();
        frames(100);
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        assertTrue(row(a, "51").findViewById(R.id.video_controller_view).isShown());
    }

    @Test
    public void videoPlaysOnAUsersPageUntilItIsLeft() {
        // The page of another user (MineFragment with TYPE_HER for uid 2) is built without any
        // login. It is kept as a controller so the test can pause it.
        Bundle her = new Bundle();
        her.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
        her.putString(MineFragment.USER_ID, "2");
        ActivityController<StubActivity> page = Robolectric.buildActivity(StubActivity.class, new Intent()
                .putExtra("fragment", MineFragment.class).putExtra("bundle", her)).setup();
        settle();
        ListView list = (ListView) page.get().findViewById(R.id.mine_list);
        row(list, "51").findViewById(R.id.video_layout).performClick();
        frames();
        assertTrue(row(list, "51").findViewById(R.id.video_loading_progress).isShown());
        // Pausing the page stops the loading video, so the spinner is gone when the row is read
        // again.
        page.pause();
        frames();
        assertFalse(row(list, "51").findViewById(R.id.video_loading_progress).isShown());
    }

    @Test
    public void fullScreenPlaysOneVideo() {
        login("1");
        Activity list = topLine();
        media(list, "51", 9000, -1);
        Bundle bundle = new Bundle();
        // The full screen player receives the listed CardInfo under "info" in its arguments.
        bundle.putSerializable("info", (CardInfo) adapter(list).getItem(indexOf(list(list), "51")));
        ActivityController<StubActivity> screen = Robolectric.buildActivity(StubActivity.class, new Intent()
                .putExtra("fragment", FullScreenPlayFragment.class).putExtra("bundle", bundle)).setup();
        Activity a = screen.get();
        // 1100 ms lets the player open the clip before the size callback, matching the row tests,
        // which wait after their tap.
        frames(1100);
        videoSize(640, 360);
        frames(1000);
        ProgressBar progress = (ProgressBar) a.findViewById(R.id.video_progress);
        assertEquals(90, progress.getMax());
        assertTrue(progress.getProgress() >= 9);
        // The duration label shows the 9000 ms clip as 00:09.
        assertEquals("00:09", text(a, R.id.tv_time_duration));

        // Pause and resume go through the player's own views with no frames in between, so the
        // manager's state changes within each click.
        a.findViewById(R.id.iv_pause).performClick();
        assertFalse(VideoPlayerManager.getInstance().isPlaying());
        assertTrue(a.findViewById(R.id.video_controller_view).isShown());
        a.findViewById(R.id.video_controller_view).performClick();
        assertTrue(VideoPlayerManager.getInstance().isPlaying());

        // Leaving stops the progress poller; the screen rebuilt (landscape) plays the card again,
        // but not while it is paused.
        Handler poller = ReflectionHelpers.getField(screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.stub_container), "mHandler");
        // The handler is taken from the fragment in stub_container before pausing. After the pause
        // it holds no message with what 0.
        screen.pause();
        assertFalse(poller.hasMessages(0));
        // recreate rebuilds the screen, and it is paused at once. After 1100 ms the manager's
        // duration is still 0, so the paused screen opened no clip.
        screen.recreate().pause();
        frames(1100);
        assertEquals(0, VideoPlayerManager.getInstance().getDuration());
        // Resuming the rebuilt screen opens the card again, and after the size callback its bar is
        // back to 90.
        screen.resume();
        frames(1100);
        videoSize(640, 360);
        frames(1000);
        assertEquals(90, ((ProgressBar) screen.get().findViewById(R.id.video_progress)).getMax());
    }
}
