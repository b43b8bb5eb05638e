package com.solralix.seoul;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base of the activities that host support fragments: each time a screen comes to the front it is
 * counted in the app's analytics tracker under the activity's name. Its text uses the app's font.
 */
public class StatisticsBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SolralixSeoulApplication.app.getDefaultTracker().send(new HitBuilders.EventBuilder()
				.setCategory("screen")
				.setAction(getClass().getSimpleName())
				.build());
	}
}
