/*
 * Logs user 2 in by copying the store's record into the Application's static user, opens the
 * create-domain screen, taps its binding row and drives the binding screen with the helpers from
 * LoginTest. It checks four things: the title switches to the bind-phone text, submitting a number
 * with its code finishes the screen, the number is written to user 2's record in the store, and
 * the in-memory user is marked as bound.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.entity.UserInfo;
import com.solralix.movie.R;
import com.solralix.seoul.BindingActivity;
import com.solralix.seoul.CreateDoaminActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.stub.Shapes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone from the create-domain screen's binding row (A2). */
public class BindPhoneTest extends ServerTest {

    /** The state a finished login leaves: the store's user, token included. */
    static void loginAs(String uid) {
        UserInfo user = new UserInfo();
        user.fillThis(Shapes.user(store(), store().find("users", uid), true));
        // A new UserInfo is assigned rather than the old one being changed, so no user left from
        // an earlier test carries over.
        SolralixSeoulApplication.userInfo = user;
    }

    @Test
    public void bindFromCreateDomain() {
        loginAs("2");
        CreateDoaminActivity create = Robolectric.buildActivity(CreateDoaminActivity.class).setup().get();
        // The screen's own loading is settled before the row is tapped, so the tap lands on a
        // fully set-up screen.
        settle();
        create.findViewById(R.id.binding_phone_layout).performClick();
        BindingActivity bind = LoginTest.open(create);
        assertEquals(bind.getString(R.string.bind_phone),
                ((TextView) bind.findViewById(R.id.title_title)).getText().toString());
        LoginTest.submit(bind, "13900000002");

        assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13900000002", store().find("users", "2").optString("mobile"));
        assertTrue(SolralixSeoulApplication.userInfo.isBindPhone());
    }
}
