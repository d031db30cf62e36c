package com.nornezo.models.datas;

import com.nornezo.common.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A detail answer: a series' (name, type, actors, picture, description, related URL, episodes) or
 * an episode's (name, play URL and its streams, related URL). Lists missing from the answer stay
 * null.
 */
public class VodDetailInfo implements Serializable {
	public String name;
	public String type;
	public String actor;
	public String intropic;
	public String desc;
	/**
	 * The URL of the related assets; its last piece is the asset's id.
	 */
	public String related;
	public String playurl;
	public List<PlayUrlInfo> vods;
	/**
	 * The answer's Date header as given (null without one).
	 */
	public String timestamp;
	public List<AssetDramaItem> dramadatas;

	/**
	 * With sort, the episodes are put in ascending number order; otherwise they keep the answer's
	 * order.
	 */
	public VodDetailInfo(JSONObject obj, String date, boolean sort) throws JSONException {
		name = obj.getString("name");
		type = obj.optString("type");
		actor = obj.optString("actor");
		intropic = obj.optString("intropic");
		desc = obj.optString("desc");
		related = obj.optString("related");
		playurl = obj.optString("playurl");
		timestamp = date;
		JSONArray arr = obj.optJSONArray("vods");
		if (arr != null) {
			vods = new ArrayList<PlayUrlInfo>();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject o = arr.optJSONObject(i);
				if (o != null) {
					PlayUrlInfo vod = new PlayUrlInfo();
					vod.playurl = o.getString("playurl");
					vod.bitrate = o.optString("bitrate");
					vods.add(vod);
				}
			}
		}
		arr = obj.optJSONArray("dramadatas");
		if (arr != null) {
			dramadatas = AssetDramaItem.parseList(arr);
			if (sort && dramadatas.size() > 1) {
				dramadatas = Tools.sortDramadatas(dramadatas, true);
			}
		}
	}
}
