/*
 * Keeps one open DiskLruCache at a time under the app cache directory, and reads and writes whole
 * byte arrays keyed by the MD5 of a URL. getInstance reuses the current instance while the name
 * matches and the cache is open; otherwise it opens a new one. get and put hash the URL with keyOf
 * and use value index 0 of the entry. Every instance method is synchronized on the manager, so a
 * get, put or close runs alone.
 */
package com.solralix.CacheUtils;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存（DiskLruCache），每个缓存目录一个实例；条目以地址的 MD5 为键。
 */
public class DiskLruCacheManager {

	/**
	 * Size cap handed to DiskLruCache: 50 * 1024 * 1024 = 52,428,800 bytes. Past that, least
	 * recently used entries are evicted.
	 */
	private static final long MAX_SIZE = 50 * 1024 * 1024;
	private static DiskLruCacheManager instance;

	private final String cacheName;
	private DiskLruCache diskLruCache;

	private DiskLruCacheManager(Context context, String cacheName) throws IOException {
		this.cacheName = cacheName;
		File dir = new File(context.getCacheDir(), cacheName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// App version 1 and one value per entry, which is why get and put only touch index 0.
		diskLruCache = DiskLruCache.open(dir, 1, 1, MAX_SIZE);
	}

	/** 打开（或取已打开的）名为 cacheName 的缓存；打开失败时返回 null */
	public static synchronized DiskLruCacheManager getInstance(Context context, String cacheName) {
		// A request for another name, or a closed cache, swaps in a new instance; a failed open
		// returns null and leaves the field as it was.
		if (instance == null || !instance.cacheName.equals(cacheName) || instance.diskLruCache.isClosed()) {
			try {
				instance = new DiskLruCacheManager(context.getApplicationContext(), cacheName);
			} catch (IOException e) {
				return null;
			}
		}
		return instance;
	}

	/** 取缓存内容，没有时返回 null */
	public synchronized byte[] get(String url) {
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = diskLruCache.get(keyOf(url));
			if (snapshot == null) {
				return null;
			}
			InputStream in = snapshot.getInputStream(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
	}

	public synchronized void put(String url, byte[] data) throws IOException {
		// edit returns null while another editor holds this key; the put is then skipped without
		// an error.
		DiskLruCache.Editor editor = diskLruCache.edit(keyOf(url));
		if (editor == null) {
			return;
		}
		OutputStream out = editor.newOutputStream(0);
		try {
			out.write(data);
			out.close();
			editor.commit();
		} catch (IOException e) {
			editor.abort();
			throw e;
		}
		// The journal is flushed after each committed write, so the entry is recorded on disk
		// before put returns.
		diskLruCache.flush();
	}

	public synchronized void closeDiskLruCache() {
		try {
			if (!diskLruCache.isClosed()) {
				diskLruCache.close();
			}
		} catch (IOException ignored) {
		}
	}

	private static String keyOf(String url) {
		try {
			// Hex of the MD5 digest: 16 bytes become 32 characters of 0-9 and a-f, whatever the
			// URL contains. b & 0xff turns a negative byte such as -1 into 255, which prints as
			// ff.
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
