/*
 * Exercises domain search, MainActivity's attention tab, and following on the domain info screen
 * against the stub store. The follow test keeps a reference to the attention tab's list while it
 * follows and unfollows on a separately built PlanetInfoEditActivity. Because of that, the list's
 * count changes show a follow or unfollow refreshing the tab without reopening it.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solralix.fragment.MyDomainFragment;
import com.solralix.movie.R;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.seoul.SearchDomainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Search (D3), the attention tab (D4), follow and unfollow on the domain info screen (D6). */
public class SearchFollowTest extends DomainsBase {

    @Test
    public void searchFindsDomainsAndRefusesAnEmptyQuery() {
        SearchDomainActivity search = Robolectric.buildActivity(SearchDomainActivity.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.search_list);
        ((EditText) search.findViewById(R.id.search_edit)).setText("  ");
        search.findViewById(R.id.search_btn).performClick();
        assertEquals(search.getString(R.string.search_key_empty), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.search_edit)).setText("Street");
        search.findViewById(R.id.search_btn).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Street shots", text(first, R.id.mine_domain_name));
        first.performClick();
        CardActivity cards = next(search, CardActivity.class);
        assertEquals("Street shots", text(cards, R.id.title_title));
    }

    @Test
    public void followAndUnfollowRefreshTheAttentionTab() {
        // Signed in as user 2, whose attention tab starts with one followed domain that opens with
        // domainId 1.
        login("2", "tok-joon");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bottom_attention).performClick();
        settle();
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDomainFragment) tab = f.getView();
        }
        ListView list = (ListView) tab.findViewById(R.id.my_domain_list);
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("domainId", 0));

        // The info screen for domain 3 is built directly, while the attention tab from
        // MainActivity stays alive so its refresh can be observed.
        PlanetInfoEditActivity info = Robolectric.buildActivity(PlanetInfoEditActivity.class, new Intent()
                .putExtra("domainId", 3).putExtra("planetType", 3)).setup().get();
        settle();
        assertEquals("Long reads", text(info, R.id.domain_name));
        assertEquals("Mina", text(info, R.id.landlord_name));
        // Following stores one follow row for domain 3, shows the cancel button and adds a second
        // row to the already open tab.
        info.findViewById(R.id.attention).performClick();
        settle();
        assertEquals(1, store().where("follows", "homelandId", "3").size());
        assertEquals(View.VISIBLE, info.findViewById(R.id.cancel_attention).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Unfollowing removes the follow row, and the tab drops back to its single entry.
        info.findViewById(R.id.cancel_attention).performClick();
        settle();
        assertTrue(store().where("follows", "homelandId", "3").isEmpty());
        assertEquals(1, list.getAdapter().getCount());
    }
}
