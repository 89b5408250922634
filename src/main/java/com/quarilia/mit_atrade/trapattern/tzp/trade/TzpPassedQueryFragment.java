/*
 * Reuses the record query flow of TzpDistributionFragment. It shows rows with PassedOrderAdapter
 * and loads them with request1020, which runs on the worker thread.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.PassedOrderAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 过期委托查询（MTTZP1020）
 */
public class TzpPassedQueryFragment extends TzpDistributionFragment
{
    @Override
    BaseArrayAdapter<Map<String, String>> createAdapter(ArrayList<Map<String, String>> rows)
    {
        return new PassedOrderAdapter(getActivity(), rows);
    }

    @Override
    Map<String, Object> query(TzpApi api, Map<String, String> request)
    {
        return api.request1020(request);
    }
}
