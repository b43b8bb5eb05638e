/*
 * Tests answering guess card 5091 as user 1. answer fills the row's text field, presses send and
 * returns the popup that the send starts. One test sends a wrong answer, shares from the popup,
 * and checks the row and the answers list. The other sends an empty answer and then a right one.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.movie.R;
import com.solralix.seoul.CommonShareActivity;
import com.solralix.seoul.PopActivity;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C5: answering a guess card, the right/wrong popup, its share, and the answers list. */
public class GuessTest extends CardsBase {

    private static Activity answer(Activity a, String text) {
        View row = row(a, "5091");
        ((EditText) row.findViewById(R.id.send_content)).setText(text);
        row.findViewById(R.id.send).performClick();
        settle();
        // Each send is expected to open PopActivity, and next fails if the latest start names any
        // other class.
        return next(a, PopActivity.class);
    }

    @Test
    public void wrongAnswerSharedShowsTheAnswerAndIsListed() {
        login("1");
        Activity a = topLine();
        Activity pop = answer(a, "drum");
        assertEquals(R.drawable.guess_error1, icon(pop.getWindow().getDecorView(), R.id.answer_statue));
        assertTrue(pop.findViewById(R.id.answer_again).isShown());

        pop.findViewById(R.id.wx_share).performClick();
        settle();
        Intent share = shadowOf(pop).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), share.getComponent().getClassName());
        // Sharing from the popup starts CommonShareActivity with share type 2 and stores one share
        // record for the card.
        assertEquals(2, share.getIntExtra("share_type_from_external", 0));
        assertEquals(1, store().where("shares", "houseId", "5091").size());
        View row = row(a, "5091");
        // After the wrong answer the row shows the right answer and hides the submit area, so the
        // list offers no second try.
        assertEquals("正确答案： bell", text(row, R.id.answer_right));
        assertFalse(row.findViewById(R.id.guess_submit_layout).isShown());

        row.findViewById(R.id.answer_list).performClick();
        // The answers list opens in a StubActivity, and its single entry gives the user's name and
        // the answer sent.
        ListView answers = (ListView) next(a, StubActivity.class).findViewById(R.id.card_list);
        assertEquals(1, answers.getAdapter().getCount());
        View first = answers.getAdapter().getView(0, null, answers);
        assertEquals("Mina", text(first, android.R.id.text1));
        assertEquals("drum", text(first, android.R.id.text2));
    }

    @Test
    public void rightAnswerCountsAndEmptyIsRefused() {
        login("1");
        Activity a = topLine();
        row(a, "5091").findViewById(R.id.send).performClick();
        settle();
        // An empty field is refused with a toast asking for content. No popup starts and no answer
        // is stored.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(store().where("answers", "houseId", "5091").isEmpty());

        // A right answer to another card, with createTime 0, is stored first. The popup still
        // counts 1 for this week, so that older answer is left out of the count.
        store().add("answers", Store.obj("houseId", "91", "uid", "1", "right", true, "createTime", 0L));
        // "Bell" is sent capitalised while the shown answer is "bell", yet the popup shows the
        // right icon, so the match ignores case.
        Activity pop = answer(a, "Bell");
        assertEquals(R.drawable.guess_right1, icon(pop.getWindow().getDecorView(), R.id.answer_statue));
        assertEquals("本周已成功答对1个", text(pop, R.id.answer_question_count));
        assertEquals("正确答案： bell", text(row(a, "5091"), R.id.answer_right));
    }
}
