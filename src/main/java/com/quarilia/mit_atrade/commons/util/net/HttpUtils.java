/*
 * Sends form-style POST requests over HttpURLConnection and returns the response body as a string.
 * post can log the request in debug mode, then wraps the URL and parameters in an HttpRequest and
 * passes it to execute. execute applies the request's headers and timeouts, writes the encoded
 * parameters, reads the whole body line by line, and records the status code and two caching
 * headers. buildQuery separately builds a key=value&key=value string with URL-encoded values.
 */
package com.quarilia.mit_atrade.commons.util.net;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.commons.util.net.request.HttpRequest;
import com.quarilia.mit_atrade.commons.util.net.request.HttpResponse2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * HTTP 请求工具类。<br>
 * 
 * 
 */
public final class HttpUtils
{
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z",
			Locale.ENGLISH);

	/**
	 * 以POST方式执行Http请求
	 * 
	 * @param request  请求
	 * @return 响应对象，URL创建失败时为null
	 */
	private static HttpResponse2 execute(final HttpRequest request)
	{
		// resp stays null only when the URL cannot be parsed, because it is created right after
		// the URL; post turns that null into a null result.
		URL url = null;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		HttpResponse2 resp = null;
		
     	try
		{

			url = new URL(request.getUrl());
			resp = new HttpResponse2(request.getUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(request.getConnectTimeout());
			conn.setReadTimeout(request.getReadTimeout());
			if (conn != null)
			{
				applyHeaders(request.getHeaders(), conn);
				if (request.getConnectTimeout() >= 0)
				{
					conn.setConnectTimeout(request.getConnectTimeout());
				}
				if (request.getReadTimeout() >= 0)
				{
					conn.setReadTimeout(request.getReadTimeout());
				}
			}
			conn.setRequestProperty("Accept-Charset", "utf-8");
			conn.setRequestProperty("contentType", "utf-8");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			String params = request.getEncodedParams();
			if (!StringUtils.isEmpty(params)){
				// The body is written only when the encoded parameters are non-empty; otherwise
				// the request still goes out as a POST, with no body.
				conn.getOutputStream().write(params.getBytes());
			}
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuilder builder = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Each line, the last one included, gets a newline, so line breaks are normalised:
				// a body of a\r\nb becomes a\nb\n.
				builder.append(line).append("\n");
			}
			
			resp.setBody(builder.toString());
			if (conn != null)
			{
				try
				{
					// The status code is read after the body; if reading it fails, the response
					// records -1 instead of aborting.
					resp.setStatusCode(conn.getResponseCode());
				}
				catch (IOException e)
				{
					resp.setStatusCode(-1);
				}

				resp.putParam("expires", conn.getHeaderField("Expires"));
				resp.putParam("cache-control", conn.getHeaderField("Cache-Control"));
			}
		}
		catch (MalformedURLException me)
		{
			me.printStackTrace();
		}
		catch (IOException ie)
		{
            LogUtil.error("HttpUtils","URL请求发生了IO异常！！！！！！！" + ie.getMessage());
			ie.printStackTrace();
		}
		catch (Exception e)
		{
			LogUtil.error("HttpUtils","URL请求发生了异常！！！！！！！" + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// This check does not depend on the reader check above, so the connection is
				// disconnected whether or not the reader was opened.
				if (conn != null)
					conn.disconnect();
		}
		return resp;
	}

	/**
	 * 发送post请求。
	 * @param url
	 *            请求的url
	 * @param params
	 *            请求参数
	 * @return 响应内容，无响应时为null
	 */
	public static String post(final String url, Map<String, String> params)
	{
		if (ATradeApp.debugMode){
			String strUrl = "";
			StringBuilder sb = new StringBuilder("");
			Iterator<Entry<String, String>> entries = params.entrySet().iterator();
			Entry<String, String> entry;
			while (entries.hasNext())
			{
				entry = entries.next();
				sb.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			// Requests whose joined parameter text contains any of these three strings are left
			// out of the debug log; all others are logged as the URL followed by &key=value pairs.
			if ((!sb.toString().contains("MT2005")) && (!sb.toString().contains("MTXHFS1013")) && (!sb.toString().contains("MTXHFS1010"))) {
				strUrl = url + sb.toString();
				LogUtil.error("HttpUtils","发起请求：" + strUrl);
			}
		}

		HttpResponse2 response = execute(new HttpRequest(url, params));

		return response == null ? null : response.getBody();
	}

	/**
	 * 构造Http请求查询字符串对。
	 * 
	 * @param params
	 *            参数Map
	 * @return 查询字符串对
	 */
	public static String buildQuery(final Map<String, String> params)
	{
		StringBuilder buffer = new StringBuilder("");
		Iterator<Entry<String, String>> entries;
		Entry<String, String> entry;

		if (params != null && params.size() > 0)
		{
			entries = params.entrySet().iterator();

			try
			{
				while (entries.hasNext())
				{
					entry = entries.next();
					// Keys are appended as they are and only values are URL-encoded; & goes only
					// between pairs, so {a=1,b=2} yields a=1&b=2 in the map's iteration order.
					buffer.append(entry.getKey()).append("=").append(StringUtils.urlEncode(entry.getValue()));
					if (entries.hasNext())
					{
						buffer.append("&");
					}
				}
			}
			catch (final Exception e)
			{
				// On failure, the pairs built so far are still returned; a null or empty map
				// yields an empty string.
				e.printStackTrace();
			}
		}

		return buffer.toString();
	}

	/**
	 * 将Map中的参数作为请求头应用到HttpURLConnection中。
	 * 
	 * @param headers
	 *            参数
	 * @param conn
	 *            HttpURLConnection对象
	 */
	private static void applyHeaders(final Map<String, String> headers,
			final HttpURLConnection conn)
	{
		// A null or empty header map or a null connection leaves the connection unchanged, and
		// entries with an empty key are skipped.
		if (MapUtils.isEmpty(headers) || conn == null)
		{
			return;
		}

		Entry<String, String> entry;
		Iterator<Entry<String, String>> entries = headers.entrySet().iterator();

		while (entries.hasNext())
		{
			entry = entries.next();
			if (!StringUtils.isEmpty(entry.getKey()))
			{
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}
}
