/*
 * Converts loosely formatted numeric strings and builds display text for prices and amounts. The
 * parsers map null, "--", "null" or blank input to zero in different ways, and isNumeric decides
 * what parseInteger and parseDouble accept. The display formatters round with BigDecimal HALF_UP,
 * then either express large amounts in 万 (10^4) or 亿 (10^8) units or strip trailing zeros. Several
 * take an id that turns a zero result into "--" for 1 or "0" for 2. pageCount and changeRatio are
 * standalone calculations.
 */
package com.quarilia.mit_atrade.commons.util.number;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * <p>   
 * 数字转换工具类   
 * <p>   
 */
public final class NumberUtils {

	/**
	 * 获取分页数
	 */
	public static int pageCount(int total) {
		// Counts pages of 20 items, rounding up: 41 gives 2 + 1 = 3, 40 gives exactly 2, and 0
		// gives 0.
		return total % 20 == 0 ? total / 20 : total / 20 + 1;
	}
	/**
	 * 
	 * 将String 转换为Integer
	 * 
	 * @param obj
	 * @return
	 */
	public static Integer parseInteger(String obj) {
		try {
			// Decimal text is truncated by cutting at the point, not rounded, so "12.9" gives 12.
			// Text that passes isNumeric but has nothing before the point, such as ".5", or that
			// overflows int, makes Integer.valueOf throw and ends as 0 in the catch.
			if (isNumeric(obj)) {
				// 如果为数值类型
				if (obj.contains(".")) {
					// 如果为double类型
					return Integer.valueOf(obj.substring(0, obj.indexOf(".")));
				} else {
					// 为int类型
					return Integer.valueOf(obj);
				}
			} else {
				// 非数值类型
				return 0;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// 非数值类型
			return 0;
		}

	}

	/**
	 * 昨收和现价
	 */
	public static String changeRatio(double nowPrice, double nowClose) {
		NumberFormat nf = NumberFormat.getInstance();///将数值转换为文本格式
		nf.setRoundingMode(RoundingMode.HALF_UP);///HALF_UP 四舍五入
		nf.setMinimumFractionDigits(2);///setMinimumFractionDigits 设置数值的小数部分允许的最小位数。//setMaximumFractionDigits 设置数值的小数部分允许的最大位数。
		nf.setMaximumFractionDigits(2);
		// Divides the change by the previous close; for example 110 and 100 give 10/100, shown as
		// "10.00".
		double change=(nowPrice-nowClose)/nowClose;
		// The ratio is scaled by 100 and rounded HALF_UP to exactly two places; grouping and
		// decimal separators come from the default locale.
		return nf.format(change*100);
	}
	
	/**
	 * 隐藏两位小数后面的0
	 * @param value
	 * @param id
	 * @return
	 */
	public static String formatWithPlaceholder(String value, int id) {
		// Formats through formatAmountTrimmed, then replaces a zero result by id: 1 gives "--", 2
		// gives "0", and any other id keeps "0".
		String result = formatAmountTrimmed(value);
		if ("0".equals(result) || "-0".equals(result)) {
			switch (id) {
			case 1:
				result = "--";
				break;
			case 2:
				result = "0";
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * 隐藏两位或四位小数后面的0
	 * 
	 * @param value
	 * @param id
	 * @param point
	 * @return
	 */
	public static String formatScaled(String value, int id, boolean point) {
		// Like formatWithPlaceholder but goes through formatScaledText, where point selects four
		// decimal places instead of two before the unit scaling.
		String result = formatScaledText(value, point);
		if ("0".equals(result) || "-0".equals(result)) {
			switch (id) {
			case 1:
				result = "--";
				break;
			case 2:
				result = "0";
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * Defaults point to false, so rounding is to two places.
	 */
	public static String formatScaled(String value, int id) {
		return formatScaled(value, id, false);
	}

	/**
	 * [
	 * @param apfMoney
	 * @param point:设置精度
	 * @return]
	 */
	private static String formatScaledText(String apfMoney, boolean point) {
		String result = "";
		// 定义负数标志
		int flag = 0;
		try {
			// 如果为“--”则数值转换为0
			if ("--".equals(apfMoney)) {
				apfMoney = "0";
			}
			// The sign is taken off after rounding and added back at the end, so the thresholds
			// below compare magnitudes. Null input throws NullPointerException from the BigDecimal
			// constructor, which the catch does not cover; other non-numeric text is caught and
			// leaves result as "".
			BigDecimal big = new BigDecimal(apfMoney);
			double money = 0;
			// 是否设置精度为4
			if (point) {
				// With point true, rounding keeps four places, so "0.12345" becomes 0.1235 instead
				// of 0.12.
				money = big.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
			} else {
				money = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			}
			// 判断是否为负数
			if (money < 0) {
				money = Math.abs(money);
				flag = -1;
			}
			// Each band picks a unit and a precision. 123456789 is at least 10^8, so it prints as
			// 1.23456789 to two places, "1.23亿". 1234567 prints as 123.4567 with no places,
			// "123万". 25000 prints as "2.50万".
			if (money >= 10000000000.0D) {// >=100亿
				result = String.format("%.0f", money / 100000000.0D) + "亿";
			} else if (money >= 1000000000.0D) {//<100亿&&>=10亿
				result = String.format("%.1f", money / 100000000.0D) + "亿";
			} else if (money >= 100000000.0D) {//<10亿&&>=1亿
				result = String.format("%.2f", money / 100000000.0D) + "亿";
			} else if (money >= 1000000.0D) {//<1亿&&>=100万且以"万"显示
				result = String.format("%.0f", money / 10000.0D) + "万";
			} else if (money >= 100000.0D) {//<100万&&>=10万且以"万"显示
				result = String.format("%.1f", money / 10000.0D) + "万";
			} else if (money >= 10000.0D) {//<10万&&>=1万且以"万"显示
				result = String.format("%.2f", money / 10000.0D) + "万";
			} else {
				// Below 10000 the double's own text is used and an all-zero fraction is dropped,
				// so 12.5 stays "12.5" and 3.0 becomes "3".
				result = String.valueOf(money);
				if (result.indexOf(".") != -1) {
					String s = result.substring(result.indexOf("."));
					if (s.equals(".0") || s.equals(".00") || s.equals(".000") || s.equals(".0000")) {
						result = result.substring(0, result.indexOf("."));
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 数字为0时则显示为"0"
		if ("0".equals(result) || "0.00".equals(result)) {
			result = "0";
		} else {
			if (flag == -1) {
				result = "-" + result;
			}
		}
		return result;
	}

	/**
	 * 将String转换为Double
	 * 
	 * @param obj
	 *            转换对象
	 * @return Double
	 */
	public static Double parseDouble(String obj) {
		// Returns 0.0 for anything isNumeric rejects, including null, "--" and blank text.
		if (isNumeric(obj)) {
			return Double.valueOf(obj);
		} else {
			return Double.valueOf(0);
		}
	}

	/**
	 * 确认数字为小数两位
	 * 
	 * @param apfMoney
	 * @param id
	 * @return
	 */
	public static String formatTwoDecimals(String apfMoney, int id) {
		// Rounds to two places through formatDecimalScale, then tests the rounded value. "0.001"
		// becomes "0.00", which is zero and so follows the id rule; "5.001" becomes "5.00", shown
		// as "5".
		String money = formatDecimalScale(apfMoney, 2);
		Double valueMoney = parseDouble(money);

		if (0.0 == valueMoney) {
			switch (id) {
			case 1:
				money = "--";
				break;
			case 2:
				money = "0";
				break;
			default:
				break;
			}
		} else {
			if (money.endsWith(".00")) {
				money = money.substring(0, money.indexOf("."));
			}
		}
		return money;
	}

	/**
	 * 格式化金额，以万/亿为单位
	 */
	public static String formatAmountTrimmed(String apfMoney) {
		String result = "";
		// 定义负数标志
		int flag = 0;
		try {
			// 如果为“--”则数值转换为0
			if ("--".equals(apfMoney)) {
				apfMoney = "0";
			}
			BigDecimal big = new BigDecimal(apfMoney);
			// Same banding as formatScaledText with two-place rounding; the difference is the
			// ".00" removal below.
			double money = big.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// 判断是否为负数
			if (money < 0) {
				money = Math.abs(money);
				flag = -1;
			}
			if (money >= 10000000000.0D) {
				result = String.format("%.0f", money / 100000000.0D) + "亿";
			} else if (money >= 1000000000.0D) {
				result = String.format("%.1f", money / 100000000.0D) + "亿";
			} else if (money >= 100000000.0D) {
				result = String.format("%.2f", money / 100000000.0D) + "亿";
			} else if (money >= 1000000.0D) {
				result = String.format("%.0f", money / 10000.0D) + "万";
			} else if (money >= 100000.0D) {
				result = String.format("%.1f", money / 10000.0D) + "万";
			} else if (money >= 10000.0D) {
				result = String.format("%.2f", money / 10000.0D) + "万";
			} else {
				result = String.valueOf(money);
				if (result.indexOf(".") != -1) {
					String s = result.substring(result.indexOf("."));
					if (s.equals(".0") || s.equals(".00") || s.equals(".000") || s.equals(".0000")) {
						result = result.substring(0, result.indexOf("."));
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// 数字为0时则显示为"0"
		if ("0".equals(result) || "0.00".equals(result)) {
			result = "0";
		} else {
			// 去除“.00”
			if (result.contains(".00")) {
				result = result.replace(".00", "");
			}
			if (flag == -1) {
				result = "-" + result;
			}
		}
		return result;
	}

	/**
	 * 确认数字为小数四位
	 * 
	 * @param apfMoney
	 * @param i
	 * @return
	 */
	public static String formatFourDecimals(String apfMoney, int i) {
		// Rounds to four places; a zero result then follows the id rule as in formatTwoDecimals.
		String money = formatDecimalScale(apfMoney, 4);
		Double valueMoney = parseDouble(money);

		if (0.0 == valueMoney) {
			switch (i) {
			case 1:
				money = "--";
				break;
			case 2:
				money = "0";
				break;
			default:
				break;
			}
		} else {
			// Trailing zeros are stripped only when a point follows at least one character, so an
			// integer such as "100" is not cut to "1". "1.2500" becomes "1.25", and "3.0000"
			// becomes "3." and then "3".
			if (money.indexOf(".") > 0) {
				money = money.replaceAll("0+?$", "");
				money = money.replaceAll("[.]$", "");
			}
		}
		return money.trim();
	}

	/**
	 * 去除多余的0
	 * 
	 * @param apfMoney
	 * @return
	 */
	public static String trimZeros(String apfMoney) {
		// Any text containing "--" counts as zero, and zero, including text isNumeric rejects,
		// comes back as "--". A null argument throws NullPointerException here.
		if (apfMoney.contains("--")) {
			apfMoney = "0";
		}
		double money = parseDouble(apfMoney);
		if (0.0 == money) {
			apfMoney = "--";
		} else {
			// An all-zero fraction drops the point, so "10.0" becomes "10".
			if (apfMoney.endsWith(".0") || apfMoney.endsWith(".00") || apfMoney.endsWith(".000") || apfMoney.endsWith(".0000"))
				apfMoney = apfMoney.substring(0, apfMoney.indexOf("."));
			else {
				if (apfMoney.contains(".")) {
					// Otherwise at most three trailing zeros are removed, longest run first:
					// "1.2500" ends in "00" and becomes "1.25".
					if (apfMoney.endsWith("000")) {
						apfMoney = apfMoney.substring(0, apfMoney.lastIndexOf("000"));
					} else if (apfMoney.endsWith("00")) {
						apfMoney = apfMoney.substring(0, apfMoney.lastIndexOf("00"));
					} else if (apfMoney.endsWith("0")) {
						apfMoney = apfMoney.substring(0, apfMoney.lastIndexOf("0"));
					}
				}
			}
		}
		return apfMoney;
	}

	/***
	 * 
	 * [确认数字为规定长度的小数]
	 * 
	 * @param apfMoney
	 *            原数值
	 * @param i
	 *            规定长度
	 * @return
	 */
	public static String formatDecimalScale(String apfMoney, int i) {
		// Null and "--" both become "0"; text without a point is returned as given.
		if (apfMoney != null && !"--".equals(apfMoney)) {
			if (apfMoney != null && apfMoney.lastIndexOf(".") == -1) {
				if ("0".equals(apfMoney)) {
					apfMoney = "0";
				}
			} else {
				String valueStart = apfMoney.substring(0, apfMoney.lastIndexOf("."));
				String valueEnd = apfMoney.substring(apfMoney.lastIndexOf(".") + 1, apfMoney.length());
				// A fraction of exactly "0" or "00" is cut off without rounding, so "2.00" gives
				// "2" even for scale 4, and "0.0" gives "0".
				if ("00".equals(valueEnd) || "0".equals(valueEnd)) {
					if ("0".equals(valueStart)) {
						apfMoney = "0";
					} else {
						apfMoney = valueStart;
					}
				} else {
					// Other fractions are rounded HALF_UP from the exact decimal text: "1.005"
					// with scale 2 gives "1.01", and "2.000" gives "2.00". Text that is not a
					// number throws NumberFormatException, which is not caught here.
					BigDecimal big = new BigDecimal(apfMoney);
					apfMoney = big.setScale(i, BigDecimal.ROUND_HALF_UP).toString();
				}
			}
		} else {
			apfMoney = "0";
		}
		return apfMoney;
	}

	/**
	 * 
	 * [字符串转换为double]
	 * 
	 * @param dstr
	 * @return
	 */
	public static double parseDoubleOrZero(String dstr) {
		// Null, any text containing "--", "null", "NULL" and blank text give 0. Other text goes to
		// Double.valueOf, which throws NumberFormatException when it cannot parse it.
		if (dstr != null && !dstr.contains("--") && !"null".equals(dstr) && !"NULL".equals(dstr)
				&& !"".equals(dstr.trim())) {
			return Double.valueOf(dstr).doubleValue();
		}
		return 0;
	}

	/**
	 * 
	 * [字符串转换为int]
	 * 
	 * @param i
	 *            转换对象
	 * @return int数值
	 */
	public static int parseIntOrZero(String i) {
		// The decimal part is cut off, not rounded, so "7.9" gives 7. Empty text, or text with
		// nothing before the point, reaches Integer.valueOf("") and throws NumberFormatException.
		if (!"--".equals(i) && !"null".equals(i) && i != null) {
			if (i.contains(".")) {
				return Integer.valueOf(i.substring(0, i.indexOf("."))).intValue();
			} else {
				return Integer.valueOf(i).intValue();
			}
		}
		return 0;
	}

	/**
	 * 
	 * [判断对象是否为数字]
	 * 
	 * @param str
	 *            数字对象
	 * @return 判断结果
	 */
	public static boolean isNumeric(String str) {
		if (str == null || "".equals(str.trim()) || "--".equals(str.trim()) || ".".equals(str.trim())) {
			return false;
		}
		// The scan runs from the last character to the first. Codes 45 to 57 are '-', '.', '/' and
		// the digits, and '/' is rejected on its own, so only digits, '.' and '-' get through.
		// Inner whitespace fails even though only the trimmed text is checked for emptiness.
		int i = str.length();
		int j = 0;
		// Allows only the characters '0' to '9' plus at most one point, and a '-' only as the first
		// character followed by a number, so "1-2" fails.
		while (--i >= 0) {
			char ch = str.charAt(i);
			if (ch == '.') {
				if (++j > 1) {
					return false;
				}
			} else if (ch == '-') {
				// '-' must be first, not alone, and not followed only by a point: "-" and "-."
				// fail, while "-.5" passes.
				if (i != 0 || str.length() == 1 || "-.".equals(str)) {
					return false;
				}
			} else if (ch == '/' || ch < 45 || ch > 57) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 
	 * [判断是否为数字，且小数位不超过2位]
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isValidTwoDecimals(String str) {
		// Null is caught by the third test; the earlier equals calls on literals do not
		// dereference str.
		if ("".equals(str) || "--".equals(str) || str == null || ".".equals(str)) {
			return false;
		}
		int i = str.length();
		int j = 0;
		// Uses the same character filter as isNumeric but without the rule on '-', so a '-' at any
		// position passes this loop.
		while (--i >= 0) {
			char ch = str.charAt(i);
			if (ch == '.') {
				if (++j > 1) {
					return false;
				}
			} else if (ch == '/' || ch < 45 || ch > 57) {
				return false;
			}
		}
		// Counts the characters after the first point: "3.14" gives k = 2 and passes, "3.141"
		// gives 3 and fails, and "3." gives 0 and passes.
		int k = 0;
		int l = str.indexOf(".");
		if (l != -1) {
			l++;
			k = str.substring(l, str.length()).length();
		}
		return k <= 2;

	}

	/**
	 * 
	 * [判断字符串首尾不为小数点、小数点不同时出现在前后两半且包含数字]
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isSimpleNumber(String str) {
		// A null str throws NullPointerException here.
		if (str.startsWith(".") || str.endsWith(".")) {
			return false;
		}
		// Rejects a point in both halves split at length/2: "12.3.4" splits into "12." and "3.4"
		// and fails, while "1.5" splits into "1" and ".5" and passes.
		if (str.substring(0, str.length() / 2).contains(".")
				&& str.substring(str.length() / 2).contains(".")) {
			return false;
		}
		// The pattern only requires at least one digit anywhere, so letters around it still match:
		// "a1b" returns true.
		Pattern pattern = Pattern.compile(".*\\d+.*");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
}
