package com.nornezo.common.utils;

public class AssertUtils {

	/**
	 * Episode label of a tile: "20集全" once count reaches a parsable total_count, otherwise
	 * (still coming out, or total unknown) "更新至12集".
	 */
	public static String getDramadataString(String total_count, int count) {
		int total = 0;
		try {
			total = Integer.parseInt(total_count.trim());
		} catch (Exception ignored) {
		}
		if (total > 0 && count >= total) {
			return total + "集全";
		}
		return "更新至" + count + "集";
	}

	/**
	 * A fee that parses to a number above zero marks a paid (VIP) asset; empty or "0" is free.
	 */
	public static boolean isVipAssert(String fee) {
		try {
			return Float.parseFloat(fee.trim()) > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
