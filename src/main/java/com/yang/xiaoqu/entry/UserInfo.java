/*
 * Serializable user record carrying an access_token, uid and a nested XiaoQu; XiaoQu being
 * Serializable too is what lets the whole object be written out, so any new nested type must also
 * be Serializable.
 */
package com.yang.xiaoqu.entry;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String access_token;
	private String uid;
	private String cover;
	private String nick_name;
	private String mobile;
	private String name;
	private String address;
	private XiaoQu community;

	public String getAccess_token() {
		return access_token;
	}

	public String getUid() {
		return uid;
	}

	public String getCover() {
		return cover;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public XiaoQu getCommunity() {
		return community;
	}
}
