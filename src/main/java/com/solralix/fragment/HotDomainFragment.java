/*
 * Shows a ranked list of hot domains under a header that holds a search entry and a picture
 * carousel. initViews, run from onCreateView, wires the pull handler, the header and the adapter,
 * then makes the first rank-list request. Each successful reply replaces mHotDomainList and
 * redraws through HotDomainAdapter, which reads that list directly; a failed reply keeps the old
 * list and shows the status code and message. The carousel is started in onResume and stopped and
 * released in onDestroy.
 */
package com.solralix.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.DomainInfo;
import com.solralix.entity.DomainInfoEx;
import com.solralix.movie.R;
import com.solralix.request.impl.RankDomainListRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.SearchDomainActivity;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.NetUtil;
import com.solralix.utils.ViewPagerUtils;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotDomainFragment extends Fragment{
	
	private ListView mTopListView;
	private PtrFrameLayout mRefreshView;
	
	private View mHeaderView;
	
	/**
	 * Shared between the request callback, which refills it, and the adapter, which reads it on
	 * every getView.
	 */
	List<DomainInfoEx> mHotDomainList = new ArrayList<>();
	
	HotDomainAdapter mAdapter;
	
	AQuery mAquery;
	
	private ViewPagerUtils viewPagerUtils;
	
	public static HotDomainFragment newInstance(){
		return new HotDomainFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_hot_domain, null);
		mAquery = new AQuery(v);
		initViews();
		return v;
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();

		// viewPagerUtils is set in initViews during onCreateView and set to null in onDestroy,
		// hence the check.
		if(viewPagerUtils!=null){
			viewPagerUtils.startCarouse();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(viewPagerUtils!=null){
			viewPagerUtils.stopCarouse();
			viewPagerUtils = null;
		}
	}

	private void initViews() {
		mRefreshView = (PtrFrameLayout) mAquery.id(R.id.top_domain_refresh_view).getView();
		mRefreshView.setPtrHandler(ptrHandler);
		
		mTopListView = mAquery.id(R.id.top_domain_list).getListView();
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.top_domain_header, null);
		
		mHeaderView.findViewById(R.id.search_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Intent intent = new Intent(getActivity(), SearchDomainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing search screen in this task,
				// closing the activities above it, instead of stacking another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		viewPagerUtils = ViewPagerUtils.getInstance(getActivity());
		viewPagerUtils.setTopPagerView(mHeaderView);
		
		// With the header added, the ListView wraps HotDomainAdapter and passes it positions that
		// leave out the header row.
		mTopListView.addHeaderView(mHeaderView);
		

		mAdapter = new HotDomainAdapter();
		mTopListView.setAdapter(mAdapter);
		
		requestRankList();
	}

	
	private void requestRankList(){
		HashMap<String, String> params = new HashMap<>();
		String url = HttpUtil.buildURL(params, "http://api.app.example/m0/homeland/rank-list.json");
		mAquery.ajax(url, RankDomainListRequest.class, new AjaxCallback<RankDomainListRequest>(){
			@Override
			public void callback(String url, RankDomainListRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);

				// Only status 200 replaces the list; clear then addAll swaps the contents while
				// the adapter keeps reading the same list object.
				if(object.getStatus() == 200){
					mHotDomainList.clear();
					mHotDomainList.addAll(object.getDomainInfoExes());
					
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(SolralixSeoulApplication.app, "错误码："+object.getStatus()+" "+object.getMessage(), Toast.LENGTH_SHORT).show();
				}
				
				// Called on both outcomes, so the pull indicator closes whatever the reply is.
				mRefreshView.refreshComplete();
			}
		},new RankDomainListRequest());
	}
	
	
	PtrHandler ptrHandler = new PtrHandler() {
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// The indicator is closed at once in every branch; the network check only decides
			// whether a toast appears, and requestRankList runs either way.
			mRefreshView.refreshComplete();
			if(NetUtil.getInstance(getActivity()).checkNetwork()){
				mRefreshView.refreshComplete();
			}else {
				Toast.makeText(getActivity(), SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
				mRefreshView.refreshComplete();
			}
			requestRankList();
		}
		
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
		}
	};
	
	class HotDomainAdapter extends BaseAdapter{
		private Drawable upDrawable;
		private Drawable downDrawable;
		
		private Drawable noneDrawable;
		/**
		 * The three arrows are loaded and given bounds once per adapter, since
		 * setCompoundDrawables needs bounds and every row reuses them.
		 */
		public HotDomainAdapter() {
			upDrawable=SolralixSeoulApplication.resources.getDrawable(R.drawable.plant_up);
			upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
			downDrawable=SolralixSeoulApplication.resources.getDrawable(R.drawable.plant_down);
			downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
			
			noneDrawable=SolralixSeoulApplication.resources.getDrawable(R.drawable.plant_eq);
			noneDrawable.setBounds(0, 0, noneDrawable.getMinimumWidth(), noneDrawable.getMinimumHeight());
		}
		@Override
		public int getCount() {
			return mHotDomainList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotDomainList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// views are found once and kept in a Holder tag.
			if (convertView==null) {
				holder=new Holder();
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.hot_top_domain_item,null);
				holder.domainCount=(TextView) convertView.findViewById(R.id.plant_content_count);
				holder.domainName=(TextView) convertView.findViewById(R.id.plant_name);
				holder.domainRankView=(TextView) convertView.findViewById(R.id.plant_rank);
				holder.domainSort=(TextView) convertView.findViewById(R.id.plant_sort_value);
				holder.domainIcon=(ImageView) convertView.findViewById(R.id.plant_icon);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			// Every field below is set on each call, including the empty text and flat arrow of
			// the default case, so a recycled row never keeps another domain's values.
			final DomainInfoEx domainInfo = mHotDomainList.get(position);
			holder.domainName.setText(domainInfo.getName());
			holder.domainCount.setText(domainInfo.getHouseCountText());
			// The icon is requested at a fifth of the screen width, 216 on a 1080-pixel screen,
			// with a placeholder shown until Picasso has loaded it.
			String iconUrl = BitmapUtil.getPicUrl(String.valueOf(domainInfo.getIcon()), SolralixSeoulApplication.screenWidth/5, "png");
			Picasso.with(SolralixSeoulApplication.app).load(iconUrl).placeholder(R.mipmap.default_icon).into(holder.domainIcon);
			
			// 1 = moved up, 2 = moved down
			int rankStatus=domainInfo.getStatus();
			switch (rankStatus) {
				case 1:
					holder.domainSort.setText(String.valueOf(domainInfo.getUpOrdownCount()));
					holder.domainSort.setCompoundDrawables(null, null, upDrawable, null);
					break;
				case 2:
					holder.domainSort.setText(String.valueOf(domainInfo.getUpOrdownCount()));
					holder.domainSort.setCompoundDrawables(null, null, downDrawable, null);
					break;
				default:
					holder.domainSort.setText("");
					//暂时只支持升降两种
					holder.domainSort.setCompoundDrawables(null, null, noneDrawable, null);
					break;	
			}
			// Positions 0, 1 and 2 get the three medal backgrounds; every later row gets the plain
			// rank background.
			switch (position) {
				case 0:
					holder.domainRankView.setBackgroundResource(R.drawable.strong_user_king);
					break;
				case 1:
					holder.domainRankView.setBackgroundResource(R.drawable.strong_user_silver);
					break;
				case 2:
					holder.domainRankView.setBackgroundResource(R.drawable.strong_user_cop);
					break;
				default:
					holder.domainRankView.setBackgroundResource(R.drawable.rank_txt_bg);
					break;
				}
			// The rank shown is position plus one: position 98 shows 99, while position 99, rank
			// 100, and beyond show an ellipsis, so the badge holds at most two digits.
			if (position + 1 > 99) {
				holder.domainRankView.setText("...");
			}else {
				holder.domainRankView.setText(String.valueOf(position + 1));
			}
			
			// The listener is set again on each bind, so a recycled row opens the domain it now
			// shows.
			setForwardEvent(convertView, domainInfo);
			
			return convertView;
		}
		
	}
	
	/**
	 * Clicking clears the item's unseen house count before DomainUtils opens the domain by its
	 * planet type and id.
	 */
	protected void setForwardEvent(View convertView,final DomainInfo info){
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				info.setNoSeeHouseCount("");
				DomainUtils.clickCard(getActivity(), info.getPlanetType(), info.getId(), null);
			}
		});
	}
	
	class Holder{
	 TextView domainSort;
	 TextView domainCount;
	 TextView domainName;
	 TextView domainRankView;
	 ImageView domainIcon;
		
	}
}
