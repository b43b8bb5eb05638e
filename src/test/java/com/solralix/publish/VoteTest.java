/*
 * Tests the picture vote screen reached from the find tab. openFromFindTab opens MainActivity,
 * switches to the find tab, taps FindFragment's title and builds the PushVoteActivity that was
 * started. pick answers a picture picker with a freshly encoded PNG, and type fills a text field.
 * The first test fills a question, two pictures and one caption, then checks the stored card, its
 * options and its media. The second checks that a picture vote with one picture and a text vote
 * with one option are each refused with their own toast and leave the store unchanged.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.solralix.fragment.FindFragment;
import com.solralix.movie.R;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.PushVoteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** P3: a picture vote from the find tab's title (PushVoteActivity, PUSH_VOTE). */
public class VoteTest extends PublishBase {

    static PushVoteActivity openFromFindTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Each click is followed by settle so the tab's fragment transaction has finished before
        // the fragments are searched.
        main.findViewById(R.id.main_bottom_find).performClick();
        settle();
        // Only a FindFragment's title is tapped; the PushVoteActivity built below is the one that
        // tap started.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) f.getView().findViewById(R.id.title_title).performClick();
        }
        return Robolectric.buildActivity(PushVoteActivity.class, next(main, PushVoteActivity.class)).setup().get();
    }

    /**
     * Tapping viewId must start an activity for result, and answering that exact Intent lets the
     * screen put the picture into the slot that asked for it.
     */
    static void pick(PushVoteActivity vote, int viewId, String name) throws Exception {
        vote.findViewById(viewId).performClick();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 20 by 20 ARGB_8888 bitmap is compressed to PNG so the screen gets a decodable
        // image file rather than arbitrary bytes.
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File pic = file(name, png.toByteArray());
        shadowOf(vote).receiveResult(shadowOf(vote).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void pictureVoteGoesToTheVoteDomain() throws Exception {
        signIn("1");
        PushVoteActivity vote = openFromFindTab();
        type(vote, R.id.vote_question, "Which cup?");
        pick(vote, R.id.vote_pic_1, "left.png");
        pick(vote, R.id.vote_pic_2, "right.png");
        type(vote, R.id.vote_option_1, "Blue");
        int before = store().all("cards").size();
        // title_other is the publish button in the title bar; the card appears later, so the test
        // awaits it rather than checking at once.
        vote.findViewById(R.id.title_other).performClick();
        await(cards(before + 1));

        JSONObject card = lastCard();
        // No domain id is given here: homeland 6 comes from opening the screen through the find
        // tab.
        assertEquals(6, card.optInt("homelandId"));
        // Type 1 is the picture vote this flow creates, unlike the type 0 text vote built directly
        // in the refusal test.
        assertEquals(1, card.optInt("type"));
        assertEquals("Which cup?", card.optString("content"));
        // Option 0 carries the caption typed into vote_option_1. Option 1 has only a picture,
        // whose mid must point at a media record of kind pic.
        JSONArray options = card.optJSONArray("voteOptionModels");
        assertEquals("Blue", options.getJSONObject(0).optString("content"));
        int mid = options.getJSONObject(1).getJSONObject("picture").optInt("mid");
        assertEquals("pic", store().find("media", mid).optString("kind"));
        assertTrue(vote.isFinishing());
    }

    @Test
    public void emptyOptionsAreRefused() throws Exception {
        signIn("1");
        // The count is taken before either attempt, so the final check covers both refusals.
        int before = store().all("cards").size();
        PushVoteActivity vote = openFromFindTab();
        type(vote, R.id.vote_question, "Which cup?");
        pick(vote, R.id.vote_pic_1, "left.png");
        // With only vote_pic_1 picked, publishing is refused with vote_pic_not_empty.
        vote.findViewById(R.id.title_other).performClick();
        assertEquals(vote.getString(R.string.vote_pic_not_empty), ShadowToast.getTextOfLatestToast());

        // The text vote screen is built directly with type 0 and homeland_id 6 instead of through
        // the find tab.
        PushVoteActivity text = Robolectric.buildActivity(PushVoteActivity.class,
                new Intent().putExtra("type", 0).putExtra("homeland_id", 6)).setup().get();
        type(text, R.id.vote_question, "Tea?");
        type(text, R.id.vote_option_1, "Yes");
        text.findViewById(R.id.title_other).performClick();
        assertEquals(text.getString(R.string.vote_option_not_empty), ShadowToast.getTextOfLatestToast());
        // settle lets any pending work run first, so the empty checks prove that neither refused
        // vote stored a card or uploaded the picture picked above.
        settle();
        assertEquals(before, store().all("cards").size());
        assertTrue(store().all("media").isEmpty());
    }
}
