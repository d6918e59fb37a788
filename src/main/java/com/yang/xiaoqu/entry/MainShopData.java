/*
 * Holds a single NearShop value in a data field with a getter and a setter.
 */
package com.yang.xiaoqu.entry;

public class MainShopData {
	private NearShop data;

	public NearShop getData() {
		return data;
	}

	public void setData(NearShop data) {
		this.data = data;
	}
}
