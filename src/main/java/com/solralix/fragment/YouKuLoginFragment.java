/*
 * Shows a web page for the Youku authorization step and turns the final redirect into an app
 * login. The start address comes from the arguments bundle and is loaded only when the network
 * check passes. The WebView client watches each navigation: a URL beginning with
 * YOUKU_REDIRECT_LOGIN is not shown but fetched through AQuery and parsed as JSON. On status 200
 * that response becomes the global user, is saved to preferences, is announced with a local
 * broadcast, and the host activity finishes. The back key steps through web history, and the title
 * back button pops the fragment or finishes the activity.
 */
package com.solralix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solralix.entity.UserInfo;
import com.solralix.local.Constants;
import com.solralix.local.UserInfoSharePrefrence;
import com.solralix.movie.R;
import com.solralix.request.BaseJsonRequest;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;

import org.json.JSONObject;

/**
 * The lint suppression covers the Bundle constructor. The system recreates fragments through the
 * no-argument constructor, so anything needed after recreation must also be in the arguments set
 * there.
 */
@SuppressLint("ValidFragment")
public class YouKuLoginFragment extends Fragment {
	/**
	 * Key of the start address in the arguments bundle.
	 */
	public static String GOTOURL = "goToUrl";
	public static String TITLE = "title";
	public static String ENTITY = "entity";
	/**
	 * Held as a StringBuilder so loadUrl can prepend the scheme in place. Once added, the prefix
	 * stays, so a later call to loadUrl does not add it a second time.
	 */
	private StringBuilder goToUrl;
	private WebView webView;
	private ProgressBar progress;
	private View  view;
	
	public YouKuLoginFragment() {
	}
	/**
	 * A null bundle leaves goToUrl null, and nothing is loaded. A bundle without GOTOURL makes
	 * getString return null, and the StringBuilder constructor throws NullPointerException on a
	 * null string.
	 */
	public YouKuLoginFragment(Bundle bundle) {
		if (bundle != null) {
			goToUrl = new StringBuilder(bundle.getString(GOTOURL));
		}
		// Storing the bundle as arguments is what lets onCreate rebuild goToUrl after the system
		// recreates the fragment.
		setArguments(bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated through the no-argument constructor takes its address from the
		// arguments.
		if (goToUrl == null && getArguments() != null) {
			goToUrl = new StringBuilder(getArguments().getString(GOTOURL));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, 
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_web, null);
		initView();
		// The redirect handler in webclient reads this field. It is assigned after initView has
		// started the load, which works because WebView callbacks are delivered later on the main
		// thread.
		aQuery = new AQuery(view);
		return view;
	}
	
	AQuery aQuery;
	
	private void initView() {
		// This local AQuery shadows the field, which is still unset at this point.
		AQuery aQuery = new AQuery(view);
		webView = aQuery.id(R.id.web).getWebView();
		aQuery.id(R.id.title_title).text("优酷授权");
		progress = aQuery.id(R.id.progress).getProgressBar();
		initWebView();
		ImageView back = (ImageView) aQuery.id(R.id.title_back).getView();
		back.setImageResource(R.mipmap.arrow_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops this fragment when the activity has a back stack entry; otherwise it closes
				// the whole activity.
				FragmentManager fManager = getActivity().getSupportFragmentManager();
				if (fManager.getBackStackEntryCount() > 0) {
					fManager.popBackStack();
				} else {
					getActivity().finish();
				}
			}
		});
	}
	
	private void initWebView() {
		Utils.initWebView(webView, getActivity());
		loadUrl();
		webView.setWebViewClient(webclient);
		webView.setWebChromeClient(chromeClient);
		webView.setDownloadListener(downloadListener);
		webView.setOnKeyListener(keyListener);
	}
	
	public void loadUrl() {
		if (NetUtil.getInstance(getActivity().getApplicationContext()).checkNetwork()) {

			if (goToUrl != null && goToUrl.length() > 0) {

				if (!goToUrl.toString().startsWith("http")) {
					goToUrl.insert(0, "http://");
				}
				webView.loadUrl(goToUrl.toString());
			}

		} else {
			// Without a network nothing is loaded and the WebView stays blank; only the toast is
			// shown.
			Toast.makeText(SolralixSeoulApplication.app, SolralixSeoulApplication.resources.getString(R.string.no_net), Toast.LENGTH_SHORT).show();
		}
	}

	private WebViewClient webclient = new WebViewClient() {

		// Matching is by prefix, so the redirect still matches whatever query it carries.
		// Returning true stops the WebView from navigating, and the app requests the same URL
		// itself so the JSON is parsed instead of displayed. Every other URL falls through to the
		// default handling and loads normally.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(Constants.YOUKU_REDIRECT_LOGIN)) {
				aQuery.ajax(url, BaseJsonRequest.class, new AjaxCallback<BaseJsonRequest>(){
					
					@Override
					public void callback(String url, BaseJsonRequest object,
							AjaxStatus status) {
						// Logged on every callback, whether the request succeeded or not.
						Utils.googleMathEvent(System.currentTimeMillis(), Constants.YOUKU_REDIRECT_LOGIN);
						// Only a parsed object with status 200 counts as a login. Any other
						// outcome does nothing, and the user stays on the current page.
						if (object != null && object.getStatus() == 200) {
							// The order matters here: the previous session is logged out before
							// the global user is replaced, and the kit is initialised with the new
							// uid.
							SolralixSeoulApplication.WYLogout();
							UserInfo userInfo = new UserInfo();
							userInfo.fillThis(object.getAvailableJsonObject());
							SolralixSeoulApplication.userInfo = userInfo;
							SolralixSeoulApplication.initYWIMKit(userInfo.getUid());

							UserInfoSharePrefrence.getInstance(SolralixSeoulApplication.app).saveUserInfo(userInfo.getUid(), userInfo.getToken());
							Toast.makeText(SolralixSeoulApplication.app, R.string.login_successful, Toast.LENGTH_SHORT).show();

							UserInfoSharePrefrence.getInstance(SolralixSeoulApplication.app).saveUserInfo(userInfo.getUid(), userInfo.getToken());
							// LocalBroadcastManager delivers this only to receivers inside this
							// app's process that are registered for this action string.
							Intent intent = new Intent("youku_login_action");
							LocalBroadcastManager.getInstance(SolralixSeoulApplication.app).sendBroadcast(intent);
							Utils.googleLoginEvent("YOUKU");
							// The user may have left the screen while the request was in flight.
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					}
				}, new BaseJsonRequest() {
					@Override
					public void parse(JSONObject json) {
						parseBaseConstructure(json);
					}
				});
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progress.setVisibility(View.GONE);
		}
	};
	
	
	
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url , String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(view.getTitle());
			builder.setMessage(message);
			builder.setPositiveButton(
					SolralixSeoulApplication.app.getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					});
			builder.setNegativeButton(SolralixSeoulApplication.app.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							result.cancel();
						}
					});
			builder.setCancelable(false);
			builder.create().show();
			
			return true;
		}
	};
	
	private DownloadListener downloadListener = new DownloadListener() {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are handed to whichever app handles ACTION_VIEW for the URL. If no app
			// does, startActivity throws ActivityNotFoundException.
			Intent intent = new Intent(Intent.ACTION_VIEW);          
			intent.setData(Uri.parse(url));
			startActivity(intent);
		}
	};
	
	private android.view.View.OnKeyListener keyListener = new android.view.View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the ACTION_DOWN of BACK is consumed, and only while the page has history. With
			// no history, false lets the normal back handling close the screen.
			boolean onKey = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK&&webView.canGoBack()) {
				webView.goBack();
				onKey = true;
			}
			return onKey;

		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Loading is stopped before destroy. The field keeps pointing at the destroyed view until
		// the next onCreateView replaces it.
		webView.stopLoading();
		webView.destroy();
	}
}
