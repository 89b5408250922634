/*
 * Pretty-prints a JSON string and flattens a JSON object into a string map, using org.json for
 * parsing. formatJson splits the text with readToken into tokens: a structural character, a quoted
 * string or a run of other text. It then rebuilds the text one token per line, indenting by
 * insertChar for each open brace or bracket, and pads keys so their colons line up. parseToMap
 * reads only the top-level keys and fetches each value through getStringOrDefault. Both methods
 * read the shared logStackTraces flag to decide whether a caught JSONException is printed.
 */
package com.quarilia.mit_atrade.commons.util.json;

import com.quarilia.mit_atrade.commons.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * JSON字符串工具类
 * <p>
 */
public final class JsonUtils {

	/**
	 * Public, static and mutable, so one assignment switches stack-trace printing off for every
	 * caller of getStringOrDefault and parseToMap.
	 */
	public static boolean logStackTraces = true;

	/**
	 * 格式化JSON字符串
	 * 
	 * @param json
	 * @param insertChar
	 * @return
	 */
	public static String formatJson(String json, String insertChar) {
		// Null or blank input yields this fixed message text rather than formatted JSON.
		if (json == null || json.trim().length() == 0)
			return "result json null";
		ArrayList<String> tokens = new ArrayList<String>();
		String token;
		// Each pass removes exactly the characters of the returned token. When readToken stops at
		// a delimiter after other text, it leaves the delimiter out of the token, so the delimiter
		// stays at the front of json and is read as its own token next time. Tokens are trimmed,
		// so whitespace between tokens is dropped.
		while (json.length() > 0) {
			token = readToken(json);
			json = json.substring(token.length());
			tokens.add(token.trim());
		}
		int indents = 0;
		int maxLength = 0;
		// Finds the widest key, where a key is any token directly followed by ":". Width is
		// measured in bytes of the platform default charset, so a key with multibyte characters
		// counts wider than its character count.
		for (int i = 0; i < tokens.size(); i++) {
			token = tokens.get(i);
			int len = token.getBytes().length;
			if (len > maxLength && i < tokens.size() - 1
					&& tokens.get(i + 1).equals(":")) {
				maxLength = len;
			}
		}
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			token = tokens.get(i);
			if (token.equals(",")) {
				buf.append(token);
				newLine(buf, indents, insertChar);
			} else if (token.equals(":")) {
				buf.append(" ").append(token).append(" ");
			} else if (token.equals("{")) {
				// An object whose next token closes it is printed as "{ }" and the closing token
				// is skipped by i++, so no indent level is opened.
				String nextToken = tokens.get(i + 1);
				if (nextToken.equals("}")) {
					i++;
					buf.append("{ }");
				} else {
					indents++;
					buf.append(token);
					newLine(buf, indents, insertChar);
				}
			} else if (token.equals("}")) {
				indents--;
				newLine(buf, indents, insertChar);
				buf.append(token);
			} else if (token.equals("[")) {
				String nextToken = tokens.get(i + 1);
				if (nextToken.equals("]")) {
					i++;
					buf.append("[ ]");
				} else {
					indents++;
					buf.append(token);
					newLine(buf, indents, insertChar);
				}
			} else if (token.equals("]")) {
				indents--;
				newLine(buf, indents, insertChar);
				buf.append(token);
			} else {
				// Any non-structural token longer than 100 characters, key or value, is cut to its
				// first 100 characters.
				int len = 100;
				if (token.length() > len) {
					token = token.substring(0, len);
				}
				buf.append(token);
				if (i < tokens.size() - 1
						&& tokens.get(i + 1).equals(":")) {
					// Pads each key up to maxLength so colons align. With keys "a" (3 bytes with
					// quotes) and "abc" (5 bytes), "a" gets 2 spaces before " : ".
					int space = maxLength - token.getBytes().length;
					if (space > 0) {
						for (int j = 0; j < space; j++) {
							buf.append(" ");
						}
					}
				}
			}
		}
		return buf.toString();
	}

	/**
	 * 读取字符串对象
	 * 
	 * @param result
	 * @param key
	 * @param defValue
	 * @return
	 */
	private static String getStringOrDefault(JSONObject result, String key,
			String defValue) {
		String string = defValue;
		// An empty key skips the lookup and returns defValue; if getString throws JSONException,
		// defValue is kept as well.
		if (!StringUtils.isEmpty(key)) {
			try {
				string = result.getString(key);
			} catch (JSONException e) {
				if (logStackTraces)
					e.printStackTrace();
			}
		}
		return string;
	}

	/**
	 * 解析JSON字符串转MAP
	 * 
	 * @param reponse
	 * @return
	 */
	public static Map<String, String> parseToMap(String reponse) {
		if (StringUtils.isEmpty(reponse)) {
			return null;
		}
		try {
			// Invalid JSON text ends in the catch below and returns null, the same as empty input.
			// Otherwise each non-empty top-level key maps to its string value, or to "" when
			// getString fails for it.
			JSONObject result = new JSONObject(reponse);
			Map<String, String> ls = new HashMap<String, String>();
			Iterator<?> iter = result.keys();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = getStringOrDefault(result, key, "");
				if (!StringUtils.isEmpty(key)) {
					ls.put(key, value);
				}
			}
			return ls;
		} catch (JSONException e) {
			if (logStackTraces)
				e.printStackTrace();
			return null;
		}
	}

	/**
	 * 追加行字符
	 * 
	 * @param buf
	 * @param indents
	 * @param insertChar
	 */
	private static void newLine(StringBuilder buf, int indents,
			String insertChar) {
		buf.append("\n");
		for (int i = 0; i < indents; i++) {
			buf.append(insertChar);
		}
	}

	/**
	 * 读取字符
	 * 
	 * @param json
	 * @return
	 */
	private static String readToken(String json) {
		StringBuilder buf = new StringBuilder();
		boolean inQuotes = false;
		while (json.length() > 0) {
			String c = json.substring(0, 1);
			json = json.substring(1);
			// Outside quotes a structural character ends the token. It is kept only when nothing
			// but whitespace was read before it; otherwise it stays unconsumed from the caller's
			// view, because the caller advances by the token length.
			if (!inQuotes
					&& (c.equals(":") || c.equals("{") || c.equals("}")
							|| c.equals("[") || c.equals("]") || c.equals(","))) {
				// 遇到逗号、左右花括号、冒号、左右中括号时，若当前结果为空则加入该字符，并跳出当前循环
				if (buf.toString().trim().length() == 0) {
					buf.append(c);
				}
				break;
			} else if (c.equals("\\")) {
				// 如果是转义字符，加入转义字符和下一个字符
				buf.append(c);
				// The character after a backslash is copied unchecked, so an escaped quote inside
				// a string does not end it.
				String cNext = json.substring(0, 1);
				buf.append(cNext);
				json = json.substring(1);
			} else if (c.equals("\"")) {
				buf.append(c);
				// The second unescaped quote closes the string and ends the token including that
				// quote, so "\"a\"" comes back as one token.
				if (inQuotes) {
					break;
				} else {
					inQuotes = true;
				}
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
