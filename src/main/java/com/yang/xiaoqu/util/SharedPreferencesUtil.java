/*
 * Wraps a private preferences file named config that stores the login flag, user name, password,
 * access token, uid, cover and community id under separate keys. Each setter writes one key and
 * commits; each getter returns false or an empty string when its key was never written.
 */
package com.yang.xiaoqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	private SharedPreferences sp;
	/**
	 * One editor is kept and reused by every setter, and each commit writes whatever was put since
	 * the previous commit.
	 */
	private SharedPreferences.Editor editor;

	public SharedPreferencesUtil(Context context) {

		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public void setLogin(boolean isFlag) {

		editor.putBoolean("islogin", isFlag);
		// commit writes synchronously before returning, so a getter on any instance sees the new
		// value right afterwards.
		editor.commit();
	}

	public boolean getLogin() {
		return sp.getBoolean("islogin", false);
	}

	public void setUserName(String userName) {

		editor.putString("userName", userName);
		editor.commit();
	}

	public String getUserName() {
		// Empty means never stored, or stored as empty; callers cannot tell these apart.
		return sp.getString("userName", "");
	}

	public void setPassWord(String password) {

		editor.putString("password", password);
		editor.commit();
	}

	public String getPassWord() {
		return sp.getString("password", "");
	}
	
	public void setAccess(String access_token){
		
		editor.putString("access_token", access_token);
		editor.commit();
	}
	
	public String getAccessToken(){
		return sp.getString("access_token", "");
	}
	
	public void setUid(String uid){
		
		editor.putString("uid", uid);
		editor.commit();
	}
	
	public String getUid(){
		return sp.getString("uid", "");
	}
	
	public void setCover(String cover){
		
		editor.putString("cover", cover);
		editor.commit();
	}
	
	public String getCover(){
		return sp.getString("cover", "");
	}
	
	
	// 设置小区Id
	public void setCommunity_id(String community_id) {

		editor.putString("community_id", community_id);
		editor.commit();
	}

	// 获取小区ID
	public String getCommunity_id() {
		// Same pattern as the other getters: an empty string when no community id has been saved.
		return sp.getString("community_id", "");
	}
}
