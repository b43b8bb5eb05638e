/*
 * Drives the find tab and the hot ranking screen against the stub store, checking list contents,
 * paging and which activity each click starts. Each test builds its screen and calls settle() so
 * pending loads finish. It then reads rows through the row and text helpers and reads started
 * intents from the shadow activity. The find tab test goes through MainActivity's bottom bar,
 * while the paging and ranking tests host one fragment in StubActivity by passing its class in the
 * "fragment" extra.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.fragment.AloneCardFragment;
import com.solralix.fragment.FindFragment;
import com.solralix.fragment.HotDomainFragment;
import com.solralix.movie.R;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.PushVoteActivity;
import com.solralix.seoul.SearchDomainActivity;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The find tab (D1) and the hot ranking with the headline placards (D2). */
public class FindTabTest extends DomainsBase {

    @Test
    public void findTabListsClassifiesAndTheirDomains() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The find fragment is looked up only after the bottom tab click has settled, by type
        // among the manager's fragments; if several matched, the last one would win.
        main.findViewById(R.id.main_bottom_find).performClick();
        settle();
        View find = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) find = f.getView();
        }
        ListView left = (ListView) find.findViewById(R.id.left_listview);
        ListView right = (ListView) find.findViewById(R.id.right_listview);
        // With the seeded store the left list holds three classifies, the first being "Picked",
        // and the right list starts on that first classify's two domains.
        assertEquals(3, left.getAdapter().getCount());
        assertEquals("Picked", text(row(left, 0), R.id.name));
        assertEquals(2, right.getAdapter().getCount());
        assertEquals("Morning notes", text(row(right, 0), R.id.domain_name));

        // Clicking the third classify reloads the right list with its single domain, whose click
        // must start CardActivity with domainId 2.
        row(left, 2).performClick();
        settle();
        assertEquals(1, right.getAdapter().getCount());
        row(right, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("domainId", 0));

        // The title bar's right button opens search and the title itself opens the vote push
        // screen.
        find.findViewById(R.id.title_other).performClick();
        assertEquals(SearchDomainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        find.findViewById(R.id.title_title).performClick();
        assertEquals(PushVoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Touch, fling and idle at the end of a classify's domains ask for one more page of 20. */
    @Test
    public void oneScrollGestureLoadsOneDomainPage() {
        // Forty extra domains marked recommend give the first classify's list more than one page
        // of 20.
        for (int i = 0; i < 40; i++) {
            store().add("domains", Store.obj("id", 4300 + i, "name", "Picked " + i, "icon", 201, "planetType", 1,
                    "recommend", 1));
        }
        StubActivity stub = Robolectric.buildActivity(StubActivity.class,
                new Intent().putExtra("fragment", FindFragment.class)).setup().get();
        settle();
        ListView right = (ListView) hosted(stub, FindFragment.class).getView().findViewById(R.id.right_listview);
        // A 40000-pixel tall layout lets rows down to the end of the list be laid out, so the
        // scroll listener can see the end as reached.
        right.measure(0, 0);
        right.layout(0, 0, 1080, 40000);
        assertEquals(20, right.getAdapter().getCount());
        // The three states are fed in gesture order; the count must be 40, not 60, so one whole
        // gesture may request only one further page.
        for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
                AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            shadowOf(right).getOnScrollListener().onScrollStateChanged(right, state);
        }
        settle();
        assertEquals(40, right.getAdapter().getCount());
    }

    @Test
    public void hotRankingAndItsPlacards() {
        // A follow of domain 4 and a lastRank of 5 change that domain's row; the row at position 2
        // must show "Voices" with a sort value of 3.
        store().all("follows").add(Store.obj("uid", "1", "homelandId", "4"));
        Store.put(store().find("domains", 4), "lastRank", 5);
        StubActivity stub = Robolectric.buildActivity(StubActivity.class,
                new Intent().putExtra("fragment", HotDomainFragment.class)).setup().get();
        settle();
        View root = hosted(stub, HotDomainFragment.class).getView();
        ListView list = (ListView) root.findViewById(R.id.top_domain_list);
        // The adapter holds one extra item besides every domain, so domain rows start at position
        // 1 and position 2 is the second domain.
        assertEquals(1 + store().all("domains").size(), list.getAdapter().getCount());
        View second = row(list, 2);
        assertEquals("Voices", text(second, R.id.plant_name));
        assertEquals("3", text(second, R.id.plant_sort_value));
        // The clicked row must pass its domain id inside the next intent's bundle under
        // key_homeland_id.
        second.performClick();
        Intent open = shadowOf(stub).getNextStartedActivity();
        assertEquals(4, bundleInt(open, "key_homeland_id"));

        // The headline pager holds two placards; instantiating page 0 gives its view, and clicking
        // it must start a StubActivity hosting AloneCardFragment.
        ViewPager pager = (ViewPager) root.findViewById(R.id.find_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();
        StubActivity card = next(stub, StubActivity.class);
        Fragment alone = hosted(card, AloneCardFragment.class);
        ListView cards = (ListView) alone.getView().findViewById(R.id.card_list);
        // The header views are skipped so that the position points at the first card of the
        // placard's list.
        assertEquals("Coffee, then everything else", text(row(cards, cards.getHeaderViewsCount()), R.id.content));
    }
}
