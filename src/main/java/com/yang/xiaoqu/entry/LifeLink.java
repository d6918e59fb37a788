/*
 * Serializable pair of a name and a url, exposed through getters only.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class LifeLink implements Serializable {
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
