/*
 * Shared helpers for the card tests. They sign a user in by filling the app's static UserInfo,
 * start StubActivity with a fragment class and bundle in its intent, and find the card list, its
 * adapter and a card's row by id. Most steps end with settle from ServerTest, and frames first
 * advances the main looper clock, so tests read views only after posted work has run. next builds
 * the activity a click asked for, so a test can follow a screen change.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.entity.UserInfo;
import com.solralix.fragment.TopCardFragment;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The top line tab hosted as the app hosts a fragment, and the rows it shows. */
abstract class CardsBase extends ServerTest {

    /** Signs uid in the way the app keeps a login (UserInfo.fillThis); null signs out. */
    static void login(String uid) {
        // A null uid still replaces userInfo with a new, unfilled UserInfo instead of keeping the
        // previous user's.
        settle();
        SolralixSeoulApplication.userInfo = new UserInfo();
        if (uid != null) SolralixSeoulApplication.userInfo.fillThis(Store.copy(store().find("users", uid)));
    }

    static Activity open(Class<?> fragment, Bundle bundle) {
        // The fragment class and its arguments travel as intent extras. setup takes the activity
        // through create, start and resume before settle runs.
        Intent intent = new Intent(SolralixSeoulApplication.app, StubActivity.class)
                .putExtra("fragment", fragment).putExtra("bundle", bundle);
        Activity a = Robolectric.buildActivity(StubActivity.class, intent).setup().get();
        settle();
        return a;
    }

    static Activity topLine() {
        return open(TopCardFragment.class, null);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.domain_list);
    }

    static CommonCardContentAdapter adapter(Activity a) {
        return adapter(list(a));
    }

    static CommonCardContentAdapter adapter(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter.
        // Unwrapping lets the cast reach the card adapter either way.
        if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return (CommonCardContentAdapter) adapter;
    }

    static int indexOf(ListView list, String cardId) {
        CommonCardContentAdapter adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((CardInfo) adapter.getItem(i)).getId().equals(cardId)) return i;
        }
        // A missing card fails the test with its id instead of returning -1, so callers can use
        // the index without checking it.
        throw new AssertionError("card " + cardId + " not listed");
    }

    static View row(Activity a, String cardId) {
        return row(list(a), cardId);
    }

    /** Scrolls the list to the card's row and gives that row as laid out on screen. */
    static View row(ListView list, String cardId) {
        // List positions count header rows but adapter indices do not, so a card at index 3 under
        // one header sits at position 4. Children exist only for rows on screen, so the child
        // index is the position minus the first visible position.
        int position = indexOf(list, cardId) + list.getHeaderViewsCount();
        list.setSelection(position);
        // Layout has to run after setSelection. Without it the children would still reflect the
        // old scroll position.
        frames();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Lets a few frames pass (layout, posted work), then waits for the requests. */
    static void frames() {
        frames(50);
    }

    static void frames(int ms) {
        // idleFor moves the main looper clock forward by ms and runs every task due by then, which
        // is how timers and delayed posts advance in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Builds the activity the last start from `from` asked for, checking its class. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is
        // consumed once. When nothing was started the intent is null and the test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        settle();
        return a;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The resource the image view shows. */
    static int icon(View v, int id) {
        // getCreatedFromResId gives the resource id the drawable was built from, which the tests
        // compare with R.drawable or R.mipmap ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) SolralixSeoulApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that checks connectivity sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
