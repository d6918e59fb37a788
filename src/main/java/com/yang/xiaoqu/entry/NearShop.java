/*
 * Getter-only shop record that nests a list of Product entries, so one response carries shops with
 * their products; counts and distance stay strings, and products stays null when the JSON omits
 * it.
 */
package com.yang.xiaoqu.entry;

import java.util.List;

public class NearShop {
	private String shop_id;
	private String shop_name;
	private String logo;
	private String tuijian_numbers;
	private String call_numbers;
	private String distance;
	private List<Product> products;

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getTuijian_numbers() {
		return tuijian_numbers;
	}

	public String getCall_numbers() {
		return call_numbers;
	}

	public String getDistance() {
		return distance;
	}

	public List<Product> getProducts() {
		return products;
	}
}
