/*
 * Turns lists of city and community entities, as parsed from server data, into plain name lists
 * for spinners and lists, keeping input order. A null input gives an empty new list rather than
 * null, so callers can hand the result straight to an adapter.
 */
package com.yang.xiaoqu.util;

import com.yang.xiaoqu.entry.City;
import com.yang.xiaoqu.entry.XiaoQu;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器数据解析辅助类
 * */
public class CommitUtil {

	/**
	 * 提取城市名字列表 (用于创建城市列表Spinner)
	 * 
	 * @param cities
	 *            城市列表
	 * @return names 城市名字列表
	 * */
	public static List<String> getCiTyNameList(List<City> cities) {
		List<String> names = new ArrayList<String>();

		if (cities != null) {
			for (int i = 0; i < cities.size(); i++) {
				// A null element would throw here; a null name is added as it is.
				names.add(cities.get(i).getCity_name());
			}
		} else {
			return names;
		}

		return names;
	}

	/**
	 * 提取小区的名字列表(用于创建小区列表)
	 * 
	 * @param xiaoQus
	 *            小区列表
	 * @return names 小区名字列表
	 * */
	public static List<String> getXiaoQuNameList(List<XiaoQu> xiaoQus) {

		List<String> names = new ArrayList<String>();

		if (xiaoQus != null) {
			for (int i = 0; i < xiaoQus.size(); i++) {
				// Same mapping as for cities, reading the community name of each element.
				names.add(xiaoQus.get(i).getCommunity_name());
			}
		} else {
			return names;
		}

		return names;
	}
}
