/*
 * Holds null-tolerant emptiness checks, UTF-8 URL encoding, and cleanup of HTML text into plain
 * summary text for lists.
 */
package com.quarilia.mit_atrade.commons.util.text;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * null 或长度为 0 时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null、空串或只含空白字符时为空白
     */
    public static boolean isBlank(String str) {
        // trim drops leading and trailing characters up to U+0020, so a string of only tabs or
        // newlines counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 按 UTF-8 做 URL 编码
     */
    public static String urlEncode(String str) throws UnsupportedEncodingException {
        // URLEncoder uses form encoding, which turns a space into "+" rather than "%20".
        return URLEncoder.encode(str, "UTF-8");
    }

    /**
     * 列表摘要用的正文：去掉 HTML 标签和 &nbsp;，连续空白合成一个空格
     */
    public static String formatContent(String content) {
        // content must not be null. "<p>a&nbsp;&nbsp;b</p>", for example, becomes "a b", because
        // the two spaces left by &nbsp; collapse into one.
        return content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }
}
