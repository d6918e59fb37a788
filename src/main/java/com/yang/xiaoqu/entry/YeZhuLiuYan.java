/*
 * Getter-only pair of content text and its dateline string.
 */
package com.yang.xiaoqu.entry;

public class YeZhuLiuYan {
	private String content;
	private String dateline;

	public String getContent() {
		return content;
	}

	public String getDateline() {
		return dateline;
	}
}
