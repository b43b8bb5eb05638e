/*
 * Hosts MineFragment for user 2 in StubActivity through host, which with text is shared by the
 * other account tests. It checks the user's name, the card-count tab text and the card list. After
 * the domain tab is tapped, it checks the domain list. Expected counts come from the store's cards
 * and domains for user 2, not from fixed numbers.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.fragment.MineFragment;
import com.solralix.movie.R;
import com.solralix.seoul.StubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A user's page: info, cards and domains (A4); the own page is the mine tab in LoginTest. */
public class MinePageTest extends ServerTest {

    static StubActivity host(Class<?> fragment, Bundle bundle) {
        // The fragment class and its bundle travel as extras named fragment and bundle.
        // MineListsTest also passes a null bundle through here.
        return Robolectric.buildActivity(StubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StubActivity.class).putExtra("fragment", fragment).putExtra("bundle", bundle)).setup().get();
    }

    static String text(android.view.View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view under parent has the id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPage() {
        Bundle bundle = new Bundle();
        bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
        bundle.putString(MineFragment.USER_ID, "2");
        StubActivity page = host(MineFragment.class, bundle);
        settle();

        int cards = store().where("cards", "userId", "2").size();
        List<JSONObject> domains = store().where("domains", "ownerId", "2");
        assertEquals("Joon", text(page.getWindow().getDecorView(), R.id.user_name));
        // The tab text is the mine_card_count format string filled in with the card count.
        assertEquals(page.getString(R.string.mine_card_count, cards), text(page.getWindow().getDecorView(), R.id.mine_card_tab));
        ListView list = (ListView) page.findViewById(R.id.mine_list);
        assertEquals(cards, list.getAdapter().getCount());
        page.findViewById(R.id.mine_domain_tab).performClick();
        settle();
        // The ListView reference taken before the tap now counts domains, so both tabs share one
        // list and only its adapter's contents change.
        assertEquals(domains.size(), list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(domains.get(0).optString("name"), text(list.getChildAt(0), R.id.mine_domain_name));
    }
}
