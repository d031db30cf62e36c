package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The tag filters of a category (checkIndex). type is never null and may be inserted into.
 */
public class FilterInfo implements Serializable {
	public List<FilterItem> type = new ArrayList<FilterItem>();

	public FilterInfo(JSONObject obj) throws JSONException {
		JSONArray arr = obj.optJSONArray("type");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null) {
				FilterItem item = new FilterItem();
				item.key = o.getString("key");
				item.url = o.optString("url");
				type.add(item);
			}
		}
	}
}
