/*
 * Holds fixed endpoint addresses as public static strings: four live-info items by id, the
 * discovery page, and a check-index request for cid 180.
 */
package com.nornezo.vodshow.https;

public class HttpUrl {
	
	public static String jl = "http://clientapi.vodhost.example/Phone/liveinfo/id/2972518";
	public static String sh = "http://clientapi.vodhost.example/Phone/liveinfo/id/2972519";
	public static String kx = "http://clientapi.vodhost.example/Phone/liveinfo/id/2972517";
	public static String dw = "http://clientapi.vodhost.example/Phone/liveinfo/id/2972520";
	
	public static String homeUrl="http://clientapi.vodhost.example/Phone/discovery";
	public static String sx = "http://clientapi.vodhost.example/Phone/checkIndex/cid/180";

}
