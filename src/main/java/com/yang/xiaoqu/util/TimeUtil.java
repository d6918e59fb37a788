/*
 * Formats Unix timestamps, given as decimal strings of seconds, into date or date-time text in the
 * device's default time zone. It also builds the current time as text and a timestamped image file
 * name.
 */
package com.yang.xiaoqu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * An empty string returns empty. Non-numeric text makes Long.valueOf throw
	 * NumberFormatException, and null throws on equals. Example: "86400" in a UTC zone gives
	 * 1970/01/02.
	 */
	public static String changeTime(String time) {

		String re_StrTime = "";

		if (time.equals("")) {
			re_StrTime = "";
		} else {
			// 定义格式，不显示毫秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// 转换
			long loc_time = Long.valueOf(time);
			// Multiplying by 1000L turns seconds into the milliseconds that Date expects, using
			// long arithmetic.
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
		}

		return re_StrTime;
	}

	/**
	 * Same parsing as changeTime, with hours and minutes added after the slash-separated date.
	 */
	public static String changeDateTime(String time) {

		String re_StrTime = "";

		if (time.equals("")) {
			re_StrTime = "";
		} else {
			// 定义格式，不显示毫秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// 转换
			long loc_time = Long.valueOf(time);
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
		}

		return re_StrTime;
	}

	/**
	 * Same as changeDateTime but with dashes, matching the format getCurrTime produces.
	 */
	public static String changeDateTimer(String time) {
		
		String re_StrTime = "";

		if (time.equals("")) {
			re_StrTime = "";
		} else {
			// 定义格式，不显示毫秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// 转换
			long loc_time = Long.valueOf(time);
			re_StrTime = sdf.format(new Date(loc_time * 1000L));
		}

		return re_StrTime;
	}

	// 获取当前系统时间
	public static String getCurrTime() {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 可以方便地修改日期格式

		Date date = new Date();

		return format.format(date);
	}
	
	//获取文件到名字
	public static String getFileName(){
		
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");// 可以方便地修改日期格式

		Date date = new Date();
		
		// A number from 0 to 99 is appended without padding after the 14-digit timestamp, so names
		// vary in length and two calls in the same second usually differ.
		int number = (int) (Math.random() * 100);

		String formattedTime = format.format(date);
		
		String filaName = formattedTime + number +".jpg";
		
		return filaName;
	}
}
