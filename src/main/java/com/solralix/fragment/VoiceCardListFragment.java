/*
 * Builds a pull-to-refresh list of cards for one domain, using the inherited homelandId,
 * planetType, domainName, cardInfos, mAdapter and mAquery. onCreateView sets up the header pager,
 * footer, adapter and title, then loads page 1 through getCards(true). Pull to refresh and
 * refreshPage reset pageNum to 1 and reload; reaching the footer while idle increments pageNum and
 * calls getCards(false). getCards sets mLoading before each request and clears it in the reply. It
 * also rolls pageNum back when an appended page fails or comes back empty. Subclasses change only
 * getCardListUrl and getDefaultTitle.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.MineCardListRequest;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;

/**
 * Voice cards of one domain (planet type 4, VOICE_CARD_LIST), 20 a page, with pull to refresh and
 * load more. The vote, gif and guess lists are this list with their own endpoint and title.
 */
@SuppressLint("ValidFragment")
public class VoiceCardListFragment extends MediaPlayerFragment {

	/**
	 * The system recreates a fragment through this no-argument form; the Bundle form below is why
	 * the class carries the lint suppression.
	 */
	public VoiceCardListFragment() {
		super();
	}

	public VoiceCardListFragment(Bundle bundle) {
		super(bundle);
	}

	private ListView mListView;

	private LoadMoreView mFootView;

	private PtrFrameLayout frameLayout;

	/**
	 * One-based page index sent as "pageno"; it is reset to 1 on every refresh.
	 */
	private int pageNum = 1;

	/** True while a page is being loaded, so the end of the list asks only once. */
	private boolean mLoading;

	/** The list endpoint of this domain type. */
	protected String getCardListUrl() {
		return Constants.VOICE_CARD_LIST;
	}

	/** Title shown when the domain has no name. */
	protected String getDefaultTitle() {
		return "声音帖子";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_domain_card_list, container, false);
		mAquery = new AQuery(view);
		// Inflated without a parent, added as the list header and later handed to setCardViewPage.
		View headView = inflater.inflate(R.layout.card_head_pager, null);
		frameLayout = (PtrFrameLayout) mAquery.id(R.id.card_list_ptr).getView();
		frameLayout.setPtrHandler(ptrHandler);
		mListView = mAquery.id(R.id.card_list).getListView();
		// Starts hidden and is shown only for load-more progress, the end-of-list text or the
		// no-network text.
		mFootView = new LoadMoreView(SolralixSeoulApplication.app);
		mListView.addHeaderView(headView);
		mListView.addFooterView(mFootView);
		mFootView.setVisibility(View.GONE);
		mAdapter = new CommonCardContentAdapter(cardInfos, getActivity(), this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(scrollListener);

		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		TextView titleOtherView = mAquery.id(R.id.title_other).getTextView();
		Drawable setDrawable = SolralixSeoulApplication.resources.getDrawable(R.mipmap.set_img);
		setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
		titleOtherView.setCompoundDrawables(null, null, setDrawable, null);
		titleOtherView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PlanetInfoEditActivity.class);
				intent.putExtra("domainId", homelandId);
				intent.putExtra("planetType", planetType);
				startActivity(intent);
			}
		});

		// With no name, the default title is shown first and getDomainInfo is called for the
		// domain.
		if (!TextUtils.isEmpty(domainName)) {
			setPageTitle(domainName);
		} else {
			setPageTitle(null);
			getDomainInfo();
		}
		setCardViewPage(String.valueOf(planetType), String.valueOf(homelandId), headView);
		// Offline at start nothing is requested, and the list stays empty until a refresh or a
		// scroll to the end.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			getCards(true);
		} else {
			Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * Loads page pageNum of this domain's cards: true replaces the list, false appends to it.
	 */
	public void getCards(final boolean isRefresh) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageno", String.valueOf(pageNum));
		params.put("pagesize", "20");
		params.put("homelandId", String.valueOf(homelandId));
		params.put("planetType", String.valueOf(planetType));
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		final String listUrl = getCardListUrl();
		// Set before the request so the scroll listener cannot start a second load while this one
		// is pending.
		mLoading = true;
		String url = HttpUtil.buildURL(params, listUrl);
		mAquery.ajax(url, MineCardListRequest.class, new AjaxCallback<MineCardListRequest>() {
			@Override
			public void callback(String url, MineCardListRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, listUrl);
				mLoading = false;
				// Closes any pull-to-refresh header and hides the footer before the result is
				// checked, so both happen on success and on failure.
				frameLayout.refreshComplete();
				mFootView.setVisibility(View.GONE);
				if (object != null && object.getStatus() == 200) {
					if (isRefresh) {
						// Playback is stopped before the rows it plays are cleared.
						mAdapter.stopInvisableVideoView();
						stopMediaPlayer();
						cardInfos.clear();
					}
					// An empty refresh leaves the list empty with no footer message.
					if (object.getCardInfos().size() > 0) {
						cardInfos.addAll(object.getCardInfos());
					} else if (!isRefresh) {
						// The page asked for is past the end: stay on the last one.
						pageNum--;
						mFootView.setVisibility(View.VISIBLE);
						mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_no_more));
						mFootView.hideProgressBar();
					}
					mAdapter.notifyDataSetChanged();
				} else if (!isRefresh) {
					// A failed append rolls back too, so the next scroll to the end asks for the
					// same page again.
					pageNum--;
				}
			}
		}, new MineCardListRequest());
	}

	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Offline, the header is closed at once, since no reply will arrive to close it, and
			// pageNum is left unchanged.
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				pageNum = 1;
				getCards(true);
			} else {
				Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				frameLayout.refreshComplete();
			}
		}
	};

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The list's adapter wraps the header and footer, so with 3 cards its count is 5 and
			// the end is position 4.
			Adapter adapter = view.getAdapter();
			// The last position is the footer row, so reaching it means the end of the list.
			if (scrollState == SCROLL_STATE_IDLE && !mLoading && view.getLastVisiblePosition() == adapter.getCount() - 1) {
				if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_more));
					mFootView.showProgressBar();
					// Incremented before the request; getCards undoes it if that page fails or is
					// empty.
					pageNum++;
					getCards(false);
				} else {
					Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					mFootView.setVisibility(View.VISIBLE);
					// Offline, the footer shows a message without progress and pageNum stays as it
					// was.
					mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_expect));
					mFootView.hideProgressBar();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Passes the visible range to handlePlayListCardInfo on every scroll.
			handlePlayListCardInfo(view, firstVisibleItem, visibleItemCount);
		}
	};

	@Override
	public void refreshPage() {
		super.refreshPage();
		// Like a pull to refresh: back to page 1, replacing the list.
		pageNum = 1;
		getCards(true);
	}

	@Override
	public void setPageTitle(String title) {
		// Null and empty titles both fall back to the subclass's default title.
		if (!TextUtils.isEmpty(title))
			mAquery.id(R.id.title_title).text(title);
		else
			mAquery.id(R.id.title_title).text(getDefaultTitle());
	}
}
