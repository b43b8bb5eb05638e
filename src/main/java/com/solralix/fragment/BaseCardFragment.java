package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.androidquery.AQuery;
import com.solralix.entity.DomainInfo;
import com.solralix.local.Constants;
import com.solralix.utils.DomainUtils;
import com.solralix.utils.ViewPagerUtils;

/**
 * Base of the card list screens of one domain. It takes the domain's id and planet type from the
 * Bundle DomainUtils.clickCard hands over ("key_homeland_id", "key_planet_type"), loads the domain
 * info for the page title, fills the banner header, and reloads the page when a card has been
 * published (Constants.ACTION_DUB_PUBLISH_SUCCESS).
 */
@SuppressLint("ValidFragment")
public abstract class BaseCardFragment extends Fragment {

	public static final String KEY_HOMELAND_ID = "key_homeland_id";
	public static final String KEY_PLANET_TYPE = "key_planet_type";

	protected int homelandId;

	protected int planetType;

	/** Title given by the opener; when empty the title comes from getDomainInfo. */
	protected String domainName;

	protected DomainInfo mDomainInfo;

	protected AQuery mAquery;

	private ViewPagerUtils mViewPagerUtils;

	public BaseCardFragment() {
	}

	public BaseCardFragment(Bundle bundle) {
		if (bundle != null) {
			homelandId = bundle.getInt(KEY_HOMELAND_ID);
			planetType = bundle.getInt(KEY_PLANET_TYPE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(publishReceiver,
				new IntentFilter(Constants.ACTION_DUB_PUBLISH_SUCCESS));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(publishReceiver);
		if (mViewPagerUtils != null) {
			mViewPagerUtils.stopCarouse();
		}
	}

	private BroadcastReceiver publishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getView() != null) {
				refreshPage();
			}
		}
	};

	/**
	 * Loads the domain (GET_PLANETINFO) into mDomainInfo and shows its name as the page title.
	 */
	public void getDomainInfo() {
		DomainUtils.getDomainInfo(getActivity(), String.valueOf(planetType), String.valueOf(homelandId),
				new DomainUtils.requestCallBackListener() {
					@Override
					public void callBack(Bundle mDate) {
						mDomainInfo = (DomainInfo) mDate.getSerializable(DomainUtils.DOMAIN_INFO);
						if (mDomainInfo != null && isAdded()) {
							setPageTitle(mDomainInfo.getName());
						}
					}
				});
	}

	/**
	 * Fills the banner header of the domain's list (BANNER_LIST for this domain).
	 */
	public void setCardViewPage(String planetType, String homelandId, View headView) {
		Bundle domain = new Bundle();
		domain.putString(ViewPagerUtils.PLANET_TYPE, planetType);
		domain.putString(ViewPagerUtils.DOMAIN_ID, homelandId);
		mViewPagerUtils = ViewPagerUtils.getInstance(getActivity());
		mViewPagerUtils.setBasePagerView(domain, headView);
	}

	/**
	 * Reloads the page's cards; called when a card has been published. Lists without cards of
	 * their own (the headline tab, the full screen player) keep this empty one.
	 */
	public void refreshPage() {
	}

	public abstract void setPageTitle(String title);
}
