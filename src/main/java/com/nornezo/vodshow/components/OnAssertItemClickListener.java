/*
 * Callbacks that item views use to report a tapped asset, an ad tap or a "more" request, each with
 * its category.
 */
package com.nornezo.vodshow.components;

import com.nornezo.models.datas.AssetItem;
import com.nornezo.vodshow.model.CategoryDO;

public interface OnAssertItemClickListener {

	void onClick(CategoryDO categoryType, AssetItem assetItem);
	
	void onAdClick(boolean isMore);
	
	public void onMore(CategoryDO categoryType);

}
