/*
 * Serializable, getter-only record mixing int ids (club_id, manager_id) with string fields; an id
 * missing from the JSON stays 0. Its pics is a List<String>, while JuLeBu uses a String array, so
 * shared display code cannot treat the two alike.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;
import java.util.List;

public class XiaoQuJuLuBu implements Serializable {
	private int club_id;
	private int manager_id;
	private String member_image;
	private String manager_name;
	private String club_name;
	private String title;
	private String info;
	private String fee_type;
	private List<String> pics;

	public int getClub_id() {
		return club_id;
	}

	public int getManager_id() {
		return manager_id;
	}

	public String getMember_image() {
		return member_image;
	}

	public String getManager_name() {
		return manager_name;
	}

	public String getClub_name() {
		return club_name;
	}

	public String getTitle() {
		return title;
	}

	public String getInfo() {
		return info;
	}

	public String getFee_type() {
		return fee_type;
	}

	public List<String> getPics() {
		return pics;
	}
}
