/*
 * Exposes one query method per operation code, each passing the caller's string parameters to
 * AbstractAdapter.callAdapter. The service path given to the superclass constructor is shared by
 * every method. Each method passes its own fixed code and the literal false, and returns
 * callAdapter's map as is. Callers choose the operation only by which method they call; the
 * parameter map is passed through without being checked or changed here.
 */
package com.quarilia.mit_atrade.trapattern.jq;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * AbstractAdapter implement
 */
public class JqQueryAdapter extends AbstractAdapter {
	private static final String TAG = LogUtil.simpleNameOf(JqQueryAdapter.class);
	
	public JqQueryAdapter() {
		// Every query method below goes through this one path. Changing it redirects all sixteen
		// operations at once.
		super("jqAdapter.ylsoft?");
	}
	
	/**
	 * Each method has the same shape, so a new operation is added by copying one and changing only
	 * the code string. The false flag is passed the same way in all sixteen.
	 */
	public final Map<String, Object> queryMtjq1004(Map<String, String> params) {
		return callAdapter(params, "MTJQ1004", false);
	}
	
	public final Map<String, Object> queryMtjq1005(Map<String, String> params) {
		return callAdapter(params, "MTJQ1005", false);
	}
	
	public final Map<String, Object> queryMtjq1014(Map<String, String> params) {
		return callAdapter(params, "MTJQ1014", false);
	}
	
	public final Map<String, Object> queryMtjq1428(Map<String, String> params) {
		return callAdapter(params, "MTJQ1428", false);
	}
	
	public final Map<String, Object> queryMtjq1001(Map<String, String> params) {
		return callAdapter(params, "MTJQ1001", false);
	}
	
	public final Map<String, Object> queryMtjq1528(Map<String, String> params) {
		return callAdapter(params, "MTJQ1528", false);
	}
	
	public final Map<String, Object> queryMtjq1006(Map<String, String> params) {
		return callAdapter(params, "MTJQ1006", false);
	}

	public final Map<String, Object> queryMtjq1003(Map<String, String> params) {
		return callAdapter(params, "MTJQ1003", false);
	}
	
	public final Map<String, Object> queryMtjq1010(Map<String, String> params) {
		return callAdapter(params, "MTJQ1010", false);
	}

	public final Map<String, Object> queryMtjq1009(Map<String, String> params) {
		return callAdapter(params, "MTJQ1009", false);
	}
	
	public final Map<String, Object> queryMtjq1013(Map<String, String> params) {
		return callAdapter(params, "MTJQ1013", false);
	}
	
	public final Map<String, Object> queryMtjq1002(Map<String, String> params) {
		return callAdapter(params, "MTJQ1002", false);
	}
	
	public final Map<String, Object> queryMtjq1008(Map<String, String> params) {
		return callAdapter(params, "MTJQ1008", false);
	}
	
	public final Map<String, Object> queryMtjq1007(Map<String, String> params) {
		return callAdapter(params, "MTJQ1007", false);
	}
	
	public final Map<String, Object> queryMtjq1011(Map<String, String> params) {
		return callAdapter(params, "MTJQ1011", false);
	}
	
	public final Map<String, Object> queryMtjq1012(Map<String, String> params) {
		return callAdapter(params, "MTJQ1012", false);
	}
}
