/*
 * Getter-only record that is not Serializable, unlike XiaoQuJuLuBu, so it cannot be put in an
 * Intent extra as is.
 */
package com.yang.xiaoqu.entry;

public class MyClub {
	private String manager_name;
	private String club_name;
	private String title;
	private String options;
	private String fee_type;

	public String getManager_name() {
		return manager_name;
	}

	public String getClub_name() {
		return club_name;
	}

	public String getTitle() {
		return title;
	}

	public String getOptions() {
		return options;
	}

	public String getFee_type() {
		return fee_type;
	}
}
