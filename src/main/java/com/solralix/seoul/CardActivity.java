/*
 * Shows one domain's cards page by page: onCreate reads the planet type and domain id, asks
 * DomainUtils for the domain's name for the title, and requests page 1. Scrolling to the last row
 * while no request is running advances mPageNum and calls requestCards again. requestCards sets
 * mLoading, picks the list URL by planet type, and in its callback clears the list for page 1,
 * appends the page, and rolls mPageNum back on an empty page or a failure before clearing
 * mLoading. mCardInfos is shared with the adapter, so it is changed only together with
 * notifyDataSetChanged.
 */
package com.solralix.seoul;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.request.impl.CardJsonReqeust;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cards of a text (planet type 1, TEXT_PLANET_CARD) or text-and-picture (type 2,
 * TEXT_PIC_PLANET_CARD) domain, 20 a page, the next page loaded at the end of the list.
 * Extras "planetType" and "domainId"; the title shows the domain's name and its right button
 * opens the domain's info.
 */
public class CardActivity extends StatisticsBaseActivity {

	private AQuery mAquery;
	private int mPlanetType;
	/**
	 * Defaults to 0 when the extra is missing; it is sent as "homelandid" and passed to the edit
	 * screen.
	 */
	private int mDomainId;
	/**
	 * The page last asked for; it starts at 1 and only grows on a scroll to the end.
	 */
	private int mPageNum = 1;
	/**
	 * True from the start of requestCards until its callback ends, so a scroll during a request
	 * asks for nothing.
	 */
	private boolean mLoading;
	/**
	 * The adapter holds this same list, so each change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<CardInfo> mCardInfos = new ArrayList<CardInfo>();
	private CommonCardContentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		mAquery = new AQuery(this);
		mPlanetType = getIntent().getIntExtra("planetType", 1);
		mDomainId = getIntent().getIntExtra("domainId", 0);
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAquery.id(R.id.title_other).text(R.string.edit_domain).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the domain's info screen with the same domain id and planet type this
				// screen was given.
				Intent intent = new Intent(CardActivity.this, PlanetInfoEditActivity.class);
				intent.putExtra(PlanetInfoEditActivity.DOMAIN_ID, mDomainId);
				intent.putExtra(PlanetInfoEditActivity.PLANET_TYPE, mPlanetType);
				startActivity(intent);
			}
		});
		ListView listView = mAquery.id(R.id.card_list).getListView();
		mAdapter = new CommonCardContentAdapter(mCardInfos, this);
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops or changes with the last row visible; for example
				// with 40 cards shown, position 39 visible and no request running, page 3 is asked
				// for.
				if (!mLoading && view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
					mPageNum++;
					requestCards();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		DomainUtils.getDomainInfo(this, String.valueOf(mPlanetType), String.valueOf(mDomainId),
				new DomainUtils.requestCallBackListener() {
					@Override
					public void callBack(Bundle mDate) {
						// The domain name is only shown in the title; the cards come from
						// requestCards.
						DomainInfo domainInfo = (DomainInfo) mDate.getSerializable(DomainUtils.DOMAIN_INFO);
						mAquery.id(R.id.title_title).text(domainInfo.getName());
					}
				});
		requestCards();
	}

	private void requestCards() {
		mLoading = true;
		final long startTime = System.currentTimeMillis();
		// TYPE_PICTURE picks the text-and-picture URL, any other type the text URL, and the planet
		// type is put into the "${planettype}" slot of the chosen one.
		final String site = (mPlanetType == CardInfo.TYPE_PICTURE ? Constants.TEXT_PIC_PLANET_CARD : Constants.TEXT_PLANET_CARD)
				.replace("${planettype}", String.valueOf(mPlanetType));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("homelandid", String.valueOf(mDomainId));
		params.put("pageno", String.valueOf(mPageNum));
		params.put("pagesize", "20");
		mAquery.ajax(HttpUtil.buildURL(params, site), CardJsonReqeust.class, new AjaxCallback<CardJsonReqeust>() {
			@Override
			public void callback(String url, CardJsonReqeust object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, site);
				if (object != null && object.getStatus() == 200) {
					// Page 1 replaces the list, so the first load starts from an empty list.
					if (mPageNum == 1) {
						mCardInfos.clear();
					}
					// An empty page keeps the page number where it was, so the end is asked again
					// only on the next scroll.
					if (object.getDatas().isEmpty() && mPageNum > 1) {
						mPageNum--;
					}
					mCardInfos.addAll(object.getDatas());
					mAdapter.notifyDataSetChanged();
				} else {
					// A failed page is undone so the same page is asked for on the next scroll;
					// page 1 stays at 1.
					if (mPageNum > 1) {
						mPageNum--;
					}
					Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
				}
				// Cleared on both paths, or no later scroll could load a page.
				mLoading = false;
			}
		}, new CardJsonReqeust());
	}
}
