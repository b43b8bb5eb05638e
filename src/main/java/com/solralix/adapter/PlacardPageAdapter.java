/*
 * Builds one ImageView page per Placard in the caller's list, loading its picture at full screen
 * width as jpg, and reports taps by index through the listener set with setClickPlacardListener.
 * instantiateItem adds the page to the container and returns the view itself as the page key.
 * isViewFromObject compares that key by identity, and destroyItem removes it.
 */
package com.solralix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solralix.entity.Placard;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.BitmapUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Banner pages, one picture a placard. It shares the caller's list, which the caller appends to
 * and then notifies. A tap reports the placard's index.
 */
public class PlacardPageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Placard> placards;
	private onClickPlacardListener clickPlacardListener;

	public interface onClickPlacardListener {
		void clickPlacard(int position);
	}

	public PlacardPageAdapter(Context context, ArrayList<Placard> placards) {
		this.mContext = context;
		this.placards = placards;
	}

	public void setClickPlacardListener(onClickPlacardListener listener) {
		this.clickPlacardListener = listener;
	}

	@Override
	public int getCount() {
		return placards.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key and the page view are the same object, because instantiateItem returns the
		// ImageView.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = BitmapUtil.getPicUrl(String.valueOf(placards.get(position).getPlacardMid()),
				SolralixSeoulApplication.screenWidth, "jpg");
		Picasso.with(mContext).load(url).placeholder(R.drawable.default_gray_bg_shap).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickPlacardListener != null) {
					// position is fixed when the page is made. getItemPosition is not overridden,
					// so the pager keeps existing pages after notifyDataSetChanged; appending
					// leaves each page's index correct.
					clickPlacardListener.clickPlacard(position);
				}
			}
		});
		container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
