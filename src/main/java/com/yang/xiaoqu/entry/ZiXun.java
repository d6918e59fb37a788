/*
 * Serializable, getter-only record of title, summary, content, dateline and a single pic, all kept
 * as strings; keys missing from the JSON stay null.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class ZiXun implements Serializable {
	private String content;
	private String summary;
	private String dateline;
	private String title;
	private String pic;

	public String getContent() {
		return content;
	}

	public String getSummary() {
		return summary;
	}

	public String getDateline() {
		return dateline;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}
}
