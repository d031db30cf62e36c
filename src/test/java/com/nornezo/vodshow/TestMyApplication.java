package com.nornezo.vodshow;

import com.facebook.soloader.SoLoader;

/** Fresco's SoLoader can't load native code under Robolectric: put it in test mode first. */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
