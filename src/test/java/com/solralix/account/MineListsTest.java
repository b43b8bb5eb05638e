/*
 * Checks two of the logged-in user's list screens, each hosted in StubActivity. The first is the
 * domains the user owns, loaded a page at a time whenever the list's scroll listener reports a
 * state change at the end. The second is the user's black list. laidOut forces a measure and
 * layout so that rows exist as child views. The counts, minus one extra adapter row, show a page
 * of 11. The last test recreates the hosting activity to check that the invited variant keeps its
 * type.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.ServerTest;
import com.solralix.fragment.MineBlackListFragment;
import com.solralix.fragment.MineFoundDomainFragment;
import com.solralix.movie.R;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Domains I created, paged, a row opens the domain (A5); the black list (A6). */
public class MineListsTest extends ServerTest {

    static ListView laidOut(StubActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.domain_list);
        list.measure(0, 0);
        // A ListView only builds child views on layout. The 20000-pixel height is tall enough for
        // every row the tests reach by index.
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void foundDomainsPageAndOpen() {
        BindPhoneTest.loginAs("1");
        for (int i = 0; i < 10; i++) {
            store().add("domains", Store.obj("id", 4100 + i, "name", "Mine " + i, "icon", 201, "planetType", 1,
                    "ownerId", "1"));
        }
        // Read after the ten inserts, so mine counts both the user's existing domains and the new
        // ones.
        List<JSONObject> mine = store().where("domains", "ownerId", "1");
        StubActivity screen = MinePageTest.host(MineFoundDomainFragment.class, new android.os.Bundle());
        settle();
        ListView list = laidOut(screen);
        // The adapter holds one row beyond the domains, so subtracting one leaves the first page
        // of 11, even though the store holds more.
        assertEquals(11, list.getAdapter().getCount() - 1);

        // A single idle state change asks for the next page. The count then equals every domain
        // owner 1 has, so all of them fit in two pages.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // The list is laid out again so the rows from the new page exist as children.
        list = laidOut(screen);
        assertEquals(mine.size(), list.getAdapter().getCount() - 1);
        // The last row is Mine 9, the last domain added, and tapping it opens CardActivity with
        // that domain's id, 4109.
        assertEquals("Mine 9", MinePageTest.text(list.getChildAt(mine.size() - 1), R.id.mine_domain_name));
        list.getChildAt(mine.size() - 1).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(4109, open.getIntExtra("domainId", 0));
    }

    @Test
    public void blackList() {
        BindPhoneTest.loginAs("1");
        StubActivity screen = MinePageTest.host(MineBlackListFragment.class, null);
        settle();
        ListView list = laidOut(screen);
        // Rows match the blacks entries whose uid is 1, again after dropping the extra adapter
        // row.
        assertEquals(store().where("blacks", "uid", "1").size(), list.getAdapter().getCount() - 1);
        assertEquals("Loud Lee", MinePageTest.text(list.getChildAt(0), R.id.black_user_name));
    }

    /** Touch, fling and idle at the end of a list ask for one more page of 11, in both lists. */
    @Test
    public void oneScrollGestureLoadsOnePage() {
        BindPhoneTest.loginAs("1");
        for (int i = 0; i < 25; i++) {
            store().add("domains", Store.obj("id", 4200 + i, "name", "More " + i, "icon", 201, "planetType", 1,
                    "ownerId", "1"));
            // Each pass also adds a blacks row for uid 1, so both lists gain 25 entries, more than
            // two pages' worth.
            store().add("blacks", Store.obj("uid", "1", "blackUid", "4001"));
        }
        for (Class<?> fragment : new Class<?>[] {MineFoundDomainFragment.class, MineBlackListFragment.class}) {
            StubActivity screen = MinePageTest.host(fragment, new Bundle());
            settle();
            ListView list = laidOut(screen);
            // Touch, fling and idle are sent as one gesture. A count of 22, which is two pages of
            // 11, shows that the gesture loads one page rather than one per state.
            for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
                    AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
                shadowOf(list).getOnScrollListener().onScrollStateChanged(list, state);
            }
            settle();
            assertEquals(22, laidOut(screen).getAdapter().getCount() - 1);
        }
    }

    @Test
    public void invitedListKeepsItsTypeWhenRecreated() throws Exception {
        BindPhoneTest.loginAs("1");
        Bundle bundle = new Bundle();
        // MYINVITED goes in the fragment bundle. After recreate, the private field named type is
        // read by reflection, so renaming that field breaks this test.
        bundle.putInt(MineFoundDomainFragment.TYPE_KEY, MineFoundDomainFragment.MYINVITED);
        ActivityController<StubActivity> screen = Robolectric.buildActivity(StubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
                        .putExtra("fragment", MineFoundDomainFragment.class).putExtra("bundle", bundle)).setup();
        settle();
        screen.recreate();
        settle();
        Fragment recreated = screen.get().getSupportFragmentManager().getFragments().get(0);
        Field type = MineFoundDomainFragment.class.getDeclaredField("type");
        type.setAccessible(true);
        assertEquals(MineFoundDomainFragment.MYINVITED, type.getInt(recreated));
    }
}
