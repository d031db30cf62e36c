/*
 * Reads the app's versionCode from the PackageManager when a helper is built and hands it out
 * through AppInfo; getInstance builds a new helper, and so does a new lookup, on each call.
 */
package com.nornezo.common.devices;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package info, read from the PackageManager.
 */
public class AppInfoHelper {

	private AppInfo mAppInfo = new AppInfo();

	private AppInfoHelper(Context context) {
		try {
			mAppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static AppInfoHelper getInstance(Context context) {
		return new AppInfoHelper(context);
	}

	public AppInfo getAppInfo() {
		return mAppInfo;
	}

	public static class AppInfo {
		int versionCode;

		public int getVersionCode() {
			return versionCode;
		}
	}
}
