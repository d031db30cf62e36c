package com.nornezo.models.datas;

import java.io.Serializable;

/**
 * One playable stream of an episode: its URL and its bitrate (as the server writes it, e.g. "1200").
 */
public class PlayUrlInfo implements Serializable {
	public String playurl;
	public String bitrate;
}
