/*
 * Decimal addition and subtraction of amounts, returned as plain strings.
 */
package com.yl.patient.app.utils;

import java.math.BigDecimal;

/**
 * 计算: 精确的加减, 结果为文字
 */
public class JIsuan {

	public static String add(float a, float b) {
		// Going through Float.toString avoids binary error: add(0.1f, 0.2f) gives "0.3".
		return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).toPlainString();
	}

	public static String sub(String a, String b) {
		return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).toPlainString();
	}
}
