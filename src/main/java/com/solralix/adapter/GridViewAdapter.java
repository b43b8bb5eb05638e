/*
 * Sizes and loads each PictureInfo of a card as a grid cell, and opens PictureBrowseActivity on a
 * tap. getView decides the cell size on each call from the list size and the picture's own width
 * and height. That same size feeds the layout params, the tailored URL and Picasso's resize, so
 * the fetched bitmap matches the cell.
 */
package com.solralix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solralix.entity.CardInfo;
import com.solralix.entity.PictureInfo;
import com.solralix.movie.R;
import com.solralix.seoul.PictureBrowseActivity;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.solralix.utils.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The pictures of a picture card in its grid: one picture at full width (its own aspect, at most
 * square), more pictures as squares three to a row. A tap opens the picture browser at that
 * picture.
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PictureInfo> pictureInfos;
	private CardInfo cardInfo;

	public GridViewAdapter(Context context, ArrayList<PictureInfo> pictureInfos, CardInfo cardInfo) {
		this.mContext = context;
		this.pictureInfos = pictureInfos;
		this.cardInfo = cardInfo;
	}

	@Override
	public int getCount() {
		return pictureInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_grid, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_picture);
		PictureInfo pictureInfo = pictureInfos.get(position);
		// Usable row width is the screen width less 20 dp, e.g. 1080 - 60 = 1020 px at density 3.
		int rowWidth = SolralixSeoulApplication.screenWidth - Tool.dp2px(mContext, 20);
		int width;
		int height;
		// Worked examples for a single picture: 800x600 gives 600 * 1020 / 800 = 765 px high, and
		// 400x1200 gives 3060, which is capped to 1020. A width of 0 would divide by zero, so it
		// falls to the square case.
		if (pictureInfos.size() == 1 && pictureInfo.getWidth() > 0) {
			width = rowWidth;
			height = Math.min(pictureInfo.getHeight() * rowWidth / pictureInfo.getWidth(), rowWidth);
		} else {
			// Three to a row: 1020 / 3 = 340 px square.
			width = rowWidth / 3;
			height = width;
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(width, height));
		String url = BitmapUtil.getTailorPicUrl(String.valueOf(pictureInfo.getMid()), width, height, 80, pictureInfo.getExt());
		Picasso.with(mContext).load(url).resize(width, height).centerCrop().placeholder(R.drawable.empty_img).into(imageView);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PictureBrowseActivity.class);
				// The browser gets the whole list, the tapped index and the card.
				intent.putExtra("url_datas", pictureInfos);
				intent.putExtra("current_index", position);
				intent.putExtra("entity", cardInfo);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
