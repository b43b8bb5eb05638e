/*
 * Drives the gif dub flow: a gif card list hosted in StubActivity, that card's manage sheet, then
 * GifDubFragment, where a recorded voice is published as a new card. openDub seeds a type 7 domain
 * with one gif card and clicks the card's manage button. It builds CardManageActivity and then the
 * dub host from the intents each screen starts. The list host is kept in gifList so a test can
 * look at the list after publishing. One test checks the stored card and its audio media; the
 * other checks that an empty recording stores neither.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.entity.CardInfo;
import com.solralix.fragment.GifCardListFragment;
import com.solralix.fragment.GifDubFragment;
import com.solralix.movie.R;
import com.solralix.seoul.CardManageActivity;
import com.solralix.seoul.StubActivity;

import com.solralix.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** P4: dub a gif card of a gif domain (its manage sheet's gif dub opens GifDubFragment). */
public class GifDubTest extends PublishBase {

    /**
     * Set by openDub; the list host stays alive so a publish can be seen refreshing its rows.
     */
    StubActivity gifList;

    static ListView rows(StubActivity stub) {
        // The list lives in whichever fragment fills stub_container, so rows serves any card-list
        // fragment that uses card_list.
        Fragment f = stub.getSupportFragmentManager().findFragmentById(R.id.stub_container);
        return (ListView) f.getView().findViewById(R.id.card_list);
    }

    GifDubFragment openDub() {
        signIn("1");
        store().add("domains", Store.obj("id", 7001, "name", "Cat gifs", "planetType", 7, "ownerId", "2"));
        store().add("cards", Store.obj("id", 7002, "planetType", 7, "homelandId", 7001, "userId", "2", "title", "Hungry",
                "gifId", 7101, "pid", 7201, "width", 320, "height", 240, "ext", "gif", "lauds", new JSONArray()));
        Bundle bundle = new Bundle();
        bundle.putInt("key_homeland_id", 7001);
        bundle.putInt("key_planet_type", 7);
        gifList = Robolectric.buildActivity(StubActivity.class, new Intent()
                .putExtra("fragment", GifCardListFragment.class).putExtra("bundle", bundle)).setup().get();
        settle();
        ListView list = rows(gifList);
        // The adapter also holds items that aren't CardInfo, so rows are matched by type and by id
        // 7002; getView builds a fresh row whose manage button is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CardInfo && "7002".equals(((CardInfo) item).getId())) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.tiezi_manage).performClick();
            }
        }
        CardManageActivity manage = Robolectric.buildActivity(CardManageActivity.class,
                next(gifList, CardManageActivity.class)).setup().get();
        // The sheet's gif dub entry starts another StubActivity, whose container fragment is cast
        // to GifDubFragment.
        manage.findViewById(R.id.manage_gif_dub).performClick();
        StubActivity dub = Robolectric.buildActivity(StubActivity.class, next(manage, StubActivity.class)).setup().get();
        return (GifDubFragment) dub.getSupportFragmentManager().findFragmentById(R.id.stub_container);
    }

    @Test
    public void recordedVoiceIsPublishedIntoTheGifDomain() throws Exception {
        GifDubFragment dub = openDub();
        assertEquals("Cat gifs", ((android.widget.TextView) dub.getView().findViewById(R.id.title_title)).getText());
        // record writes the bytes as the recording, and the following record button click ends it
        // before the title is set and the card is published.
        record(dub, dub.getView().findViewById(R.id.record_button), "meow".getBytes("UTF-8"));
        dub.getView().findViewById(R.id.record_button).performClick();
        ((EditText) dub.getView().findViewById(R.id.gif_dub_title)).setText("Feed me");
        int before = store().all("cards").size();
        dub.getView().findViewById(R.id.title_other).performClick();
        // Publishing is asynchronous, so the test waits until the store holds one more card.
        await(cards(before + 1));

        JSONObject card = lastCard();
        assertEquals(7001, card.optInt("homelandId"));
        assertEquals(7101, card.optInt("gifId"));
        assertEquals("Feed me", card.optString("title"));
        // The card's aid names the audio media row, whose duration the card must copy and which
        // must be at least 1.
        JSONObject voice = store().find("media", card.optString("aid"));
        assertEquals("audio", voice.optString("kind"));
        assertEquals(voice.optInt("duration"), card.optInt("duration"));
        assertTrue(card.optInt("duration") >= 1);
        assertTrue(dub.getActivity().isFinishing());
        // The new card must head the still-open list, which shows the list was refreshed after
        // publishing.
        assertEquals(card.optString("id"), firstCardId(rows(gifList)));
    }

    /**
     * Returns the id of the first CardInfo and skips other adapter items; returns null if there is
     * none.
     */
    static String firstCardId(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CardInfo) return ((CardInfo) list.getAdapter().getItem(i)).getId();
        }
        return null;
    }

    @Test
    public void emptyVoiceIsRefused() throws Exception {
        GifDubFragment dub = openDub();
        // Zero bytes make an empty recording, which must raise the given toast text and then
        // upload_fail, with no card and no media stored.
        record(dub, dub.getView().findViewById(R.id.record_button), new byte[0]);
        int before = store().all("cards").size();
        dub.getView().findViewById(R.id.title_other).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("语音为空"));
        assertEquals(dub.getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(before, store().all("cards").size());
        assertTrue(store().all("media").isEmpty());
    }
}
