/*
 * Record whose pics come as a String array; WeiXiuFuWuData also uses it as its item type, so
 * changing fields affects both lists.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class JuLeBu implements Serializable {
	private String title;
	private String dateline;
	private String content;
	private String state;
	private String[] pics;

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getContent() {
		return content;
	}

	public String getState() {
		return state;
	}

	public String[] getPics() {
		return pics;
	}
}
