// Stand-in for the app-version backend SDK's AVObject: the JSON object that AVQuery.get fetched.
package com.avos.avoscloud;

import org.json.JSONObject;

public class AVObject {

	private final JSONObject mJson;

	AVObject(JSONObject json) {
		mJson = json;
	}

	/** The int under key, 0 when it is missing or not a number. */
	public int getInt(String key) {
		return mJson.optInt(key);
	}

	/** The file under key (a nested {"name", "url"} object), null when there is none. */
	public AVFile getAVFile(String key) {
		JSONObject file = mJson.optJSONObject(key);
		if (file == null) {
			return null;
		}
		return new AVFile(file.optString("name", null), file.optString("url", null));
	}
}
