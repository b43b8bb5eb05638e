/*
 * Sends the trimmed search text as "keyword" and, on an answer with status 200, replaces the
 * list's contents with the domains returned. mDomainInfos is the one list the adapter was built
 * on, so it is cleared and refilled in place, then the adapter is notified. An empty keyword never
 * reaches the network.
 */
package com.solralix.seoul;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.DomainListAdapter;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.request.impl.DomainRequest;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Tool;
import com.solralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searches domains by name (SEARCH_DOMAIN, "keyword"); a result row opens that domain.
 */
public class SearchDomainActivity extends StatisticsBaseActivity {

	private AQuery mAquery;
	private EditText mSearchEdit;
	/**
	 * Shared with DomainListAdapter; replace its contents, never the reference, or the shown list
	 * stops updating.
	 */
	private ArrayList<DomainInfo> mDomainInfos = new ArrayList<DomainInfo>();
	private DomainListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_domain);
		mAquery = new AQuery(this);
		mSearchEdit = mAquery.id(R.id.search_edit).getEditText();
		ListView listView = mAquery.id(R.id.search_list).getListView();
		mAdapter = new DomainListAdapter(this, mDomainInfos);
		listView.setAdapter(mAdapter);
		mAquery.id(R.id.search_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAquery.id(R.id.search_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String key = mSearchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(key)) {
					Toast.makeText(SearchDomainActivity.this, R.string.search_key_empty, Toast.LENGTH_SHORT).show();
				} else {
					// The keyboard is hidden before the request so the results are not covered.
					Tool.hideSoftKeyboard(SearchDomainActivity.this, mSearchEdit);
					search(key);
				}
			}
		});
	}

	private void search(String key) {
		// The start time lets the callback record how long the request took, under SEARCH_DOMAIN.
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", key);
		String url = HttpUtil.buildURL(params, Constants.SEARCH_DOMAIN);
		mAquery.ajax(url, DomainRequest.class, new AjaxCallback<DomainRequest>() {
			@Override
			public void callback(String url, DomainRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.SEARCH_DOMAIN);
				// A null result or any status other than 200 counts as a network failure, and the
				// old results stay on screen.
				if (object != null && object.getStatus() == 200) {
					mDomainInfos.clear();
					mDomainInfos.addAll(object.getDomainInfos());
					mAdapter.notifyDataSetChanged();
					// An empty but successful answer clears the list and shows the no-result
					// toast.
					if (mDomainInfos.isEmpty()) {
						Toast.makeText(SolralixSeoulApplication.app, R.string.search_no_result, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
				}
			}
		}, new DomainRequest());
	}
}
