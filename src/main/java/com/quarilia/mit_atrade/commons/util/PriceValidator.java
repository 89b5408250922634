package com.quarilia.mit_atrade.commons.util;

import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

/**
 * 价格校验工具类。<br>
 * 
 */
public final class PriceValidator {
	/**
	 * 输入框内的金额加上数值的总和不能超过上下限制的值。
	 * 
	 * @param text
	 *            输入框
	 * @param resultCol
	 *            结果集对象
	 * @param colName
	 *            列名
	 * @return int code（入参均合法:10000,入参不合法:10001,超过上下限:10002）
	 */
	public static int validateSum(EditText text,
			java.util.Map<String, String> resultCol, String colName) {
		// 返回的code(入参均合法:10000,入参不合法:10001,超过上下限:10002)
		int code = 10000;
		// 空判断
		if (isEmpty(text) || isZero(text)) {
			// 有空输入
			return 10001;
		}

		// The text is trimmed, so surrounding spaces never affect parsing or the limit checks.
		String strText = text.getText().toString().trim();

		// 判断文本框内的字符串是否处于上下限制内
		if (isTextWithinLimits(strText, resultCol)) {
			// 合法
		} else {
			// 超过上下限
			return 10002;
		}

		// The input and the column value must each lie within LIMITDOWN and LIMITUP before they
		// are added, and the sum is checked again afterwards.
		double add = DecimalMath.add2(NumberUtils.parseDouble(strText),
				NumberUtils.parseDouble(resultCol.get(colName)));

		// 判断两者相加的结果是否处于上下限制内
		if (isValueWithinLimits(add, resultCol)) {
			// 合法
			text.setText(NumberUtils.formatDecimalScale(String.valueOf(add), 2));
		} else {
			// 超过上下限
			return 10002;
		}

		return code;
	}

	/**
	 * 判断数值是否处于结果集中的上下限制内。
	 * 
	 * @param value
	 *            值
	 * @param resultCol
	 *            结果集对象。
	 * @return true为在上下限制内，false为不在上下限制内。
	 */
	private static boolean isValueWithinLimits(double value,
			java.util.Map<String, String> resultCol) {
		// Both bounds are inclusive, so a value equal to LIMITDOWN or LIMITUP counts as within the
		// limits.
		return (NumberUtils.parseDouble(resultCol.get("LIMITDOWN")) <= value && value <= NumberUtils
				.parseDouble(resultCol.get("LIMITUP")));
	}

	/**
	 * 判断文本框内的字符串是否为0
	 * 
	 * @param text
	 *            文本框。
	 * @return 假设是0，返回true,否则false;
	 */
	private static boolean isZero(EditText text) {
		// Only the literal "0" is caught here, so "0.0" or "00" pass this check.
		return ("0".equals(text.getText().toString().trim()));
	}

	/**
	 * 判断文本框内的字符串是否处于上下限制内
	 * 
	 * @param strText
	 *            字符串
	 * @param resultCol
	 *            结果集对象
	 * @return true为合法，否则为false
	 */
	private static boolean isTextWithinLimits(String strText,
			java.util.Map<String, String> resultCol) {
		return (NumberUtils.parseDouble(resultCol.get("LIMITDOWN")) <= NumberUtils
				.parseDouble(strText) && NumberUtils.parseDouble(strText) <= NumberUtils
				.parseDouble(resultCol.get("LIMITUP")));
	}

	/**
	 * 输入框内的金额减去数值的总和不能超过上下限制的值。
	 * 
	 * @param text
	 *            输入框
	 * @param resultCol
	 *            结果集对象
	 * @param colName
	 *            列名
	 * @return int code（入参均合法:10000,入参不合法:10001,超过上下限:10002）
	 */
	public static int validateDifference(EditText text,
			java.util.Map<String, String> resultCol, String colName) {
		// 返回的code(入参均合法:10000,入参不合法:10001,超过上下限:10002)
		int code = 10000;
		// 空判断
		if (isEmpty(text) || isZero(text)) {
			// 有空输入
			return 10001;
		}

		String strText = text.getText().toString().trim();

		// 判断文本框内的字符串是否处于上下限制内
		if (isTextWithinLimits(strText, resultCol)) {
			// 合法
		} else {
			// 超过上下限
			return 10002;
		}

		// This mirrors validateSum, with the column value subtracted from the input instead of
		// added.
		double subtract = DecimalMath.subtract2(NumberUtils.parseDouble(strText),
				NumberUtils.parseDouble(resultCol.get(colName)));

		// 判断两者相减的结果是否处于上下限制内
		if (isValueWithinLimits(subtract, resultCol)) {
			// 合法
			text.setText(NumberUtils.formatDecimalScale(String.valueOf(subtract), 2));
		} else {
			// 超过上下限
			return 10002;
		}

		return code;

	}

	/**
	 * 判断EditText对象里面的值是否为空。
	 * 
	 * @param text
	 *            EditText控件
	 * @return 如果文本值是空返回true，如果文本值不是空返回false
	 */
	private static boolean isEmpty(EditText text) {
		return ("".equals(text.getText().toString().trim()));
	}

}
