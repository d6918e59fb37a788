/*
 * Serializable, getter-only record whose five images sit in fixed fields img1 to img5 rather than
 * a list, so code showing them must read each getter and handle fields absent from the JSON, which
 * stay null.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class JDExample implements Serializable {
	private String title;
	private String style;
	private String house_size;
	private String total_price;
	private String content;
	private String img1;
	private String img2;
	private String img3;
	private String img4;
	private String img5;

	public String getTitle() {
		return title;
	}

	public String getStyle() {
		return style;
	}

	public String getHouse_size() {
		return house_size;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getContent() {
		return content;
	}

	public String getImg1() {
		return img1;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}

	public String getImg4() {
		return img4;
	}

	public String getImg5() {
		return img5;
	}
}
