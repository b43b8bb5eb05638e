package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.solralix.local.Constants;

/**
 * Gif dub cards of one domain (planet type 7, GIF_VOICE_LIST), listed like the voice cards.
 */
@SuppressLint("ValidFragment")
public class GifCardListFragment extends VoiceCardListFragment {

	public GifCardListFragment() {
		super();
	}

	public GifCardListFragment(Bundle bundle) {
		super(bundle);
	}

	@Override
	protected String getCardListUrl() {
		return Constants.GIF_VOICE_LIST;
	}

	@Override
	protected String getDefaultTitle() {
		return "配音帖子";
	}
}
