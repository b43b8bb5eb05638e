/*
 * Shows a two-pane browser: the left list holds categories from one request, and the right list
 * holds the domains of the selected category, fetched 20 per page. onCreateView gives both
 * adapters the fragment's own ArrayLists, so the callbacks change those lists in place and then
 * call notifyDataSetChanged. The category reply selects the first category and chains into
 * getDomainList. ClassifyAdapter reports a newly chosen category, with its domain list, through
 * mUpdataCallback, which swaps the right list. Scrolling the right list to its end requests the
 * next page, guarded by mLoading, and rightPageNum is rolled back when a page fails.
 */
package com.solralix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.solralix.adapter.ClassifyAdapter;
import com.solralix.adapter.DomainFindAdapter;
import com.solralix.entity.ClassifyInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.Placard;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.ClassifyRequest;
import com.solralix.request.impl.DomainRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.PushVoteActivity;
import com.solralix.seoul.SearchDomainActivity;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFragment extends Fragment{
	private AQuery mAquery;
	private ListView mLeftListView;
	private ListView mRightListView;
	private DomainFindAdapter mDomainAdapter;
	private ClassifyAdapter mClassifyAdapter;
	private TextView mSearchView;
	/**
	 * Backing list of mDomainAdapter; it is only cleared or appended to and never reassigned, so
	 * the adapter keeps holding the same instance.
	 */
	private ArrayList<DomainInfo> domainInfos = new ArrayList<DomainInfo>();
	private ArrayList<ClassifyInfo> classifyInfos = new ArrayList<ClassifyInfo>();
	private ArrayList<Placard> placards = new ArrayList<Placard>();
	/**
	 * Category the right list shows. Only its value and type are copied in, and getDomainList
	 * sends those two as request parameters.
	 */
	private ClassifyInfo currentClassifyInfo = new ClassifyInfo();
	/**
	 * 1-based page of the domain list sent as "pageno". It is reset to 1 for a new category or a
	 * refresh and raised by the right scroll listener.
	 */
	public int rightPageNum = 1;
	public int leftPageNum = 1;
	/** True while a domain page request is in flight, so a scroll gesture asks for one page only. */
	private boolean mLoading;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_find_layout, null);
		mAquery = new AQuery(view);
		initView();
		// Adapters receive the fragment's lists; every later change goes through addAll or clear
		// on these lists followed by notifyDataSetChanged.
		mDomainAdapter = new DomainFindAdapter(getActivity(), domainInfos);
		mRightListView.setAdapter(mDomainAdapter);
		mClassifyAdapter = new ClassifyAdapter(getActivity(), classifyInfos,mUpdataCallback);
		mLeftListView.setAdapter(mClassifyAdapter);
		mRightListView.setOnScrollListener(rightOnScrollListener);
		// The category request, and through it the first domain page, runs only when NetUtil
		// reports a network; otherwise a short toast is shown and both lists stay empty.
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			requestClassifyDatas();
		}else {
			Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	private void initView() {
		mLeftListView = mAquery.id(R.id.left_listview).getListView();
		mRightListView = mAquery.id(R.id.right_listview).getListView();
		mAquery.id(R.id.title_title).text(SolralixSeoulApplication.resources.getString(R.string.main_find));
		// Tapping the title opens PushVoteActivity with "type" set to 1; the search label below
		// opens SearchDomainActivity with no extras.
		mAquery.findView(R.id.title_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getActivity(), PushVoteActivity.class);
				 intent.putExtra("type", 1);
				 startActivity(intent);
			}
		});
		mSearchView = (mAquery.id(R.id.title_other).getTextView());
		mSearchView.setText(R.string.search);
		mSearchView.setTextColor(SolralixSeoulApplication.resources.getColor(R.color.app_violet));
		mSearchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchDomainActivity.class);
				startActivity(intent);
			}
		});
	} 
	
	public void requestClassifyDatas() {
		// The start time is taken before the request so that Utils.googleMathEvent receives it
		// with the endpoint name once the reply arrives.
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		// The category request carries an empty parameter map, so neither page counter is part of
		// it.
		String url = HttpUtil.buildURL(params, Constants.GET_CLASSIFY_LIST);
		mAquery.ajax(url, ClassifyRequest.class, new AjaxCallback<ClassifyRequest>(){
			@Override
			public void callback(String url, ClassifyRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.GET_CLASSIFY_LIST);
				if (object.getStatus()==200) {
					// Categories are appended, so a refresh must clear classifyInfos first, as
					// updataRequest does; otherwise the same categories would show twice.
					classifyInfos.addAll(object.getClassifyInfos());
					if (mClassifyAdapter!=null) {
						mClassifyAdapter.notifyDataSetChanged();
					}
					// Select the first category and load its domains
					if (classifyInfos.size()>0) {
						ClassifyInfo classifyInfo = classifyInfos.get(0);
						classifyInfo.setIsSelect(true);
						// Value and type are copied into currentClassifyInfo instead of keeping a
						// reference to the list item, which is only flagged as selected.
						currentClassifyInfo.setClassifyValue(classifyInfo.getClassifyValue());
						currentClassifyInfo.setType(classifyInfo.getType());
						getDomainList();
					}
				}
			}
		},new ClassifyRequest());
	}
	
	/**
	 * Requests page rightPageNum of the current category, 20 items per page, and appends the reply
	 * to domainInfos. Callers set rightPageNum first: 1 after a category change, or the raised
	 * value from the scroll listener.
	 */
	public void getDomainList(){
		String domainUrl = Constants.GET_EACH_CLASSIFY_DOMAIN_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("classifyvalue", String.valueOf(currentClassifyInfo.getClassifyValue()));
		params.put("classifytype", String.valueOf(currentClassifyInfo.getType()));
		params.put("pageno", String.valueOf(rightPageNum));
		params.put("pagesize", "20");
		domainUrl = HttpUtil.buildURL(params, domainUrl);
		// mLoading is set before the request and cleared in the callback whatever the status, so
		// the scroll listener starts no second page while this one is pending.
		mLoading = true;
		mAquery.ajax(domainUrl, DomainRequest.class, new AjaxCallback<DomainRequest>(){
			@Override
			public void callback(String url, DomainRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				mLoading = false;
				// Only status 200 appends. Any other status rolls the page back: a failed page 3
				// leaves rightPageNum at 2, so the next scroll asks for 3 again, while page 1
				// stays at 1.
				if (object.getStatus()==200) {
					domainInfos.addAll(object.getDomainInfos());
					if (mDomainAdapter!=null) {
						mDomainAdapter.notifyDataSetChanged();
					}
				} else if (rightPageNum > 1) {
					// The failed page is asked for again on the next scroll.
					rightPageNum--;
				}
			}
		},new DomainRequest());
	}
	
	/**
	 * Lets ClassifyAdapter hand back a category together with its domain list; the fragment's
	 * implementation is mUpdataCallback.
	 */
	public interface UpdataCallback {
		public void callback(ArrayList<DomainInfo> DomainLists,ClassifyInfo classifyInfo);
	}
	
	/**
	 * Full refresh. Both page counters and both lists are reset before the categories are
	 * requested again, because requestClassifyDatas and getDomainList only append.
	 */
	public void updataRequest(){
		leftPageNum = 1;
		rightPageNum = 1;
		domainInfos.clear();
		classifyInfos.clear();
		if (NetUtil.getInstance(getActivity()).checkNetwork()) {
			requestClassifyDatas();
		}else {
			Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Replaces the right list with the given domains and makes the given category current.
	 * rightPageNum goes back to 1, so the next scroll to the end asks for page 2 of the new
	 * category.
	 */
	public UpdataCallback mUpdataCallback = new UpdataCallback() {
		@Override
		public void callback(ArrayList<DomainInfo> DomainLists,ClassifyInfo classifyInfo){
			currentClassifyInfo.setType(classifyInfo.getType());
			currentClassifyInfo.setClassifyValue(classifyInfo.getClassifyValue());
			rightPageNum = 1;
			domainInfos.clear();
			domainInfos.addAll(DomainLists);
			if (mDomainAdapter != null) {
				mDomainAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * When scrolling changes state with the last category row on screen, leftPageNum is counted up
	 * and the categories are requested again.
	 */
	public AbsListView.OnScrollListener leftOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int lastVisiblePosition = view.getLastVisiblePosition();
			Adapter adapter = view.getAdapter();
			if (lastVisiblePosition == adapter.getCount()-1) {
				if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					leftPageNum++;
					requestClassifyDatas();
				}else {
					Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
	
	public AbsListView.OnScrollListener rightOnScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int lastVisiblePosition = view.getLastVisiblePosition();
			Adapter adapter = view.getAdapter();
			// Fires when no request is pending and the last row is on screen. With 20 rows loaded,
			// a last visible position of 19 equals 20 − 1, so page 2 is requested.
			if (!mLoading && lastVisiblePosition == adapter.getCount()-1) {
				if (NetUtil.getInstance(getActivity()).checkNetwork()) {
					// The page is raised before the request; a failed reply in getDomainList's
					// callback lowers it again.
					rightPageNum++;
					getDomainList();
				}else {
					Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
		}
	};
}
