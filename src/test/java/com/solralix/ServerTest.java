package com.solralix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidquery.AQuery;
import com.solralix.stub.StubServer;
import com.solralix.stub.Store;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * Base of the tests: the stand-in server runs before Robolectric creates the Application (so its
 * onCreate requests reach it), and its store is seeded afresh after each test, once nothing is
 * in flight, so the next test's Application starts against the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @After
    public void reseed() {
        settle();
        StubServer.start().reset();
    }

    protected static Store store() {
        return StubServer.start().store();
    }

    /** Points the app's requests at a closed port, so each one fails as with no network; reseed() undoes it. */
    protected static void unreachable() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Undoes unreachable() within a test. */
    protected static void reachable() {
        System.setProperty("http.proxyPort", String.valueOf(StubServer.start().port()));
    }

    /** Runs the main looper until no request is in flight and nothing is due (at most 10 s). */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            main.idle();
            if (AQuery.pending() == 0 && main.isIdle()) return;
            if (System.nanoTime() > end) throw new AssertionError(AQuery.pending() + " requests still in flight");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until done holds (the media service uploads off the requests settle() counts). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            if (i > 2000) throw new AssertionError("not done in time");
            Thread.sleep(5);
            settle();
        }
        settle();
    }
}
