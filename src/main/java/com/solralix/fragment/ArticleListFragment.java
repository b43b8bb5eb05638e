/*
 * Shows one domain's article cards in a pull-to-refresh list, loaded from the server 20 at a time.
 * onCreateView builds the header, footer and adapter, and, when a network is present, starts the
 * first load behind a progress dialog. requestData is the single loading path: the pull handler
 * and refreshPage reset pageNum to 1 and replace the list, while the scroll listener raises
 * pageNum and appends to it. mLoading, pageNum and datas are shared by these paths and the reply
 * callback, which clears mLoading, closes the refresh indicator and dismisses the dialog.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.solralix.entity.CardInfo;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.CardJsonReqeust;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.PlanetInfoEditActivity;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;
import com.solralix.view.LoadMoreView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleListFragment extends BaseCardFragment {

	/**
	 * The lint check is silenced so the bundle can be handed to the base class; the no-argument
	 * constructor below is the one Android uses when it recreates the fragment.
	 */
	@SuppressLint("ValidFragment")
	public ArticleListFragment(Bundle bundle) {
		super(bundle);
	}

	public ArticleListFragment() {}
	private AQuery mAQuery;
	private PtrFrameLayout mPtrFrameLayout;
	private ListView mListView;
	private LoadMoreView mFootView;
	private CommonCardContentAdapter mAdapter;
	private ProgressDialog mDialog;
	private TextView mTitle,mDomainEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private View headView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_article_list, null);
		mAQuery = new AQuery(view);
		mTitle=mAQuery.id(R.id.title_title).getTextView();
		headView=inflater.inflate(R.layout.article_list_head, null);
		mPtrFrameLayout=(PtrFrameLayout) mAQuery.id(R.id.ptr).getView();
		mListView=(ListView) mAQuery.id(R.id.list_datas).getView();
		// Header and footer are added before setAdapter, the order older ListView versions
		// require, so both rows become part of the wrapped adapter that the scroll listener
		// counts.
		mListView.addHeaderView(headView);
		mDomainEdit=mAQuery.id(R.id.title_other).getTextView();
		Drawable setDrawable =SolralixSeoulApplication.resources.getDrawable(R.mipmap.set_img);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		setDrawable.setBounds(0, 0, setDrawable.getMinimumWidth(), setDrawable.getMinimumHeight());
		mDomainEdit.setCompoundDrawables(null, null, setDrawable, null);
		mPtrFrameLayout.setPtrHandler(ptrHandler);
		mFootView=new LoadMoreView(SolralixSeoulApplication.app);
		mAdapter=new CommonCardContentAdapter(datas, getActivity());
		mListView.addFooterView(mFootView);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(onScrollListener);
		// The footer stays hidden until the scroll listener or an empty page needs it.
		mFootView.setVisibility(View.GONE);
		mDomainEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The edit screen receives the same homelandId and planetType that this list is
				// loaded with.
				Intent intent=new Intent(getActivity(),PlanetInfoEditActivity.class);
				intent.putExtra("domainId", homelandId);
				intent.putExtra("planetType", planetType);	
				startActivity(intent);
			}
		});
		// Without a network nothing is requested and mDialog stays null; the list fills only after
		// a later pull or refreshPage.
		if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
			if (mDialog==null) {
				mDialog = new ProgressDialog(getActivity());
			}
			mDialog.setMessage(SolralixSeoulApplication.resources.getString(R.string.loading));
			mDialog.show();
			requestData(true);
			setCardViewPage(String.valueOf(planetType), String.valueOf(homelandId),headView);
			getDomainInfo();
		}else {
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	private int pageNum=1;
	private boolean mLoading;
	/**
	 * datas is the same list handed to the adapter, so changing it and calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private ArrayList<CardInfo> datas=new ArrayList<>();
	/**
	 * isRefresh true replaces datas with the returned page and false appends it; the caller must
	 * set pageNum before calling.
	 */
	private void requestData(final boolean isRefresh){
		final long startTime=System.currentTimeMillis();
		HashMap<String, String> params=new HashMap<>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("pageno", String.valueOf(pageNum));
		params.put("pagesize", "20");
		String url=Constants.ARTICLE_LIST_URL;
		params.put("homelandid", String.valueOf(homelandId));
		// The planet type goes into the URL path through the placeholder, while the other values
		// become query parameters through buildURL.
		url=url.replace("${planettype}", String.valueOf(planetType));
		url=HttpUtil.buildURL(params, url);
		// Set before the request and cleared in the callback, this keeps the scroll listener from
		// starting an overlapping page load.
		mLoading=true;
		mAQuery.ajax(url, CardJsonReqeust.class, new AjaxCallback<CardJsonReqeust>(){
			@Override
			public void callback(String url, CardJsonReqeust object,
					AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.ARTICLE_LIST_URL);
				mLoading=false;
				mPtrFrameLayout.refreshComplete();
				mFootView.setVisibility(View.GONE);
				// Example: a refresh returning 20 cards replaces the list with them; a later page
				// 2 of 20 cards appends them, giving 40 rows.
				if (object.getStatus()==200) {
					ArrayList<CardInfo> lists= object.getDatas();
					if (lists.size()>0) {
						if (isRefresh) {
							datas.clear();
						}
						datas.addAll(lists);
						if (mAdapter==null) {
							mAdapter=new CommonCardContentAdapter(datas, getActivity());
							mListView.setAdapter(mAdapter);
						}else {
							mAdapter.notifyDataSetChanged();
						}
					
					}
					else {
						// An empty page, refresh or not, leaves datas unchanged and only shows the
						// no-more text in the footer.
						mFootView.setVisibility(View.VISIBLE);
						mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_no_more));
						mFootView.hideProgressBar();
					}
				}else if (!isRefresh) {
					// A failed page is asked for again on the next load.
					pageNum -= 1;
				}
				// the dialog only exists if the first load started with a network connection
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		},new CardJsonReqeust(){});
	}
	
	@Override
	public void refreshPage() {
		if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
			// Resetting to page 1 with isRefresh true makes the reply replace the whole list.
			pageNum=1;
			requestData(true);
		}
	
	}
	
	private PtrHandler ptrHandler=new PtrHandler() {
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			if (NetUtil.getInstance(getActivity()).checkNetwork()) {
				pageNum = 1;
				requestData(true);
			}else {
				Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Lets a pull start only when the list content cannot scroll further up.
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	
	AbsListView.OnScrollListener onScrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			int lastVisibleItemPosition = absListView.getLastVisiblePosition();
			Adapter adapter = absListView.getAdapter();
			// ListView wraps the adapter when header or footer views exist, so the count includes
			// the header and footer rows. The last position is therefore the footer row, and
			// reaching it means the end of the list. No second page is asked for while one is loading.
			if (!mLoading && lastVisibleItemPosition == adapter.getCount() - 1) {
				if (NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_more));
					mFootView.showProgressBar();
					// Example: with pageNum 2 this asks for page 3; if that reply fails, the
					// callback steps pageNum back to 2.
					pageNum += 1;
					requestData(false);
				}else {
					Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.app.getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
					// Offline, pageNum is left as it is, so the same page is asked for on the next
					// try.
					mFootView.setVisibility(View.VISIBLE);
					mFootView.setLoadText(SolralixSeoulApplication.resources.getString(R.string.load_expect));
					mFootView.hideProgressBar();
				}
			}
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
		}
	};
	@Override
	public void setPageTitle(String title) {
		// A null or empty title leaves the current text in place.
		if (!TextUtils.isEmpty(title)) 
			mTitle.setText(title);
	}

}
