/*
 * Getter-only product record nested inside NearShop; price and price_tuangou are separate strings,
 * as are discount and tuangou_numbers, so any comparison or total must parse them, and
 * delivery_type and pay_type stay raw strings too.
 */
package com.yang.xiaoqu.entry;

public class Product {
	private String product_id;
	private String product_name;
	private String product_pic;
	private String price;
	private String price_tuangou;
	private String discount;
	private String tuangou_numbers;
	private String delivery_type;
	private String pay_type;

	public String getProduct_id() {
		return product_id;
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

	public String getPrice_tuangou() {
		return price_tuangou;
	}

	public String getDiscount() {
		return discount;
	}

	public String getTuangou_numbers() {
		return tuangou_numbers;
	}

	public String getDelivery_type() {
		return delivery_type;
	}

	public String getPay_type() {
		return pay_type;
	}
}
