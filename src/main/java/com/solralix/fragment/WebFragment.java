/*
 * Loads one address into a WebView under the app's title bar. onCreateView reads the arguments and
 * sets up the WebView through Utils.initWebView. It then attaches a client that shows the progress
 * bar while a page loads and a chrome client that can fill the title. The address is loaded only
 * when the network is up. mTitle decides whether page titles may overwrite the bar.
 */
package com.solralix.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.solralix.movie.R;
import com.solralix.seoul.SolralixSeoulApplication;
import com.solralix.utils.NetUtil;
import com.solralix.utils.Utils;

/**
 * Shows a web page. Arguments: GOTOURL the address, TITLE the title (without it the page's own
 * title is shown); ENTITY carries an article's picture ids.
 */
public class WebFragment extends Fragment {
	public static final String GOTOURL = "goToUrl";
	public static final String TITLE = "title";
	public static final String ENTITY = "entity";
	private AQuery mAquery;
	private WebView mWebView;
	private ProgressBar mProgress;
	/**
	 * Title from the arguments; null or empty lets each page's own title fill the bar.
	 */
	private String mTitle;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		mAquery = new AQuery(view);
		String url = null;
		if (getArguments() != null) {
			url = getArguments().getString(GOTOURL);
			mTitle = getArguments().getString(TITLE);
		}
		mAquery.id(R.id.title_title).text(mTitle);
		mAquery.id(R.id.title_back).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		mProgress = mAquery.id(R.id.progress).getProgressBar();
		mWebView = mAquery.id(R.id.web).getWebView();
		Utils.initWebView(mWebView, getActivity());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title passed in stays fixed; otherwise each new page's title replaces the last
				// as links are followed.
				if (TextUtils.isEmpty(mTitle)) {
					mAquery.id(R.id.title_title).text(title);
				}
			}
		});
		// Back goes back in the page history first.
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down is consumed; with no history left it returns false, so Back
				// passes on to the activity.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				return false;
			}
		});
		// Offline nothing is loaded and the view stays blank; a null or empty address is not
		// loaded either.
		if (!NetUtil.getInstance(SolralixSeoulApplication.app).checkNetwork()) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url.startsWith("http") ? url : "http://" + url);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops any page still loading once the view is gone.
		mWebView.stopLoading();
	}
}
