package com.quarilia.mit_atrade.trapattern.sale;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * Thin wrapper over AbstractAdapter: each method sends the caller's params to one fixed MTXHFS
 * request code and returns the adapter's result map unchanged.
 */
public class XhfsApi extends AbstractAdapter {

	/** 日志标签 */
	private static final String TAG = LogUtil.simpleNameOf(XhfsApi.class);

	/**
	 * 构造器，传入本类对应的Adapter地址
	 */
	public XhfsApi() {
		// The trailing "?" is kept so the base class can append query parameters directly after
		// this address.
		super("xhfsAdapter.ylsoft?");
	}

	/**
	 * 挂牌明细查询（1022）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> requestGpDetail(Map<String, String> params) {
		// The boolean argument differs by request: most calls pass false, while requestByPrice and
		// request1001 pass true.
		return callAdapter(params, "MTXHFS1022", false);
	}

	/**
	 * 请求（1021）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1021(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1021", false);
	}

	/**
	 * 请求（1003）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1003(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1003", false);
	}

	/**
	 * 请求（1009）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1009(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1009", false);
	}

	/**
	 * 请求（1004）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1004(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1004", false);
	}

	/**
	 * 请求（1012），每页20条记录
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1012(Map<String, String> params) {
		// This writes into the caller's map, so PAGESIZE stays set to "20" after the call and
		// overrides any page size the caller supplied.
		params.put("PAGESIZE", "20"); // 每页记录数
		return callAdapter(params, "MTXHFS1012", false);
	}

	/**
	 * 请求（1018），每页20条记录
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1018(Map<String, String> params) {
		// As in request1012, the caller's map is modified and any PAGESIZE it held is replaced
		// with "20".
		params.put("PAGESIZE", "20"); // 每页记录数
		return callAdapter(params, "MTXHFS1018", false);
	}

	/**
	 * 请求（1017）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1017(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1017", false);
	}

	/**
	 * 请求（1015）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1015(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1015", false);
	}

	/**
	 * 请求（1011）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1011(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1011", false);
	}

	/**
	 * 请求（1013）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1013(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1013", false);
	}

	/**
	 * 请求（1010）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1010(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1010", false);
	}

	/**
	 * 请求（1005）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1005(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1005", false);
	}

	/**
	 * 请求（1016）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1016(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1016", false);
	}

	/**
	 * PRICE为"0"时请求（1007），否则请求（1006）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> requestByPrice(Map<String, String> params) {
		// Only the exact string "0" selects 1007; "0.00", an absent PRICE or null all fall through
		// to 1006. Putting the literal first keeps a missing PRICE from throwing.
		if ("0".equals(params.get("PRICE"))) {
			return callAdapter(params, "MTXHFS1007", true);
		}
		return callAdapter(params, "MTXHFS1006", true);
	}

	/**
	 * 请求（1001）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1001(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1001", true);
	}

	/**
	 * 请求（1008）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1008(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1008", false);
	}

	/**
	 * 请求（1002）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1002(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1002", false);
	}

	/**
	 * 请求（1017），与request1017相同
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> requestCopy1017(Map<String, String> params) {
		// Sends the same request code as request1017, so both methods must be changed together if
		// that request changes.
		return callAdapter(params, "MTXHFS1017", false);
	}

	/**
	 * 请求（1020）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1020(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1020", false);
	}

	/**
	 * 请求（1019）
	 * 
	 * @param params
	 *            请求参数
	 * @return 返回请求结果
	 */
	public final Map<String, Object> request1019(Map<String, String> params) {
		return callAdapter(params, "MTXHFS1019", false);
	}
}
