package com.nornezo.models.datas;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer (listed2, vodfeelist). datas is never null; past the end it is empty.
 */
public class AssetPageItem implements Serializable {
	public List<AssetItem> datas;

	public AssetPageItem(JSONObject obj) throws JSONException {
		datas = AssetItem.parseList(obj.optJSONArray("datas"));
	}
}
