/*
 * Exercises the debate screens. These are a BickerCardListFragment hosted for homeland 8001 and
 * planet type 8 with new, hot and strong tabs; publishing a debate with a gallery or camera
 * picture sent through the cropper; BickerDetailActivity with its positive and negative argue
 * lists; recording an argue; and the my-domain popup. Shared helpers do the setup: login writes
 * uid 1 and its token into the static user, shown renders every adapter row off-screen to read one
 * text, scrollToEnd selects the footer and reports the idle scroll state, and row lays out a
 * RecyclerView to fetch one item. Store rows added before a screen opens are part of what its
 * first page loads.
 */
package com.solralix.bicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.EditText;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solralix.ServerTest;
import com.solralix.entity.CardInfo;
import com.solralix.fragment.BickerCardListFragment;
import com.solralix.fragment.MineFragment;
import com.solralix.movie.R;
import com.solralix.request.InitRequest;
import com.solralix.seoul.AudioRecordActivity;
import com.solralix.seoul.BickerDetailActivity;
import com.solralix.seoul.ClipPictureActivity;
import com.solralix.seoul.CommonShareActivity;
import com.solralix.seoul.PopActivity;
import com.solralix.seoul.PublishBickerActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Debates: the list, publishing one, its detail with argues, recording one, the my-domain popup. */
public class BickerTest extends ServerTest {

    static void login() {
        settle();
        // Unlike BindPhoneTest.loginAs, this only sets uid, token and the login flag on the
        // existing static user, so its other fields keep whatever they held.
        SolralixSeoulApplication.userInfo.setUid("1");
        SolralixSeoulApplication.userInfo.setToken("tok-mina");
        SolralixSeoulApplication.userInfo.setIsLogin(1);
    }

    /** The text of view id in each row as the list's adapter renders it. */
    static List<String> shown(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built with getView and no convertView, so nothing needs to be laid out, but
            // each call makes a fresh view. A row whose view lacks the id, or hides it, adds
            // nothing, so the result can be shorter than getCount.
            TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) texts.add(t.getText().toString());
        }
        return texts;
    }

    /** Scrolls the list to its footer, which loads the next page. */
    static void scrollToEnd(ListView list) {
        // Selecting the last position, the footer, and laying the list out at 480 by 800 puts the
        // end of the list in view when the listener is called.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // The listener is read from AbsListView's private field by reflection, because the
        // platform offers no getter for it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    static Activity debateList() {
        Bundle b = new Bundle();
        // Homeland 8001 and planet type 8 choose which cards the list loads; the b1 tests add
        // cards with these values.
        b.putInt("key_homeland_id", 8001);
        b.putInt("key_planet_type", 8);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class)
                .putExtra("bundle", b).putExtra("fragment", BickerCardListFragment.class);
        Activity a = Robolectric.buildActivity(StubActivity.class, i).setup().get();
        settle();
        return a;
    }

    @Test
    public void b1NewHotAndStrongTabs() {
        login();
        // The twenty Old cards get createTimes that rise with i, so Old 19 is the newest of them.
        for (int i = 0; i < 20; i++) {
            store().add("cards", Store.obj("planetType", 8, "homelandId", 8001, "userId", "1", "title", "Old " + i,
                    "createTime", 1600000000000L + i, "lauds", new JSONArray()));
        }
        // A planetType 1 card in the same homeland, dated after every Old card, must not show up
        // in the count of 20 below.
        store().add("cards", Store.obj("planetType", 1, "homelandId", 8001, "createTime", 1800000000000L));
        Activity a = debateList();
        ListView list = (ListView) a.findViewById(R.id.vote_list);
        List<String> titles = shown(list, R.id.content);
        assertEquals(20, titles.size());
        // The list is newest first: the two existing debates come before Old 19. Page one ends at
        // Old 2 (2 + 18 = 20), and scrolling adds Old 1 and Old 0, so index 21 is Old 0.
        assertEquals("[Tea or coffee at night, Rain or sun, Old 19]", titles.subList(0, 3).toString());

        scrollToEnd(list);
        titles = shown(list, R.id.content);
        assertEquals(22, titles.size());
        assertEquals("Old 0", titles.get(21));

        a.findViewById(R.id.guess_high).performClick();
        settle();
        ListView hot = (ListView) a.findViewById(R.id.vote_list_hot);
        // The hot tab's rows show a side's name with its percentage, in the full-width parentheses
        // the adapter uses.
        assertTrue(shown(hot, R.id.posi_descp).contains("Rain（75%）"));
        scrollToEnd(hot);
        // Hot pages the same way: its first 20 rows plus one more page give 22.
        assertEquals(22, shown(hot, R.id.content).size());

        a.findViewById(R.id.guess_strong).performClick();
        settle();
        // The strong tab lists users by name; Joon and Mina must both appear, in any order.
        assertTrue(shown((ListView) a.findViewById(R.id.vote_list_top), R.id.strong_name).containsAll(Arrays.asList("Joon", "Mina")));
    }

    @Test
    public void b1OnePageAGestureIntoTheTabThatAskedForIt() {
        login();
        for (int i = 0; i < 20; i++) {
            store().add("cards", Store.obj("planetType", 8, "homelandId", 8001, "userId", "1", "title", "Old " + i,
                    "createTime", 1600000000000L + i, "lauds", new JSONArray()));
        }
        Activity a = debateList();
        ListView list = (ListView) a.findViewById(R.id.vote_list);
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        a.findViewById(R.id.guess_high).performClick();
        settle();
        assertEquals(22, shown(list, R.id.content).size());
        assertEquals(20, shown((ListView) a.findViewById(R.id.vote_list_hot), R.id.content).size());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Item pos of a side's list, laid out as on the screen. */
    static View row(Activity a, int list, int pos) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 240, 4000);
        // findViewHolderForAdapterPosition returns null for an item not laid out, so the 240 by
        // 4000 layout above is what makes itemView reachable.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int rows(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** The debate detail opened by tapping the row of "Rain or sun" in the debate list. */
    static Activity detail() {
        Activity list = debateList();
        ListView rows = (ListView) list.findViewById(R.id.vote_list);
        // Position 1 is Rain or sun, because the list is newest first and Tea or coffee at night
        // sits at 0.
        rows.getAdapter().getView(1, null, rows).performClick();
        Activity d = Robolectric.buildActivity(BickerDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        settle();
        return d;
    }

    @Test
    public void b3DetailSidesSortPraiseDeleteAuthorShare() {
        login();
        for (int i = 0; i < 25; i++) {
            // Twenty-five argues for debate 8102 by user 2, with pros 1; after the run below, pros
            // 0 ends up in the negative list, so 1 here is the positive side.
            store().add("argues", Store.obj("houseId", 8102, "pros", 1, "userId", "2", "aid", 8600 + i, "duration", 2,
                    "createTime", 1600000000000L + i, "lauds", new JSONArray()));
        }
        Activity d = detail();
        assertEquals("Rain or sun", text(d, R.id.tv_bicker_desc));
        assertEquals("支持率：96%", text(d, R.id.tv_positive_rate));
        assertEquals("支持率：4%", text(d, R.id.tv_negative_rate));
        assertEquals(25, rows(d, R.id.rcv_positive));
        assertEquals(1, rows(d, R.id.rcv_negative));
        // Row 0 of the positive list is a 7-second argue, not one of the added ones with duration
        // 2. Durations are shown with a trailing double quote.
        assertEquals("7\"", ((TextView) row(d, R.id.rcv_positive, 0).findViewById(R.id.argue_duration)).getText().toString());

        RecyclerView positive = (RecyclerView) d.findViewById(R.id.rcv_positive);
        // After scrolling far past the end, the scroll state is set to dragging (1) and then idle
        // (0) through RecyclerView's private setScrollState, which notifies the scroll listener.
        // The page this loads brings the positive list to 27 rows.
        positive.scrollBy(0, 100000);
        ReflectionHelpers.callInstanceMethod(positive, "setScrollState", ClassParameter.from(int.class, 1));
        ReflectionHelpers.callInstanceMethod(positive, "setScrollState", ClassParameter.from(int.class, 0));
        settle();
        assertEquals(27, rows(d, R.id.rcv_positive));

        // tv_status_desc changes the sort. Row 0 then becomes a 4-second argue, which the praise
        // check below shows is argue 8002.
        d.findViewById(R.id.tv_status_desc).performClick();
        settle();
        View newest = row(d, R.id.rcv_positive, 0);
        assertEquals("4\"", ((TextView) newest.findViewById(R.id.argue_duration)).getText().toString());

        // ShadowMediaPlayer needs media info registered for the URL the player loads, here 4000 ms
        // long with no preparation delay, so that playback can run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(InitRequest.BASE_AUDIO_URL + 8502),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        newest.performClick();
        assertEquals("Mina", text(d, R.id.tv_publisher_name));
        // Idling five seconds runs past the 4000 ms clip, so the completion toast has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        // The delete icon is visible because the selected argue 8002 belongs to Mina, the
        // logged-in user 1.
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_delete_argue).getVisibility());
        d.findViewById(R.id.tv_praise_size).performClick();
        settle();
        assertEquals("1", text(d, R.id.tv_praise_size));
        // Praising adds the uid, as a string, to the argue's lauds array in the store.
        assertEquals("[\"1\"]", store().find("argues", 8002).optJSONArray("lauds").toString());

        // Selecting the negative row hides delete. Praising it twice turns its laud on and then
        // off, ending at 0 with an empty lauds array for argue 8003.
        row(d, R.id.rcv_negative, 0).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.iv_delete_argue).getVisibility());
        d.findViewById(R.id.tv_praise_desc).performClick();
        settle();
        assertEquals("1", text(d, R.id.tv_praise_size));
        d.findViewById(R.id.tv_praise_desc).performClick();
        settle();
        assertEquals("0", text(d, R.id.tv_praise_size));
        assertEquals(0, store().find("argues", 8003).optJSONArray("lauds").length());
        // iv_bb opens the selected argue's author page, user 2, through a bundle with
        // MineFragment's keys.
        d.findViewById(R.id.iv_bb).performClick();
        Bundle author = shadowOf(d).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(101, author.getInt(MineFragment.REQUEST_TYPE));
        assertEquals("2", author.getString(MineFragment.USER_ID));

        // The negative row and then positive row 0 are tapped so that argue 8002 is selected again
        // before delete is confirmed. It leaves the store, and the positive list then holds 24
        // rows.
        row(d, R.id.rcv_negative, 0).performClick();
        row(d, R.id.rcv_positive, 0).performClick();
        d.findViewById(R.id.iv_delete_argue).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(store().find("argues", 8002));
        assertEquals(24, rows(d, R.id.rcv_positive));

        row(d, R.id.rcv_positive, 0).performClick();
        d.findViewById(R.id.tv_status_desc).performClick();
        settle();
        assertEquals(View.GONE, d.findViewById(R.id.ll_bottom_praise).getVisibility());

        d.findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the debate as a CardInfo whose id is 8102, the debate this
        // detail shows.
        assertEquals("8102", ((CardInfo) share.getSerializableExtra("entity")).getId());
    }

    @Test
    public void b2PictureCropAndPublish() throws Exception {
        login();
        StubActivity a = (StubActivity) debateList();
        a.findViewById(R.id.start_vote).performClick();
        // Menu item 2 of the context menu that start_vote opens is the gallery choice, as the
        // ACTION_GET_CONTENT check confirms.
        a.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(2));
        ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A real 500 by 500 PNG is written so the cropper has an image to decode; its cropped
        // output is 300 pixels high.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult clip = shadowOf(a).getNextStartedActivityForResult();
        // The gallery result goes straight on to the cropper, which gets the file's path, not its
        // URI, under pic_uri.
        assertEquals(photo.getPath(), clip.intent.getStringExtra("pic_uri"));
        Activity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        // title_other confirms the crop and sets a result whose path extra names the cropped file.
        clipper.findViewById(R.id.title_other).performClick();
        Intent clipped = shadowOf(clipper).getResultIntent();
        assertEquals(300, BitmapFactory.decodeFile(clipped.getStringExtra("path")).getHeight());
        shadowOf(a).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), clipped);

        // Passing the crop result back opens PublishBickerActivity for homeland 8001.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(8001, open.getIntExtra("homeland_id", 0));
        Activity pub = Robolectric.buildActivity(PublishBickerActivity.class, open).setup().get();
        ((EditText) pub.findViewById(R.id.publish_bicker_edit)).setText("Stairs or lift");
        ((EditText) pub.findViewById(R.id.publish_first_idea)).setText("Stairs");
        ((EditText) pub.findViewById(R.id.publish_second_idea)).setText("Lift");
        final int cards = store().all("cards").size();
        pub.findViewById(R.id.title_other).performClick();
        // await polls the store until the card count grows, rather than relying on a single
        // settle().
        await(new Callable<Boolean>() {
            public Boolean call() {
                return store().all("cards").size() > cards;
            }
        });
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pub.isFinishing());
        JSONObject card = store().where("cards", "title", "Stairs or lift").get(0);
        // The card stores both sides, the homeland and the uid from login. Its pid names a media
        // row of kind pic, the uploaded picture.
        assertEquals("Stairs/Lift/8001/1", card.optString("positiveCon")
                + "/" + card.optString("opposeCon") + "/" + card.optString("homelandId") + "/" + card.optString("userId"));
        assertEquals("pic", store().find("media", card.optString("pid")).optString("kind"));
        // The new debate heads the list on the screen that started publishing.
        assertEquals("Stairs or lift", shown((ListView) a.findViewById(R.id.vote_list), R.id.content).get(0));
    }

    @Test
    public void b2MissingTitleSideOrPictureIsRefused() {
        login();
        int media = store().all("media").size();
        Activity pub = Robolectric.buildActivity(PublishBickerActivity.class).setup().get();
        // Each submit trips the first check still failing, then the matching field gets "x":
        // title, first side, second side. The side message therefore repeats, and the last round
        // has all the text but no picture; a 0 in fields means nothing to fill.
        String[] toasts = {"请输入辩题", "正反方观点都不能为空", "正反方观点都不能为空", "请为辩题添加一张图片"};
        int[] fields = {R.id.publish_bicker_edit, R.id.publish_first_idea, R.id.publish_second_idea, 0};
        for (int i = 0; i < toasts.length; i++) {
            pub.findViewById(R.id.title_other).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (fields[i] != 0) ((EditText) pub.findViewById(fields[i])).setText("x");
        }
        settle();
        // None of the refused attempts adds a media row.
        assertEquals(media, store().all("media").size());
    }

    @Test
    public void b2CameraPhotoGoesToTheCropper() throws Exception {
        // The media store of a device the app targets (sdk 23) takes the file path (_data); Robolectric's refuses it.
        final ContentValues[] row = new ContentValues[1];
        // This provider takes the media authority: it keeps the ContentValues of the last insert
        // in row[0] and answers with a row URI ending in 1; its other methods return null or 0.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { row[0] = v; return Uri.withAppendedPath(u, "1"); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        ActivityController<PublishBickerActivity> screen = Robolectric.buildActivity(PublishBickerActivity.class).setup();
        Activity pub = screen.get();
        pub.findViewById(R.id.publish_bicker_image).performClick();
        // Menu item 1 is the camera choice; its intent carries, as EXTRA_OUTPUT, the file URI the
        // screen picked.
        pub.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
        ShadowActivity.IntentForResult camera = shadowOf(pub).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The file is created empty so that the path the result refers to exists on disk.
        photo.getParentFile().mkdirs();
        new FileOutputStream(photo).close();
        // RESULT_OK with no data intent means the screen must use the output path it chose. That
        // path goes to the cropper and into the media row's _data column.
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent clip = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(photo.getPath(), clip.getStringExtra("pic_uri"));
        assertEquals(photo.getPath(), row[0].getAsString(MediaStore.Images.Media.DATA));

        // The screen is recreated while the camera runs; the photo still goes to the cropper.
        pub.findViewById(R.id.publish_bicker_image).performClick();
        // The second camera round happens before recreate, so the path chosen by the old instance
        // has to survive into the new one.
        pub.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(1));
        camera = shadowOf(pub).getNextStartedActivityForResult();
        photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        pub = screen.recreate().get();
        shadowOf(pub).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(photo.getPath(), shadowOf(pub).getNextStartedActivityForResult().intent.getStringExtra("pic_uri"));
        // The insert made for the recreated screen carries the photo's file name as its display
        // name.
        assertEquals(photo.getName(), row[0].getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /** Records bytes for the opposing side through the chooser and hands the recording back to the detail. */
    static void record(Activity d, int bytes) throws Exception {
        // tv_bb shows the side chooser, and tv_negative_to starts the recorder for a result.
        d.findViewById(R.id.tv_bb).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bicker_start).getVisibility());
        d.findViewById(R.id.tv_negative_to).performClick();
        ShadowActivity.IntentForResult rec = shadowOf(d).getNextStartedActivityForResult();
        Activity recorder = Robolectric.buildActivity(AudioRecordActivity.class, rec.intent).setup().get();
        recorder.findViewById(R.id.record_button).performClick();
        // The platform MediaRecorder sits in a field of the recorder's own mRecorder object. Its
        // shadow gives the output path, so the file ends up holding exactly the requested number
        // of zero bytes.
        String path = shadowOf((MediaRecorder) ReflectionHelpers.getField(ReflectionHelpers.getField(recorder, "mRecorder"), "mRecorder")).getOutputPath();
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[bytes]);
        out.close();
        // The second tap stops recording and sets the result that is handed back to the detail.
        recorder.findViewById(R.id.record_button).performClick();
        shadowOf(d).receiveResult(rec.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
    }

    @Test
    public void b4RecordAndPublishForASide() throws Exception {
        login();
        Activity d = detail();
        int media = store().all("media").size();
        // An empty recording is refused with a toast, and no media row is uploaded.
        record(d, 0);
        assertEquals("不能上传空文件!", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(media, store().all("media").size());
        record(d, 2048);
        final int argues = store().all("argues").size();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return store().all("argues").size() > argues;
            }
        });
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new argue is the last one in the store: pros 0 puts it on the negative side, it
        // carries uid 1, and its aid names an audio media row.
        JSONObject argue = store().all("argues").get(argues);
        assertEquals(0, argue.optInt("pros"));
        assertEquals("1", argue.optString("userId"));
        assertEquals("audio", store().find("media", argue.optString("aid")).optString("kind"));
        // The negative list grows from 1 row to 2 once the new argue is shown.
        assertEquals(2, rows(d, R.id.rcv_negative));
        assertEquals(2, rows(d, R.id.rcv_positive));
        assertEquals("支持率：40%", text(d, R.id.tv_negative_rate));

        // After unreachable(), the same 2048-byte recording ends in a failure toast instead of a
        // new argue.
        unreachable();
        record(d, 2048);
        settle();
        assertEquals("发布评论失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void b5MyDomainPopReturnsTheChoice() {
        Bundle b = new Bundle();
        // A top value of 1 gives the top button one label and 0 gives the other; with attention 11
        // the attention button stays visible.
        b.putInt("my_domain_top_value", 1);
        b.putInt("my_domain_attention_value", 11);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PopActivity.class)
                .putExtra("pop_type", 3).putExtra("pop_bundle", b);
        Activity pop = Robolectric.buildActivity(PopActivity.class, i).setup().get();
        TextView top = (TextView) pop.findViewById(R.id.top);
        assertEquals("取消置顶", top.getText().toString());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.attention).getVisibility());
        top.performClick();
        // Each button sets result code 111 with its own click type: 1002 for top, 1001 for
        // attention.
        assertEquals(111, shadowOf(pop).getResultCode());
        assertEquals(1002, shadowOf(pop).getResultIntent().getIntExtra("my_domain_click_type", 0));

        b.putInt("my_domain_top_value", 0);
        // The same Intent is reused with only pop_bundle replaced, so pop_type 3 carries over to
        // the second popup.
        pop = Robolectric.buildActivity(PopActivity.class, i.putExtra("pop_bundle", b)).setup().get();
        assertEquals("置顶", ((TextView) pop.findViewById(R.id.top)).getText().toString());
        pop.findViewById(R.id.attention).performClick();
        assertEquals(1001, shadowOf(pop).getResultIntent().getIntExtra("my_domain_click_type", 0));
        // Choosing an entry also finishes the popup.
        assertEquals(true, pop.isFinishing());
    }
}
