// Stand-in for the trading server's quotation list and watch-list calls of marketAdapter.acmeware
// (MT2001, MT2002, MT2005).
// Keeps what the calls change in memory and computes each answer from it: the quotes are the ones
// MarketState moves each market tick (the same numbers the quote socket pushes).
// MT2001: the wares of the sub-market SUBMARKET (a block id of wares.txt) with their quotes.
// MT2002: the quotes of the wares listed in WARES (comma list; ids of wares the server does not
// know are left out, so the app can drop them from its watch list).
// MT2001 and MT2002 answer in the header-row format (DATAS = [[names], [values], ...]) the app
// reads for them, with no ADAPTER echoed. MT2005: the five-level book of WAREID in the list
// format, with WAREID and YSETPRICE on the top level.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MarketQuotes {

    /** The quote columns of MT2001 and MT2002 rows. */
    private static final List<String> COLUMNS = Arrays.asList("WAREID", "WARENAME", "NEWPRICE", "SETPRICE", "RAISELOSE",
            "ZDF", "OPENPRICE", "HIGHPRICE", "LOWPRICE", "AVGPRICE", "BUYPRICE1", "BUYQTY1", "SALPRICE1", "SALQTY1",
            "CONTNUM", "NOWNUM", "COUNTMONEY", "HODENUM");

    private final MarketState state;

    MarketQuotes(MarketState state) {
        this.state = state;
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        if ("MT2001".equals(code)) {
            MarketState.Block block = state.blocks.get(form.get("SUBMARKET"));
            if (block == null) {
                return AdapterHandler.failure("未知的市场：" + form.get("SUBMARKET"));
            }
            return table(block.wares);
        } else if ("MT2002".equals(code)) {
            List<MarketState.Ware> wares = new ArrayList<MarketState.Ware>();
            String list = form.get("WARES");
            if (list != null) {
                for (String id : list.split(",")) {
                    MarketState.Ware w = state.wares.get(id.trim());
                    if (w != null && !wares.contains(w)) {
                        wares.add(w);
                    }
                }
            }
            return table(wares);
        } else if ("MT2005".equals(code)) {
            MarketState.Ware w = state.wares.get(form.get("WAREID"));
            if (w == null) {
                return AdapterHandler.failure("品种不存在：" + form.get("WAREID"));
            }
            Map<String, String> book = MarketState.row();
            synchronized (state) {
                for (int i = 1; i <= 5; i++) {
                    book.put("BUYPRICE" + i, MarketState.price(w, w.last - i * w.tickUnits));
                    book.put("BUYQTY" + i, String.valueOf(state.depthQty(w, i, true)));
                    book.put("SALPRICE" + i, MarketState.price(w, w.last + i * w.tickUnits));
                    book.put("SALQTY" + i, String.valueOf(state.depthQty(w, i, false)));
                }
            }
            Map<String, Object> reply = AdapterHandler.success("");
            reply.put("WAREID", w.id);
            reply.put("YSETPRICE", MarketState.price(w, w.prevClose));
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(book);
            reply.put("DATAS", rows);
            return reply;
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** Header-row DATAS: the column names, then one row of quote values per ware. */
    private Map<String, Object> table(List<MarketState.Ware> wares) {
        List<List<String>> datas = new ArrayList<List<String>>();
        datas.add(COLUMNS);
        synchronized (state) {
            for (MarketState.Ware w : wares) {
                BigDecimal last = new BigDecimal(w.last);
                BigDecimal settle = new BigDecimal(w.prevClose);
                datas.add(Arrays.asList(w.id, w.name, MarketState.price(w, w.last), MarketState.price(w, w.prevClose),
                        MarketState.price(w, w.last - w.prevClose),
                        last.subtract(settle).multiply(new BigDecimal(100)).divide(settle, 2, RoundingMode.HALF_UP).toPlainString(),
                        MarketState.price(w, w.open), MarketState.price(w, w.high), MarketState.price(w, w.low),
                        MarketState.price(w, state.average(w)), MarketState.price(w, w.last - w.tickUnits),
                        String.valueOf(state.depthQty(w, 1, true)), MarketState.price(w, w.last + w.tickUnits),
                        String.valueOf(state.depthQty(w, 1, false)), String.valueOf(w.contNum), String.valueOf(w.nowNum),
                        new BigDecimal(w.countMoney).movePointLeft(w.scale).toPlainString(), String.valueOf(w.holdNum)));
            }
        }
        Map<String, Object> reply = AdapterHandler.success(String.valueOf(wares.size()));
        reply.put("DATAS", datas);
        return reply;
    }
}
