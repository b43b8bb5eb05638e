/*
 * Lets a user enter a phone number, ask for an SMS code for it, and then either log in with the
 * number and code or bind the number to the current account, as chosen by the mode read in
 * onCreate. The code request and both submit paths build a query with HttpUtil.buildURL, send it
 * through AQuery, parse the answer with the base JSON parser and time it with
 * Utils.googleMathEvent. Submit refuses an empty code field, so in practice the code is asked for
 * first. A successful login replaces the application's user, its saved uid and token, and the IM
 * session; a successful bind only changes the user in memory; each failure goes to showFail.
 */
package com.solralix.seoul;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.request.BaseJsonRequest;
import com.solralix.utils.HttpUtil;
import com.solralix.utils.LoginHelper;
import com.solralix.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Phone number screen. Extra "mode" 1 logs in with the number and an SMS code (PHONE_LOGIN);
 * mode 0, also when the extra is missing, binds the number to the logged-in user (BIND_PHONE).
 * On success the action LoginHelper kept for it (loginListener or bindListener) runs once.
 */
public class BindingActivity extends StatisticsBaseActivity {

	/**
	 * Values of the "mode" extra; any value other than MODE_LOGIN behaves as a bind.
	 */
	public static final int MODE_BIND = 0;
	public static final int MODE_LOGIN = 1;
	private AQuery mAquery;
	private EditText mPhoneEdit;
	private EditText mCodeEdit;
	private int mMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding);
		mAquery = new AQuery(this);
		// A missing extra gives MODE_BIND, so the screen binds unless the caller asks for login.
		mMode = getIntent().getIntExtra("mode", MODE_BIND);
		// The title and the submit button share one text, picked by the mode.
		mAquery.id(R.id.title_title).text(mMode == MODE_LOGIN ? R.string.phone_login : R.string.bind_phone);
		mAquery.id(R.id.binding_submit).text(mMode == MODE_LOGIN ? R.string.phone_login : R.string.bind_phone);
		ImageView back = mAquery.id(R.id.title_back).getImageView();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPhoneEdit = mAquery.id(R.id.binding_phone_edit).getEditText();
		mCodeEdit = mAquery.id(R.id.binding_code_edit).getEditText();
		mAquery.id(R.id.binding_get_code).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is trimmed, so a field of only spaces counts as empty and gets the
				// phone_empty tip.
				String phone = mPhoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(BindingActivity.this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
				} else {
					getAuthCode(phone);
				}
			}
		});
		mAquery.id(R.id.binding_submit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phone is checked before code, so with both empty only the phone tip shows.
				String phone = mPhoneEdit.getText().toString().trim();
				String code = mCodeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(BindingActivity.this, R.string.phone_empty, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(code)) {
					Toast.makeText(BindingActivity.this, R.string.code_empty, Toast.LENGTH_SHORT).show();
				} else if (mMode == MODE_LOGIN) {
					phoneLogin(phone, code);
				} else {
					bindPhone(phone, code);
				}
			}
		});
	}

	/**
	 * Sends only the trimmed number to GET_AUTH_CODE; status 200 means the SMS was sent, anything
	 * else, including no answer, goes to showFail.
	 */
	private void getAuthCode(String phone) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		String url = HttpUtil.buildURL(params, Constants.GET_AUTH_CODE);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				// The timing event is sent before the status check, so failed requests are timed
				// too.
				Utils.googleMathEvent(startTime, Constants.GET_AUTH_CODE);
				if (object != null && object.getStatus() == 200) {
					Toast.makeText(SolralixSeoulApplication.app, R.string.code_sent, Toast.LENGTH_SHORT).show();
				} else {
					showFail(object);
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/**
	 * The answer's attachment.data is the user, token included. The IM kit is logged in again
	 * as that user, which also runs LoginHelper.aliListener.
	 */
	private void phoneLogin(String phone, String code) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone);
		params.put("code", code);
		String url = HttpUtil.buildURL(params, Constants.PHONE_LOGIN);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.PHONE_LOGIN);
				// data stays null when there is no answer or no usable JSON, so a 200 without a
				// user body still counts as a failure.
				JSONObject data = object == null || object.getAvailableJsonObject() == null ? null
						: object.getAvailableJsonObject().optJSONObject("data");
				if (object != null && object.getStatus() == 200 && data != null) {
					// The old IM session is closed before the user is replaced, and initYWIMKit
					// below logs in with the new uid.
					SolralixSeoulApplication.WYLogout();
					UserInfo userInfo = new UserInfo();
					userInfo.fillThis(data);
					SolralixSeoulApplication.userInfo = userInfo;
					// Stores the new uid and token in preferences so the login outlasts this
					// process.
					UserInfoSharePrefrence.getInstance(SolralixSeoulApplication.app).saveUserInfo(userInfo.getUid(), userInfo.getToken());
					SolralixSeoulApplication.initYWIMKit(userInfo.getUid());
					Utils.googleLoginEvent("PHONE");
					Toast.makeText(SolralixSeoulApplication.app, R.string.login_successful, Toast.LENGTH_SHORT).show();
					// The listener is read and cleared before it runs, so a listener that sets a
					// new loginListener keeps it.
					View.OnClickListener listener = LoginHelper.loginListener;
					LoginHelper.loginListener = null;
					if (listener != null) {
						listener.onClick(null);
					}
					finish();
				} else {
					showFail(object);
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/**
	 * Needs SolralixSeoulApplication.userInfo to be set, since its uid and token are sent with the
	 * number and code.
	 */
	private void bindPhone(final String phone, String code) {
		final long startTime = System.currentTimeMillis();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", SolralixSeoulApplication.userInfo.getUid());
		params.put("token", SolralixSeoulApplication.userInfo.getToken());
		params.put("mobile", phone);
		params.put("code", code);
		String url = HttpUtil.buildURL(params, Constants.BIND_PHONE);
		mAquery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>() {
			@Override
			public void callback(String url, BaseJsonRequest object, AjaxStatus status) {
				super.callback(url, object, status);
				Utils.googleMathEvent(startTime, Constants.BIND_PHONE);
				if (object != null && object.getStatus() == 200) {
					// Only the user in memory takes the new number and bind flag; nothing is
					// written to preferences here.
					SolralixSeoulApplication.userInfo.setTelphoneNum(phone);
					SolralixSeoulApplication.userInfo.setIsBindPhone(true);
					Toast.makeText(SolralixSeoulApplication.app, R.string.bind_success, Toast.LENGTH_SHORT).show();
					// Same read-then-clear order as the login path, here for bindListener.
					View.OnClickListener listener = LoginHelper.bindListener;
					LoginHelper.bindListener = null;
					if (listener != null) {
						listener.onClick(null);
					}
					finish();
				} else {
					showFail(object);
				}
			}
		}, new BaseJsonRequest() {
			@Override
			public void parse(JSONObject json) {
				parseBaseConstructure(json);
			}
		});
	}

	/** The server's message when it gave one, else the no-network text. */
	private void showFail(BaseJsonRequest object) {
		if (object != null && !TextUtils.isEmpty(object.getMessage())) {
			Toast.makeText(SolralixSeoulApplication.app, object.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
}
