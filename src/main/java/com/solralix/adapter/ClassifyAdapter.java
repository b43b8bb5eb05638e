/*
 * Shows the classification categories as a single-select list and, on a tap, fetches the first
 * page of domains for the tapped category. Selection is kept in the ClassifyInfo objects
 * themselves. getView sets the click listener. That listener marks one item selected, redraws the
 * list, then calls getDomainList. The AQuery callback of getDomainList then passes the results and
 * the chosen category to updataCallback.
 */
package com.solralix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.ClassifyInfo;
import com.solralix.entity.DomainInfo;
import com.solralix.fragment.FindFragment;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.DomainRequest;
import com.solralix.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassifyAdapter extends BaseAdapter{

	
	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list, so selection changes made
	 * on a tap are visible to the caller too.
	 */
	private ArrayList<ClassifyInfo> classifyInfos=new ArrayList<ClassifyInfo>();
	/**
	 * One list instance is reused: each successful response clears and refills it, and that same
	 * instance is handed to updataCallback every time.
	 */
	private ArrayList<DomainInfo>domainInfos=new ArrayList<DomainInfo>();
	private FindFragment.UpdataCallback updataCallback;
	private LayoutInflater inflater;
	/**
	 * Sent as pageno with pagesize fixed at 20, so page 1 asks for the first 20 domains of the
	 * category.
	 */
	private int pageNum=1;
	private ProgressDialog mDialog;


	public ClassifyAdapter(Context context,ArrayList<ClassifyInfo> infos,FindFragment.UpdataCallback callback){
		this.mContext=context;
		this.classifyInfos=infos;
		this.updataCallback=callback;
		inflater=LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return classifyInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder{
		TextView name;
		View leftLine;
		LinearLayout itemLayout;
	}
	
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder viewHolder;
		final ClassifyInfo info=classifyInfos.get(position);
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.find_classify_item, null);
			viewHolder.name=(TextView)convertView.findViewById(R.id.name);
			viewHolder.itemLayout=(LinearLayout)convertView.findViewById(R.id.item_ll);
			viewHolder.leftLine=convertView.findViewById(R.id.find_classify_item_rightline);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		// A selected row gets a white background with the line hidden, other rows get classify_bg
		// with the line shown, which makes the single selection visible.
		if (info.isSelect()) {
			viewHolder.itemLayout.setBackgroundResource(R.color.white);
			viewHolder.leftLine.setVisibility(View.GONE);
		}else {
			viewHolder.itemLayout.setBackgroundResource(R.color.classify_bg);
			viewHolder.leftLine.setVisibility(View.VISIBLE);

		}
		viewHolder.name.setText(info.getName());

		// The listener is set on every bind, so a recycled row captures the current position and
		// info rather than those of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				info.setIsSelect(true);
				// Clears the flag on every other item so at most one category stays selected, then
				// redraws before the request goes out.
				for(int i=0;i<classifyInfos.size();i++){
					if (i!=position) {
						classifyInfos.get(i).setIsSelect(false);
					}
				}
				notifyDataSetChanged();
				getDomainList(info);
			}
		});
		return convertView;
	}
	
	
	public void getDomainList(final ClassifyInfo info){
		String domainUrl=Constants.GET_EACH_CLASSIFY_DOMAIN_LIST;
		HashMap<String, String> params=new HashMap<>();
		params.put("classifyvalue", String.valueOf(info.getClassifyValue()));
		params.put("classifytype", String.valueOf(info.getType()));
		params.put("pageno", String.valueOf(pageNum));
		params.put("pagesize", String.valueOf("20"));

		domainUrl=HttpUtil.buildURL(params, domainUrl);
		new AQuery(mContext).ajax(domainUrl, DomainRequest.class, new AjaxCallback<DomainRequest>(){

			@Override
			public void callback(String url, DomainRequest object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// Only a parsed response with status 200 replaces the list; a null object or any
				// other status keeps the previous domains and sends no callback.
				if (object != null && object.getStatus()==200) {
					domainInfos.clear();
					domainInfos.addAll(object.getDomainInfos());
					if (updataCallback !=null) {
						updataCallback.callback(domainInfos,info);
					}
				}
			}
			
		}, new DomainRequest());
	}
}
