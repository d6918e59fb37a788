/*
 * Getter-only record with id, cover, title, summary, nick_name and dateline; unlike QuanZi it is
 * not Serializable.
 */
package com.yang.xiaoqu.entry;

public class QuanZiHuaTi {
	private String id;
	private String cover;
	private String title;
	private String summary;
	private String nick_name;
	private String dateline;

	public String getId() {
		return id;
	}

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getDateline() {
		return dateline;
	}
}
