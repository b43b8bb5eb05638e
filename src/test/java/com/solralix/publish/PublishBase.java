/*
 * Shared helpers for the publish tests, built on ServerTest's store. They sign a user in, write
 * files to the cache dir, build conditions for await and feed bytes into a recorder. record
 * reaches the owner's private mRecorder field by reflection and writes the bytes to the shadow's
 * output path. next checks and returns the intent an activity started, and Events notes upload
 * callbacks in order.
 */
package com.solralix.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.solralix.ServerTest;
import com.solralix.entity.UserInfo;
import com.solralix.seoul.SolralixSeoulApplication;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the publish tests: a signed-in user, files to upload, waiting for the media service. */
abstract class PublishBase extends ServerTest {

    /** Signs in as the store's user, as the app does with a saved login (MINE_INFO, then the token). */
    static void signIn(String uid) {
        // The store's user row fills a UserInfo, and the token is set separately; assigning the
        // static userInfo is what signs the app in.
        JSONObject user = store().find("users", uid);
        UserInfo info = new UserInfo();
        info.fillThis(user);
        info.setToken(user.optString("token"));
        SolralixSeoulApplication.userInfo = info;
    }

    static File file(String name, byte[] bytes) throws Exception {
        // Writes the bytes to a file of that name in the cache dir, replacing any earlier content.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    static Callable<Boolean> cards(final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Uses >= so the condition stays true once reached; the store is read on every
                // call, so the callable can be polled.
                return store().all("cards").size() >= count;
            }
        };
    }

    static JSONObject lastCard() {
        List<JSONObject> cards = store().all("cards");
        // The last card in the store's list, which the tests read after waiting for one more card.
        return cards.get(cards.size() - 1);
    }

    /** Starts recording; the bytes land at the recorder's output path (the shadow writes none), which is returned. */
    static String record(Object owner, View button, byte[] bytes) throws Exception {
        // The click starts recording, so mRecorder and its output path exist before they are read.
        button.performClick();
        Field f = owner.getClass().getDeclaredField("mRecorder");
        f.setAccessible(true);
        Object r = f.get(owner);
        // The owner may hold a MediaRecorder directly, or an object whose own mRecorder field
        // holds one.
        String path = shadowOf((MediaRecorder) (r instanceof MediaRecorder ? r : ReflectionHelpers.getField(r, "mRecorder"))).getOutputPath();
        FileOutputStream out = new FileOutputStream(path);
        out.write(bytes);
        out.close();
        // Advances the main looper by one second after writing, so timed work of the recording
        // runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return path;
    }

    static <T extends Activity> Intent next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started intent targets the given type.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** An UploadListener that notes what it was told. */
    static class Events implements UploadListener {
        final List<String> seen = new ArrayList<String>();

        public void onUploading(UploadTask task) {
            seen.add("uploading");
        }

        public void onUploadFailed(UploadTask task, FailReason reason) {
            seen.add("failed");
        }

        public void onUploadComplete(UploadTask task) {
            seen.add("complete");
        }

        public void onUploadCancelled(UploadTask task) {
            seen.add("cancelled");
        }

        /**
         * True after two callbacks, such as uploading and then complete; a lone failed callback
         * never satisfies it, so a test expecting failure settles instead of awaiting.
         */
        Callable<Boolean> ended() {
            return new Callable<Boolean>() {
                public Boolean call() {
                    return seen.size() > 1;
                }
            };
        }
    }
}
