package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.solralix.local.Constants;

/**
 * Vote cards of one domain (planet type 6, VOTE_LIST), listed like the voice cards.
 */
@SuppressLint("ValidFragment")
public class VoteCardListFragment extends VoiceCardListFragment {

	public VoteCardListFragment() {
		super();
	}

	public VoteCardListFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String getCardListUrl() {
		return Constants.VOTE_LIST;
	}

	@Override
	protected String getDefaultTitle() {
		return "投票帖子";
	}
}
