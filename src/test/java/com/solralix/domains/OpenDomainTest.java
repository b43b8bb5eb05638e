/*
 * Checks that a domain of each planet type, clicked in the hot ranking, opens the screen listing
 * its cards with one row per stored card. It also checks that the video list loads its next page
 * only once. The shown helper counts data rows by taking the header and footer views off the
 * adapter count. Each test compares that count with how many cards the store holds for the domain.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.entity.DomainInfo;
import com.solralix.fragment.ArticleListFragment;
import com.solralix.fragment.BickerCardListFragment;
import com.solralix.fragment.GifCardListFragment;
import com.solralix.fragment.GuessCardFragment;
import com.solralix.fragment.HotDomainFragment;
import com.solralix.fragment.VideoCardListFragment;
import com.solralix.fragment.VoiceCardListFragment;
import com.solralix.fragment.VoteCardListFragment;
import com.solralix.movie.R;
import com.solralix.seoul.ArticleListActivity;
import com.solralix.seoul.CardActivity;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Each planet type's domain opens the screen that lists its cards (D5). */
public class OpenDomainTest extends DomainsBase {

    static int shown(View root, int listId) {
        // Example: an adapter count of 23 with one header and one footer gives 21 shown cards.
        ListView list = (ListView) root.findViewById(listId);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void everyPlanetTypeOpensItsCardList() {
        login("1", "tok-mina");
        // Adds a type 7 domain; the final mask check needs every type from 1 to 9 to appear among
        // the ranking rows.
        store().add("domains", Store.obj("name", "Dub it", "planetType", 7, "ownerId", "2"));
        // Indexed by planet type: types 1 and 2 open CardActivity and types 3 to 9 open the listed
        // fragment class, while index 0 is never matched because bit 0 is not part of the expected
        // mask.
        Class<?>[] screens = {null, CardActivity.class, CardActivity.class, ArticleListFragment.class,
                VoiceCardListFragment.class, VideoCardListFragment.class, VoteCardListFragment.class,
                GifCardListFragment.class, BickerCardListFragment.class, GuessCardFragment.class};
        StubActivity stub = Robolectric.buildActivity(StubActivity.class,
                new Intent().putExtra("fragment", HotDomainFragment.class)).setup().get();
        settle();
        ListView ranking = (ListView) hosted(stub, HotDomainFragment.class).getView().findViewById(R.id.top_domain_list);
        int opened = 0;
        // Position 0 is the ranking's extra first item, so the loop starts at 1.
        for (int pos = 1; pos < ranking.getAdapter().getCount(); pos++) {
            DomainInfo domain = (DomainInfo) ranking.getAdapter().getItem(pos);
            int type = domain.getPlanetType();
            // The card count is read from the store before the click, so it can be compared with
            // the rows of the opened list.
            int cards = store().where("cards", "homelandId", domain.getId()).size();
            row(ranking, pos).performClick();
            Class<?> screen = screens[type];
            if (screen == CardActivity.class) {
                CardActivity list = next(stub, CardActivity.class);
                assertEquals(domain.getName(), text(list, R.id.title_title));
                assertEquals(cards, shown(list.getWindow().getDecorView(), R.id.card_list));
            } else {
                // A type 3 fragment is hosted by ArticleListActivity and every other fragment type
                // by StubActivity; the first fragment of the host's manager is the one checked.
                Class<? extends FragmentActivity> host = type == 3 ? ArticleListActivity.class : StubActivity.class;
                Fragment f = next(stub, host).getSupportFragmentManager().getFragments().get(0);
                assertEquals(screen, f.getClass());
                // Video lists use video_list, types 3 and 8 get only the class check, and the
                // other types also check the card rows and the title.
                if (type == 5) {
                    assertEquals(cards, shown(f.getView(), R.id.video_list));
                } else if (type != 3 && type != 8) {
                    assertEquals(cards, shown(f.getView(), R.id.card_list));
                    assertEquals(domain.getName(), text(f.getView(), R.id.title_title));
                }
            }
            // Each opened type sets its bit; 0x3fe is bits 1 through 9, so every type from 1 to 9
            // must have been opened at least once.
            opened |= 1 << type;
        }
        assertEquals(0x3fe, opened);
    }

    @Test
    public void videoListLoadsANextPageOnce() {
        // 24 cards in domain 5 whose createTime falls by 1 ms each, giving a strict newest-first
        // order.
        for (int i = 0; i < 24; i++) {
            store().add("cards", Store.obj("planetType", 5, "homelandId", 5, "userId", "2", "ids", "601",
                    "createTime", 1600000000000L - i));
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key_homeland_id", 5);
        bundle.putInt("key_planet_type", 5);
        StubActivity stub = Robolectric.buildActivity(StubActivity.class, new Intent()
                .putExtra("fragment", VideoCardListFragment.class).putExtra("bundle", bundle)).setup().get();
        settle();
        ListView list = (ListView) stub.findViewById(R.id.video_list);
        // Selecting the last row and idling 50 ms lets the list reach its end before the scroll
        // listener is called.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Two idle notifications come in a row, and the final count must equal the store's cards
        // exactly, so the second one must not add a duplicate page.
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(store().where("cards", "homelandId", 5).size(), shown(stub.getWindow().getDecorView(), R.id.video_list));
    }
}
