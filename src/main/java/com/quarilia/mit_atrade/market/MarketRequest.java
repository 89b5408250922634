/*
 * Sends market queries through AbstractAdapter, built with the "marketAdapter.acmeware?" prefix.
 * Each method forwards the caller's parameters to callAdapter with its own function code and
 * returns that call's result map.
 */
package com.quarilia.mit_atrade.market;

import com.quarilia.mit_atrade.adapter.AbstractAdapter;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.Map;

/**
 * 行情接口
 */
public class MarketRequest extends AbstractAdapter {

    private static final String TAG = LogUtil.simpleNameOf(MarketRequest.class);


    public MarketRequest() {
        super("marketAdapter.acmeware?");
    }

    public final Map<String, Object> queryMarket(Map<String, String> paramsInput) {

        return callAdapter(paramsInput, "MT2001", true);

    }

    public final Map<String, Object> queryMarketByType(Map<String, String> paramsInput) {

        return callAdapter(paramsInput, "MT2002", true);

    }

    public final Map<String, Object> queryMarketSnapshot(Map<String, String> params) {

        // Unlike the two queries above, this call passes false as callAdapter's third argument.
        return callAdapter(params, "MT2005", false);
    }

    /** 五档行情，同 queryMarketSnapshot */
    public final Map<String, Object> queryFiveLevelQuote(Map<String, String> params) {

        return queryMarketSnapshot(params);
    }
}
