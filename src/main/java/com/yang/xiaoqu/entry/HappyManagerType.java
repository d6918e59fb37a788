/*
 * Category pair of a numeric cat_id and a display name; getter-only and Serializable.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class HappyManagerType implements Serializable {
	private String cat_name;
	private int cat_id;

	public String getCat_name() {
		return cat_name;
	}

	public int getCat_id() {
		return cat_id;
	}
}
