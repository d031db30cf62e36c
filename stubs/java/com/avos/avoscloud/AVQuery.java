// Stand-in for the app-version backend SDK's AVQuery: a small client that fetches one object with
// GET {base}/1.1/classes/{className}/{objectId} from the local replacement server, whose base
// address is given by the JVM system property avoscloud.server (e.g. http://clientapi.vodhost.example).
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AVQuery<T extends AVObject> {

	public static final String SERVER_PROPERTY = "avoscloud.server";

	private static final int TIMEOUT_MS = 10000;

	private final String mClassName;

	public AVQuery(String className) {
		mClassName = className;
	}

	@SuppressWarnings("unchecked")
	public T get(String objectId) throws AVException {
		// The SDK does not read a system property; this stub takes its server address only from
		// avoscloud.server and fails with an AVException when it is unset.
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null) {
			throw new AVException("no server: the system property " + SERVER_PROPERTY + " is not set");
		}
		HttpURLConnection connection = null;
		try {
			URL url = new URL(base + "/1.1/classes/" + mClassName + "/" + objectId);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new AVException("GET " + url + " answered " + code);
			}
			String body = read(connection.getInputStream());
			return (T) new AVObject(new JSONObject(body));
		} catch (IOException e) {
			throw new AVException("GET of " + mClassName + "/" + objectId + " failed: " + e, e);
		} catch (JSONException e) {
			throw new AVException("bad JSON for " + mClassName + "/" + objectId + ": " + e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
