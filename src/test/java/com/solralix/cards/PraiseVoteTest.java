/*
 * Robolectric tests that tap the praise button and the vote options on the top line list and check
 * two things: what the rebound row shows and what the server store records. Each test sets the
 * login state, opens the top line screen with topLine(), clicks a control and calls settle() so
 * the requests are answered. It then re-reads the row and sometimes a freshly opened screen, so a
 * result that lives only in the first screen's views would fail.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.movie.R;
import com.solralix.seoul.BindingActivity;
import com.solralix.stub.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C3 praise and unpraise, C4 vote: what the row shows and what the stand-in keeps. */
public class PraiseVoteTest extends CardsBase {

    /**
     * Card 11's lauds array as JSON text, so assertions check both who praised and in what order;
     * it starts as ["2"], and a praise from user 1 is appended after it.
     */
    private static String lauds() {
        return store().find("cards", "11").optJSONArray("lauds").toString();
    }

    @Test
    public void praiseThenTakeBack() {
        login("1");
        Activity a = topLine();
        row(a, "11").findViewById(R.id.top_like).performClick();
        settle();
        // The row is fetched again after settle() because the adapter rebinds it and the earlier
        // view may be stale.
        View row = row(a, "11");
        assertEquals("2", text(row, R.id.top_like_count));
        assertEquals(R.mipmap.good_on, icon(row, R.id.top_like));
        assertEquals("[\"2\",\"1\"]", lauds());
        // A second top line screen, loaded from the store, must also show the praise as on.
        assertEquals(R.mipmap.good_on, icon(row(topLine(), "11"), R.id.top_like));

        // A second click on the same button takes the praise back: the count drops from 2 to 1 and
        // uid "1" leaves lauds.
        row.findViewById(R.id.top_like).performClick();
        settle();
        row = row(a, "11");
        assertEquals("1", text(row, R.id.top_like_count));
        assertEquals(R.mipmap.good_off, icon(row, R.id.top_like));
        assertEquals("[\"2\"]", lauds());
    }

    @Test
    public void praiseAsksForLoginFirst() {
        // With no user logged in, the click starts the binding screen instead, and lauds keeps
        // only "2".
        login(null);
        Activity a = topLine();
        row(a, "11").findViewById(R.id.top_like).performClick();
        settle();
        assertEquals(BindingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[\"2\"]", lauds());
    }

    @Test
    public void voteShowsTheStandInsPercentages() {
        login("1");
        Activity a = topLine();
        ((ViewGroup) row(a, "61").findViewById(R.id.vote_choice_layout)).getChildAt(0).performClick();
        settle();
        ViewGroup options = (ViewGroup) row(a, "61").findViewById(R.id.vote_choice_layout);
        // After the vote, each option shows the percent the store reports, here 50% for each of
        // the two options.
        assertEquals("50%", text(options.getChildAt(0), R.id.vote_degree));
        assertEquals("50%", text(options.getChildAt(1), R.id.vote_degree));
        // The option text is the content followed by the vote count in full-width parentheses,
        // here 2 votes for Tea.
        assertEquals("Tea（2票）", text(options.getChildAt(0), R.id.vote_text));
        // A freshly opened screen shows the same percentages, so they come from the store rather
        // than local state.
        options = (ViewGroup) row(topLine(), "61").findViewById(R.id.vote_choice_layout);
        assertEquals("50%", text(options.getChildAt(0), R.id.vote_degree));
    }

    @Test
    public void votedPollWithManyOptionsShowsThemAll() {
        // Poll 61's options are replaced with seven zero-vote options before the screen opens, so
        // the voted row must lay out all seven.
        JSONArray options = new JSONArray();
        for (int i = 1; i <= 7; i++) options.put(Store.obj("id", "" + i, "content", "Option " + i, "voteCount", 0, "percent", 0));
        Store.put(store().find("cards", "61"), "voteOptionModels", options);
        login("1");
        Activity a = topLine();
        ((ViewGroup) row(a, "61").findViewById(R.id.vote_choice_layout)).getChildAt(0).performClick();
        settle();
        assertEquals(7, ((ViewGroup) row(a, "61").findViewById(R.id.vote_choice_layout)).getChildCount());
    }

    @Test
    public void voteWithoutNetworkSendsNothing() {
        login("1");
        Activity a = topLine();
        // Going offline after the list has loaded means only the vote click meets the missing
        // network.
        offline();
        row(a, "5006").findViewById(R.id.pic_left_vote).performClick();
        settle();
        assertEquals(a.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        // The store keeps no voters object, and voteTotalCount reads 0, so no vote request was
        // sent.
        assertNull(store().find("cards", "5006").optJSONObject("voters"));
        assertEquals(0, store().find("cards", "5006").optInt("voteTotalCount"));
    }
}
