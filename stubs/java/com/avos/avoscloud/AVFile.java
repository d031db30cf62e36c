// Stand-in for the app-version backend SDK's AVFile: the {"name", "url"} object nested in an AVObject.
package com.avos.avoscloud;

public class AVFile {

	private final String mName;
	private final String mUrl;

	AVFile(String name, String url) {
		mName = name;
		mUrl = url;
	}

	public String getName() {
		return mName;
	}

	public String getUrl() {
		return mUrl;
	}
}
