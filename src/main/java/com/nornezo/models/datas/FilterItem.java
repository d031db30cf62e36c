package com.nornezo.models.datas;

import java.io.Serializable;

/**
 * One filter tag: key is its title, url the piece the list URL gets after the cid (e.g. "/tag/101").
 * The "all tags" entry the tag row adds has no url.
 */
public class FilterItem implements Serializable {
	public String key;
	public String url;
}
