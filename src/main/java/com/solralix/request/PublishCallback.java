/*
 * Publishes a card as the logged-in user. publish adds the user's uid and token to the caller's
 * parameters, builds the URL and starts an AQuery request with a new callback that holds the
 * screen, progress dialog and endpoint. When the answer arrives, callback reports the elapsed time
 * for the endpoint, closes the dialog, and then either toasts success, broadcasts and closes the
 * screen, or toasts the failure with the status code.
 */
package com.solralix.request;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.local.Constants;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.Utils;

import java.util.HashMap;

/**
 * Posts a new card (video, vote, gif dub, guess) as the logged-in user. On success it toasts,
 * sends the ACTION_DUB_PUBLISH_SUCCESS broadcast the card lists refresh on, and closes the screen.
 */
public class PublishCallback extends AjaxCallback<BaseJsonRequest> {

	private final Activity mActivity;
	private final Dialog mDialog;
	private final String mEndpoint;
	/**
	 * Taken when publish builds the callback, so the reported time covers the whole round trip.
	 */
	private final long mStartTime = System.currentTimeMillis();

	private PublishCallback(Activity activity, Dialog dialog, String endpoint) {
		mActivity = activity;
		mDialog = dialog;
		mEndpoint = endpoint;
	}

	public static void publish(AQuery aq, Activity activity, Dialog dialog, String endpoint, HashMap<String, String> params) {
		// The caller's map is changed in place; it gains uid and token.
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		aq.ajax(HttpUtil.buildURL(params, endpoint), BaseJsonRequest.class,
				new PublishCallback(activity, dialog, endpoint), new BaseJsonRequest());
	}

	@Override
	public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
		// Keeps AjaxCallback's own handling before the app's.
		super.callback(url, object, status);
		Utils.googleMathEvent(mStartTime, mEndpoint);
		// The dialog may be null or already closed by the user.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// A null object, such as after a failed request, takes the failure branch with no code;
		// status 500 shows the fail text followed by "500".
		if (object != null && object.getStatus() == 200) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.publish_success, Toast.LENGTH_SHORT).show();
			LocalBroadcastManager.getInstance(SolralixSeoulApplication.app)
					.sendBroadcast(new Intent(Constants.ACTION_DUB_PUBLISH_SUCCESS));
			// Without an activity, the toast and broadcast still happen.
			if (mActivity != null) {
				mActivity.finish();
			}
		} else {
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.publish_fail)
					+ (object != null ? object.getStatus() : ""), Toast.LENGTH_SHORT).show();
		}
	}
}
