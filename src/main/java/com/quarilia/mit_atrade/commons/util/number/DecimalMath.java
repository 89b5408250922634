package com.quarilia.mit_atrade.commons.util.number;

import java.math.BigDecimal;

/**
 * 
 * <p>
 * 浮点型数字精确计算
 * <p>
 */
public final class DecimalMath {

	/**
	 * 提供double类型的加法精确运算。
	 *
	 * @param v1
	 *            被加数
	 * @param v2
	 *            加数
	 * @return 两个double和值
	 */
	public static double add2(double v1, double v2) {
		// Going through String.valueOf avoids binary noise; for example add2(0.1, 0.2) returns
		// 0.3, not 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 转百分比
	 * 
	 * @param oldValue
	 * @return
	 */
	public static String toPercentString(double oldValue) {
		// For example 0.1234 gives "12.34000"; the scale of the product is the two scales added,
		// so trailing zeros stay.
		BigDecimal b1 = new BigDecimal(String.valueOf(oldValue));
		BigDecimal b2 = new BigDecimal(String.valueOf("100.0"));
		return b1.multiply(b2).toPlainString();
	}

	/**
	 * 提供double类型的减法精确运算！
	 *
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个double差值
	 */
	public static double subtract2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * 提供double类型的乘法精确运算。
	 *
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个double积数
	 */
	public static double multiply2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.multiply(b2).doubleValue();
	}

	/**
	 * 提供double类型的除法精确运算。 当发生除不尽的情况下，精确到小数点后10位，以后的数字四舍五入。
	 * 
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个double商数
	 */
	public static double divide2(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		// Rounds to 10 decimal places half up; a divisor of 0 throws ArithmeticException.
		return b1.divide(b2, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
