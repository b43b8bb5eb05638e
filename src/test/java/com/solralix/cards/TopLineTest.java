/*
 * Tests the top line tab: the first page of headlines, pull to refresh, and loading the next page
 * when the list reaches its end. Tests add older headline cards to the store so that more than one
 * page exists. scrollToEnd and pull drive the list the way touches would, then settle() waits for
 * the requests. Counts are checked against the store, so a page that is skipped or loaded twice
 * changes the total.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.entity.CardInfo;
import com.solralix.movie.R;
import com.solralix.stub.Store;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C1: the top line tab lists the headlines, refreshes on a pull and loads the next page at the end. */
public class TopLineTest extends CardsBase {

    /**
     * Selects the last adapter item and runs frames so the list lays it out. It then reports
     * SCROLL_STATE_IDLE to the list's own scroll listener, as the list does when a scroll stops,
     * which is what triggers a page load.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        frames();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /**
     * autoRefresh(true) starts the pull-to-refresh header as a drag would, and settle() lets the
     * refresh request finish.
     */
    private static void pull(Activity a) {
        ((PtrFrameLayout) a.findViewById(R.id.domain_ptr_view)).autoRefresh(true);
        settle();
    }

    @Test
    public void listsRefreshesAndPages() {
        // Twenty older headline cards, each created 1 ms earlier than the one before, so the
        // headlines span more than one page.
        for (int i = 0; i < 20; i++) {
            store().add("cards", Store.obj("planetType", 1, "homelandId", 1, "userId", "2", "content", "Old " + i,
                    "createTime", 1600000000000L - i, "headline", 1, "lauds", new JSONArray()));
        }
        login("1");
        Activity a = topLine();
        // The first page holds 20 cards.
        assertEquals(20, adapter(a).getCount());
        // Card 5001's content keeps all ten of its lines.
        assertEquals("One\nTwo\nThree\nFour\nFive\nSix\nSeven\nEight\nNine\nTen", text(row(a, "5001"), R.id.content));
        assertEquals(String.format(a.getString(R.string.planet_name), "Morning notes"), text(row(a, "5001"), R.id.top_domain_name));

        // A card newer than every other one should come first after the pull, while the page size
        // stays at 20.
        store().add("cards", Store.obj("id", 5100, "planetType", 1, "homelandId", 1, "userId", "1",
                "content", "Fresh", "createTime", 1900000000000L, "headline", 1));
        pull(a);
        assertEquals(20, adapter(a).getCount());
        assertEquals("5100", ((CardInfo) adapter(a).getItem(0)).getId());

        scrollToEnd(list(a));
        // Once the end is reached, the adapter holds every headline card in the store.
        assertEquals(store().where("cards", "headline", 1).size(), adapter(a).getCount());
    }

    @Test
    public void eachPageIsLoadedOnceInOrder() {
        // Thirty extra cards make enough headlines for more than the two pages checked here.
        for (int i = 0; i < 30; i++) {
            store().add("cards", Store.obj("planetType", 1, "homelandId", 1, "userId", "2", "content", "Old " + i,
                    "createTime", 1600000000000L - i, "headline", 1, "lauds", new JSONArray()));
        }
        login("1");
        Activity a = topLine();
        ListView list = list(a);
        list.setSelection(list.getAdapter().getCount() - 1);
        frames();
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // The full touch, fling and idle sequence ends with a repeated IDLE. The count of 40, two
        // pages of 20, shows the repeat did not request the same page again.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(40, adapter(a).getCount());

        // A page load while the server is unreachable must not advance the page, so the reachable
        // retry still ends with every headline card loaded.
        unreachable();
        scrollToEnd(list);
        reachable();
        scrollToEnd(list);
        assertEquals(store().where("cards", "headline", 1).size(), adapter(a).getCount());
    }

    @Test
    public void withoutNetworkToastsAndSendsNothing() {
        login("1");
        // Going offline before the screen opens makes the first load toast no_net.
        offline();
        Activity a = topLine();
        assertEquals(a.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        int shown = adapter(a).getCount();
        // Resetting the toast ensures the next no_net assertion comes from the pull rather than
        // the first load.
        ShadowToast.reset();
        pull(a);
        assertEquals(a.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        ListView list = list(a);
        scrollToEnd(list);
        // The footer is the list's last child; its second child shows the load_expect text while
        // nothing more can be loaded.
        ViewGroup foot = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        assertTrue(foot.isShown());
        assertEquals(a.getString(R.string.load_expect), ((TextView) foot.getChildAt(1)).getText().toString());
        assertEquals(shown, adapter(a).getCount());
    }
}
