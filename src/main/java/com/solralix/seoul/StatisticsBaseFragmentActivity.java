package com.solralix.seoul;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Base of the activities that host support fragments: each time a screen comes to the front it is
 * counted in the app's analytics tracker under the activity's name.
 */
public class StatisticsBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		SolralixSeoulApplication.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("screen")
				.setAction(getClass().getSimpleName())
				.build());
	}
}
