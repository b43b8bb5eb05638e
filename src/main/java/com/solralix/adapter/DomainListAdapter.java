/*
 * Draws each DomainInfo row from the list held by BaseDomainListAdapter, reusing the row view when
 * one is passed, and hands the tap to setForwardEvent with the domain's planet type.
 */
package com.solralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralix.entity.DomainInfo;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The user's own domains: icon, name and content count; a tap opens the domain.
 */
public class DomainListAdapter extends BaseDomainListAdapter {

	public DomainListAdapter(Context mContext, ArrayList<DomainInfo> domainInfos) {
		super(mContext, domainInfos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_domain, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.mine_domain_icon);
		TextView name = (TextView) convertView.findViewById(R.id.mine_domain_name);
		TextView count = (TextView) convertView.findViewById(R.id.mine_domain_count);
		DomainInfo domainInfo = datas.get(position);
		name.setText(domainInfo.getName());
		count.setText(domainInfo.getHouseCountText());
		// The icon is requested at one fifth of the screen width, e.g. 1080 / 5 = 216 px, with the
		// icon id turned into a string.
		String iconUrl = BitmapUtil.getPicUrl(String.valueOf(domainInfo.getIcon()),
				SolralixSeoulApplication.screenWidth / 5, "png");
		Picasso.with(mContext).load(iconUrl).placeholder(R.mipmap.default_icon).into(icon);
		// Rebound on every call, so a recycled row opens the domain it now shows.
		setForwardEvent(convertView, domainInfo.getPlanetType(), domainInfo);
		return convertView;
	}
}
