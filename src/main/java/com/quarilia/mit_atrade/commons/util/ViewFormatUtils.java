/*
 * Formats market and trade values for TextViews and checks server result maps. A style picks the
 * text colour: fixed, by the sign of the value for STYLE_CHANGE, or by the move from an old price.
 * A format reshapes the string: price rounding through NumberUtils, date and time separators, or
 * the integer or decimal part. Colours are read once from the application resources when the class
 * is first used. Other helpers count minutes between clock times across midnight, convert
 * full-width characters, normalize punctuation, test connectivity and read STATE and MSG from
 * result maps.
 */
package com.quarilia.mit_atrade.commons.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 根据各种需求格式化页面展示效果
 */
public final class ViewFormatUtils {
	/**
	 * 全角转半角的转换间隔
	 */
	private final static char DBC_SBC_STEP = 65248;
	/**
	 * Style and format codes are compared by value and passed in separate parameters, so STYLE_RED
	 * sharing 1011 with FORMAT_PRICE_2 causes no clash within one call. A format code passed as a
	 * style still matches, e.g. FORMAT_PRICE_2 as style gives red.
	 */
	public static int STYLE_YELLOW = 1000;
	public static int STYLE_WHITE = 1001;
	public static int STYLE_LIGHT_GRAY = 1002;
	public static int FORMAT_PRICE_1 = 1003;
	public static int FORMAT_PLAIN = 1004;
	public static int FORMAT_DATE = 1005;
	public static int STYLE_GREEN = 1006;
	public static int FORMAT_TIME = 1007;
	public static int STYLE_CHANGE = 1008;
	public static int FORMAT_TRIM_ZERO = 1009;
	public static int FORMAT_DECIMAL_PART = 1010;
	public static int FORMAT_PRICE_2 = 1011;
	public static int STYLE_RED = FORMAT_PRICE_2;

	/**
	 * Takes times as hours, a colon and minutes. The digits with a leading "9" are compared as
	 * numbers to decide the order. A later end time gives the forward gap, e.g. "09:30" to "10:15"
	 * is (10-9-1)*60 + (60-30+15) = 45. Equal times give 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Long minutesBetween(String timeFrom, String timeTo) {
		long result;
		long from = Long.parseLong("9" + timeFrom.replace(":", ""));
		long to = Long.parseLong("9" + timeTo.replace(":", ""));
		String hmFrom[] = timeFrom.split(":");
		String hmTo[] = timeTo.split(":");
		if (from < to) {
			result = (Integer.valueOf(hmTo[0]) - Integer.valueOf(hmFrom[0]) - 1) * 60
					+ ((60 - Integer.valueOf(hmFrom[1])) + Integer.valueOf(hmTo[1]));
		} else if (from == to) {
			result = 0L;
		} else {
			// An earlier end time counts across midnight: "23:00" to "01:00" is 60 up to "24:00"
			// plus 60 from "00:00", giving 120.
			result = minutesBetween(timeFrom, "24:00") + minutesBetween("00:00", timeTo);
		}
		return result;
	}

	/**
	 * 将全角转换为半角
	 * 
	 * @param QJstr
	 * @return
	 */
	public static String toHalfWidth(String QJstr) {
		/**
		 * <p>
		 * 全角空格为12288,半角空格为32, <br>
		 * 其他字符半角(33-126)与全角(65281-65374)的对应关系是:均相差65248
		 * 
		 */
		String outStr = "";
		String str = "";
		for (int i = 0; i < QJstr.toCharArray().length; i++) {
			if (QJstr.toCharArray()[i] == 12288) {
				str = String.valueOf((char) 32);
				outStr = outStr + str;
				continue;
			}
			if (QJstr.toCharArray()[i] > 65280 && QJstr.toCharArray()[i] < 65375) {
				str = String.valueOf((char) (QJstr.toCharArray()[i] - DBC_SBC_STEP));
				outStr = outStr + str;
				continue;
			} else {
				str = String.valueOf(QJstr.toCharArray()[i]);
				outStr = outStr + str;
				continue;
			}
		}
		return outStr;
	}

	/**
	 * 根据样式设置文字颜色并显示内容
	 * 
	 * @param tv
	 * @param style
	 * @param content
	 */
	public static void setColoredText(TextView tv, int style, String content) {
		// A style code not handled below leaves the current text colour untouched; the text is
		// still set afterwards.
		if (style == STYLE_YELLOW) {
			tv.setTextColor(COLOR_YELLOW);
		} else if (style == STYLE_WHITE) {
			tv.setTextColor(COLOR_WHITE);
		} else if (style == STYLE_LIGHT_GRAY) {
			tv.setTextColor(COLOR_LIGHT_GRAY);
		} else if (style == STYLE_RED) {
			tv.setTextColor(COLOR_RED);
		} else if (style == STYLE_GREEN) {
			tv.setTextColor(COLOR_GREEN);
		} else if (style == STYLE_CHANGE) {
			// STYLE_CHANGE colours by sign: negative green, positive red, zero white. Any text
			// other than "--", null or "null" must parse as a number or this throws.
			if (content != null && !"null".equals(content) && !"--".equals(content)) {
				Double con = Double.valueOf(content);
				if (con < 0) {
					tv.setTextColor(COLOR_GREEN);
				} else if (con > 0) {
					tv.setTextColor(COLOR_RED);
				} else if (con == 0) {
					tv.setTextColor(COLOR_WHITE);
				}
			} else {
				tv.setTextColor(COLOR_WHITE);
			}
		}

		// Null or the text "null" shows "--". Only the four exact negative-zero spellings become
		// "0", e.g. "-0.000" is passed on unchanged.
		if (content != null && !content.equals("null")) {
			if (content.equals("-0.00") || content.equals("-0.0") || content.equals("-0.") || content.equals("-0")) {
				content = "0";
			}
			// The precision argument here is 1, while FORMAT_PRICE_1 in setFormattedText passes 2.
			content = NumberUtils.formatWithPlaceholder(content, 1);
			tv.setText(content);
		} else {
			tv.setText("--");
		}
	}

	/**
	 * 根据格式转换文字颜色 格式可用于最新价涨跌显示
	 * 
	 * @param tv
	 * @param style
	 * @param content
	 */
	public static void setFormattedText(TextView tv, int style, String content, int format) {
		// Colours are chosen exactly as in setColoredText. The text is then shaped by format, and
		// a format code not listed below leaves the text unchanged.
		if (style == STYLE_YELLOW) {
			tv.setTextColor(COLOR_YELLOW);
		} else if (style == STYLE_WHITE) {
			tv.setTextColor(COLOR_WHITE);
		} else if (style == STYLE_LIGHT_GRAY) {
			tv.setTextColor(COLOR_LIGHT_GRAY);
		} else if (style == STYLE_RED) {
			tv.setTextColor(COLOR_RED);
		} else if (style == STYLE_GREEN) {
			tv.setTextColor(COLOR_GREEN);
		} else if (style == STYLE_CHANGE) {
			if (content != null && !"null".equals(content) && !"--".equals(content)) {
				Double con = Double.valueOf(content);
				if (con < 0) {
					tv.setTextColor(COLOR_GREEN);
				} else if (con > 0) {
					tv.setTextColor(COLOR_RED);
				} else if (con == 0) {
					tv.setTextColor(COLOR_WHITE);
				}
			} else {
				tv.setTextColor(COLOR_WHITE);
			}
		}

		// Only FORMAT_PRICE_1 maps null or "null" to "--"; the price, date, time, trim and decimal
		// formats call methods on the string directly.
		if (format == FORMAT_PRICE_1) {
			if (content != null && !content.equals("null")) {
				if (content.equals("-0.00") || content.equals("-0.0") || content.equals("-0.") || content.equals("-0")) {
					content = "0";
				}
				content = NumberUtils.formatWithPlaceholder(content, 2);
				tv.setText(content);
			} else {
				tv.setText("--");
			}
		} else if (format == FORMAT_PRICE_2) {
			if (content.equals("-0.00") || content.equals("-0.0") || content.equals("-0.") || content.equals("-0")) {
				content = "0";
			}
			content = NumberUtils.formatTwoDecimals(content, 2);
			tv.setText(content);
		} else if (format == FORMAT_PLAIN) {
			tv.setText(content);
		} else if (format == FORMAT_DATE) {
			// Needs at least eight characters. The first eight are split 4-2-2 and joined with
			// dashes, and anything after them is dropped.
			String d = content.substring(0, 4) + "-" + content.substring(4, 6) + "-" + content.substring(6, 8);
			tv.setText(d);
		} else if (format == FORMAT_TIME) {
			String t;
			// Six characters split 2-2-2, e.g. "093015" becomes "09:30:15". Five take a single
			// hour digit, so "93015" becomes "9:30:15". Any other length is shown as given.
			if (content.length() == 6) {
				t = content.substring(0, 2) + ":" + content.substring(2, 4) + ":" + content.substring(4, 6);
			} else if (content.length() == 5) {
				t = content.substring(0, 1) + ":" + content.substring(1, 3) + ":" + content.substring(3, 5);
			} else {
				tv.setText(content);
				return;
			}
			tv.setText(t);
		} else if (format == FORMAT_TRIM_ZERO) {
			// Zero in any of these eight spellings, signed or not, is shown as "0".
			if (content.equals("0.00") || content.equals("0.0") || content.equals("0.") || content.equals("0")
					|| content.equals("-0.00") || content.equals("-0.0") || content.equals("-0.")
					|| content.equals("-0")) {
				tv.setText("0");
				return;
			}
			if (content.endsWith(".0")) {
				content = content.substring(0, content.indexOf(".") - 2);
			} else {
				// For example "12.34" keeps the integer part and the dot, giving "12.".
				if (content.length() > 2) {
					content = content.substring(0, content.indexOf(".") + 1);
				}
			}
			tv.setText(content);
		} else if (format == FORMAT_DECIMAL_PART) {
			if (content.equals("0.00") || content.equals("0.0") || content.equals("0.") || content.equals("0")
					|| content.equals("-0.00") || content.equals("-0.0") || content.equals("-0.")
					|| content.equals("-0")) {
				tv.setText("0");
				return;
			}
			if (content.endsWith(".0")) {
				content = content.substring(content.indexOf(".") - 2, content.length() - 2);
			} else {
				// Keeps everything after the first dot, e.g. "12.34" becomes "34".
				content = content.substring(content.indexOf(".") + 1);
			}
			tv.setText(content);
		}

	}

	/**
	 * 比较当前最新价与原最新价涨跌颜色显示
	 * 
	 * @param tv
	 * @param price
	 *            当前最新价
	 * @param price_old
	 *            原最新价
	 * @param format
	 *            格式化
	 */
	public static void setChangeColoredText(TextView tv, String price_old, String price, int format) {
		// The current price is the second argument and is compared with price_old: lower shows
		// green, higher red, equal white. A null or "null" current price displays "--" and counts
		// as 0.0, so against a positive old price it shows green. price_old must parse as a
		// number.
		double price2;
		if (price != null && !price.equals("null")) {
			price2 = Double.valueOf(price);
		} else {
			price = "--";
			price2 = 0.0;
		}
		double price1 = Double.valueOf(price_old);

		if (price2 < price1) {
			tv.setTextColor(COLOR_GREEN);
		} else if (price2 > price1) {
			tv.setTextColor(COLOR_RED);
		} else if (price2 == price1) {
			tv.setTextColor(COLOR_WHITE);
		}

		// FORMAT_PRICE_1 here uses formatTwoDecimals with 1, unlike setFormattedText. The
		// remaining formats handle price the same way setFormattedText handles content.
		if (format == FORMAT_PRICE_1) {
			if (price.equals("-0.00") || price.equals("-0.0") || price.equals("-0.") || price.equals("-0")) {
				price = "0";
			}
			price = NumberUtils.formatTwoDecimals(price, 1);
			tv.setText(price);
		} else if (format == FORMAT_PRICE_2) {
			if (price.equals("-0.00") || price.equals("-0.0") || price.equals("-0.") || price.equals("-0")) {
				price = "0";
			}
			price = NumberUtils.formatTwoDecimals(price, 2);
			tv.setText(price);
		} else if (format == FORMAT_PLAIN) {
			tv.setText(price);
		} else if (format == FORMAT_DATE) {
			String d = price.substring(0, 4) + "-" + price.substring(4, 6) + "-" + price.substring(6, 8);
			tv.setText(d);
		} else if (format == FORMAT_TIME) {
			String t;
			if (price.length() == 6) {
				t = price.substring(0, 2) + ":" + price.substring(2, 4) + ":" + price.substring(4, 6);
			} else if (price.length() == 5) {
				t = price.substring(0, 1) + ":" + price.substring(1, 3) + ":" + price.substring(3, 5);
			} else {
				tv.setText(price);
				return;
			}
			tv.setText(t);
		} else if (format == FORMAT_TRIM_ZERO) {
			if (price.equals("0.00") || price.equals("0.0") || price.equals("0.") || price.equals("0")
					|| price.equals("-0.00") || price.equals("-0.0") || price.equals("-0.") || price.equals("-0")) {
				tv.setText("0");
				return;
			}
			if (price.endsWith(".0")) {
				price = price.substring(0, price.indexOf(".") - 2);
			} else {
				if (price.length() > 2) {
					price = price.substring(0, price.indexOf(".") + 1);
				}
			}
			tv.setText(price);
		} else if (format == FORMAT_DECIMAL_PART) {
			if (price.equals("0.00") || price.equals("0.0") || price.equals("0.") || price.equals("0")
					|| price.equals("-0.00") || price.equals("-0.0") || price.equals("-0.") || price.equals("-0")) {
				tv.setText("0");
				return;
			}
			if (price.endsWith(".0")) {
				price = price.substring(price.indexOf(".") - 2, price.length() - 2);
			} else {
				price = price.substring(price.indexOf(".") + 1);
			}
			tv.setText(price);
		}

	}

	/**
	 * 判断网络状态
	 * 
	 * @param context
	 *            上下文
	 * @return true: 可用; false: 不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True only when a Wi-Fi NetworkInfo exists, at least one of Wi-Fi and mobile is
		// available, and at least one is connected. When getNetworkInfo returns null for Wi-Fi,
		// the result is false even if mobile is connected.
		if (mWifi != null && (mWifi.isAvailable() || (mMobile != null && mMobile.isAvailable()))
				&& (mWifi.isConnected() || (mMobile != null && mMobile.isConnected()))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when MapUtils.isEmpty reports the map non-empty and it holds a non-null STATE value.
	 */
	public static <K, V> boolean hasState(Map<K, V> map) {
		return !MapUtils.isEmpty(map) && map.containsKey("STATE") && map.get("STATE") != null ? true
				: false;
	}

	/**
	 * True only for a MSG value that is non-blank after trimming; "  " gives false.
	 */
	public static <K, V> boolean hasMessage(Map<K, V> map) {
		return map == null || map.size() <= 0 || !map.containsKey("MSG")
				|| map.get("MSG") == null || "".equals(map.get("MSG").toString().trim()) ? false
				: true;
	}

	public static <K, V> boolean isSuccess(Map<K, V> map) {
		// STATE is compared as trimmed text, so " 0 " counts as success but "00" or "0.0" do not.
		return hasState(map) && "0".equals(map.get("STATE").toString().trim());
	}

	/**
	 * Returns a colour value, not a style code. Values that NumberUtils.isNumeric rejects, and any
	 * value starting with "0", are treated as "0", so a current "0.5" gives white. Otherwise the
	 * comparison runs as numbers, e.g. "12.5" against "11" is red and against "13" green.
	 */
	public static int compareColor(String currentPrice, String prePrice) {
		if (!NumberUtils.isNumeric(currentPrice) || currentPrice.startsWith("0")) {
			currentPrice = "0";
		}

		if (!NumberUtils.isNumeric(prePrice) || prePrice.startsWith("0")) {
			prePrice = "0";
		}

		double current = Double.valueOf(currentPrice);
		double pre = Double.valueOf(prePrice);
		if ("0".equals(currentPrice)) {
			return COLOR_WHITE;
		} else {
			if (current == pre) {
				return COLOR_WHITE;
			} else if (current > pre) {
				return COLOR_RED;
			} else {
				return COLOR_GREEN;
			}
		}
	}

	/**
	 * These are not compile-time constants, so they are read from ATradeApp's resources during
	 * class initialisation, e.g. on the first static method call or the first read of a STYLE_ or
	 * COLOR_ field. ATradeApp.getInstance() must already return the application by then.
	 */
	public static final int COLOR_RED = ATradeApp.getInstance().getResources().getColor(R.color.red);

	public static final int COLOR_GREEN = ATradeApp.getInstance().getResources().getColor(R.color.green);

	public static final int COLOR_GRAY = ATradeApp.getInstance().getResources().getColor(R.color.gray);

	public static final int COLOR_WHITE = ATradeApp.getInstance().getResources().getColor(R.color.white);

	public static final int COLOR_WHITE2 = ATradeApp.getInstance().getResources().getColor(R.color.white2);

	public static final int COLOR_YELLOW = ATradeApp.getInstance().getResources().getColor(R.color.yellow);

	public static final int COLOR_LIGHT_GRAY = ATradeApp.getInstance().getResources().getColor(R.color.light_gray);

	public static final int COLOR_LIGHT_GRAY2 = ATradeApp.getInstance().getResources().getColor(R.color.light_gray2);

	public static final int COLOR_SELECT = ATradeApp.getInstance().getResources().getColor(R.color.select_hex);

	public static final int COLOR_PAGE_DEFAULT = ATradeApp.getInstance().getResources().getColor(R.color.page_default);

	/***
	 * 将全角括号、感叹号替换为半角，去除换行及『』
	 * 
	 * @param s
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String normalizeText(String s) throws PatternSyntaxException {
		// Each replaceAll pattern holds no regex metacharacters, so it is replaced literally. For
		// example "【提示】！\n『新』" becomes "[提示]!新". Only "\n" is removed in the middle of the text; a
		// "\r" stays there and is dropped only at either end by trim.
		String result = s.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("\n", "");
		return Pattern.compile("[『』]").matcher(result).replaceAll("").trim();
	}

}
