/*
 * Serializable, getter-only record; view_num and readed arrive as strings, so counting or testing
 * them needs parsing or string comparison, and pic holds a single image reference.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class XiaoQuDongTai implements Serializable {
	private String id;
	private String title;
	private String dateline;
	private String view_num;
	private String content;
	private String readed;
	private String pic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getView_num() {
		return view_num;
	}

	public String getContent() {
		return content;
	}

	public String getReaded() {
		return readed;
	}

	public String getPic() {
		return pic;
	}
}
