/*
 * Serializable category record with id, icon and name, all strings, readable through getters only.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class QuanZi implements Serializable {
	private String category_id;
	private String category_icon;
	private String category_name;

	public String getCategory_id() {
		return category_id;
	}

	public String getCategory_icon() {
		return category_icon;
	}

	public String getCategory_name() {
		return category_name;
	}
}
