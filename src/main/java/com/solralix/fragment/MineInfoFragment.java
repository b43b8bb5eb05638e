package com.solralix.fragment;

import com.solralix.entity.UserInfo;
import com.solralix.seoul.SolralixSeoulApplication;

/**
 * The "mine" tab of the main screen: the logged-in user's own page. The tab opens only after
 * login, so the page loads when it is shown for a user other than the one on screen.
 */
public class MineInfoFragment extends MineFragment {

	public MineInfoFragment() {
		mRequestType = TYPE_MINE;
		mShowBack = false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getView() != null && SolralixSeoulApplication.userInfo.isLogin != UserInfo.LOGOUT
				&& !SolralixSeoulApplication.userInfo.getUid().equals(mLoadedUid)) {
			loadPage();
		}
	}
}
