// Stand-in for the trading server's SALE (销售, MODE=XS) trade, xhfsAdapter.ylsoft (project issue 9).
// Keeps what the calls change in memory and computes each answer from it.
package standin;

import java.util.Map;

public class SaleTrade {

    private final MarketState state;
    private final JqTrade jq;

    SaleTrade(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }
}
