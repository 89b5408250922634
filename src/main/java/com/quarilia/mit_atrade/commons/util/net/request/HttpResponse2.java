/*
 * Holds the result of one HTTP request: a status code, a body string and a map of extra
 * parameters. The status code stays -1 and the body null until their setters are called. The
 * URL-taking constructor also records the URL and sets the retry count and both flags to their
 * starting values.
 */
package com.quarilia.mit_atrade.commons.util.net.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <p>   
 * HTTP响应对象   
 * <p>   
 */
public final class HttpResponse2 {

	/**
	 * 请求地址
	 */
	@SuppressWarnings("unused")
	private String url;
	/**
	 * 请求参数集合
	 */
	private Map<String, Object> params;
	/**
	 * 状态
	 */
	private int statusCode = -1;
	/**
	 * 请求标识，是否关闭
	 */
	@SuppressWarnings("unused")
	private boolean cancelled;
	/**
	 * 请求标识，是否完成
	 */
	@SuppressWarnings("unused")
	private boolean finished;

	private String body;

	/**
	 * 请求失效记数
	 */
	@SuppressWarnings("unused")
	private int retryCount;

	public HttpResponse2() {
		this.params = new HashMap<String, Object>();
	}

	public HttpResponse2(String url) {
		this.url = url;
		this.retryCount = 0;
		this.cancelled = false;
		this.finished = false;
		this.params = new HashMap<String, Object>();
	}

	public final String getBody() {
		return body;
	}

	public final void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final void putParam(String key, String value) {
		if (null != this.params)
			this.params.put(key, value);
	}

}
