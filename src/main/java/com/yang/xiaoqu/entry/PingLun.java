/*
 * Getter-only comment record holding both the writer (uid, nick_name, cover) and the target
 * (to_uid, to_nick_name), with a raw dateline beside a preformatted format_time string.
 */
package com.yang.xiaoqu.entry;

public class PingLun {
	private String cover;
	private String nick_name;
	private String to_uid;
	private String to_nick_name;
	private String content;
	private String format_time;
	private String dateline;
	private String uid;

	public String getCover() {
		return cover;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getTo_nick_name() {
		return to_nick_name;
	}

	public String getContent() {
		return content;
	}

	public String getFormat_time() {
		return format_time;
	}

	public String getDateline() {
		return dateline;
	}

	public String getUid() {
		return uid;
	}
}
