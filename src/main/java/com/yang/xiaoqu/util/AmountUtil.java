/*
 * Pads a decimal money string to two fractional digits: "5" becomes "5.00", "5.5" becomes "5.50",
 * and "5.25" is returned unchanged.
 */
package com.yang.xiaoqu.util;

/**
 * 格式化金钱
 * */
public class AmountUtil {

	public static String getAmount(String money) {
		String result = money;

		int dotIndex = money.indexOf("."); // 小数点的位置

		// 只有一位小数时补一个0
		if (dotIndex != -1 && money.length() - dotIndex == 2) {
			result = result + "0";
		}

		// Runs after the one-digit padding, so only strings with no dot at all reach the ".00"
		// branch.
		int index = result.indexOf(".");
		if (index == -1) {
			result = result + ".00";
		}

		return result;
	}
}
