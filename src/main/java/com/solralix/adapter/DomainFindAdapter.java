/*
 * Renders each domain row with its name, content count, domain icon and planet sign, loading the
 * images with Picasso. Each row also gets the inherited forward event, keyed by planet type. The
 * count text depends on requestType, which is set through setRequestType before the list is drawn.
 */
package com.solralix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.solralix.entity.DomainInfo;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DomainFindAdapter extends BaseDomainListAdapter {

	/**
	 * Defaults to 0; only REQUEST_MIEN switches the count text to the user's own house count.
	 */
	private int requestType;
	public static final int REQUEST_MIEN = 1000;

	public DomainFindAdapter(Context mContext,
			ArrayList<DomainInfo> domainInfos) {
		super(mContext, domainInfos);
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		DomainInfo domainInfo = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.domain_find_item, null);
			AQuery aQuery = new AQuery(convertView);
			viewHolder = new ViewHolder();
			viewHolder.planetType = aQuery.id(R.id.plant_type).getImageView();
			viewHolder.domainName = aQuery.id(R.id.domain_name).getTextView();
			viewHolder.contentCount = aQuery.id(R.id.content_count).getTextView();
			viewHolder.planetSign = aQuery.id(R.id.domain_sign).getImageView();
			viewHolder.view = aQuery.id(R.id.domain_find_item_view).getTextView();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.domainName.setText(domainInfo.getName());
		if (requestType == REQUEST_MIEN) {
			viewHolder.contentCount
					.setText(String.format(SolralixSeoulApplication.resources
							.getString(R.string.domain_content_count_mine),
								domainInfo.getMineHouseCount()));
		} else {
			viewHolder.contentCount.setText(domainInfo.getHouseCountText());
		}
		// Only the top row shows domain_find_item_view. The else branch is needed because a
		// recycled former top row would otherwise keep it visible.
		if (position==0) {
			viewHolder.view.setVisibility(View.VISIBLE);
		}else {
			viewHolder.view.setVisibility(View.GONE);
		}
		// Icons are requested as png at a fifth of the screen width, for example 216 px on a 1080
		// px screen.
		String planetTypeUrl = BitmapUtil.getPicUrl(
				String.valueOf(domainInfo.getIcon()),
				SolralixSeoulApplication.screenWidth / 5, "png");
		// The placeholder shows until the load finishes. Loading into the holder's ImageView on
		// each call lets Picasso replace a pending load left over from a recycled row.
		Picasso.with(SolralixSeoulApplication.app).load(planetTypeUrl)
				.placeholder(SolralixSeoulApplication.resources.getDrawable(R.mipmap.default_icon))
				.into(viewHolder.planetType);
		String planetSignUrl = BitmapUtil.getPicUrl(String
				.valueOf(domainInfo.getPlanet().getPlanetSmallIcon()),
				SolralixSeoulApplication.screenWidth / 5, "png");
		Picasso.with(SolralixSeoulApplication.app)
				.load(planetSignUrl)
				.placeholder(
						SolralixSeoulApplication.resources
								.getDrawable(R.mipmap.domain_default_small_icon))
				.into(viewHolder.planetSign);

		int type = domainInfo.getPlanetType();
		// Rebinding the click on every getView keeps a recycled row pointing at the domain it now
		// shows.
		setForwardEvent(convertView, type, domainInfo);
		return convertView;
	}

	class ViewHolder {
		private ImageView planetType;
		private TextView domainName;
		private TextView contentCount;
		private ImageView planetSign;
		private TextView view;
	}

}
