package com.nornezo.common.devices;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package info, read once from the PackageManager.
 */
public class AppInfoHelper {

	private static AppInfoHelper mInstance;
	private AppInfo mAppInfo = new AppInfo();

	private AppInfoHelper(Context context) {
		try {
			mAppInfo.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static synchronized AppInfoHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppInfoHelper(context.getApplicationContext());
		}
		return mInstance;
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
