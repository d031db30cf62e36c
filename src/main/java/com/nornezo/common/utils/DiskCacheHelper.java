/*
 * Keeps string bodies as UTF-8 files in the app's cache dir, one file per key, behind one lazily
 * built shared instance; I/O errors are printed and swallowed, so a failed read shows only as
 * null.
 */
package com.nornezo.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps response bodies as files in the app's cache dir, one file per key (usually a URL).
 */
public class DiskCacheHelper {

	private static DiskCacheHelper mInstance;
	private File mDir;

	private DiskCacheHelper(Context context) {
		mDir = context.getCacheDir();
	}

	/**
	 * Synchronized so two threads cannot build two instances; the application context is kept so
	 * the singleton holds on to no Activity.
	 */
	public static synchronized DiskCacheHelper getInstatnce(Context context) {
		if (mInstance == null) {
			mInstance = new DiskCacheHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	private File getFile(String key) {
		// The file name is "cache_" plus the key's hashCode in hex, e.g. a hashCode of 255 gives
		// cache_ff.
		return new File(mDir, "cache_" + Integer.toHexString(key.hashCode()));
	}

	public void saveDataToCache(String key, String data) {
		FileOutputStream out = null;
		try {
			// Opening the stream truncates any older file for the key, so a save replaces it.
			out = new FileOutputStream(getFile(key));
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Returns null when nothing is cached under key or it cannot be read.
	 */
	public String getDataFromCache(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
