/*
 * Follows the guess creation path from PopActivity's guess-create popup to MediaRecorderActivity.
 * It records a clip, fills in the question and answer, and posts it. It then checks the stored
 * card and its video media row. The domain id given to the popup, here 9, must reach the posted
 * card.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.EditText;

import com.solralix.movie.R;
import com.solralix.seoul.MediaRecorderActivity;
import com.solralix.seoul.PopActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** P5: "create a guess" (PopActivity pop_type 2) records a clip in MediaRecorderActivity and posts it (PUSH_PLAY). */
public class GuessCreateTest extends PublishBase {

    @Test
    public void recordedGuessIsPostedIntoTheDomain() throws Exception {
        settle();
        signIn("2");
        Bundle bundle = new Bundle();
        // The domain id goes into the popup's bundle under GUESS_TAKE_VIDEO_DOMAINID, and the
        // posted card must carry it as homelandId.
        bundle.putInt(PopActivity.GUESS_TAKE_VIDEO_DOMAINID, 9);
        PopActivity pop = Robolectric.buildActivity(PopActivity.class, new Intent()
                .putExtra(PopActivity.POP_TYPE, PopActivity.POP_TYPE_GUESS_CREATE)
                .putExtra(PopActivity.POP_BUNDLE, bundle)).setup().get();
        // Choosing create closes the popup and starts MediaRecorderActivity, which is built from
        // that started intent.
        pop.findViewById(R.id.create_guess_card).performClick();
        assertTrue(pop.isFinishing());
        MediaRecorderActivity recorder = Robolectric.buildActivity(MediaRecorderActivity.class,
                next(pop, MediaRecorderActivity.class)).setup().get();

        String clip = record(recorder, recorder.findViewById(R.id.record_button), "frames".getBytes("UTF-8"));
        // The shadow retriever reports 6000 ms for the clip's path, so both the card and the video
        // row must store a duration of 6 (6000 / 1000).
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        recorder.findViewById(R.id.record_button).performClick();
        ((EditText) recorder.findViewById(R.id.guess_question)).setText("What hums?");
        ((EditText) recorder.findViewById(R.id.guess_answer)).setText("fridge");
        int before = store().all("cards").size();
        recorder.findViewById(R.id.title_other).performClick();
        // Posting is asynchronous, so the test waits for one more card before reading the last
        // one.
        await(cards(before + 1));

        JSONObject card = lastCard();
        assertEquals(9, card.optInt("homelandId"));
        assertEquals("What hums?", card.optString("question"));
        assertEquals("fridge", card.optString("answer"));
        assertEquals(6, card.optInt("duration"));
        assertEquals(640, card.optInt("width"));
        JSONObject video = store().find("media", card.optString("videoId"));
        assertEquals(6, video.optInt("duration"));
        assertTrue(video.optBoolean("cover"));
        assertTrue(recorder.isFinishing());
    }
}
