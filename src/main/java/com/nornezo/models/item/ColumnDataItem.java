package com.nornezo.models.item;

import com.nornezo.models.datas.AssetItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One column of the discovery home answer: its type ("lbt" banner, "zbtj" live, "rd" hot, or a
 * child category's type), its title, its items and its banners. Both lists are never null.
 */
public class ColumnDataItem implements Serializable {
	public String column_type;
	public String column_name;
	public List<AssetItem> datas;
	public List<AssetItem> banners;

	public ColumnDataItem(JSONObject obj) throws JSONException {
		column_type = obj.getString("column_type");
		column_name = obj.optString("column_name");
		datas = AssetItem.parseList(obj.optJSONArray("datas"));
		banners = AssetItem.parseList(obj.optJSONArray("banners"));
	}
}
