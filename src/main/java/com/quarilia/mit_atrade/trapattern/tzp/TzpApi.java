package com.quarilia.mit_atrade.trapattern.tzp;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * @Task tzpAdapter 接口请求
 */
public class TzpApi extends AbstractAdapter {
    private static final String TAG = LogUtil.simpleNameOf(TzpApi.class);

    public TzpApi() {
        // Every request below goes through this endpoint prefix. Each method differs only by its
        // "MTTZP" code and always passes true as the third argument.
        super("tzpAdapter.action?");
    }

    /**
     * Each method sends the given params under one MTTZP code and returns the adapter's result map
     * as it is. The codes follow the SALE pattern's numbering (XhfsApi) where SALE has the same
     * operation. Of the codes left over, 1011 (SALE: an order list) takes the subscription list,
     * 1022 (SALE: rows with SERIALNO) the historic orders, 1021 the historic deals and 1002 the
     * account funds:
     * 1001 团购下单, 1002 资金, 1003 团购品种, 1005 团购品种信息, 1006/1007 采购销售下单,
     * 1008 撤单, 1009 采购销售品种, 1010 品种信息, 1011 申购委托, 1012 分页查询, 1013 库存,
     * 1019 配号, 1020 中签, 1021 历史成交, 1022 历史委托.
     */
    public final Map<String, Object> queryFunds(Map<String, String> params) {
        return callAdapter(params, "MTTZP1013", true);
    }

    /**
     * 采购/销售下单：PRICE为"0"（市价）时请求1007，否则请求1006
     */
    public final Map<String, Object> submitOrder(Map<String, String> params) {
        if ("0".equals(params.get("PRICE"))) {
            return request1007(params);
        }
        return callAdapter(params, "MTTZP1006", true);
    }

    public final Map<String, Object> request1007(Map<String, String> params) {
        return callAdapter(params, "MTTZP1007", true);
    }

    public final Map<String, Object> placeOrder(Map<String, String> params) {
        return callAdapter(params, "MTTZP1001", true);
    }

    public final Map<String, Object> queryHistoryPage(Map<String, String> params) {
        return callAdapter(params, "MTTZP1012", true);
    }

    public final Map<String, Object> request1021(Map<String, String> params) {
        return callAdapter(params, "MTTZP1021", true);
    }

    public final Map<String, Object> request1022(Map<String, String> params) {
        return callAdapter(params, "MTTZP1022", true);
    }

    public final Map<String, Object> request1020(Map<String, String> params) {
        return callAdapter(params, "MTTZP1020", true);
    }

    public final Map<String, Object> request1019(Map<String, String> params) {
        return callAdapter(params, "MTTZP1019", true);
    }


    public final Map<String, Object> queryHoldings(Map<String, String> params) {
        return callAdapter(params, "MTTZP1011", true);
    }


    public final Map<String, Object> queryDeals(Map<String, String> params) {
        return callAdapter(params, "MTTZP1009", true);
    }

    public final Map<String, Object> queryOrders(Map<String, String> params) {
        return callAdapter(params, "MTTZP1003", true);
    }

    public final Map<String, Object> cancelOrders(Map<String, String> params) {
        return callAdapter(params, "MTTZP1008", true);
    }

    public final Map<String, Object> queryWareInfo(Map<String, String> params) {
        return callAdapter(params, "MTTZP1010", true);
    }

    public final Map<String, Object> queryAccount(Map<String, String> params) {
        return callAdapter(params, "MTTZP1002", true);
    }

    public final Map<String, Object> queryWare(Map<String, String> params) {
        return callAdapter(params, "MTTZP1005", true);
    }
}
