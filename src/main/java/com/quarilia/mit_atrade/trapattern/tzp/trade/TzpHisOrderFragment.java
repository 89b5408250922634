/*
 * Reuses the record query flow of TzpDistributionFragment. It shows rows with TradeHisOrderAdapter
 * and loads them with request1022, which runs on the worker thread.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.TradeHisOrderAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史委托查询（MTTZP1022）
 */
public class TzpHisOrderFragment extends TzpDistributionFragment
{
    @Override
    BaseArrayAdapter<Map<String, String>> createAdapter(ArrayList<Map<String, String>> rows)
    {
        return new TradeHisOrderAdapter(getActivity(), rows);
    }

    @Override
    Map<String, Object> query(TzpApi api, Map<String, String> request)
    {
        return api.request1022(request);
    }
}
