/*
 * Opens the search menu from the attention tab's title button and checks where each menu entry
 * leads, including what a scanned text opens. openMenu builds MainActivity, clicks the tab and the
 * title button, and asserts that the menu container is visible. scan replays the scanner round
 * trip by building CaptureActivity from the recorded intent-for-result, typing the text and
 * confirming. It then feeds the scanner's result code and intent back into MainActivity and
 * returns the activity that MainActivity starts next.
 */
package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.dtr.zxing.activity.CaptureActivity;
import com.solralix.fragment.MyDomainFragment;
import com.solralix.fragment.VoiceCardListFragment;
import com.solralix.fragment.WebFragment;
import com.solralix.movie.R;
import com.solralix.seoul.BindingActivity;
import com.solralix.seoul.CreateDoaminActivity;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.SearchDomainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The search menu (S6) and what a scanned link opens (S7). */
public class SearchMenuTest extends DomainsBase {

    static MainActivity openMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.main_bottom_attention).performClick();
        // The title button of the MyDomainFragment opens the menu; if several such fragments
        // existed, each one's button would be clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDomainFragment) f.getView().findViewById(R.id.title_other).performClick();
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.search_menu_container).getVisibility());
        return main;
    }

    /** Scans text with the scanner stand-in and hands its answer back to the main screen. */
    static Intent scan(MainActivity main, String text) {
        main.findViewById(R.id.scan_qr_code).performClick();
        // The scan button starts the scanner for a result; the recorded intent is used both to
        // build the scanner and to match the result handed back.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        ((EditText) scanner.findViewById(android.R.id.edit)).setText(text);
        scanner.findViewById(android.R.id.button1).performClick();
        // receiveResult pairs the result with the recorded request, so MainActivity handles the
        // scanned text and starts the screen it maps to.
        shadowOf(main).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuEntries() {
        MainActivity main = openMenu();
        main.findViewById(R.id.search_channel).performClick();
        assertEquals(SearchDomainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Creating a domain first opens BindingActivity and opens CreateDoaminActivity only after
        // login.
        main.findViewById(R.id.create_channel).performClick();
        assertEquals(BindingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login("1", "tok-mina");
        main.findViewById(R.id.create_channel).performClick();
        assertEquals(CreateDoaminActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedLinksOpenTheDomainOrTheWebPage() {
        MainActivity main = openMenu();
        // The share link must open the voice card list fragment for domain 4, while any other
        // address opens a WebFragment that carries the address under GOTOURL.
        Intent domain = scan(main, "http://h5.planetapp.example/m1/share/planet_4_homeland_4/s.html");
        assertEquals(VoiceCardListFragment.class, domain.getSerializableExtra("fragment"));
        assertEquals(4, bundleInt(domain, "key_homeland_id"));

        Intent web = scan(main, "https://news.example/today");
        assertEquals(WebFragment.class, web.getSerializableExtra("fragment"));
        assertEquals("https://news.example/today", web.getBundleExtra("bundle").getString(WebFragment.GOTOURL));
    }
}
