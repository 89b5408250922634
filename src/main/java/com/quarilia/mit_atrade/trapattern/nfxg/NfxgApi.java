/*
 * Acts as a thin client for one server adapter. Each method passes the caller's parameter map and
 * a fixed six-digit business code to the inherited callAdapter, with false as the third argument.
 * The business code alone picks the operation; the path given to the superclass is shared by all
 * calls. The methods keep no state, so they can be called in any order. Which keys each code
 * expects is not defined in this class.
 */
package com.quarilia.mit_atrade.trapattern.nfxg;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * nfxg 模块接口类。
 * 
 * 每个方法按业务编号向服务器发起请求。
 */
@SuppressWarnings("unchecked") 
public class NfxgApi extends AbstractAdapter {
	
	private static final String TAG = LogUtil.simpleNameOf(NfxgApi.class);
	
	/**
	 * 构造方法
	 */
	public NfxgApi() {
		// Fixes the adapter path used by every request made through this instance.
		super("nfxgAdapter.ylsoft?");
	}
	
	/**
	 * 按业务编号调用适配：第一个参数为提交的参数，第二个参数为业务编号
	 */
	public Map<String, Object> request011002(Map<String, String> params) {
		return callAdapter(params, "011002", false);
	}
	
	/**
	 * Each request method differs only in the business code it sends, and its name repeats that
	 * code so callers choose by number.
	 */
	public Map<String, Object> request011008(Map<String, String> params) {
		return callAdapter(params, "011008", false);
	}
	
	public Map<String, Object> request011001(Map<String, String> params) {
		return callAdapter(params, "011001", false);
	}
	
	public Map<String, Object> request011036(Map<String, String> params) {
		return callAdapter(params, "011036", false);
	}
	
	public Map<String, Object> request011037(Map<String, String> params) {
		return callAdapter(params, "011037", false);
	}
	
	public Map<String, Object> request011038(Map<String, String> params) {
		return callAdapter(params, "011038", false);
	}
	
	public Map<String, Object> request011003(Map<String, String> params) {
		return callAdapter(params, "011003", false);
	}
	
	public Map<String, Object> request011005(Map<String, String> params) {
		return callAdapter(params, "011005", false);
	}
	
	public Map<String, Object> request011013(Map<String, String> params) {
		return callAdapter(params, "011013", false);
	}
	
	public Map<String, Object> request011035(Map<String, String> params) {
		return callAdapter(params, "011035", false);
	}
	
	public Map<String, Object> request011016(Map<String, String> params) {
		return callAdapter(params, "011016", false);
	}
	
	public Map<String, Object> request011017(Map<String, String> params) {
		return callAdapter(params, "011017", false);
	}
	
	public Map<String, Object> request011018(Map<String, String> params) {
		return callAdapter(params, "011018", false);
	}
	
	public Map<String, Object> request011019(Map<String, String> params) {
		return callAdapter(params, "011019", false);
	}
	
	public Map<String, Object> request011020(Map<String, String> params) {
		return callAdapter(params, "011020", false);
	}
	
	public Map<String, Object> request011032(Map<String, String> params) {
		return callAdapter(params, "011032", false);
	}
	
	public Map<String, Object> request011021(Map<String, String> params) {
		return callAdapter(params, "011021", false);
	}
	
	public Map<String, Object> request011043(Map<String, String> params) {
		return callAdapter(params, "011043", false);
	}
	
	public Map<String, Object> request011039(Map<String, String> params) {
		return callAdapter(params, "011039", false);
	}
	
	public Map<String, Object> request011040(Map<String, String> params) {
		return callAdapter(params, "011040", false);
	}
	
	public Map<String, Object> request011041(Map<String, String> params) {
		return callAdapter(params, "011041", false);
	}
	
	public Map<String, Object> request011042(Map<String, String> params) {
		return callAdapter(params, "011042", false);
	}
	
	public Map<String, Object> request011029(Map<String, String> params) {
		return callAdapter(params, "011029", false);
	}
	
	public Map<String, Object> request011007(Map<String, String> params) {
		return callAdapter(params, "011007", false);
	}
	
	/**
	 * Sends the same code and flag as request011007, so the two methods give the same result for
	 * the same parameters.
	 */
	public Map<String, Object> query011007(Map<String, String> params) {
		return callAdapter(params, "011007", false);
	}
	
	public Map<String, Object> request011015(Map<String, String> params) {
		return callAdapter(params, "011015", false);
	}
	
	public Map<String, Object> request011009(Map<String, String> params) {
		return callAdapter(params, "011009", false);
	}
	
	public Map<String, Object> request011010(Map<String, String> params) {
		return callAdapter(params, "011010", false);
	}
	
	public Map<String, Object> request011011(Map<String, String> params) {
		return callAdapter(params, "011011", false);
	}
	
	public Map<String, Object> request011012(Map<String, String> params) {
		return callAdapter(params, "011012", false);
	}
	
	/**
	 * 交收协议确认（011002）：TRADERID、TRADEPWD
	 */
	public Map<String, String> verifyDeliveryAgreement(Map<String, String> params) {
		// Sends code 011002, the same as request011002, but returns the response through a raw
		// cast to string values. Nothing is converted, so values keep their original types until a
		// caller reads them as strings.
		return (Map) callAdapter(params, "011002", false);
	}
	
}
