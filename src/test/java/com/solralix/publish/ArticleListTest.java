/*
 * Checks that an article domain's list shows its newest 20 cards first and fetches the rest once
 * the end is reached and the server answers. The content helper reads a row's CardInfo text;
 * positions count from the list's single header, so card n sits at position n.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solralix.entity.CardInfo;
import com.solralix.movie.R;
import com.solralix.seoul.ArticleListActivity;
import com.solralix.stub.Store;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** P6: an article domain's cards, 20 a page, the next page at the end of the list. */
public class ArticleListTest extends PublishBase {

    static String content(ListView list, int position) {
        return ((CardInfo) list.getAdapter().getItem(position)).getContent();
    }

    @Test
    public void articlesArePagedNewestFirst() {
        store().add("domains", Store.obj("id", 7003, "name", "Essays", "planetType", 3, "ownerId", "1"));
        // 25 essays whose createTime rises by 1000 ms each, so Essay 25 is the newest and must be
        // the first card.
        for (int i = 1; i <= 25; i++) {
            store().add("cards", Store.obj("planetType", 3, "homelandId", 7003, "userId", "1", "content", "Essay " + i,
                    "picture", "303", "createTime", 1700000400000L + i * 1000, "lauds", new JSONArray()));
        }
        ArticleListActivity screen = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent().putExtra("planetType", 3).putExtra("domainId", 7003)).setup().get();
        settle();
        ListView list = (ListView) screen.findViewById(R.id.list_datas);
        // One header, 20 cards and one footer.
        assertEquals(1 + 20 + 1, list.getAdapter().getCount());
        assertEquals("Essay 25", content(list, 1));

        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        // The idle notification while unreachable must not block the next one, since the final
        // count of 27 needs the last five essays to arrive after reachable().
        unreachable();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        reachable();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(1 + 25 + 1, list.getAdapter().getCount());
        // Position 21 is the 21st card; counting down from 25 this gives Essay 5, and position 25
        // holds the oldest, Essay 1.
        assertEquals("Essay 5", content(list, 21));
        assertEquals("Essay 1", content(list, 25));
    }
}
