/*
 * Keeps one list of followed domains in step with the current user. onCreate registers the refresh
 * receiver and onDestroy removes it, so broadcasts are heard for the fragment's whole life, while
 * the view, adapter and list are built in onCreateView, which then makes the first request. View
 * creation, being shown for a different uid and the broadcast all lead to getDomainList.
 * getDomainList records the uid first and then either clears the list or fetches it. A successful
 * reply refills the shared list in place, and the adapter reads it from there.
 */
package com.solralix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.DomainListAdapter;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.DomainRequest;
import com.solralix.seoul.MainActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The "attention" tab: the domains the logged-in user follows (MINE_ATTENTION_LIST); a row opens
 * the domain. It reloads on the "refresh_domain_action" local broadcast (sent after a follow,
 * an unfollow or a create) and when shown for another user. The title's right button opens the
 * main screen's search menu.
 */
public class MyDomainFragment extends Fragment {

	public static final String REFRESH_DOMAIN_ACTION = "refresh_domain_action";
	private AQuery mAquery;
	/**
	 * The adapter holds this list by reference, so it is cleared and refilled in place rather than
	 * replaced, and notifyDataSetChanged is then enough to redraw.
	 */
	private ArrayList<DomainInfo> mDomainInfos = new ArrayList<DomainInfo>();
	private DomainListAdapter mAdapter;
	/** The user whose list is on screen; null until a list has been requested. */
	private String mLoadedUid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mRefreshReceiver,
				new IntentFilter(REFRESH_DOMAIN_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRefreshReceiver);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_domain, container, false);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title_title).text(R.string.main_tab_attention);
		mAquery.id(R.id.title_back).visibility(View.GONE);
		mAquery.id(R.id.title_other).text(R.string.open_menu).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast is guarded because the fragment may sit in a different activity, where
				// the button then does nothing.
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).toggleSearchMenu();
				}
			}
		});
		ListView listView = mAquery.id(R.id.my_domain_list).getListView();
		mAdapter = new DomainListAdapter(getActivity(), mDomainInfos);
		listView.setAdapter(mAdapter);
		getDomainList();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Compares against the uid recorded at the last request, so a tab switch by the same user
		// makes no request while a login as someone else reloads.
		if (!hidden && getView() != null
				&& !SolralixSeoulApplication.userInfo.getUid().equals(mLoadedUid)) {
			getDomainList();
		}
	}

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Without a view, mAdapter and mAquery are not yet set, so a broadcast before
			// onCreateView is dropped; onCreateView loads the list itself anyway.
			if (getView() != null) {
				getDomainList();
			}
		}
	};

	/** A logged-out user gets the empty view and no request. */
	private void getDomainList() {
		// Recorded before the login check, so a logged-out pass also counts as loaded for that uid
		// and onHiddenChanged does not retry until the uid changes.
		mLoadedUid = SolralixSeoulApplication.userInfo.getUid();
		if (SolralixSeoulApplication.userInfo.isLogin == UserInfo.LOGOUT) {
			mDomainInfos.clear();
			mAdapter.notifyDataSetChanged();
			mAquery.id(R.id.my_domain_empty).visibility(View.VISIBLE);
			return;
		}
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		String url = HttpUtil.buildURL(params, Constants.MINE_ATTENTION_LIST);
		mAquery.ajax(url, DomainRequest.class, new AjaxCallback<DomainRequest>() {
			@Override
			public void callback(String url, DomainRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.MINE_ATTENTION_LIST);
				// On a failed or empty reply the old rows stay, so the empty view below depends
				// only on whether any rows remain.
				if (object != null && object.getStatus() == 200) {
					mDomainInfos.clear();
					mDomainInfos.addAll(object.getDomainInfos());
					mAdapter.notifyDataSetChanged();
				}
				mAquery.id(R.id.my_domain_empty).visibility(mDomainInfos.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, new DomainRequest());
	}
}
