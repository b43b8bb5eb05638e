/*
 * Drives a banner carousel. It fetches a list of placards over HTTP, shows them in a ViewPager
 * with a row of dot indicators, advances the page every three seconds, and sends taps to a web
 * page, a homeland card or a single-card screen. setBasePagerView or setTopPagerView must run
 * first, because initPageView creates the pager, the indicator row and the adapter that the later
 * methods use. The adapter is built over the placards list. The request callback appends to that
 * list and then calls notifyDataSetChanged. The Handler reposts placardRun on the looper of the
 * thread that created this object, and stopCarouse and startCarouse pause and resume it.
 */
package com.solralix.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.adapter.PlacardPageAdapter;
import com.solralix.entity.Placard;
import com.solralix.fragment.AloneCardFragment;
import com.solralix.fragment.WebFragment;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.request.impl.PlacardRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.seoul.StubActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewPagerUtils {

	private ViewPager mViewPager;
	private LinearLayout mViewPagerSign;
	private PlacardPageAdapter pageAdapter;
	private Context mContext;
	private Handler handler = new Handler();
	private ArrayList<Placard> placards = new ArrayList<Placard>();

	public static final String PLANET_TYPE = "planet_type";
	public static final String DOMAIN_ID = "domain_id";

	private ViewPagerUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds a fresh instance on each call, so each banner view gets its own list, handler and
	 * pager state.
	 */
	public static ViewPagerUtils getInstance(Context context){

		return new ViewPagerUtils(context);
	}

	/**
	 * Loads the placards for one homeland. The id is read from the DOMAIN_ID key of the bundle and
	 * sent as homelandId along with appid; nothing is requested when the bundle is null.
	 */
	public void setBasePagerView(Bundle domain,final View basePagerView){

		final View rootView = basePagerView.findViewById(R.id.card_head_root);
		if(domain != null && basePagerView != null){
			initPageView(basePagerView);
			String placardUrl = Constants.BANNER_LIST;

			String planetType = domain.getString(PLANET_TYPE);
			String domainId = domain.getString(DOMAIN_ID);

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("appid", String.valueOf(Constants.PID));
			params.put("homelandId", domainId);
			placardUrl = HttpUtil.buildURL(params, placardUrl);

			AQuery baseAquery = new AQuery(mContext);
			baseAquery.ajax(placardUrl, PlacardRequest.class, -1L, new AjaxCallback<PlacardRequest>(){
				@Override
				public void callback(String url,
						PlacardRequest object, AjaxStatus status) {
					super.callback(url, object, status);	
					// The header is shown only when the response status is 200 and the list holds
					// at least one placard. A null response, any other status or an empty list
					// hides the whole card_head_root view.
					if(object != null && object.getStatus() == 200){
						if(object.getPlacards().size() > 0){
							placards.addAll(object.getPlacards());
						}
						if(placards.size() > 0){
							rootView.setVisibility(View.VISIBLE);
							if(pageAdapter != null){
								pageAdapter.notifyDataSetChanged();
							}
							
							if(handler != null){
								// Removing any pending run before posting keeps a single
								// auto-scroll chain. Without it, each load would add another chain
								// and the pages would advance several times per tick. With zero
								// delay the first run happens at once, so the pager moves from
								// page 0 to page 1 as soon as the data arrives.
								handler.removeCallbacks(placardRun);
								handler.postDelayed(placardRun, 0);
							}
							
							initViewPagerPlan();
						}else{
							rootView.setVisibility(View.GONE);
						}
					}else {
						rootView.setVisibility(View.GONE);
					}
				}
			},new PlacardRequest());

		}

	}

	/**
	 * Follows the same flow as setBasePagerView for the top-level banner, but always requests
	 * homelandId 0 instead of a bundle value.
	 */
	public void setTopPagerView(final View basePagerView){
		final View rootView = basePagerView.findViewById(R.id.card_head_root);
		if(basePagerView != null){
			initPageView(basePagerView);
			String placardUrl = Constants.BANNER_LIST;
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("appid", String.valueOf(Constants.PID));
			params.put("homelandId", "0");
			placardUrl = HttpUtil.buildURL(params, placardUrl);

			AQuery baseAquery = new AQuery(mContext);
			baseAquery.ajax(placardUrl, PlacardRequest.class, -1L, new AjaxCallback<PlacardRequest>(){
				@Override
				public void callback(String url,
						PlacardRequest object, AjaxStatus status) {
					super.callback(url, object, status);	
					if(object != null && object.getStatus() == 200){
						if(object.getPlacards().size() > 0){
							placards.addAll(object.getPlacards());
						}
						if(placards.size() > 0){
							rootView.setVisibility(View.VISIBLE);
							
							if(pageAdapter != null){
								pageAdapter.notifyDataSetChanged();
							}
							
							if(handler != null){
								handler.removeCallbacks(placardRun);
								handler.postDelayed(placardRun, 0);
							}
							
							initViewPagerPlan();
						}else{
							rootView.setVisibility(View.GONE);
						}
					}else {
						rootView.setVisibility(View.GONE);
					}
				}
			},new PlacardRequest());

		}

	}

	private void initPageView(View basePagerView){
		AQuery basePageAquery = new AQuery(basePagerView);

		mViewPager = (ViewPager) basePageAquery.id(R.id.find_pager).getView();
		
		// The pager fills the screen width and is half as tall; for example, a 1080 px wide screen
		// gives a 1080 x 540 px banner.
		mViewPager.getLayoutParams().width = SolralixSeoulApplication.screenWidth;
		mViewPager.getLayoutParams().height = SolralixSeoulApplication.screenWidth / 2;

		// Keeps up to five pages on each side of the current one alive, so pages are not destroyed
		// and recreated while cycling.
		mViewPager.setOffscreenPageLimit(5);
		mViewPagerSign = (LinearLayout) basePageAquery.id(R.id.viewpager_sign).getView();
		pageAdapter = new PlacardPageAdapter(mContext, placards);
		pageAdapter.setClickPlacardListener(clickPlacardListener);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.addOnPageChangeListener(changeListener);
	}

	/**
	 * Rebuilds the dot row with one ImageView per placard and marks the dot for the current page;
	 * with zero or one placard the row is left untouched. Each dot except the last gets a 5 dp
	 * right margin. The selected index is the current item modulo the count, so item 4 of 3
	 * placards selects dot 1.
	 */
	public void initViewPagerPlan() {

		if (placards.size() > 1) {
			mViewPagerSign.removeAllViews();
			for (int i = 0; i < placards.size(); i++) {
				ImageView view = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if(i != placards.size() - 1){
					params.rightMargin = Utils.dip2px(mContext, 5);
				}if (i == mViewPager.getCurrentItem() % placards.size()) {
					view.setImageResource(R.drawable.select_white);
				} else {
					view.setImageResource(R.drawable.un_select_white);
				}
				mViewPagerSign.addView(view, params);
			}
		}
	}

	/**
	 * Expects a position already reduced to the placard range. It repaints every dot and gives the
	 * selected image only to the child at that index.
	 */
	private void changeViewPagerPlan(int currentPosition) {

		if (mViewPagerSign.getChildCount() > 0) {
			for (int i = 0; i < mViewPagerSign.getChildCount(); i++) {
				if (i == currentPosition) {
					((ImageView) mViewPagerSign.getChildAt(i))
					.setImageResource(R.drawable.select_white);
				} else {
					((ImageView) mViewPagerSign.getChildAt(i))
					.setImageResource(R.drawable.un_select_white);
				}
			}
		}
	}



	/**
	 * Maps a tapped page to a destination by placard type. Ids taken from placardValue go through
	 * Integer.parseInt, so they must be decimal integers, or a NumberFormatException is thrown.
	 */
	private PlacardPageAdapter.onClickPlacardListener clickPlacardListener = new PlacardPageAdapter.onClickPlacardListener() {

		@Override
		public void clickPlacard(int position) {
			Placard placard = placards.get(position);
			if(placard != null){
				// 0: link, 1: homeland, 2: single card
				if(placard.getPlacardType() == Placard.PLACARD_TYPE_URL){
					// A link placard uses only its first value. A domain-style URL opens a card
					// when its planet type is recognised, an http URL opens WebFragment inside
					// StubActivity, and any other URL is ignored.
					if (placard.getPlacardValue().size() > 0) {
						String desUrl = placard.getPlacardValue().get(0);
						if (!TextUtils.isEmpty(desUrl)) {
							
							if (DomainUtils.isDomainUrl(desUrl)) {

								if (DomainUtils.isHasPlanetType(DomainUtils.getPlanetType(desUrl))) {
									String homeType = DomainUtils.getPlanetType(desUrl);
									String homeId = DomainUtils.getDomainId(desUrl);

									DomainUtils.clickCard(mContext, Integer.parseInt(homeType),
											Integer.parseInt(homeId), null);
								}

							} else if (DomainUtils.isHttpUrl(desUrl)) {
								Intent webIntent = new Intent(mContext, StubActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString(WebFragment.GOTOURL, desUrl);
								bundle.putString(WebFragment.TITLE, "饭团");
								webIntent.putExtra("bundle", bundle);
								webIntent.putExtra("fragment", WebFragment.class);
								mContext.startActivity(webIntent);
							}
						}
					}
				}else if(placard.getPlacardType() == Placard.PLACARD_TYPE_DOMAIN_ID){
					// A homeland placard takes the homeland id from its first value and the planet
					// type from the placard itself.
					if (placard.getPlacardValue().size() > 0) {
						String homelandId = placard.getPlacardValue().get(0);
						if (!TextUtils.isEmpty(homelandId)) {
							if(placard.getPlacardType() != Placard.PLACARD_TYPE_URL){
								DomainUtils.clickCard(mContext, placard.getPlanetType(), Integer.parseInt(homelandId), null);
							}
						}

					}
				} else if(placard.getPlacardType() == Placard.PLACARD_TYPE_DOMAIN_AND_CARD_ID){
					// A single-card placard needs at least two values, the homeland id first and
					// the card id second. Both must be non-empty, or the tap does nothing.
					if(placard.getPlacardValue().size() > 1){
						String homelandId = placard.getPlacardValue().get(0);
						String aloneCardId = placard.getPlacardValue().get(1);

						if (!TextUtils.isEmpty(homelandId) && !TextUtils.isEmpty(aloneCardId)) {
							Bundle args = new Bundle();
							Intent intent = new Intent(mContext,StubActivity.class);
							intent.putExtra("bundle", args);
							args.putInt("key_planet_type", placard.getPlanetType());
							args.putInt("key_homeland_id", Integer.parseInt(homelandId));
							args.putInt("alone_card_id", Integer.parseInt(aloneCardId));

							intent.putExtra("fragment", AloneCardFragment.class);

							mContext.startActivity(intent);
						}
					}
		
				}
			}
		}
	};

	/**
	 * Keeps the dots in step with both manual swipes and auto-scroll; the empty check avoids a
	 * modulo by zero.
	 */
	private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (placards.size() == 0)
				return;

			changeViewPagerPlan(position
					% placards.size());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Cancels pending auto-scroll runs, so the pager stays on its current page until startCarouse
	 * is called.
	 */
	public void stopCarouse(){
		if(handler != null){
			handler.removeCallbacks(placardRun);
		}
	}

	/**
	 * Resumes auto-scroll at once, and only when placards have been loaded.
	 */
	public void startCarouse(){
		if(placards.size() > 0 && handler != null){
			handler.postDelayed(placardRun, 0);
		}
	}
	/**
	 * Advances one page every 3000 ms and wraps from the last page to the first, so with three
	 * placards the pages go 0, 1, 2, 0. It reposts itself, so it keeps running until stopCarouse
	 * or a removeCallbacks call cancels it.
	 */
	private Runnable placardRun = new Runnable() {
		@Override
		public void run() {
			if(mViewPager.getCurrentItem() >= placards.size() - 1){
				mViewPager.setCurrentItem(0,true);
			}else{
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			
			handler.postDelayed(placardRun, 3000);
		}
	};

}
