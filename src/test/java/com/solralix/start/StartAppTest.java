/*
 * Starts the app as a device would and prints the texts of the resulting screen. The package's
 * launch Intent is resolved to its Activity class, and that Activity is built and set up. collect
 * then walks the shown view tree depth first and gathers every non-empty text. The test checks
 * that each headline card in Shapes.page(…, 1, 2), ordered newest first, shows its content on
 * screen. StartTest also uses collect.
 */
package com.solralix.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.stub.Shapes;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as its host does (Application, then the launcher Activity) and prints the screen's texts. */
@Config(qualifiers = "w360dp-h1600dp")
public class StartAppTest extends ServerTest {

    @Test
    public void mainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        settle();
        // The launch Intent comes from the manifest's launcher entry, so the test follows
        // whichever Activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        settle();
        List<String> texts = new ArrayList<String>();
        collect(main.getWindow().getDecorView(), texts);
        // Newlines are replaced so each text prints as one line.
        for (String t : texts) System.out.println(t.replace('\n', ' '));
        for (JSONObject card : Shapes.page(Shapes.newestFirst(store().where("cards", "headline", 1)), 1, 2)) {
            // The message is the full list of texts, so a failure shows what the screen held.
            assertTrue(texts.toString(), texts.contains(card.optString("content")));
        }
    }

    static void collect(View v, List<String> out) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group is skipped
        // with all its children.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
