package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A live channel's answer (liveinfo): id, name, play URL and the day's schedule.
 */
public class LiveDetailDO implements Serializable {
	public String id;
	public String name;
	public String url;
	/**
	 * The answer's Date header as given (null without one).
	 */
	public String timestamp;
	/**
	 * The day's programmes in start order, never null. Start times are fixed-width "HH:mm", so
	 * they compare as strings.
	 */
	public List<LiveForeshowDO> foreshows = new ArrayList<LiveForeshowDO>();

	public LiveDetailDO(JSONObject obj, String date) throws JSONException {
		id = obj.getString("id");
		name = obj.getString("name");
		url = obj.optString("url");
		timestamp = date;
		JSONArray arr = obj.optJSONArray("foreshows");
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject o = arr.optJSONObject(i);
			if (o != null) {
				LiveForeshowDO show = new LiveForeshowDO();
				show.starttime = o.getString("starttime");
				show.name = o.optString("name");
				foreshows.add(show);
			}
		}
	}
}
