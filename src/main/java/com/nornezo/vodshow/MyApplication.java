/*
 * At process start, stores the application context in mContext, initializes Fresco before any
 * drawee view is used, and copies the screen's pixel width, height and density into Constants.
 */
package com.nornezo.vodshow;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.vodshow.utils.Constants;

public class MyApplication extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		Fresco.initialize(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Constants.screen_width = dm.widthPixels;
		Constants.screen_height = dm.heightPixels;
		Constants.density = dm.density;
	}
}
