/*
 * Sends HTTP GET and POST requests through one shared asynchronous client. The static block sets
 * that client's timeout, retry count, connection cap and default headers once. Every method hands
 * the request and its response handler straight to the client, so results arrive through the
 * handler. cancel stops requests tied to a Context.
 */
package com.nornezo.vodshow.https;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nornezo.common.utils.LogUtil;

public class HttpDataClient {
	
	private static final String CONTENT_TYPE_NAME = "application/json; charset=UTF-8";
	private static final String DEFAULT_USERAGENT = "wasutvos";

	/**
	 * Shared by all callers, so a setting changed on it, such as the user agent set by the
	 * four-argument get, stays in force for every later request.
	 */
	private static AsyncHttpClient mClient = new AsyncHttpClient();

	static {
		mClient.setTimeout(30000);
		mClient.addHeader("Content-Type", CONTENT_TYPE_NAME);
		mClient.addHeader("Cache-Control", "no-cache");
		mClient.addHeader("Connection", "close");
		mClient.addHeader("z-c", "1");
		mClient.addHeader("z-d", "1");
		mClient.setMaxRetriesAndTimeout(3, 30000);
		mClient.setMaxConnections(5);
	}
	
	public static void cancel(Context context){
		mClient.cancelRequests(context, true);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		
		LogUtil.e("url=" + url);
		mClient.get(url, params, responseHandler);
	}
	
	public static void get(String url, RequestParams params,String userAgent,
			AsyncHttpResponseHandler responseHandler) {
		
		LogUtil.e("url=" + url);
		mClient.setUserAgent(userAgent);
		mClient.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		mClient.post(url, params, responseHandler);
	}
}
