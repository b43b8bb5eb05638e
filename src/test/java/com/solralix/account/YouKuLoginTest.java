/*
 * Hosts YouKuLoginFragment with an authorization URL and drives its WebView clients by hand. The
 * first test checks that the URL was loaded, then gives the WebViewClient the redirect carrying
 * code yk7; the client returns true to claim it. After settling, the store's user for that code is
 * saved in preferences and set as the logged-in static user, and the screen finishes. The second
 * test recreates the screen first and cancels a JavaScript alert through its dialog. It then
 * destroys the screen right after a redirect, to check that the login for yk8 still completes.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.solralix.ServerTest;
import com.solralix.fragment.YouKuLoginFragment;
import com.solralix.local.Constants;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Youku login: the OAuth redirect the page makes is caught and logs in (A3). */
public class YouKuLoginTest extends ServerTest {

    static ActivityController<StubActivity> open() {
        Bundle bundle = new Bundle();
        // GOTOURL carries the page to load. Its redirect_uri is the login redirect that the client
        // catches later.
        bundle.putString(YouKuLoginFragment.GOTOURL, Constants.YOUKU_AUTH + "client_id=seoul&response_type=code"
                + "&redirect_uri=" + Constants.YOUKU_REDIRECT_LOGIN);
        return Robolectric.buildActivity(StubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StubActivity.class).putExtra("fragment", YouKuLoginFragment.class).putExtra("bundle", bundle)).setup();
    }

    @Test
    public void redirectLogsIn() {
        StubActivity screen = open().get();
        WebView web = (WebView) screen.findViewById(R.id.web);
        assertEquals(Constants.YOUKU_AUTH + "client_id=seoul&response_type=code&redirect_uri="
                + Constants.YOUKU_REDIRECT_LOGIN, shadowOf(web).getLastLoadedUrl());
        // Returning true means the client handled the redirect itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Constants.YOUKU_REDIRECT_LOGIN + "?code=yk7"));
        settle();

        // The store holds a user whose youku field is yk7 once the redirect has been handled.
        JSONObject user = store().where("users", "youku", "yk7").get(0);
        UserInfoSharePrefrence saved = UserInfoSharePrefrence.getInstance(screen);
        assertEquals(user.optString("id"), saved.getUserUid());
        assertEquals(user.optString("token"), saved.getUserToken());
        // The user made for code yk7 is named "Youku yk7".
        assertEquals("Youku yk7", SolralixSeoulApplication.userInfo.getName());
        assertEquals(1, SolralixSeoulApplication.userInfo.isLogin);
        assertTrue(screen.isFinishing());
    }

    /** Cancel answers the page's alert, the page comes back after a rotation, and leaving mid-login still logs in. */
    @Test
    public void alertRotationAndLeaving() {
        // Recreating straight after setup checks that the new WebView loads the auth page again.
        ActivityController<StubActivity> screen = open().recreate();
        WebView web = (WebView) screen.get().findViewById(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.startsWith(Constants.YOUKU_AUTH));

        // A JsResult with a null listener is enough here, because only its cancelled state is
        // read, through its shadow.
        JsResult result = new JsResult(null);
        shadowOf(web).getWebChromeClient().onJsAlert(web, page, "Hello", result);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(shadowOf(result).wasCancelled());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Constants.YOUKU_REDIRECT_LOGIN + "?code=yk8");
        // The activity is destroyed before settle(), so the login started by the redirect has to
        // save the uid after the screen is gone.
        screen.pause().stop().destroy();
        settle();
        assertEquals(store().where("users", "youku", "yk8").get(0).optString("id"),
                UserInfoSharePrefrence.getInstance(RuntimeEnvironment.getApplication()).getUserUid());
    }
}
