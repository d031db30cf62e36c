package com.nornezo.common.utils;

import android.content.Context;

import com.nornezo.models.datas.AssetDramaItem;
import com.nornezo.models.datas.PlayUrlInfo;
import com.nornezo.vodshow.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tools {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Sorts the list in place by episode_no (ascending when asc, else descending) and returns it.
	 * Numbers that do not parse count as 0; equal numbers keep their order.
	 */
	public static List<AssetDramaItem> sortDramadatas(List<AssetDramaItem> datas, final boolean asc) {
		if (datas != null) {
			Collections.sort(datas, new Comparator<AssetDramaItem>() {
				@Override
				public int compare(AssetDramaItem a, AssetDramaItem b) {
					int c = Long.compare(toLong(a.episode_no), toLong(b.episode_no));
					return asc ? c : -c;
				}
			});
		}
		return datas;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The id in a URL such as ".../related/id/123" (the segment after "id"), else its "id" query
	 * value, else its last path segment. Returns "" for an empty URL.
	 */
	public static String getVideoIdFromUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			return "";
		}
		String[] parts = url.split("\\?", 2);
		if (parts.length > 1) {
			for (String param : parts[1].split("&")) {
				if (param.startsWith("id=")) {
					return param.substring(3);
				}
			}
		}
		String[] segments = parts[0].split("/");
		for (int i = 0; i < segments.length - 1; i++) {
			if ("id".equals(segments[i])) {
				return segments[i + 1];
			}
		}
		return segments.length > 0 ? segments[segments.length - 1] : "";
	}

	/**
	 * Picks the stream with the highest numeric bitrate (the first one when none parses).
	 */
	public static PlayUrlInfo getPlayUrl(List<PlayUrlInfo> vods) {
		PlayUrlInfo best = vods.get(0);
		for (PlayUrlInfo vod : vods) {
			if (toLong(vod.bitrate) > toLong(best.bitrate)) {
				best = vod;
			}
		}
		return best;
	}

	/**
	 * The URL handed to the player: playUrl plus the response timestamp, the video id, the name and
	 * the key (Constants.SecureLIVEID for live, else Constants.SecureID), all URL-encoded. extra is
	 * null at every caller and unused. Returns null without a playUrl, so callers keep waiting.
	 */
	public static String getPlayUrl(Context context, String playUrl, String timestamp, boolean live,
			String name, String extra, String videoId) {
		if (StringUtils.isEmpty(playUrl)) {
			return null;
		}
		StringBuilder sb = new StringBuilder(playUrl).append(playUrl.contains("?") ? "&" : "?");
		sb.append("ts=").append(encode(timestamp)).append("&vid=").append(encode(videoId));
		sb.append("&name=").append(encode(name)).append("&key=").append(encode(live ? Constants.SecureLIVEID : Constants.SecureID));
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
