/*
 * Read-only record of a city's name and its coordinates, all kept as strings.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class City implements Serializable {
	private String city_name;
	private String lng;
	private String lat;

	public String getCity_name() {
		return city_name;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
