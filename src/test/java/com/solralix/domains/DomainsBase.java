package com.solralix.domains;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.entity.UserInfo;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Shared steps of the domain screens' tests. */
abstract class DomainsBase extends ServerTest {

    @Before
    public void loggedOut() {
        SolralixSeoulApplication.userInfo = new UserInfo();
    }

    static void login(String uid, String token) {
        SolralixSeoulApplication.userInfo.setUid(uid);
        SolralixSeoulApplication.userInfo.setToken(token);
        SolralixSeoulApplication.userInfo.isLogin = 1;
    }

    /** Starts the screen from, asserts its class and runs it until its requests are answered. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return screen;
    }

    /** The fragment StubActivity hosts, after asserting its class. */
    static Fragment hosted(StubActivity stub, Class<?> cls) {
        Fragment f = stub.getSupportFragmentManager().getFragments().get(0);
        assertEquals(cls, f.getClass());
        return f;
    }

    static int bundleInt(Intent intent, String key) {
        Bundle b = intent.getBundleExtra("bundle");
        return b.getInt(key);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Row pos of list (header rows counted), bound as the adapter binds it. */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }
}
