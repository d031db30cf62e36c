package com.nornezo.models.datas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One asset as list, home and related answers give it: a series or film, a live channel or an ad
 * (type "ad", with ad_extends). Text fields missing from the answer are "", except intropic.
 */
public class AssetItem implements Serializable {
	public String id;
	public String title;
	public String pic;
	/**
	 * null when the answer has none (or an empty one), so views fall back to pic.
	 */
	public String intropic;
	public String desc;
	public String type;
	/**
	 * The URL of the asset's detail answer.
	 */
	public String info;
	/**
	 * Episodes planned in all, as text; dramadata holds those out so far.
	 */
	public String total_count;
	/**
	 * null when the answer lists no episodes.
	 */
	public List<AssetDramaItem> dramadata;
	/**
	 * The episode picked on the detail screen; the server never sets it.
	 */
	public String episode_select;
	public String series;
	public String uptime;
	public String updatetime;
	/**
	 * "0" or empty for free assets.
	 */
	public String fee;
	/**
	 * Set for ads only.
	 */
	public AdExtends ad_extends;

	/**
	 * An ad's target: plat lists the platforms it runs on (e.g. "ANDROID,IOS"), ad_obj is the ad's
	 * own object as JSON text, null when it has none.
	 */
	public static class AdExtends implements Serializable {
		public String plat;
		public String ad_obj;
	}

	public AssetItem(JSONObject obj) throws JSONException {
		id = obj.getString("id");
		title = obj.getString("title");
		pic = obj.optString("pic");
		intropic = obj.isNull("intropic") ? null : obj.getString("intropic");
		if (intropic != null && intropic.length() == 0) {
			intropic = null;
		}
		desc = obj.optString("desc");
		type = obj.optString("type");
		info = obj.optString("info");
		total_count = obj.optString("total_count");
		JSONArray arr = obj.optJSONArray("dramadata");
		if (arr != null) {
			dramadata = AssetDramaItem.parseList(arr);
		}
		series = obj.optString("series");
		uptime = obj.optString("uptime");
		updatetime = obj.optString("updatetime");
		fee = obj.optString("fee");
		JSONObject ad = obj.optJSONObject("ad_extends");
		if (ad != null) {
			ad_extends = new AdExtends();
			ad_extends.plat = ad.optString("plat");
			ad_extends.ad_obj = ad.isNull("ad_obj") ? null : ad.get("ad_obj").toString();
		}
	}

	/**
	 * The assets of a JSON array in its order; entries that are not objects are skipped. A null
	 * array gives an empty list.
	 */
	public static List<AssetItem> parseList(JSONArray arr) throws JSONException {
		List<AssetItem> list = new ArrayList<AssetItem>();
		for (int i = 0; arr != null && i < arr.length(); i++) {
			JSONObject obj = arr.optJSONObject(i);
			if (obj != null) {
				list.add(new AssetItem(obj));
			}
		}
		return list;
	}
}
