/*
 * Tests the app's start and main screen against the server store. restart runs the Application's
 * onCreate again and settles. savedLogin saves a uid and token through UserInfoSharePrefrence
 * before such a restart. Each test then checks statics of SolralixSeoulApplication, InitRequest
 * and Constants, the IM kit's login, the update dialog MainActivity starts, or MainActivity's
 * tabs, guides, unread badge and double back exit. loggedOut runs before and after every test so
 * each one starts with a fresh UserInfo.
 */
package com.solralix.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.solralix.CacheUtils.DiskLruCacheManager;
import com.solralix.ServerTest;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.movie.R;
import com.solralix.request.InitRequest;
import com.solralix.seoul.IGDialogDownloadNoBackground;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.stub.Shapes;
import com.yixia.camera.VCamera;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/** S1 to S5: the app's start, first run, saved login, update check and main screen. */
public class StartTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Statics start as in a new process, and no login is left for the next test. */
    @Before
    @After
    public void loggedOut() {
        SolralixSeoulApplication.userInfo = new UserInfo();
    }

    /** The process starts again: the host runs the Application's onCreate. */
    private void restart() {
        // onCreate runs again on the same Application object, so statics from an earlier start
        // stay unless the start overwrites them.
        app.onCreate();
        settle();
    }

    private void savedLogin(String uid, String token) {
        settle();
        // The login is saved before the restart, so the Application's start is what reads it back.
        new UserInfoSharePrefrence(app).saveUserInfo(uid, token);
        restart();
    }

    @Test
    public void appStartRunsWhole() {
        settle();
        // PNAME, LOGIN_PRE and the video cache path are cleared first, so the values checked below
        // must have been set by this restart.
        Constants.PNAME = InitRequest.LOGIN_PRE = "";
        VCamera.setVideoCachePath(null);
        restart();
        assertEquals("fonts/fzltqianhei.ttf", CalligraphyConfig.get().getFontPath());
        assertEquals("X1001A_1_official", Constants.PNAME);
        // LOGIN_PRE must equal loginPre from the store's config, and the planet list must have as
        // many entries as the store's planets.
        assertEquals(store().config().optString("loginPre"), InitRequest.LOGIN_PRE);
        assertEquals(store().all("planets").size(), InitRequest.planetInfos.size());
        assertFalse(SolralixSeoulApplication.imsi.isEmpty());
        assertTrue(VCamera.getVideoCachePath().endsWith("/Camera/VCamera/"));
    }

    @Test
    public void firstRunRegistersTheDeviceAndLogsItIntoIm() {
        settle();
        String imsi = SolralixSeoulApplication.imsi;
        // The first run must leave exactly one devices row for this device's imsi.
        assertEquals(1, store().where("devices", "device", imsi).size());
        assertFalse(UserInfoSharePrefrence.getInstance(app).isFirst());
        // With no user logged in, the IM account is LOGIN_PRE plus the imsi, and a restart keeps
        // it.
        assertEquals(InitRequest.LOGIN_PRE + imsi, SolralixSeoulApplication.mIMKit.getLoginUserId());
        restart();
        assertEquals(InitRequest.LOGIN_PRE + imsi, SolralixSeoulApplication.mIMKit.getLoginUserId());
    }

    @Test
    public void savedLoginIsRestored() {
        // A token that does not match leaves isLogin at 0. The matching token then restores the
        // user's nick and token and moves the IM login to LOGIN_PRE plus the uid.
        savedLogin("1", "expired");
        assertEquals(0, SolralixSeoulApplication.userInfo.isLogin);

        savedLogin("1", "tok-mina");
        JSONObject mina = store().find("users", "1");
        UserInfo user = SolralixSeoulApplication.userInfo;
        assertEquals(mina.optString("nick"), user.getName());
        assertEquals(mina.optString("token"), user.getToken());
        assertEquals(UserInfo.LOGIN, user.isLogin);
        assertEquals(InitRequest.LOGIN_PRE + "1", SolralixSeoulApplication.mIMKit.getLoginUserId());
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        settle();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The update offer is started on the application, and the store's first versions row
        // supplies the expected title and content.
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(IGDialogDownloadNoBackground.class.getName(), offer.getComponent().getClassName());
        IGDialogDownloadNoBackground dialog = Robolectric.buildActivity(IGDialogDownloadNoBackground.class, offer)
                .setup().get();
        JSONObject v = store().all("versions").get(0);
        assertEquals(app.getString(R.string.update_title, v.optString("versionName")), text(dialog, R.id.update_title));
        assertEquals(v.optString("content"), text(dialog, R.id.update_content));
    }

    @Test
    public void mainScreenTabsGuidesBadgeAndExit() {
        savedLogin("2", "tok-joon");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ImageView guide = (ImageView) main.findViewById(R.id.kai_pai_guide_image);
        assertEquals("[TopCardFragment]", shown(main));
        // assertSame holds only when the text view holds the very Typeface object that
        // TypefaceUtils.load returns for that asset path.
        assertSame(TypefaceUtils.load(main.getAssets(), "fonts/fzltqianhei.ttf"), ((TextView) main.findViewById(R.id.head_line_txt)).getTypeface());
        assertGuide(guide, R.drawable.kaipai_image_1);
        // Tapping the first guide dismisses it; the second guide must appear on the find tab.
        guide.performClick();
        TextView badge = (TextView) main.findViewById(R.id.new_message_num);
        // The unread count is read before user 1 sends a message to LOGIN_PRE + "2", the logged-in
        // account, so the badge must then read one more; for example, 0 before gives "1".
        int unread = SolralixSeoulApplication.mIMKit.getUnreadCount();
        YWAPI.getIMKitInstance(InitRequest.LOGIN_PRE + "1", SolralixSeoulApplication.ALI_APPKEY).getIMCore()
                .getConversationService().getConversationCreater()
                .createConversationIfNotExist(InitRequest.LOGIN_PRE + "2").getMessageSender()
                .sendMessage(YWMessageChannel.createTextMessage("hi there"), 0, null);

        // Triples of tab view id name, the single fragment that must be visible after the tap, and
        // a text the screen must contain; the empty text for the find tab matches any screen.
        String[] tabs = {"main_bottom_attention", "MyDomainFragment", "Morning notes",
                "main_bottom_find", "FindFragment", "",
                "main_bottom_message", "ConversationListFragment", "hi there",
                "main_bottom_mine", "MineInfoFragment", "Joon",
                "main_bottom_head_line", "TopCardFragment",
                Shapes.newestFirst(store().where("cards", "headline", 1)).get(0).optString("content")};
        for (int i = 0; i < tabs.length; i += 3) {
            click(main, tabs[i]);
            assertEquals(tabs[i], "[" + tabs[i + 1] + "]", shown(main));
            // Index 3 is the find tab, where the second guide must show until tapped.
            if (i == 3) {
                assertGuide(guide, R.drawable.kaipai_image_2);
                guide.performClick();
            }
            assertEquals(tabs[i], View.GONE, guide.getVisibility());
            List<String> texts = new ArrayList<String>();
            StartAppTest.collect(main.getWindow().getDecorView(), texts);
            assertTrue(tabs[i] + texts, texts.toString().contains(tabs[i + 2]));
            // The badge is checked once, on the first tab, after the message has been sent.
            if (i == 0) {
                assertEquals(View.VISIBLE, badge.getVisibility());
                assertEquals(String.valueOf(unread + 1), badge.getText().toString());
            }
        }
        // Returning to the find tab after its guide was dismissed must not show the guide again.
        click(main, "main_bottom_find");
        assertEquals(View.GONE, guide.getVisibility());

        DiskLruCacheManager gifCache = DiskLruCacheManager.getInstance(main, "solralix_gif_cache");
        // The first back press only shows try_again; the second finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // getInstance must return a different manager after the exit, so exiting drops the cached
        // gif cache.
        assertNotSame(gifCache, DiskLruCacheManager.getInstance(main, "solralix_gif_cache"));
    }

    private static void click(FragmentActivity a, String id) {
        // The view id is looked up by its resource name in the app's package, so tabs can be
        // listed as strings.
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        settle();
    }

    private static String shown(FragmentActivity a) {
        List<String> names = new ArrayList<String>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only visible fragments are listed, and the "[Name]" comparison then requires exactly
            // one visible fragment.
            if (f.isVisible()) names.add(f.getClass().getSimpleName());
        }
        return names.toString();
    }

    private static void assertGuide(ImageView guide, int image) {
        assertEquals(View.VISIBLE, guide.getVisibility());
        // getCreatedFromResId tells which drawable resource the guide's image was loaded from.
        assertEquals(image, shadowOf(guide.getDrawable()).getCreatedFromResId());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
