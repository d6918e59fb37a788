/*
 * Getter-only record of a name, a number string and a picture.
 */
package com.yang.xiaoqu.entry;

public class NearPhone {
	private String name;
	private String number;
	private String pic;

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getPic() {
		return pic;
	}
}
