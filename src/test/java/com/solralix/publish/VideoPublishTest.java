/*
 * Runs the video publish flow in Robolectric from choosing a clip to seeing the new card. A
 * VideoCardListFragment for domain 5 is hosted in StubActivity and starts a content picker. The
 * test answers the picker with a local clip whose duration and size are registered with
 * ShadowMediaMetadataRetriever. The PublishActivity the list starts next then posts that clip with
 * typed text. The newest stored card and its media record are checked, along with the closing of
 * the publish screen, the success toast and the card's row in the list.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.entity.CardInfo;
import com.solralix.fragment.VideoCardListFragment;
import com.solralix.movie.R;
import com.solralix.seoul.PublishActivity;
import com.solralix.seoul.StubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** P2: a video chosen in a video domain's list is uploaded and posted there (PublishActivity). */
public class VideoPublishTest extends PublishBase {

    @Test
    public void chosenVideoIsPublishedIntoTheDomain() throws Exception {
        settle();
        signIn("2");
        Bundle bundle = new Bundle();
        // The homeland id 5 put here is the value the posted card must carry as homelandId.
        bundle.putInt("key_homeland_id", 5);
        bundle.putInt("key_planet_type", 5);
        // StubActivity gets the fragment class and its argument bundle as extras, and the fragment
        // is then looked up in R.id.stub_container.
        Intent open = new Intent().putExtra("fragment", VideoCardListFragment.class).putExtra("bundle", bundle);
        StubActivity stub = Robolectric.buildActivity(StubActivity.class, open).setup().get();
        settle();
        VideoCardListFragment list = (VideoCardListFragment) stub.getSupportFragmentManager()
                .findFragmentById(R.id.stub_container);
        // The send tap and then context item 1 must start an activity for result, and that
        // activity must be a content chooser (ACTION_GET_CONTENT).
        list.getView().findViewById(R.id.send_view).performClick();
        list.onContextItemSelected(new RoboMenuItem(1));
        Intent pick = shadowOf(stub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File clip = file("trip.mp4", "a clip".getBytes("UTF-8"));
        // Duration is given in milliseconds: 12000 registered here is checked as duration 12 on
        // the card, so the path turns 12000 ms into 12 whole seconds.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // The result is delivered against the picker's own Intent, so the fragment's
        // onActivityResult receives the clip's file Uri.
        shadowOf(stub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        // The publish screen is built from the Intent that next finds for the stub, so it gets
        // whatever extras the list passed on.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(stub, PublishActivity.class))
                .setup().get();
        ((EditText) publish.findViewById(R.id.publish_content)).setText("Ferry ride");
        // The count is read just before the tap, so cards(before + 1) waits only for the card this
        // publish adds.
        int before = store().all("cards").size();
        publish.findViewById(R.id.title_other).performClick();
        await(cards(before + 1));

        JSONObject card = lastCard();
        assertEquals(5, card.optInt("homelandId"));
        assertEquals("Ferry ride", card.optString("content"));
        assertEquals(12, card.optInt("duration"));
        assertEquals(640, card.optInt("width"));
        // The card's ids field names the uploaded media record, and that record must have cover
        // set.
        assertTrue(store().find("media", card.optString("ids")).optBoolean("cover"));
        assertTrue(publish.isFinishing());
        assertEquals(publish.getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
        ListView rows = (ListView) list.getView().findViewById(R.id.video_list);
        // The list the flow started from must now show the new card at adapter position 1, which
        // shows it reloads after publishing.
        assertEquals(card.optString("id"), ((CardInfo) rows.getAdapter().getItem(1)).getId());
    }
}
