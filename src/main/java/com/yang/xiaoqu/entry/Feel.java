/*
 * Must stay Serializable: FeeListActivity receives a FeelData holding a list of these through an
 * Intent extra; fee and id stay strings.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class Feel implements Serializable {
	private String fee_type;
	private String state;
	private String fee;
	private String id;
	private String date;

	public String getFee_type() {
		return fee_type;
	}

	public String getState() {
		return state;
	}

	public String getFee() {
		return fee;
	}

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}
}
