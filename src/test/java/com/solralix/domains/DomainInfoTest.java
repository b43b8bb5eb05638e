/*
 * Tests the domain info screen for domain 1. Its owner, user 1, edits the intro, the post limit
 * and the logo. User 2 is refused, and a failed load leaves the screen inert. Each edit starts a
 * child screen for a result, built from the peeked intent; the child confirms and settle() lets
 * the save request answer. returnTo then pops that intent and passes the child's result back. Each
 * change is checked both in the store and on the screen.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solralix.fragment.SelectPlanetFragment;
import com.solralix.movie.R;
import com.solralix.seoul.EdittextDoaminActivity;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.seoul.StubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The owner edits the intro, the post limit and the logo of a domain (D6). */
public class DomainInfoTest extends DomainsBase {

    /** Hands the finished screen's result back to the one that started it. */
    static void returnTo(PlanetInfoEditActivity info, Activity done) {
        // Takes the pending start-for-result intent so it can be passed back with the child's
        // result code and data.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        // The child must have finished itself, as it does after saving.
        assertTrue(done.isFinishing());
        shadowOf(info).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    @Test
    public void ownerEditsIntroLimitAndLogo() {
        login("1", "tok-mina");
        PlanetInfoEditActivity info = Robolectric.buildActivity(PlanetInfoEditActivity.class, new Intent()
                .putExtra("domainId", 1).putExtra("planetType", 1)).setup().get();
        settle();
        // For the owner the attention row is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.attention_layout).getVisibility());

        info.findViewById(R.id.earth_introduce_layout).performClick();
        // Peeking rather than taking the intent leaves it pending so returnTo can take it later.
        Intent started = shadowOf(info).peekNextStartedActivityForResult().intent;
        EdittextDoaminActivity edit = Robolectric.buildActivity(EdittextDoaminActivity.class, started).setup().get();
        // The edit screen opens filled with the domain's current intro.
        assertEquals("A line a day", ((EditText) edit.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_content)).setText("Two lines a day");
        edit.findViewById(R.id.title_other).performClick();
        // settle() lets the edit screen's save request answer before its result is returned to the
        // info screen.
        settle();
        returnTo(info, edit);
        assertEquals("Two lines a day", store().find("domains", 1).optString("descrp"));
        assertEquals("Two lines a day", text(info, R.id.domain_introduce));

        info.findViewById(R.id.post_limit).performClick();
        edit = Robolectric.buildActivity(EdittextDoaminActivity.class,
                shadowOf(info).peekNextStartedActivityForResult().intent).setup().get();
        ListView limits = (ListView) edit.findViewById(R.id.edit_list);
        // Limit option 1 is saved as allow 1 and shown as allow_own_post_message.
        limits.setItemChecked(1, true);
        edit.findViewById(R.id.title_other).performClick();
        settle();
        returnTo(info, edit);
        assertEquals(1, store().find("domains", 1).optInt("allow"));
        assertEquals(info.getString(R.string.allow_own_post_message), text(info, R.id.post_limit));

        // The channel row opens a logo picker hosted by StubActivity; the grid offers two logos.
        info.findViewById(R.id.channel).performClick();
        StubActivity logos = Robolectric.buildActivity(StubActivity.class,
                shadowOf(info).peekNextStartedActivityForResult().intent).setup().get();
        settle();
        View picker = hosted(logos, SelectPlanetFragment.class).getView();
        GridView grid = (GridView) picker.findViewById(R.id.select_grid);
        assertEquals(2, grid.getAdapter().getCount());
        // Picking the logo at position 1 saves icon 6512 to domain 1.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle();
        returnTo(info, logos);
        assertEquals(6512, store().find("domains", 1).optInt("icon"));
    }

    @Test
    public void anotherUsersEditIsRefused() {
        login("2", "tok-joon");
        PlanetInfoEditActivity info = Robolectric.buildActivity(PlanetInfoEditActivity.class, new Intent()
                .putExtra("domainId", 1).putExtra("planetType", 1)).setup().get();
        settle();
        // User 2 sees the attention row, and tapping the intro row starts no edit screen.
        assertEquals(View.VISIBLE, info.findViewById(R.id.attention_layout).getVisibility());
        info.findViewById(R.id.earth_introduce_layout).performClick();
        assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
    }

    @Test
    public void aFailedLoadLeavesTheScreenUnfilled() {
        login("2", "tok-joon");
        // With the server unreachable the screen loads nothing, so tapping the landlord row starts
        // no screen.
        unreachable();
        PlanetInfoEditActivity info = Robolectric.buildActivity(PlanetInfoEditActivity.class, new Intent()
                .putExtra("domainId", 1).putExtra("planetType", 1)).setup().get();
        settle();
        info.findViewById(R.id.landlord_layout).performClick();
        assertEquals(null, shadowOf(info).getNextStartedActivity());
    }
}
