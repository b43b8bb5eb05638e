package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.solralix.local.Constants;

/**
 * Guess cards of one domain (planet type 9, GUESS_CARD_LIST), listed like the voice cards.
 */
@SuppressLint("ValidFragment")
public class GuessCardFragment extends VoiceCardListFragment {

	public GuessCardFragment() {
		super();
	}

	public GuessCardFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String getCardListUrl() {
		return Constants.GUESS_CARD_LIST;
	}

	@Override
	protected String getDefaultTitle() {
		return "竞猜帖子";
	}
}
