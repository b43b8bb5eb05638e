package com.solralix.seoul;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.solralix.utils.BitmapUtil;

import java.io.File;

/**
 * Base of the share screens: hands a snapshot to QQ, WeChat (a chat or Moments) or Weibo through
 * an Android share intent addressed to that app. The int argument is the caller's platform code
 * and the three strings (title, text, link) are added to the intent when not empty.
 */
public class UmengShareActivity extends StatisticsBaseActivity {

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final String WX_PACKAGE = "com.tencent.mm";
	private static final String WX_SESSION_UI = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String WX_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String SINA_PACKAGE = "com.sina.weibo";

	protected void shareToQQ(int type, String title, String content, String url, Bitmap bmp,
			CommonShareActivity.ClearPicCacheCallback callback) {
		share(QQ_PACKAGE, null, title, content, url, bmp, callback);
	}

	protected void shareToWx(int type, String title, String content, String url, Bitmap bmp,
			CommonShareActivity.ClearPicCacheCallback callback) {
		share(WX_PACKAGE, WX_SESSION_UI, title, content, url, bmp, callback);
	}

	protected void shareToWxCicle(int type, String title, String content, String url, Bitmap bmp,
			CommonShareActivity.ClearPicCacheCallback callback) {
		share(WX_PACKAGE, WX_TIMELINE_UI, title, content, url, bmp, callback);
	}

	protected void shareToSina(int type, String title, String content, String url, Bitmap bmp,
			CommonShareActivity.ClearPicCacheCallback callback) {
		share(SINA_PACKAGE, null, title, content, url, bmp, callback);
	}

	/**
	 * The snapshot is written to a file first; from then on the caller's bitmap is no longer
	 * needed, so clearCallback runs once the intent is handed over (or the share has failed).
	 * shareStart runs only when the target app is there and the share really starts.
	 */
	private void share(String pkg, String className, String title, String content, String url,
			Bitmap bmp, CommonShareActivity.ClearPicCacheCallback callback) {
		String path = BitmapUtil.saveBitmap(bmp, 100, ".jpg");
		if (path == null) {
			Toast.makeText(SolralixSeoulApplication.app, R.string.share_fail, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			if (!TextUtils.isEmpty(title)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
			}
			String text = (TextUtils.isEmpty(content) ? "" : content) + (TextUtils.isEmpty(url) ? "" : " " + url);
			if (!TextUtils.isEmpty(text.trim())) {
				intent.putExtra(Intent.EXTRA_TEXT, text.trim());
			}
			if (className != null) {
				intent.setClassName(pkg, className);
			} else {
				intent.setPackage(pkg);
			}
			if (intent.resolveActivity(getPackageManager()) == null) {
				Toast.makeText(SolralixSeoulApplication.app, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
			} else {
				if (callback != null) {
					callback.shareStart();
				}
				startActivity(intent);
			}
		}
		if (callback != null) {
			callback.clearCallback();
		}
	}
}
