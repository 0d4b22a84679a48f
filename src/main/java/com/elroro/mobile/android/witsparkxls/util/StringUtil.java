/*
 * Static string helpers: split an eight-character date into dashed form, prefix a count with a
 * fixed label, and test whether a numeric total string exceeds a loaded size.
 */
package com.elroro.mobile.android.witsparkxls.util;

/**
 * 常用的String处理集合类
 */
public final class StringUtil {
	
	private StringUtil() {
	}
	
	/**
	 * 转化日期
	 * @param date 如20150722
	 * @return 2015-07-22
	 */
	public static String formatDate(String date) {
		if (date != null && date.length() == 8) {
			StringBuilder sb = new StringBuilder();
			sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-")
				.append(date.substring(6, 8));
			return sb.toString();
		}
		return null;
	}
	
	public static String composeStr(String num) {
		return String.format("%s:%s", "已报名", num);
	}
	
	public static boolean moreData(String total, int currentSize) {
		// Throws NumberFormatException when total is null or not an integer string.
		return Integer.parseInt(total) > currentSize;
	}

}
