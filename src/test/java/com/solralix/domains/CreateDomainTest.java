/*
 * Tests creating a domain as user 1. pickPlanet runs the guide screen and the planet grid and
 * returns the form for the chosen planet. edit fills one form row through its edit screen and
 * passes the result back. The tests then tap create and check the domain stored, the toasts for
 * refused input, and that MainActivity, given the returned intent, opens the new domain. A user
 * whose guide button is disabled is sent to binding.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solralix.fragment.SelectPlanetFragment;
import com.solralix.movie.R;
import com.solralix.seoul.BindingActivity;
import com.solralix.seoul.CreateDoaminActivity;
import com.solralix.seoul.EdittextDoaminActivity;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.StubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Creating a domain (D7), then the main screen opens it (S8). */
public class CreateDomainTest extends DomainsBase {

    /** Taps the form row, lets fill run on the edit screen, and hands its result back. */
    static void edit(CreateDoaminActivity form, int row, String text, int... checked) {
        // The row starts the edit screen for a result; that intent is captured, and the screen is
        // built from it so it gets the same extras.
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        EdittextDoaminActivity edit = Robolectric.buildActivity(EdittextDoaminActivity.class, started.intent).setup().get();
        settle();
        // A null text leaves the field as the edit screen filled it, as when only list items are
        // checked.
        if (text != null) ((EditText) edit.findViewById(R.id.edit_content)).setText(text);
        for (int i : checked) ((ListView) edit.findViewById(R.id.edit_list)).setItemChecked(i, true);
        // title_other is the edit screen's confirm button, which sets its result and finishes it.
        edit.findViewById(R.id.title_other).performClick();
        // Passing the edit screen's result code and intent back to the form runs the form's result
        // handling, as the framework would.
        shadowOf(form).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    /**
     * Runs the guide and planet selection screens and returns the creation form for the planet at
     * position pos.
     */
    static CreateDoaminActivity pickPlanet(int pos) {
        CreateDoaminActivity guide = Robolectric.buildActivity(CreateDoaminActivity.class).setup().get();
        settle();
        // For user 1 the guide's first button is enabled; for user 2 it is disabled.
        assertTrue(guide.findViewById(R.id.create_domain_btn1).isEnabled());
        guide.findViewById(R.id.create_domain_btn1).performClick();
        StubActivity select = next(guide, StubActivity.class);
        GridView grid = (GridView) hosted(select, SelectPlanetFragment.class).getView().findViewById(R.id.select_grid);
        // The grid shows one cell per planet in the store.
        assertEquals(store().all("planets").size(), grid.getAdapter().getCount());
        // The grid needs a bound view for the click, so the adapter builds one for position pos.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        return next(select, CreateDoaminActivity.class);
    }

    @Test
    public void createAVoiceDomainAndOpenIt() {
        login("1", "tok-mina");
        // Position 3 is the Voice planet, which is stored as planetType 4.
        CreateDoaminActivity form = pickPlanet(3);
        assertEquals("Voice", text(form, R.id.planet_name));
        edit(form, R.id.domain_title_layout, "Night talk");
        edit(form, R.id.domain_introduce, "Stories after dark");
        // Checking label rows 0 and 2 picks daily and music, which are saved as the comma-joined
        // tagName "daily,music".
        edit(form, R.id.domain_lable_layout, null, 0, 2);
        assertEquals("daily", text(form, R.id.label1));
        assertEquals("music", text(form, R.id.label2));
        form.findViewById(R.id.create_domain_btn2).performClick();
        settle();

        JSONObject made = store().where("domains", "name", "Night talk").get(0);
        assertEquals(4, made.optInt("planetType"));
        assertEquals("Stories after dark", made.optString("descrp"));
        assertEquals("daily,music", made.optString("tagName"));
        assertEquals("1", made.optString("ownerId"));
        assertTrue(form.isFinishing());
        // After creating the domain, the form finishes and starts MainActivity with an intent that
        // carries the new domain.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Handing that intent to a running MainActivity makes it open a StubActivity whose bundle
        // carries the new domain's id as key_homeland_id.
        main.newIntent(back);
        StubActivity opened = next(main.get(), StubActivity.class);
        assertEquals(made.optInt("id"), opened.getIntent().getBundleExtra("bundle").getInt("key_homeland_id"));
        assertEquals("Night talk", text(opened, R.id.title_title));

        // A new guide screen opened after the creation has its first button disabled.
        CreateDoaminActivity again = Robolectric.buildActivity(CreateDoaminActivity.class).setup().get();
        settle();
        assertFalse(again.findViewById(R.id.create_domain_btn1).isEnabled());
    }

    @Test
    public void theFormRefusesAMissingTitleOrIntro() {
        login("1", "tok-mina");
        int before = store().all("domains").size();
        CreateDoaminActivity form = pickPlanet(0);
        form.findViewById(R.id.create_domain_btn2).performClick();
        assertEquals(form.getString(R.string.create_error_tip), ShadowToast.getTextOfLatestToast());
        edit(form, R.id.domain_title_layout, "ab");
        form.findViewById(R.id.create_domain_btn2).performClick();
        assertEquals("亲,星球名要在3-10个字范围内哦", ShadowToast.getTextOfLatestToast());
        edit(form, R.id.domain_title_layout, "abc");
        // Resetting the toast ensures the last tip comes from this tap, not from the first
        // empty-form tap.
        ShadowToast.reset();
        form.findViewById(R.id.create_domain_btn2).performClick();
        assertEquals(form.getString(R.string.create_error_tip), ShadowToast.getTextOfLatestToast());
        settle();
        // No refused attempt adds a domain to the store.
        assertEquals(before, store().all("domains").size());
    }

    @Test
    public void withoutABoundPhoneTheBindRowOpensBinding() {
        // As user 2 the guide's create button is disabled, and the binding row leads to the
        // binding screen.
        login("2", "tok-joon");
        CreateDoaminActivity guide = Robolectric.buildActivity(CreateDoaminActivity.class).setup().get();
        settle();
        assertFalse(guide.findViewById(R.id.create_domain_btn1).isEnabled());
        guide.findViewById(R.id.binding_phone_layout).performClick();
        next(guide, BindingActivity.class);
    }
}
