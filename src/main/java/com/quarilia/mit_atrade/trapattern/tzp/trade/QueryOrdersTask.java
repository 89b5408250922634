/*
 * Background job that fetches the TZP account's orders through TzpApi.queryOrders and posts the
 * result map to the helper's handler as a message with what 10001. Credentials are read from the
 * app's trade config on each run, not from the account the helper cached.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.Message;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;

import java.util.HashMap;
import java.util.Map;

final class QueryOrdersTask
    implements Runnable
{
    final TzpTradeHelper helper;

    QueryOrdersTask(TzpTradeHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        Message message = this.helper.handler.obtainMessage();
        message.what = 10001;
        // Starts as an empty map, so a thrown call still posts a map. Together with the null check
        // below, obj is never null whenever the message goes out.
        Map result = new HashMap();
        TzpApi api = new TzpApi();
        Map<String, String> params = new HashMap<>();
        PatternInfo account = ATradeApp.tradeConfig.getPatternInfo(PatternConfig.PatternType.TZP);
        params.put("TRADERID", account.getTraderId());
        params.put("TRADEPWD", account.getTradePassword());
        try
        {
            result = api.queryOrders(params);
            if (result == null)
                result = new HashMap();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        message.obj = result;
        message.sendToTarget();
    }
}
