/*
 * Shows a user's page: a header and one list that switches between two adapters, the user's cards
 * and the user's domains. The request type and user id come from the fragment arguments. loadPage
 * then sends three independent requests, one per part, choosing the own-page or other-user
 * endpoints by the type. Each callback fills only its own part and only on a 200 answer. The user
 * info fills the header and title; the cards and domains replace their lists and notify their
 * adapter. On the own page nothing is loaded while the user is logged out.
 */
package com.solralix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.adapter.DomainListAdapter;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.request.impl.DomainRequest;
import com.solralix.request.impl.MineCardListRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * A user's page: their info, their cards and their domains. Arguments: REQUEST_TYPE 100 for the
 * logged-in user's own page (MINE_INFO, MINE_CARD_LIST_NEW, MINE_DOMAIN_LIST) or 101 for another
 * user's (USERINFO_HER, CARD_LIST_HER_NEW, DOMAIN_LIST_HER, that user sent as "theUid"), and
 * USER_ID.
 */
public class MineFragment extends MediaPlayerFragment {

	public static final String REQUEST_TYPE = "request_type";
	public static final String USER_ID = "user_id";
	public static final int TYPE_MINE = 100;
	public static final int TYPE_HER = 101;
	/**
	 * requestCards and requestDomains both ask only for page 1 with this size and never ask for a
	 * later page.
	 */
	private static final String PAGE_SIZE = "20";

	/**
	 * This default stays when there are no arguments or no REQUEST_TYPE entry.
	 */
	protected int mRequestType = TYPE_MINE;
	protected String mUserId;
	/** The user whose page is on screen; null until a page has been loaded. */
	protected String mLoadedUid;
	/** False where the page is a tab of the main screen, which has nothing to go back to. */
	protected boolean mShowBack = true;
	private ListView mListView;
	private ArrayList<DomainInfo> mDomainInfos = new ArrayList<DomainInfo>();
	private DomainListAdapter mDomainAdapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		mAquery = new AQuery(view);
		// The arguments are read in onCreateView, so they are read again each time the view is
		// created.
		if (getArguments() != null) {
			mRequestType = getArguments().getInt(REQUEST_TYPE, TYPE_MINE);
			mUserId = getArguments().getString(USER_ID);
		}
		ImageView back = mAquery.id(R.id.title_back).getImageView();
		// mShowBack only hides the button; the click listener is set either way.
		back.setVisibility(mShowBack ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mListView = mAquery.id(R.id.mine_list).getListView();
		mAdapter = new CommonCardContentAdapter(cardInfos, getActivity(), this);
		mAdapter.setFromType(4);
		mDomainAdapter = new DomainListAdapter(getActivity(), mDomainInfos);
		mAquery.id(R.id.mine_card_tab).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCards(true);
			}
		});
		mAquery.id(R.id.mine_domain_tab).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCards(false);
			}
		});
		// The cards tab is selected before any data arrives, so each list fills in place when its
		// request returns.
		showCards(true);
		// Another user's page always loads. The own page loads only when isLogin differs from
		// UserInfo.LOGOUT; otherwise the header and both lists stay empty.
		if (mRequestType == TYPE_HER || SolralixSeoulApplication.userInfo.isLogin != UserInfo.LOGOUT) {
			loadPage();
		}
		return view;
	}

	private void showCards(boolean cards) {
		// Both adapters keep their data across switches. A tab click only swaps which adapter the
		// ListView shows and reloads nothing.
		mListView.setAdapter(cards ? mAdapter : mDomainAdapter);
		mAquery.id(R.id.mine_card_tab).getTextView().setTextColor(getResources().getColor(cards ? R.color.app_violet : R.color.app_gray1));
		mAquery.id(R.id.mine_domain_tab).getTextView().setTextColor(getResources().getColor(cards ? R.color.app_gray1 : R.color.app_violet));
	}

	/**
	 * Requests the info, cards and domains of the page's user. The own page always shows the
	 * logged-in user.
	 */
	protected void loadPage() {
		boolean mine = mRequestType == TYPE_MINE;
		// For the own page the uid is taken from the login at load time, not from the USER_ID
		// argument.
		mLoadedUid = mine ? SolralixSeoulApplication.userInfo.getUid() : mUserId;
		requestUserInfo(mine ? Constants.MINE_INFO : Constants.USERINFO_HER);
		requestCards(mine ? Constants.MINE_CARD_LIST_NEW : Constants.CARD_LIST_HER_NEW);
		requestDomains(mine ? Constants.MINE_DOMAIN_LIST : Constants.DOMAIN_LIST_HER);
	}

	private HashMap<String, String> userParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		if (mRequestType == TYPE_HER) {
			// theUid is added only for another user's page. The own page is identified by uid and
			// token alone.
			params.put("theUid", String.valueOf(mUserId));
		}
		return params;
	}

	private void requestUserInfo(final String site) {
		final long startTime = System.currentTimeMillis();
		mAquery.ajax(HttpUtil.buildURL(userParams(), site), BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, site);
				// data is null when the answer is missing or has no JSON body, so the check below
				// needs no further guard.
				JSONObject data = object == null || object.getAvailableJsonObject() == null ? null
						: object.getAvailableJsonObject().optJSONObject("data");
				// isAdded is checked because getString, getResources and getActivity below need
				// the fragment to be attached. getString throws when the fragment is detached.
				if (object != null && object.getStatus() == 200 && data != null && isAdded()) {
					UserInfo userInfo = new UserInfo();
					userInfo.fillHer(data);
					setPageTitle(userInfo.getName());
					mAquery.id(R.id.user_name).text(userInfo.getName());
					mAquery.id(R.id.user_sign).text(userInfo.getSign());
					mAquery.id(R.id.mine_card_tab).text(getString(R.string.mine_card_count, userInfo.getContentCount()));
					mAquery.id(R.id.mine_domain_tab).text(getString(R.string.mine_domain_count, userInfo.getDomainCount()));
					// The head picture is requested at a size of 60 dp turned into pixels by
					// Tool.dp2px. It is drawn through the shared circle transformation and shows
					// default_head until it loads.
					int size = Tool.dp2px(getActivity(), 60);
					Picasso.with(getActivity()).load(BitmapUtil.getRectHeightPicture(userInfo.getHeadFace(), size, "png"))
							.transform(SolralixSeoulApplication.mCircleTransformation).placeholder(R.drawable.default_head)
							.into(mAquery.id(R.id.user_head).getImageView());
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
		// Unlike the card screens, this has no fallback title, so an empty name leaves an empty
		// title.
		mAquery.id(R.id.title_title).text(title);
	}

	private void requestCards(final String site) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = userParams();
		params.put("pageno", "1");
		params.put("pagesize", PAGE_SIZE);
		mAquery.ajax(HttpUtil.buildURL(params, site), MineCardListRequest.class, new AjaxCallback<MineCardListRequest>() {
			@Override
			public void callback(String url, MineCardListRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, site);
				// Any other answer leaves the cards already shown in place.
				if (object != null && object.getStatus() == 200) {
					// Clearing before addAll replaces the list rather than appending, which fits
					// because only page 1 is ever requested.
					cardInfos.clear();
					cardInfos.addAll(object.getCardInfos());
					mAdapter.notifyDataSetChanged();
				}
			}
		}, new MineCardListRequest());
	}

	private void requestDomains(final String site) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = userParams();
		params.put("pageno", "1");
		params.put("pagesize", PAGE_SIZE);
		mAquery.ajax(HttpUtil.buildURL(params, site), DomainRequest.class, new AjaxCallback<DomainRequest>() {
			@Override
			public void callback(String url, DomainRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, site);
				// A failed answer keeps the previous domains. A 200 answer replaces them in full.
				if (object != null && object.getStatus() == 200) {
					mDomainInfos.clear();
					mDomainInfos.addAll(object.getDomainInfos());
					mDomainAdapter.notifyDataSetChanged();
				}
			}
		}, new DomainRequest());
	}
}
