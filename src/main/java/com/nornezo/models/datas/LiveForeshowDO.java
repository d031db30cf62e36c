package com.nornezo.models.datas;

import java.io.Serializable;

/**
 * One programme of a live channel's day: its start time as fixed-width "HH:mm" and its name.
 */
public class LiveForeshowDO implements Serializable {
	public String starttime;
	public String name;
}
