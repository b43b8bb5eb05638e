package com.solralix.seoul;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solralix.commontools.dLog;

/**
 * Hosts one fragment: the Fragment class given under the "fragment" extra, with the Bundle under
 * "bundle" as its arguments. Fragments that read their arguments in a (Bundle) constructor are
 * built through it; the others through their no-argument constructor.
 */
public class StubActivity extends StatisticsBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stub);
		// After a restore the fragment manager brings the fragment back by itself.
		if (savedInstanceState != null) {
			return;
		}
		Class<?> fragmentClass = (Class<?>) getIntent().getSerializableExtra("fragment");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		Fragment fragment;
		try {
			try {
				fragment = (Fragment) fragmentClass.getConstructor(Bundle.class).newInstance(bundle);
			} catch (NoSuchMethodException e) {
				fragment = (Fragment) fragmentClass.newInstance();
			}
		} catch (Exception e) {
			dLog.e("StubActivity", "cannot create " + fragmentClass, e);
			finish();
			return;
		}
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.stub_container, fragment).commit();
	}
}
