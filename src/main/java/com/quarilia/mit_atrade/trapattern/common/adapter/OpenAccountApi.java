/*
 * Wraps account-opening requests sent through the shared adapter base. Each method passes the
 * caller's parameter map to callAdapter with a fixed function code (OPENACCOUNT001 to 005, or 007)
 * and the same false flag, and returns the map callAdapter gives back.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

public class OpenAccountApi extends AbstractAdapter {

	private static final String TAG = LogUtil.simpleNameOf(OpenAccountApi.class);

	public OpenAccountApi() {
		// The endpoint path is passed to the base class once at construction, and all six request
		// methods on this instance share that setting.
		super("nfxgAccAdapter.action?");
	}
	
	/**
	 * 开户请求(OPENACCOUNT001)
	 */
	public final Map<String, Object> openAccountStep1(Map<String, String> conditionsMap) {
		return this.callAdapter(conditionsMap, "OPENACCOUNT001", false);
	}
	
	/**
	 * 开户请求(OPENACCOUNT002)
	 */
	public final Map<String, Object> openAccountStep2(Map<String, String> conditionsMap) {
		return this.callAdapter(conditionsMap, "OPENACCOUNT002", false);
	}
	
	/**
	 * 开户请求(OPENACCOUNT007)
	 */
	public final Map<String, Object> openAccountStep7(Map<String, String> conditionsMap) {
		// Method names follow the code number, not their order in the file.
		return this.callAdapter(conditionsMap, "OPENACCOUNT007", false);
	}
	
	/**
	 * 开户请求(OPENACCOUNT004)
	 */
	public final Map<String, Object> openAccountStep4(Map<String, String> conditionsMap) {
		return this.callAdapter(conditionsMap, "OPENACCOUNT004", false);
	}
	
	/**
	 * 开户请求(OPENACCOUNT005)
	 */
	public final Map<String, Object> openAccountStep5(Map<String, String> conditionsMap) {
		return this.callAdapter(conditionsMap, "OPENACCOUNT005", false);
	}
	
	/**
	 * 开户请求(OPENACCOUNT003)
	 */
	public final Map<String, Object> openAccountStep3(Map<String, String> conditionsMap) {
		return this.callAdapter(conditionsMap, "OPENACCOUNT003", false);
	}
	
}
