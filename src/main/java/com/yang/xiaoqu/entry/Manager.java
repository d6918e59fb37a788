/*
 * Serializable, getter-only record; called_num is kept as a string, so any counting or sorting
 * must parse it first.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class Manager implements Serializable {
	private String name;
	private String tel;
	private String introduce;
	private String called_num;
	private String img;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getCalled_num() {
		return called_num;
	}

	public String getImg() {
		return img;
	}
}
