/*
 * Drives phone login from the main screen through helpers that the other account tests reuse.
 * startLoggedOut resets the Application's static user and builds MainActivity. open takes started
 * intents off the launching activity until it reaches the BindingActivity one, then builds that
 * screen. submit fills in the number, asks for a code, reads the code back from the store's codes
 * table and submits it. The tests check that a good login updates the static user, the saved
 * preferences, the IM kit's login id and the mine tab, and that empty fields and a wrong code are
 * refused.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.entity.UserInfo;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.movie.R;
import com.solralix.seoul.BindingActivity;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.SolralixSeoulApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Phone login from the mine tab (A1). */
public class LoginTest extends ServerTest {

    /** A fresh process: the Application's statics outlive a test, so the last test's login is dropped. */
    static MainActivity startLoggedOut() {
        SolralixSeoulApplication.userInfo = new UserInfo();
        // The activity is built only after the static user is replaced, so MainActivity starts out
        // seeing a logged-out user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    static BindingActivity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Other activities may be started before the binding screen, so their intents are skipped.
        // If none matches, getNextStartedActivity returns null and the loop throws a
        // NullPointerException.
        while (!BindingActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(BindingActivity.class, next).setup().get();
    }

    /** Types the number, asks for the code, types the code the stand-in sent and submits. */
    static void submit(BindingActivity screen, String mobile) {
        ((EditText) screen.findViewById(R.id.binding_phone_edit)).setText(mobile);
        // Asking for a code is what makes the store hold a codes row for this number.
        screen.findViewById(R.id.binding_get_code).performClick();
        settle();
        // settle() runs first so the code request is handled before the table is read. get(0)
        // throws IndexOutOfBoundsException if no row was written for this number.
        String code = store().where("codes", "mobile", mobile).get(0).optString("code");
        ((EditText) screen.findViewById(R.id.binding_code_edit)).setText(code);
        screen.findViewById(R.id.binding_submit).performClick();
        settle();
    }

    @Test
    public void loginFromTheMineTab() {
        MainActivity main = startLoggedOut();
        main.findViewById(R.id.main_bottom_mine).performClick();
        BindingActivity login = open(main);
        submit(login, "13800000001");

        assertTrue(login.isFinishing());
        assertEquals(1, SolralixSeoulApplication.userInfo.isLogin);
        assertEquals("1", SolralixSeoulApplication.userInfo.getUid());
        UserInfoSharePrefrence saved = UserInfoSharePrefrence.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("1", saved.getUserUid());
        assertEquals("tok-mina", saved.getUserToken());
        // The IM login id is the uid with a seoul_ prefix, so uid 1 gives seoul_1.
        assertEquals("seoul_1", SolralixSeoulApplication.mIMKit.getLoginUserId());
        assertEquals("Mina", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        // The mine list has one row per card that the store holds for user 1, so the expected
        // count is read from the store rather than fixed.
        assertEquals(store().where("cards", "userId", "1").size(),
                ((ListView) main.findViewById(R.id.mine_list)).getAdapter().getCount());
    }

    @Test
    public void emptyFieldsAndWrongCodeAreRefused() {
        MainActivity main = startLoggedOut();
        main.findViewById(R.id.main_bottom_mine).performClick();
        BindingActivity login = open(main);
        // With the phone field still empty, asking for a code is refused with the phone-empty
        // toast.
        login.findViewById(R.id.binding_get_code).performClick();
        assertEquals(login.getString(R.string.phone_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.binding_phone_edit)).setText("13900000002");
        // A number but no code is refused with the code-empty toast. The check after settle()
        // shows that no code request went out for this number either.
        login.findViewById(R.id.binding_submit).performClick();
        assertEquals(login.getString(R.string.code_empty), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(store().where("codes", "mobile", "13900000002").isEmpty());

        ((EditText) login.findViewById(R.id.binding_code_edit)).setText("0");
        login.findViewById(R.id.binding_submit).performClick();
        settle();
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SolralixSeoulApplication.userInfo.isLogin);
        assertTrue(!login.isFinishing());
    }
}
