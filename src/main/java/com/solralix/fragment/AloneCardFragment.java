/*
 * Shows a single card inside a pull-to-refresh list. The bundle constructor keeps the card id, and
 * onCreateView builds the title bar and the list. It then starts the domain info request, whose
 * name can become the title, and calls refreshPage. A pull on the list also calls refreshPage.
 * Each successful load replaces the list's content with the one card parsed from the answer.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shows the one card a placard points at ("alone_card_id" in the domain "key_homeland_id" of
 * planet type "key_planet_type"), loaded with GET_CARD_INFO.
 */
@SuppressLint("ValidFragment")
public class AloneCardFragment extends MediaPlayerFragment {

	private int aloneCardId;

	private PtrFrameLayout frameLayout;

	public AloneCardFragment() {
		super();
	}

	public AloneCardFragment(Bundle bundle) {
		super(bundle);
		// A null bundle leaves aloneCardId at 0, so the request then asks for houseId 0.
		if (bundle != null) {
			aloneCardId = bundle.getInt("alone_card_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_domain_card_list, container, false);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// Passing null shows the fixed fallback title until a non-empty title is set later.
		setPageTitle(null);
		frameLayout = (PtrFrameLayout) mAquery.id(R.id.card_list_ptr).getView();
		// checkCanDoRefresh lets a pull start only when the list content can be pulled down. A
		// pull inside a list that is already scrolled therefore keeps scrolling.
		frameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshPage();
			}
		});
		ListView listView = mAquery.id(R.id.card_list).getListView();
		mAdapter = new CommonCardContentAdapter(cardInfos, getActivity(), this);
		listView.setAdapter(mAdapter);
		// The two requests are independent, so the title and the card can arrive in either order.
		getDomainInfo();
		refreshPage();
		return view;
	}

	/**
	 * Loads the card: GET_CARD_INFO with the planet type in its path; the card is the "data" of
	 * the answer, with its type under "planetType".
	 */
	@Override
	public void refreshPage() {
		if (!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			// Without a network the pull header still has to be closed, or it would stay in its
			// refreshing state.
			frameLayout.refreshComplete();
			return;
		}
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("homelandId", String.valueOf(homelandId));
		params.put("houseId", String.valueOf(aloneCardId));
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		// The endpoint path carries the planet type in a ${planetType} placeholder, so planet type
		// 9 puts 9 in that place of the path.
		String url = Constants.GET_CARD_INFO.replace("${planetType}", String.valueOf(planetType));
		url = HttpUtil.buildURL(params, url);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.GET_CARD_INFO);
				// refreshComplete runs before the answer is checked, so the header closes on
				// failure as well as on success.
				frameLayout.refreshComplete();
				if (object != null && object.getStatus() == 200 && object.getAvailableJsonObject() != null) {
					JSONObject data = object.getAvailableJsonObject().optJSONObject("data");
					// A 200 answer without a "data" object changes nothing and shows no message.
					// Only a failed or unparsed answer shows card_load_fail.
					if (data != null) {
						CardInfo cardInfo = new CardInfo();
						cardInfo.parseCardValue(data);
						// stopMediaPlayer is called before the list is cleared, so the playing
						// state is handled while the old card is still in the list.
						stopMediaPlayer();
						cardInfos.clear();
						cardInfos.add(cardInfo);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(SolralixSeoulApplication.app, R.string.card_load_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	@Override
	public void setPageTitle(String title) {
		// A null or empty title falls back to the fixed label, which is why setPageTitle(null)
		// above is enough.
		if (!TextUtils.isEmpty(title))
			mAquery.id(R.id.title_title).text(title);
		else
			mAquery.id(R.id.title_title).text("帖子");
	}
}
