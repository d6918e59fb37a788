/*
 * Getter-only order record; price, numbers and total all arrive as strings, with total sent as its
 * own field, so any arithmetic on them must parse each value first.
 */
package com.yang.xiaoqu.entry;

public class MyOrder {
	private String order_id;
	private String shop_name;
	private String dateline;
	private String product_name;
	private String product_pic;
	private String price;
	private String numbers;
	private String total;

	public String getOrder_id() {
		return order_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getDateline() {
		return dateline;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_pic() {
		return product_pic;
	}

	public String getPrice() {
		return price;
	}

	public String getNumbers() {
		return numbers;
	}

	public String getTotal() {
		return total;
	}
}
