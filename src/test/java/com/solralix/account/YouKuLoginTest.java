package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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

/** Youku login: the OAuth redirect the page makes is caught and logs in (A3). */
public class YouKuLoginTest extends ServerTest {

    @Test
    public void redirectLogsIn() {
        Bundle bundle = new Bundle();
        bundle.putString(YouKuLoginFragment.GOTOURL, Constants.YOUKU_AUTH + "client_id=seoul&response_type=code"
                + "&redirect_uri=" + Constants.YOUKU_REDIRECT_LOGIN);
        StubActivity screen = Robolectric.buildActivity(StubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StubActivity.class).putExtra("fragment", YouKuLoginFragment.class).putExtra("bundle", bundle)).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.web);
        assertEquals(Constants.YOUKU_AUTH + "client_id=seoul&response_type=code&redirect_uri="
                + Constants.YOUKU_REDIRECT_LOGIN, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                Constants.YOUKU_REDIRECT_LOGIN + "?code=yk7"));
        settle();

        JSONObject user = store().where("users", "youku", "yk7").get(0);
        UserInfoSharePrefrence saved = UserInfoSharePrefrence.getInstance(screen);
        assertEquals(user.optString("id"), saved.getUserUid());
        assertEquals(user.optString("token"), saved.getUserToken());
        assertEquals("Youku yk7", SolralixSeoulApplication.userInfo.getName());
        assertEquals(1, SolralixSeoulApplication.userInfo.isLogin);
        assertTrue(screen.isFinishing());
    }
}
