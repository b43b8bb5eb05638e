package com.solralix.seoul;

import android.os.Bundle;

import com.solralix.entity.CardInfo;
import com.solralix.fragment.AloneCardFragment;
import com.solralix.fragment.BaseCardFragment;

/**
 * Shows the one card a chat's share card message carries (the "card" extra, from AliWxUI) through
 * AloneCardFragment, so that its video or voice plays as in a card list.
 */
public class SimpleCardActivity extends StatisticsBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stub);
		CardInfo info = (CardInfo) getIntent().getSerializableExtra("card");
		if (savedInstanceState == null && info != null) {
			Bundle args = new Bundle();
			args.putInt(BaseCardFragment.KEY_HOMELAND_ID, info.getDomainInfo().getId());
			args.putInt(BaseCardFragment.KEY_PLANET_TYPE, info.getDomainInfo().getPlanetType());
			args.putInt("alone_card_id", Integer.parseInt(info.getId()));
			getSupportFragmentManager().beginTransaction().add(R.id.stub_container, new AloneCardFragment(args)).commit();
		}
	}
}
