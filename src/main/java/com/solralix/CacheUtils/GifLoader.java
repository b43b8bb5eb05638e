/*
 * Shows a GIF from a URL in a GifImageView. displayImage tags the view and starts a background
 * thread that calls load, which reads the bytes from the DiskLruCacheManager cache or downloads
 * them over HTTP and stores them. The result is posted to the main looper, where it is decoded
 * into a GifDrawable only if the view's tag still equals the URL. Listeners added by
 * addLoadEndListener are filed under the most recent URL passed to displayImage, and are removed
 * and called after that load ends, whether or not an image was shown.
 */
package com.solralix.CacheUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solralix.commontools.dLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * GIF 加载：先查磁盘缓存，没有则下载并存入缓存，再显示到 GifImageView。
 * 在 displayImage 之后注册的 loadEndListener 属于这次加载：加载结束（成功或失败）时在主线程通知一次。
 */
public class GifLoader {

	public static final String CACHE_NAME = "solralix_gif_cache";
	private static final String TAG = "GifLoader";
	private static GifLoader instance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Listeners per URL. The entry for a URL is cleared when displayImage starts that URL again
	 * and taken out when its load ends, so each listener is called at most once.
	 */
	private final Map<String, List<loadEndListener>> mListeners = new HashMap<String, List<loadEndListener>>();
	private String mLastUrl;

	public interface loadEndListener {
		void loadEnd(String url);
	}

	private GifLoader(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GifLoader getInstance(Context context) {
		if (instance == null) {
			instance = new GifLoader(context);
		}
		return instance;
	}

	public void addLoadEndListener(loadEndListener listener) {
		// Keyed by mLastUrl, so the listener belongs to the last displayImage call made before it.
		List<loadEndListener> listeners = mListeners.get(mLastUrl);
		if (listeners == null) {
			listeners = new ArrayList<loadEndListener>();
			mListeners.put(mLastUrl, listeners);
		}
		listeners.add(listener);
	}

	public void displayImage(final String url, final GifImageView view) {
		view.setTag(url);
		mLastUrl = url;
		// Drops listeners left from an earlier load of the same URL before the new load starts.
		mListeners.remove(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final byte[] data = load(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been bound to another GIF while this one loaded.
						if (data != null && url.equals(view.getTag())) {
							try {
								view.setImageDrawable(new GifDrawable(data));
							} catch (IOException e) {
								dLog.e(TAG, "bad gif " + url, e);
							}
						}
						List<loadEndListener> listeners = mListeners.remove(url);
						if (listeners != null) {
							for (loadEndListener l : listeners) {
								l.loadEnd(url);
							}
						}
					}
				});
			}
		}).start();
	}

	private byte[] load(String url) {
		DiskLruCacheManager cache = DiskLruCacheManager.getInstance(mContext, CACHE_NAME);
		// If the cache fails to open this is null, and load then downloads without storing
		// anything.
		byte[] data = cache == null ? null : cache.get(url);
		if (data != null) {
			return data;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 yields null: nothing is shown, but listeners still run.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			data = out.toByteArray();
			if (cache != null) {
				cache.put(url, data);
			}
			return data;
		} catch (IOException e) {
			dLog.e(TAG, "download failed " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
