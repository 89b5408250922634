/*
 * Sends sale-mode trade requests through the base adapter call to the xhfsAdapter endpoint.
 */
package com.quarilia.mit_atrade.trapattern.sale;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;

import java.util.Map;

/**
 * 销售模式交易请求，发往与XhfsApi相同的Adapter地址
 */
public class SaleTradeRequest extends AbstractAdapter {

	public SaleTradeRequest() {
		super("xhfsAdapter.ylsoft?");
	}

	/**
	 * 资金明细查询（1017），DATAS[0]为资金各项
	 * 
	 * @param params
	 *            请求参数：TRADERID、TRADEPWD
	 * @return 返回请求结果
	 */
	public final Map<String, Object> queryFundsDetails(Map<String, String> params) {
		// Adapter code MTXHFS1017; the reply map is returned exactly as callAdapter builds it.
		return callAdapter(params, "MTXHFS1017", false);
	}
}
