/*
 * Serializable, getter-only person record whose five pictures sit in fixed fields pic1 to pic5,
 * like JDExample, so a viewer reads each getter in turn and skips those left null when the JSON
 * lacks them.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class SheJiShi implements Serializable {
	private String name;
	private String sex;
	private String position;
	private String company;
	private String tel;
	private String pic1;
	private String pic2;
	private String pic3;
	private String pic4;
	private String pic5;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getPosition() {
		return position;
	}

	public String getCompany() {
		return company;
	}

	public String getTel() {
		return tel;
	}

	public String getPic1() {
		return pic1;
	}

	public String getPic2() {
		return pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public String getPic4() {
		return pic4;
	}

	public String getPic5() {
		return pic5;
	}
}
