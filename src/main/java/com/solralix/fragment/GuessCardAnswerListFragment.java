/*
 * Pages through the answers to one guess card. A pull resets to page 1 and replaces the list.
 * Scrolling to the last row while the list is idle asks for the next page and appends it. mLoading
 * keeps the scroll trigger from starting a second request while one is in flight. Each answer in
 * the JSON becomes a row map with "name" and "answer", which a SimpleAdapter binds to the two text
 * lines of the platform's two-line item layout.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.UserInfo;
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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The answers given to one guess card ("house_id_key"), GUESS_CARD_ANSWER_LIST, 20 a page: each
 * row shows who answered and the answer.
 */
@SuppressLint("ValidFragment")
public class GuessCardAnswerListFragment extends Fragment {

	private int houseId;

	private AQuery mAquery;

	private PtrFrameLayout frameLayout;

	private SimpleAdapter mAdapter;

	/**
	 * This is the adapter's own backing list. It is changed only in the request callback, followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> answers = new ArrayList<HashMap<String, String>>();

	/**
	 * Holds the page of the last request. It is raised before a next-page request and lowered
	 * again when that page comes back empty.
	 */
	private int pageNum = 1;

	/**
	 * Set before each request and cleared in its callback. Only the scroll trigger checks it; a
	 * pull can still start while a page is loading.
	 */
	private boolean mLoading;

	public GuessCardAnswerListFragment() {
	}

	public GuessCardAnswerListFragment(Bundle bundle) {
		if (bundle != null) {
			houseId = bundle.getInt("house_id_key");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_domain_card_list, container, false);
		mAquery = new AQuery(view);
		mAquery.id(R.id.title_title).text(SolralixSeoulApplication.resources.getString(R.string.guess_answer_list));
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		frameLayout = (PtrFrameLayout) mAquery.id(R.id.card_list_ptr).getView();
		frameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting to 1 before the refresh request means the callback clears the list and
				// the next scroll asks for page 2.
				pageNum = 1;
				requestAnswers(true);
			}
		});
		ListView listView = mAquery.id(R.id.card_list).getListView();
		mAdapter = new SimpleAdapter(getActivity(), answers, android.R.layout.simple_list_item_2,
				new String[]{"name", "answer"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A next page is requested only when the scroll has settled, no request is
				// pending, the list already has rows, and the last visible position is the
				// adapter's last item. With 20 rows, for example, that is position 19.
				if (scrollState == SCROLL_STATE_IDLE && !mLoading && answers.size() > 0
						&& view.getLastVisiblePosition() == view.getAdapter().getCount() - 1) {
					// The page number is raised before the request so that the request asks for
					// the new page.
					pageNum++;
					requestAnswers(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		requestAnswers(true);
		return view;
	}

	/**
	 * Answer JSON: "data" is an array of {"content": the answer, "userModel": who answered}.
	 */
	private void requestAnswers(final boolean isRefresh) {
		if (!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			// Without a network the pull header is closed and no request is made.
			frameLayout.refreshComplete();
			return;
		}
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("houseId", String.valueOf(houseId));
		params.put("pageno", String.valueOf(pageNum));
		params.put("pagesize", "20");
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		String url = HttpUtil.buildURL(params, Constants.GUESS_CARD_ANSWER_LIST);
		// The flag is set only after the network check, so an offline attempt never leaves it set.
		mLoading = true;
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.GUESS_CARD_ANSWER_LIST);
				mLoading = false;
				// The header closes here for both pull and scroll loads.
				frameLayout.refreshComplete();
				JSONArray array = null;
				if (object != null && object.getStatus() == 200 && object.getAvailableJsonObject() != null) {
					array = object.getAvailableJsonObject().optJSONArray("data");
				}
				// When a next-page request gets an empty or missing page, pageNum is lowered
				// again. Asking for page 3 and getting nothing leaves it at 2, so the next scroll
				// to the bottom asks for page 3 again. A missing array stops here. An empty array
				// on a refresh continues, so the list is cleared.
				if (array == null || array.length() == 0) {
					if (!isRefresh) {
						pageNum--;
					}
					if (array == null) {
						return;
					}
				}
				if (isRefresh) {
					answers.clear();
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject answer = array.optJSONObject(i);
					UserInfo user = new UserInfo();
					// Without a "userModel" the row takes its name from a freshly created
					// UserInfo.
					JSONObject userModel = answer.optJSONObject("userModel");
					if (userModel != null) {
						user.fillVoiceUser(userModel);
					}
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("name", user.getName());
					// A missing "content" gives an empty answer text.
					row.put("answer", answer.optString("content"));
					answers.add(row);
				}
				mAdapter.notifyDataSetChanged();
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}
}
