/*
 * Record of one product line; select is the only field with a setter, letting the screen mark
 * rows, while numbers is an int count.
 */
package com.yang.xiaoqu.entry;

public class GouWuChe {
	private String product_name;
	private String product_pic;
	private String price;
	private int numbers;
	private boolean select;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_pic() {
		return product_pic;
	}

	public String getPrice() {
		return price;
	}

	public int getNumbers() {
		return numbers;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
