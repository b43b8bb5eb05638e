/*
 * Checks that the top line tab, opened for user 1, builds a row for each card kind, looking rows
 * up by card id through the CardsBase helpers and reading their views. A second test drives the
 * fold and unfold toggle of a long text card.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solralix.movie.R;
import com.solralix.view.VideoView;

import org.junit.Test;

/** C2: a row of every card type renders from the headlines the stand-in sends. */
public class CardRowsTest extends CardsBase {

    @Test
    public void everyTypeRenders() {
        login("1");
        Activity a = topLine();
        // Each row call scrolls the list to that card first, so rows far down the list are laid
        // out before their views are read.
        assertEquals("First light over the river", text(row(a, "11"), R.id.content));
        // Card 21's grid holds two pictures, counted through its adapter because a grid only makes
        // child views for cells on screen.
        assertEquals(2, ((GridView) row(a, "21").findViewById(R.id.gridView)).getAdapter().getCount());
        assertEquals("One picture essay", text(row(a, "5031"), R.id.content));
        assertTrue(row(a, "5031").findViewById(R.id.icon).isShown());
        View article = row(a, "5003");
        assertEquals(3, ((ViewGroup) article.findViewById(R.id.pics)).getChildCount());
        assertEquals("Three streets", text(article, R.id.desc));
        assertEquals("00:12", text(row(a, "41"), R.id.play_duration));
        View video = row(a, "51");
        assertEquals("Night bus", text(video, R.id.video_card_centent));
        assertTrue(video.findViewById(R.id.video_view) instanceof VideoView);
        assertEquals(2, ((ViewGroup) row(a, "61").findViewById(R.id.vote_choice_layout)).getChildCount());
        View pk = row(a, "5006");
        assertEquals("Left", text(pk, R.id.pic_left_content));
        assertEquals("Right", text(pk, R.id.pic_right_content));
        assertEquals(3, ((RecyclerView) row(a, "5016").findViewById(R.id.horizontalListView)).getAdapter().getItemCount());
        assertEquals("Cat says hello", text(row(a, "5070"), R.id.voice_card_centent));
        View bicker = row(a, "5081");
        // The debate card shows each side's share after its label in full-width parentheses, and
        // the two shares add up to 100.
        assertEquals("Tea（66%）", text(bicker, R.id.posi_descp));
        assertEquals("Coffee（34%）", text(bicker, R.id.nega_descp));
        View guess = row(a, "5091");
        assertEquals("What rings?", text(guess, R.id.guess_question));
        // The guess card shows the answer's length as a count of characters, and its submit area
        // shows because user 1 has no answer stored for it yet.
        assertEquals("4个字", text(guess, R.id.words_length));
        assertTrue(guess.findViewById(R.id.guess_submit_layout).isShown());
    }

    @Test
    public void longTextFoldsAndOpens() {
        login("1");
        View row = row(topLine(), "5001");
        TextView content = (TextView) row.findViewById(R.id.content);
        TextView more = (TextView) row.findViewById(R.id.more_content);
        assertTrue(more.isShown());
        // Folded, the text is capped at 8 lines. One click lifts the cap to Integer.MAX_VALUE and
        // relabels the toggle shrink_up, and a second click restores 8.
        assertEquals(8, content.getMaxLines());
        more.performClick();
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals(row.getContext().getString(R.string.shrink_up), more.getText().toString());
        more.performClick();
        assertEquals(8, content.getMaxLines());
    }
}
