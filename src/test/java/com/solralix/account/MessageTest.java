/*
 * Covers the message tab and custom card and domain messages in the IM chat. The first test logs
 * in from the message tab, hosts user 2's page, taps the message button on the first card row, and
 * checks the chat opened for that author and the conversation list's first row. The second test
 * logs user 1 in directly and sends it a card message from seoul_4001 built from store records. It
 * follows the conversation into the chat and the card into its detail screen, then searches for a
 * domain from the chat bar and sends it into the chat.
 */
package com.solralix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationService;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.kit.ConversationListFragment;
import com.alibaba.mobileim.kit.IMActivity;
import com.solralix.ServerTest;
import com.solralix.fragment.MineFragment;
import com.solralix.movie.R;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.SimpleCardActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;
import com.solralix.stub.Shapes;
import com.solralix.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The message tab and a card sent from a card row to its author's chat (A7). */
public class MessageTest extends ServerTest {

    @Test
    public void cardSentToTheAuthorsChat() {
        MainActivity main = LoginTest.startLoggedOut();
        main.findViewById(R.id.main_bottom_message).performClick();
        // Opening the login from the message tab, not the mine tab, leaves the conversation list
        // as the visible tab afterwards.
        LoginTest.submit(LoginTest.open(main), "13800000001");
        View tab = null;
        // The conversation list is found among the main activity's fragments by type and
        // visibility. If none matches, tab stays null and the title lookup below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment && f.isVisible()) tab = f.getView();
        }
        assertEquals(main.getString(R.string.message), MinePageTest.text(tab, R.id.title_title));

        // Card 4201 is added before the page is hosted, so the page's first load already includes
        // it.
        store().add("cards", Store.obj("id", 4201, "planetType", 1, "homelandId", 1, "userId", "2",
                "content", "Newest", "createTime", 1900000000000L));
        Bundle bundle = new Bundle();
        bundle.putInt(MineFragment.REQUEST_TYPE, MineFragment.TYPE_HER);
        bundle.putString(MineFragment.USER_ID, "2");
        StubActivity page = MinePageTest.host(MineFragment.class, bundle);
        settle();
        ListView list = (ListView) page.findViewById(R.id.mine_list);
        // A ListView creates no child views until it is laid out, so without these two calls
        // getChildAt(0) would be null; the 20000-pixel height gives room for every row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.getChildAt(0).findViewById(R.id.message).performClick();
        settle();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        IMActivity screen = Robolectric.buildActivity(IMActivity.class, chat).setup().get();
        settle();
        // The chat title is the author's plain uid "2", while the conversation row below starts
        // with the IM id seoul_2.
        assertEquals("2", ((TextView) screen.findViewById(R.id.title_title)).getText().toString());
        // Exactly one message child: the card just sent from the card row.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.list)).getChildCount());
        ViewGroup rows = (ViewGroup) tab.findViewById(android.R.id.list);
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().startsWith("seoul_2"));
    }

    @Test
    public void chatPageCardsAndDomainReply() {
        settle();
        BindPhoneTest.loginAs("1");
        // loginAs only sets the static user, so the IM kit is started for uid 1 as a separate step
        // before any message is sent to it.
        SolralixSeoulApplication.initYWIMKit("1");
        settle();
        YWMessageBody share = new YWMessageBody();
        // The body is JSON with type 0, a card built from card 51 under "house" and a domain built
        // from domain 5 under "homeland". The card's title, Night bus, is what the chat shows
        // below.
        share.setContent(Store.obj("type", 0, "house", Shapes.card(store(), store().find("cards", 51), "4001"),
                "homeland", Shapes.domain(store(), store().find("domains", 5), "4001")).toString());
        share.setSummary("A card for you");
        // The sender is seoul_4001 and the receiver is seoul_1, so the message lands in the
        // conversation list of the user just logged in.
        YWConversationService.of("seoul_4001").getConversationCreater().createConversationIfNotExist("seoul_1")
                .getMessageSender().sendMessage(YWMessageChannel.createCustomMessage(share), 0, null);

        IMActivity conversations = Robolectric.buildActivity(IMActivity.class,
                SolralixSeoulApplication.mIMKit.getConversationActivityIntent()).setup().get();
        ((ViewGroup) conversations.findViewById(android.R.id.list)).getChildAt(0).performClick();
        IMActivity chat = Robolectric.buildActivity(IMActivity.class,
                shadowOf(conversations).getNextStartedActivity()).setup().get();
        assertEquals("Night bus", MinePageTest.text(chat.getWindow().getDecorView(), R.id.ali_share_card_title));
        ((View) chat.findViewById(R.id.ali_share_card_title).getParent()).performClick();
        SimpleCardActivity card = Robolectric.buildActivity(SimpleCardActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("Short films", MinePageTest.text(card.getWindow().getDecorView(), R.id.title_title));
        View video = card.findViewById(R.id.video_layout);
        video.performClick();
        // Only the main looper is idled here, not settle(), so the check sees the video's loading
        // state right after the tap.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.findViewById(R.id.video_loading_progress).isShown());

        // The search entry is taken as the last child of the chat's widget_frame bar, so adding a
        // view after it would change what this click hits.
        ViewGroup bar = (ViewGroup) chat.findViewById(android.R.id.widget_frame);
        ((TextView) bar.getChildAt(bar.getChildCount() - 1)).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.ali_search_input)).setText("Morning");
        search.findViewById(R.id.ali_search_button).performClick();
        settle();
        ListView found = (ListView) search.findViewById(R.id.ali_search_list);
        // Clicking position 0 with a null view picks the first search result; the next check shows
        // it is the domain named Morning notes.
        found.performItemClick(null, 0, 0);
        settle();
        assertEquals("Morning notes", MinePageTest.text(chat.getWindow().getDecorView(), R.id.ali_share_domain_name));
        ((View) chat.findViewById(R.id.ali_share_domain_view).getParent()).performClick();
        // Clicking the shared domain opens a screen with domainId 1, the domain that the search
        // picked.
        assertEquals(1, shadowOf(chat).getNextStartedActivity().getIntExtra("domainId", 0));
    }
}
