/*
 * Callbacks a detail screen receives for related items, variety links, episodes, download-state
 * refresh and ad taps.
 */
package com.nornezo.vodshow.interfaces;

import com.nornezo.models.datas.AssetItem;

public interface OnRelatedClickListener {
	void onRelated(AssetItem assertItem);
	void onVariety(String url,String name);
	
	void onEpisode(String assetCode);
	
	void updateDownloadState();
	
	void onAdClick(boolean isDefPlay);
}
