/*
 * Logs at error level under "vodshow" or a given tag; a null message logs as "null".
 */
package com.nornezo.common.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "vodshow";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
