package com.solralix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.solralix.entity.DomainInfo;
import com.solralix.utils.DomainUtils;

import java.util.ArrayList;

/**
 * Base of the domain list adapters. It shares the caller's list, so the caller changes it in
 * place and notifies; subclasses only draw the rows and bind the row click.
 */
public abstract class BaseDomainListAdapter extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<DomainInfo> datas;

	public BaseDomainListAdapter(Context mContext, ArrayList<DomainInfo> domainInfos) {
		this.mContext = mContext;
		this.datas = domainInfos;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A tap on the row opens the domain's screen for its planet type.
	 */
	protected void setForwardEvent(View convertView, final int planetType, final DomainInfo info) {
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DomainUtils.clickCard(mContext, planetType, info.getId(), null);
			}
		});
	}
}
