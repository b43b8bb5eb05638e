/*
 * Tests the card management sheet. sheet clicks a row's manage button and returns the
 * CardManageActivity it starts, and delete confirms the sheet's delete dialog. As user 5001 the
 * tests unrecommend, report, delete and gif-dub top line cards. As user 1 they top and untop cards
 * in a domain list opened from a row's domain name. Each action is checked both in the store and
 * in the adapters of the lists already open.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solralix.entity.CardInfo;
import com.solralix.entity.GifInfo;
import com.solralix.fragment.GifDubFragment;
import com.solralix.movie.R;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.CardManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** C7: the card sheet (CardManageActivity) from the top line and from a domain's list. */
public class ManageTest extends CardsBase {

    private static Activity sheet(Activity host, View row, int button) {
        row.findViewById(button).performClick();
        return next(host, CardManageActivity.class);
    }

    private static void delete(Activity sheet) {
        sheet.findViewById(R.id.manage_delete).performClick();
        // Delete asks for confirmation first. Pressing the latest dialog's positive button
        // confirms it, and settle lets the delete request complete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void editorUnrecommendsReportsAndDeletes() {
        login("5001");
        Activity a = topLine();
        Activity s = sheet(a, row(a, "5001"), R.id.top_card_manage);
        // For this card the sheet hides the top button and labels the recommend button
        // unrecommend.
        assertFalse(s.findViewById(R.id.manage_top).isShown());
        assertEquals(s.getString(R.string.card_manage_unrecommend), text(s, R.id.manage_recommend));
        s.findViewById(R.id.manage_recommend).performClick();
        settle();
        // Unrecommending sets headline to 0 in the store, updates the listed CardInfo without
        // reloading the tab, and closes the sheet.
        assertEquals(0, store().find("cards", "5001").optInt("headline"));
        assertFalse(((CardInfo) adapter(a).getItem(indexOf(list(a), "5001"))).isRecommend());
        assertTrue(s.isFinishing());

        s = sheet(a, row(a, "5001"), R.id.top_card_manage);
        s.findViewById(R.id.manage_report).performClick();
        settle();
        assertEquals(s.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        // The report is stored under the reporting user's uid, 5001.
        assertEquals("5001", store().all("reports").get(0).optString("uid"));

        delete(sheet(a, row(a, "5001"), R.id.top_card_manage));
        assertNull(store().find("cards", "5001"));
        assertEquals(a.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The deleted card must be gone from the top line adapter as well as from the store.
        for (int i = 0; i < adapter(a).getCount(); i++) {
            assertFalse("5001".equals(((CardInfo) adapter(a).getItem(i)).getId()));
        }
    }

    @Test
    public void ownerTopsAndUntopsInTheDomain() {
        login("1");
        Activity a = topLine();
        row(a, "11").findViewById(R.id.top_domain_name).performClick();
        Activity domain = next(a, CardActivity.class);
        ListView list = (ListView) domain.findViewById(R.id.card_list);
        // shown is the domain list's length before any topping, and the counts below are checked
        // against it.
        int shown = adapter(list).getCount();

        sheet(domain, row(list, "11"), R.id.tiezi_manage).findViewById(R.id.manage_top).performClick();
        settle();
        assertEquals(1, store().find("cards", "11").optInt("topStatus"));
        row(a, "11").findViewById(R.id.top_domain_name).performClick();
        ListView fresh = (ListView) next(a, CardActivity.class).findViewById(R.id.card_list);
        // A newly opened domain list puts the topped card first.
        assertEquals("11", ((CardInfo) adapter(fresh).getItem(0)).getId());
        // Scroll to the top and let layout run so that child 0 is the first row.
        list.setSelection(0);
        frames();
        assertEquals("11", ((CardInfo) adapter(list).getItem(0)).getId());
        // The list that was already open gains a top row for card 11 at index 0 and keeps its
        // regular row. Its count becomes shown + 1, and the top marker shows on the first child.
        assertEquals(shown + 1, adapter(list).getCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.top).isShown());

        Activity s = sheet(domain, list.getChildAt(0), R.id.tiezi_manage);
        assertEquals(s.getString(R.string.card_manage_untop), text(s, R.id.manage_top));
        s.findViewById(R.id.manage_top).performClick();
        settle();
        assertEquals(0, store().find("cards", "11").optInt("topStatus"));
        // Untopping removes the extra row again, which brings the count back to shown.
        assertEquals(shown, adapter(list).getCount());
        list.setSelection(0);
        frames();
        assertFalse(list.getChildAt(0).findViewById(R.id.top).isShown());
    }

    @Test
    public void secondTopReplacesTheFirstAndDeletingATopCardClearsBothRows() {
        login("1");
        Activity a = topLine();
        row(a, "11").findViewById(R.id.top_domain_name).performClick();
        Activity domain = next(a, CardActivity.class);
        ListView list = (ListView) domain.findViewById(R.id.card_list);
        int shown = adapter(list).getCount();
        sheet(domain, row(list, "11"), R.id.tiezi_manage).findViewById(R.id.manage_top).performClick();
        settle();
        sheet(domain, row(list, "12"), R.id.tiezi_manage).findViewById(R.id.manage_top).performClick();
        settle();
        // Topping card 12 replaces 11 as the top row rather than adding a second top row.
        assertEquals("12", ((CardInfo) adapter(list).getItem(0)).getId());
        Activity s = sheet(domain, row(list, "11"), R.id.tiezi_manage);
        // Card 11's sheet no longer offers untop, so 11 has lost its top status. The sheet is then
        // closed without any action.
        assertFalse(s.getString(R.string.card_manage_untop).equals(text(s, R.id.manage_top)));
        s.finish();

        list.setSelection(0);
        frames();
        delete(sheet(domain, list.getChildAt(0), R.id.tiezi_manage));
        // With 12 topped the list held shown + 1 rows. Deleting 12 removes both its top row and
        // its regular row, leaving shown - 1 rows and none for 12.
        assertEquals(shown - 1, adapter(list).getCount());
        for (int i = 0; i < adapter(list).getCount(); i++) {
            assertFalse("12".equals(((CardInfo) adapter(list).getItem(i)).getId()));
        }
    }

    @Test
    public void failedDeleteKeepsTheCard() {
        login("5001");
        Activity a = topLine();
        Activity s = sheet(a, row(a, "5081"), R.id.top_card_manage);
        // Removing the card after the sheet has opened makes the delete fail. The toast appends
        // the 404 status to operate_fail.
        store().remove("cards", "5081");
        delete(s);
        assertEquals(s.getString(R.string.operate_fail) + "404", ShadowToast.getTextOfLatestToast());
        // indexOf throws when the card is gone, so this line asserts that the failed delete left
        // 5081 listed.
        indexOf(list(a), "5081");
    }

    @Test
    public void gifDubOpensTheDubScreen() {
        login("5001");
        Activity a = topLine();
        Activity s = sheet(a, row(a, "5070"), R.id.top_card_manage);
        s.findViewById(R.id.manage_gif_dub).performClick();
        // The intent names GifDubFragment and carries the card's gif under gif_info. The sheet
        // finishes once it has started the dub screen.
        Intent dub = shadowOf(a).getNextStartedActivity();
        assertEquals(GifDubFragment.class, dub.getSerializableExtra("fragment"));
        GifInfo gif = dub.getBundleExtra("bundle").getParcelable("gif_info");
        assertEquals(331, gif.getPid());
        assertEquals(5007, gif.getHomelandId());
        assertTrue(s.isFinishing());
    }
}
