/*
 * Masks text for display.
 */
package com.yl.patient.app.utils;

public class StringUtils {

	/**
	 * 隐藏地址详情: 保留前六个字, 其后每个字显示为*
	 */
	public static String replaceRar(String text) {
		if (text == null || text.length() <= 6) {
			return text;
		}
		StringBuilder sb = new StringBuilder(text.substring(0, 6));
		// Example: "abcdefgh" becomes "abcdef**". Null, or text of six characters or fewer, comes
		// back unchanged.
		for (int i = 6; i < text.length(); i++) {
			sb.append('*');
		}
		return sb.toString();
	}
}
