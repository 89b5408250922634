/*
 * Runnable that queries the account's funds through TzpApi.queryFunds, using the credentials
 * cached in the helper, and posts the reply to the helper's handler under what 10009.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.Message;

import com.quarilia.mit_atrade.trapattern.tzp.TzpApi;

import java.util.HashMap;
import java.util.Map;

final class QueryFundsTask
    implements Runnable
{
    final TzpTradeHelper helper;

    QueryFundsTask(TzpTradeHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        TzpApi api = new TzpApi();
        Message message = this.helper.handler.obtainMessage();
        message.what = 10009;
        // If the call throws, this empty map is posted. A null reply from queryFunds is posted as
        // null, because no null check follows.
        Map<String, Object> result = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("TRADERID", this.helper.patternInfo.getTraderId());
        params.put("TRADEPWD", this.helper.patternInfo.getTradePassword());
        try
        {
            result = api.queryFunds(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        message.obj = result;
        message.sendToTarget();
    }
}
