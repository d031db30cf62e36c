/*
 * Converts dip to pixels through Tools.dip2px, rounding dip times density.
 */
package com.nornezo.common.utils;

import android.content.Context;

public class ScreenUtil {

	public static int dip2px(Context context, int dip) {
		return Tools.dip2px(context, dip);
	}
}
