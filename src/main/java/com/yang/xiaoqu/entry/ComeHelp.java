/*
 * Getter-only record; with no setters or constructor its fields are filled by reflection-based
 * parsing such as Gson's, which matches JSON keys to field names, so renaming a field breaks the
 * mapping.
 */
package com.yang.xiaoqu.entry;

public class ComeHelp {
	private String member_image;
	private String nick_name;
	private String title;
	private String dateline;
	private String address;
	private String name;
	private String tel;
	private String pay;
	private String state;

	public String getMember_image() {
		return member_image;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getTitle() {
		return title;
	}

	public String getDateline() {
		return dateline;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getPay() {
		return pay;
	}

	public String getState() {
		return state;
	}
}
