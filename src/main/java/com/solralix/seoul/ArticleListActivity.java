/*
 * Hosts an ArticleListFragment, forwarding the intent's domain id and planet type under the
 * fragment's own argument keys.
 */
package com.solralix.seoul;

import android.os.Bundle;

import com.solralix.fragment.ArticleListFragment;

/**
 * Hosts ArticleListFragment for an article domain (planet type 3); extras "planetType" and
 * "domainId".
 */
public class ArticleListActivity extends StatisticsBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stub);
		// Only on first creation; after recreation the fragment manager restores the fragment, and
		// adding it again would duplicate it.
		if (savedInstanceState == null) {
			Bundle bundle = new Bundle();
			// A missing "domainId" gives 0 and a missing "planetType" gives 3.
			bundle.putInt("key_homeland_id", getIntent().getIntExtra("domainId", 0));
			bundle.putInt("key_planet_type", getIntent().getIntExtra("planetType", 3));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.stub_container, new ArticleListFragment(bundle)).commit();
		}
	}
}
