/*
 * Adds view-type selection to the card adapter. Each row's type comes from its domain's planet
 * type, mixed picture-text cards are split by picture count, and subclasses supply the card views.
 */
package com.solralix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solralix.entity.CardInfo;

import java.util.ArrayList;

public abstract class CommonTypeCardContentAdapter extends CommonActionContentAdapter {

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_PICTURE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_MIX_SINGLE_PIC = 4;
	public static final int TYPE_MIX_MULTI_PIC = 5;
	
	public CommonTypeCardContentAdapter(ArrayList<CardInfo> lists, Context context) {
		super(lists, context);
	}

	@Override
	public final int getViewTypeCount() {
		return 6;
	}

	@Override
	public final int getItemViewType(int position) {
		// Planet types not listed fall through with viewType 0 (TYPE_TEXT), which keeps every
		// result inside the 0 to 5 range that getViewTypeCount declares.
		int type = datas.get(position).getDomainInfo().getPlanetType();
		int viewType = 0;
		switch (type) {
		case CardInfo.TYPE_TEXT:
			viewType = TYPE_TEXT;
			break;
		case CardInfo.TYPE_PICTURE:
			viewType = TYPE_PICTURE;
			break;
		case CardInfo.TYPE_MIX_PIC_TEX:
			ArrayList<String> mids = datas.get(position).getMids();
			// One or two mids use the single-picture layout; zero, or three and more, use the
			// multi-picture layout.
			if (mids.size() == 1 || mids.size() == 2) {
				viewType = TYPE_MIX_SINGLE_PIC;
			} else {
				viewType = TYPE_MIX_MULTI_PIC;
			}
			break;
		case CardInfo.TYPE_AUDIO:
			viewType = TYPE_AUDIO;
			break;
		case CardInfo.TYPE_VIDEO:	
			viewType = TYPE_VIDEO;
			
			break;
		}
		return viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns convertView as given, which is null when no row is being recycled.
		return convertView;

	}

	public abstract void getCardView(CardInfo info);

}
