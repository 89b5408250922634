/*
 * Posts form parameters to the admin server and turns the JSON reply into a map for the news
 * screens.
 */
package com.quarilia.mit_atrade.news;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.exception.ResponseException;
import com.quarilia.mit_atrade.commons.util.net.SimpleHttpClient;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class NewsRequester extends AbstractAdapter {

	public NewsRequester() {
		// Base path passed to AbstractAdapter; the static request method builds its own URL
		// instead.
		super("wsdlAdapter.action?");
	}

	/**
	 * Changes params by adding "data"="json", posts them to adminServerUrl + "/admin" + location,
	 * and returns the reply's entries. A reply without "code" or "success" produces an empty map
	 * instead of an exception.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> request(String location,
			Map<String, String> params) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			params.put("data", "json");
			String str = SimpleHttpClient.getInstance().post(
					ATradeApp.adminServerUrl + "/admin" + location, params);
			LogUtil.error("NewsAdapter", "资讯请求结果：" + str);
			result = new HashMap<String, Object>();
			Map<String, String> tmap = JsonUtils.parseToMap(str);
			// 约定的json须含成功标示"success"与数据错误码"code"，数据集合的键为"data"
			if (MapUtils.isEmpty(tmap) || !tmap.containsKey("code") || !tmap.containsKey("success")) {
				LogUtil.error("NewsAdapter", "非按约定传递的json数据========>" + str);
				throw new ResponseException(ResponseException.CODE_INVALID_RESPONSE,
						ResponseException.MSG_INVALID_RESPONSE);
			} else {
				result.putAll(tmap);
				// A non-blank "data" is kept as its string form for later JSON parsing. Otherwise
				// it is replaced by an empty list, which the list screen parses as having no rows.
				if (MapUtils.hasKeyValue(tmap, "data")
						&& !("".equals(tmap.get("data").toString().trim()))) {
					result.put("data", tmap.get("data").toString());
				} else {
					result.put("data", new ArrayList<Object>());
				}
			}

		} catch (ResponseException e) {
			e.printStackTrace();
		}

		return result;
	}

}
