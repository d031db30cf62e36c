package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a series: its id (what vodinfo is asked with) and its number as text.
 */
public class AssetDramaItem implements Serializable {
	public String episodeid;
	public String episode_no;

	/**
	 * Episodes of a JSON array, in the array's order. Entries that are not objects are skipped.
	 */
	static List<AssetDramaItem> parseList(JSONArray arr) {
		List<AssetDramaItem> list = new ArrayList<AssetDramaItem>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				AssetDramaItem item = new AssetDramaItem();
				item.episodeid = obj.optString("episodeid");
				item.episode_no = obj.optString("episode_no");
				list.add(item);
			}
		}
		return list;
	}
}
