/*
 * Calls the Application's static upload methods for a picture, an audio file and a video. It waits
 * on Events until each one reports uploading and then complete, and it checks the media rows they
 * leave in the store. The mid of the last upload is read from SolralixSeoulApplication.uploadMid,
 * so each check must run before the next upload replaces it.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.solralix.fragment.PhotoPostFragment;
import com.solralix.media.MediaUtils.MediaInfo;
import com.solralix.seoul.SolralixSeoulApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** P1: the Application's upload calls against the upload host. */
public class UploadsTest extends PublishBase {

    @Test
    public void pictureAudioAndVideoAreUploaded() throws Exception {
        settle();
        signIn("1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG, so the stored width and height can be checked.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File pic = file("p.png", png.toByteArray());
        Events events = new Events();
        SolralixSeoulApplication.uplodPicWithMid(pic, "png", events);
        await(events.ended());
        assertEquals("[uploading, complete]", events.seen.toString());
        String mid = SolralixSeoulApplication.uploadMid;
        final boolean[] updated = new boolean[1];
        // The size is passed as the strings "30" and "40", and the stored row must show width 40
        // and height 30 once the success callback has run.
        SolralixSeoulApplication.uplodSucceed(mid, "30", "40", pic.length(), "png", new PhotoPostFragment.UpLoadSucceedCallback() {
            public void successCallback() {
                updated[0] = true;
            }

            public void failedCallback() {
            }
        });
        settle();
        assertTrue(updated[0]);
        JSONObject stored = store().find("media", mid);
        assertEquals(40, stored.optInt("width"));
        assertEquals(30, stored.optInt("height"));

        events = new Events();
        SolralixSeoulApplication.uploadAudioWithMid(file("v.aac", "voice bytes".getBytes("UTF-8")), "aac", "6", "64000", "0", events);
        await(events.ended());
        assertEquals("[uploading, complete]", events.seen.toString());

        MediaInfo video = new MediaInfo();
        video.setUrl(file("c.mp4", "clip".getBytes("UTF-8")).getPath());
        video.setDuration(9000);
        video.setWidth(640);
        video.setHeight(480);
        events = new Events();
        SolralixSeoulApplication.uploadVideoWithMid(video, events);
        await(events.ended());
        assertEquals("[uploading, complete]", events.seen.toString());
        // A 9000 ms video must be stored with a duration of 9.
        assertEquals(9, store().find("media", SolralixSeoulApplication.uploadMid).optInt("duration"));

        // With the host unreachable only a failed callback arrives, so ended() would never turn
        // true and the test settles instead.
        unreachable();
        events = new Events();
        SolralixSeoulApplication.uplodPicWithMid(pic, "png", events);
        settle();
        assertEquals("[failed]", events.seen.toString());
    }
}
