/*
 * Holds the data for one HTTP request: the URL, the parameter map, a header map and two timeouts.
 * Both timeouts start at 10000 and have no setters. getEncodedParams passes the stored params to
 * HttpUtils.buildQuery on every call.
 */
package com.quarilia.mit_atrade.commons.util.net.request;

import com.quarilia.mit_atrade.commons.util.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>   
 * HTTP请求对象   
 * <p>   
 */
public final class HttpRequest {
	/**
	 * 请求地址
	 */
	private String url;
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	/**
	 * 请求头
	 */
	private Map<String, String> headers;

	/**
	 * 连接超时时间
	 */
	private int connectTimeout;

	/**
	 * 读取超时时间
	 */
	private int readTimeout;

	/**
	 * 构造函数
	 * 
	 * @param url	请求地址
	 * @param params	请求参数
	 */
	public HttpRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		connectTimeout = 10000;
		readTimeout = 10000;
		headers = new HashMap<String, String>();
	}

	/**
	 * @return the url
	 */
	public final String getUrl() {
		return url;
	}

	/**
	 * 获取连接超时时间
	 */
	public final int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * 获取读取超时时间
	 */
	public final int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * 获取请求参数
	 */
	public final String getEncodedParams() {
		return HttpUtils.buildQuery(params);
	}

	/**
	 * 获取请求头参数
	 */
	public final Map<String, String> getHeaders() {
		// Returns the header map created in the constructor itself, so callers add headers by
		// putting into it.
		return headers;
	}

}
