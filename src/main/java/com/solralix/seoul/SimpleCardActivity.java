package com.solralix.seoul;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.solralix.adapter.CommonCardContentAdapter;
import com.solralix.entity.CardInfo;

import java.util.ArrayList;

/**
 * Shows the one card a chat's share card message carries (the "card" extra, from AliWxUI), drawn
 * as a card row of CommonCardContentAdapter under the title of its domain.
 */
public class SimpleCardActivity extends StatisticsBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		CardInfo info = (CardInfo) getIntent().getSerializableExtra("card");
		AQuery aQuery = new AQuery(this);
		aQuery.id(R.id.title_back).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aQuery.id(R.id.title_other).visibility(View.GONE);
		ArrayList<CardInfo> cards = new ArrayList<CardInfo>();
		if (info != null) {
			aQuery.id(R.id.title_title).text(info.getDomainInfo().getName());
			cards.add(info);
		}
		ListView listView = (ListView) findViewById(R.id.card_list);
		listView.setAdapter(new CommonCardContentAdapter(cards, this));
	}
}
