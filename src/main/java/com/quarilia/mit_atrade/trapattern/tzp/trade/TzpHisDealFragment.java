/*
 * Reuses the record query flow of TzpDistributionFragment. It shows rows with HisDealAdapter and
 * loads them with request1021, which runs on the worker thread.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import com.quarilia.mit_atrade.commons.base.adapter.BaseArrayAdapter;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HisDealAdapter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史成交查询（MTTZP1021）
 */
public class TzpHisDealFragment extends TzpDistributionFragment
{
    @Override
    BaseArrayAdapter<Map<String, String>> createAdapter(ArrayList<Map<String, String>> rows)
    {
        return new HisDealAdapter(getActivity(), rows);
    }

    @Override
    Map<String, Object> query(TzpApi api, Map<String, String> request)
    {
        return api.request1021(request);
    }
}
