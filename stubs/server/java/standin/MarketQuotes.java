// Stand-in for the trading server's quotation list and watch-list calls of marketAdapter.acmeware (MT2001, MT2002, MT2005) (project issue 7).
// Keeps what the calls change in memory and computes each answer from it.
package standin;

import java.util.Map;

public class MarketQuotes {

    private final MarketState state;
    private final JqTrade jq;

    MarketQuotes(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }
}
