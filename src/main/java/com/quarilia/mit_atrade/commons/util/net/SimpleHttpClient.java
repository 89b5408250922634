/*
 * Sends POST form requests through one shared Apache DefaultHttpClient and carries a server
 * session id across calls. getInstance lazily builds the client with 20-second connect and socket
 * timeouts, an 8192-byte socket buffer, redirects enabled and a browser user agent. post depends
 * on that client, so getInstance has to run before the first post. post logs the call, sends the
 * non-null pairs as a UTF-8 form, and after a 200 reply stores the JSESSIONID cookie for later
 * requests.
 */
package com.quarilia.mit_atrade.commons.util.net;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求简单客户端类。<br>
 * 
 * 
 */
public final class SimpleHttpClient
{
	/**
	 * 简单请求对象
	 */
	private static SimpleHttpClient simpleClient = null;
	/**
	 * HTTP请求参数对象
	 */
	private static HttpParams params;
	/**
	 * HTTP客户端对象
	 */
	private static DefaultHttpClient httpClient;
	/**
	 * 服务器SessionId对象
	 */
	private static String sessionId;

	/**
	 * 简化的HTTP客户端
	 */
	private SimpleHttpClient()
	{
		// 创建httpParams以用来设置http参数
		params = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// 设置重定向
		HttpClientParams.setRedirecting(params, true);
		// 设置 user agent，伪装为浏览器
		String agent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(params, agent);
		// 创建一个 HttpClient 实例
		httpClient = new DefaultHttpClient(params);
	}

	/**
	 * 获取简单HTTP请求客户端
	 * 
	 * @return SimpleHttpClient实体
	 */
	public static SimpleHttpClient getInstance()
	{
		// All fields are static and set in the constructor, so the first call here creates the
		// client that post uses; later calls return the same instance.
		if (simpleClient == null)
		{
			simpleClient = new SimpleHttpClient();
		}
		return simpleClient;
	}

	/**
	 * 发送post请求。
	 * 
	 * @param url
	 *            请求的url
	 * @param params
	 *            请求参数
	 * @return 服务器返回的信息
	 */
	public static String post(String url, Map<String, String> params)
	{
		String strUrl = "";
		StringBuilder sb = new StringBuilder("");
		Iterator<Entry<String, String>> entries = params.entrySet().iterator();
		Entry<String, String> entry;
		while (entries.hasNext())
		{
			entry = entries.next();
			sb.append("&" + entry.getKey() + "=" + entry.getValue());
		}

		if (params != null && params.size() > 0)
		{
			// substring(1) drops the leading & that the loop puts before every pair.
			strUrl = url + sb.substring(1);
			LogUtil.error("SimpleClient", "发起请求：" + strUrl);
		}
		else
		{
			strUrl = url;
			LogUtil.error("SimpleClient", "发起请求：" + strUrl);
		}

		// 构造请求参数。
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry2 : params.entrySet())
		{
			Object key = entry2.getKey();
			Object val = entry2.getValue();
			// 非空判断。
			if (key == null || val == null)
			{
				// Pairs with a null key or value are left out of the form, but they still appear
				// in the logged URL as the text null.
				continue;
			}
			nvps.add(new BasicNameValuePair(key.toString(), val.toString()));
		}

		// This value is returned unchanged when the status is not 200 or when any exception is
		// thrown, including when post runs before getInstance has created the client.
		String strResult = "doPostError";
		try
		{
			HttpPost httpPost = new HttpPost(url);
			// 参数为空验证。
			if (nvps.size() > 0)
			{
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			}
			// 设置SessionId。
			if (sessionId != null)
			{
				// The session id saved from an earlier 200 reply is sent back on every later
				// request.
				httpPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
			}
			// 执行HTTP POST请求
			HttpResponse response = httpClient.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200)
			{
				// 获取响应结果
				HttpEntity entity = response.getEntity();

				strResult = EntityUtils.toString(entity);

				// 获取sessionid
				List<Cookie> cookies = httpClient.getCookieStore().getCookies();

				for (int i = 0; i < cookies.size(); i++)
				{
					if ("JSESSIONID".equals(cookies.get(i).getName()))
					{
						// Only the first JSESSIONID cookie is taken; if there is none, the earlier
						// sessionId is kept.
						sessionId = cookies.get(i).getValue();
						break;
					}
				}
			}
			LogUtil.verbose("strResult", strResult);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strResult;
	}
}
