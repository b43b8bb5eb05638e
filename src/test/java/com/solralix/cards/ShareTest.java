/*
 * Tests the share button on a top line card. It opens the share sheet, and each sheet button
 * either hands the card snapshot to the chosen app or closes the sheet. sheet() does the shared
 * setup of logging in, tapping share on card 11 and running the sheet. Each test then taps one
 * button and checks the started intent, any toast, the share records in the store and that the
 * sheet is finishing.
 */
package com.solralix.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.solralix.movie.R;
import com.solralix.seoul.CommonShareActivity;
import com.solralix.seoul.SolralixSeoulApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** C6: a card's share button opens the share sheet, which hands the snapshot to the chosen app. */
public class ShareTest extends CardsBase {

    /**
     * Logs in as user 1, taps share on card 11 and returns the started share sheet after 400
     * frames, enough time for it to draw.
     */
    private static Activity sheet() {
        login("1");
        Activity a = topLine();
        row(a, "11").findViewById(R.id.top_share).performClick();
        Activity s = next(a, CommonShareActivity.class);
        frames(400);
        return s;
    }

    @Test
    public void wechatGetsTheSnapshot() {
        // Registering this component with Robolectric's package manager makes the sheet treat
        // WeChat as installed.
        shadowOf(SolralixSeoulApplication.app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        Activity s = sheet();
        s.findViewById(R.id.share_wx).performClick();
        frames(1000);
        Intent sent = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The snapshot goes out as a stream extra on an ACTION_SEND intent aimed at the WeChat
        // package.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The store logs the share for card 11 with sources "2" and homelandId "1".
        JSONObject share = store().where("shares", "houseId", "11").get(0);
        assertEquals("2", share.optString("sources"));
        assertEquals("1", share.optString("homelandId"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void missingAppOrCancelClosesWithoutSharing() {
        // QQ is not registered, so tapping it toasts that the app is missing, records no share and
        // still closes the sheet.
        Activity s = sheet();
        s.findViewById(R.id.share_qq).performClick();
        frames(1000);
        assertEquals(s.getString(R.string.share_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(store().where("shares", "houseId", "11").isEmpty());
        assertTrue(s.isFinishing());

        // A new sheet is needed for the cancel path because the first one is already finishing.
        Activity again = sheet();
        again.findViewById(R.id.cancel).performClick();
        frames(500);
        assertTrue(again.isFinishing());
    }
}
