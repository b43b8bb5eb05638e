package com.solralix.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.ServerTest;
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.request.impl.MineCardListRequest;
import com.solralix.stub.Store;
import com.solralix.utils.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Cards the stand-in server answers, filled through the app's request class and CardInfo's parser. */
public class HeadlineCardsTest extends ServerTest {

    @Test
    public void headlineCardsAreFilledFromTheStore() {
        store().add("cards", Store.obj("id", 71, "planetType", 1, "homelandId", 1, "userId", "2",
                "content", "Just in", "createTime", 1800000000000L, "headline", 1));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "1");
        params.put("token", "tok-mina");
        params.put("pageno", "1");
        params.put("pagesize", "3");
        final MineCardListRequest[] answer = new MineCardListRequest[1];
        new AQuery(RuntimeEnvironment.getApplication()).ajax(HttpUtil.buildURL(params, Constants.TOP_CARD_LIST),
                MineCardListRequest.class, new AjaxCallback<MineCardListRequest>() {
                    @Override
                    public void callback(String url, MineCardListRequest object, AjaxStatus status) {
                        answer[0] = object;
                    }
                }, new MineCardListRequest());
        settle();

        assertEquals(200, answer[0].getStatus());
        List<String> ids = new ArrayList<String>();
        for (CardInfo card : answer[0].getCardInfos()) ids.add(card.getId());
        assertEquals("[71, 61, 51]", ids.toString());
        CardInfo fresh = answer[0].getCardInfos().get(0);
        assertEquals("Just in", fresh.getContent());
        assertEquals("Joon", fresh.getUserInfo().getName());
        assertEquals("Morning notes", fresh.getDomainInfo().getName());
        assertFalse(fresh.isHasLaud());
        CardInfo video = answer[0].getCardInfos().get(2);
        assertEquals(5, video.getDomainInfo().getPlanetType());
        assertTrue(video.isHasLaud());
        assertEquals(1, video.getLaudCount());
        // The host comes from init-app, which the Application requested at its start.
        assertEquals(store().config().optString("videoUrl") + "601.mp4", video.getMediaInfo().getUrl());
    }
}
