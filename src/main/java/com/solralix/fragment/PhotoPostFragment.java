package com.solralix.fragment;

import android.support.v4.app.Fragment;

/**
 * Picture posting. Only its callback is used: SolralixSeoulApplication.uplodSucceed reports
 * through it whether the server confirmed an uploaded picture.
 */
public class PhotoPostFragment extends Fragment {

	public interface UpLoadSucceedCallback {
		void successCallback();

		void failedCallback();
	}
}
