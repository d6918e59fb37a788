/*
 * Serializable record with id, name and distance as strings; UserInfo nests it, so it must stay
 * Serializable.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class XiaoQu implements Serializable {
	private String community_id;
	private String community_name;
	private String distance;

	public String getCommunity_id() {
		return community_id;
	}

	public String getCommunity_name() {
		return community_name;
	}

	public String getDistance() {
		return distance;
	}
}
