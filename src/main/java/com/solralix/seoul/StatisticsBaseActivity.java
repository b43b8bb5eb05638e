package com.solralix.seoul;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Base of the app's plain activities: each time a screen comes to the front it is counted in the
 * app's analytics tracker under the activity's name.
 */
public class StatisticsBaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		SolralixSeoulApplication.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("screen")
				.setAction(getClass().getSimpleName())
				.build());
	}
}
