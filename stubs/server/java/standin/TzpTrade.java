// Stand-in for the trading server's TZP (投资品) trade, tzpAdapter.action.
// Keeps per account, in memory: the funds ledger (opening money from accounts.txt), the group-buy
// subscriptions (团购申购, with their match numbers 配号 and the lots they won 中签), the buy/sell
// orders, the deals and the store (库存) per ware; the group-buy wares come from
// /standin/tzp.txt, the wares and their moving prices from MarketState. Each answer is computed
// from that. The MTTZP codes are the ones TzpApi sends: 1001 group-buy order, 1002 account funds,
// 1003 group-buy wares, 1005 group-buy ware detail, 1006/1007 limit/market buy or sell, 1008
// cancel, 1009 tradable wares, 1010 ware trade detail, 1011 subscriptions, 1012 deals by page,
// 1013 store, 1019 match numbers, 1020 lots won, 1021 historic deals, 1022 historic orders.
// A buy order fills at the ware's current price once its limit reaches it (a sell once its limit
// is at or under it); a market order (1007) fills at once. TzpApi parses every reply in the
// header-row format of AdapterClient: DATAS is [[keys…],[values…],…] and no ADAPTER is echoed.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TzpTrade {

    /** Service fee per deal money. */
    static final BigDecimal COMM_RATE = new BigDecimal("0.001");
    /** Largest quantity of one buy/sell order (ONCEMAXNUM). */
    static final long ONCE_MAX = 1000;

    /** A group-buy offer of tzp.txt. */
    static final class Offer {
        MarketState.Ware ware;
        String mode;
        BigDecimal reqPrice;
        long lot;
        long onceLimit;
        List<String> winningTails;
    }

    /** A group-buy subscription (1001) or a buy/sell order (1006/1007); status A open, C filled, D cancelled. */
    static final class Order {
        String orderNo;
        String date;
        String time;
        String traderId;
        MarketState.Ware ware;
        boolean apply;
        String bs;
        BigDecimal price;
        long num;
        long firstMatchNo;
        String status = "A";
    }

    /** One account's money, deals and store. */
    static final class Ledger {
        BigDecimal money;
        BigDecimal firstMoney;
        List<Map<String, String>> deals = new ArrayList<Map<String, String>>();
        Map<String, long[]> store = new LinkedHashMap<String, long[]>();
        Map<String, BigDecimal> cost = new LinkedHashMap<String, BigDecimal>();
    }

    private final MarketState state;
    private final JqTrade jq;
    private final Map<String, Offer> offers = new LinkedHashMap<String, Offer>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, Ledger> ledgers = new LinkedHashMap<String, Ledger>();
    private long serial;
    private long matchNo = 10000000;

    TzpTrade(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
        for (String[] f : read("/standin/tzp.txt")) {
            if ("APPLY".equals(f[0]) && state.wares.containsKey(f[1])) {
                Offer o = new Offer();
                o.ware = state.wares.get(f[1]);
                o.mode = f[2];
                o.reqPrice = new BigDecimal(f[3]);
                o.lot = Long.parseLong(f[4]);
                o.onceLimit = Long.parseLong(f[5]);
                o.winningTails = Arrays.asList(f[6].split(","));
                offers.put(f[1], o);
            }
        }
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        String pwd = form.get("TRADEPWD");
        if (account == null || pwd == null || !(pwd.equals(account.password) || pwd.equals(account.pwdIndex))) {
            return AdapterHandler.failure("交易账号或密码错误");
        }
        match();
        if ("MTTZP1003".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Offer o : offers.values()) {
                rows.add(MarketState.row("WAREID", o.ware.id, "WARENAME", o.ware.name));
            }
            return table(rows, "WAREID", "WARENAME");
        } else if ("MTTZP1009".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (MarketState.Ware w : state.wares.values()) {
                rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name));
            }
            return table(rows, "WAREID", "WARENAME");
        } else if ("MTTZP1005".equals(code)) {
            return applyWare(account, form.get("WAREID"));
        } else if ("MTTZP1010".equals(code)) {
            return tradeWare(account, form.get("WAREID"));
        } else if ("MTTZP1001".equals(code)) {
            return apply(account, form);
        } else if ("MTTZP1006".equals(code) || "MTTZP1007".equals(code)) {
            return order(account, form, "MTTZP1007".equals(code));
        } else if ("MTTZP1008".equals(code)) {
            return cancel(account, form.get("ORDERNO"));
        } else if ("MTTZP1011".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Order o : mine(account, true)) {
                if (!"D".equals(o.status)) {
                    rows.add(MarketState.row("ORDERNO", o.orderNo, "ORDERDATE", o.date, "TIME", o.time,
                            "WAREID", o.ware.id, "WARENAME", o.ware.name, "PRICE", money(o.price),
                            "NUM", String.valueOf(o.num), "BAILMONEY", money(bail(o))));
                }
            }
            return table(rows, "ORDERNO", "ORDERDATE", "TIME", "WAREID", "WARENAME", "PRICE", "NUM", "BAILMONEY");
        } else if ("MTTZP1013".equals(code)) {
            return table(store(account), "WAREID", "WARENAME", "WAREREMAIN", "CANSNUM", "COSTPRICE", "NEWPRICE",
                    "MARKETVAL", "BSFLOAT");
        } else if ("MTTZP1002".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(funds(account));
            return table(rows, "FIRMID", "YMONEY", "INMONEY", "OUTMONEY", "FREEZEDMONEY", "ENABLEMONEY",
                    "ENABLEOUTMONEY", "MONEYREMAIN", "NEWMARKETVAL", "ASSETSSUM");
        } else if ("MTTZP1012".equals(code) || "MTTZP1021".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>(ledger(account).deals);
            Collections.reverse(rows);
            String[] keys = {"CONTNO", "FDATE", "FTIME", "WAREID", "WARENAME", "BUYORSAL", "CONTPRICE", "CONTNUM",
                    "CONTMONEY", "COMMMONEY"};
            return "MTTZP1012".equals(code) ? page(rows, form.get("PAGE"), form.get("ROWS"), keys) : table(rows, keys);
        } else if ("MTTZP1022".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Order o : mine(account, false)) {
                rows.add(MarketState.row("SERIALNO", o.orderNo, "FDATE", o.date, "FTIME", o.time, "WAREID", o.ware.id,
                        "WARENAME", o.ware.name, "BUYORSAL", o.bs, "PRICE", o.price.signum() == 0 ? "0" : money(o.price),
                        "NUM", String.valueOf(o.num), "STATUS", o.status));
            }
            Collections.reverse(rows);
            return table(rows, "SERIALNO", "FDATE", "FTIME", "WAREID", "WARENAME", "BUYORSAL", "PRICE", "NUM", "STATUS");
        } else if ("MTTZP1019".equals(code) || "MTTZP1020".equals(code)) {
            return lots(account, "MTTZP1020".equals(code));
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** 1005: the group-buy detail of a ware: its price rule, lot and how many lots the money allows. */
    private Map<String, Object> applyWare(MarketState.Account account, String wareId) {
        Offer o = wareId == null ? null : offers.get(wareId);
        if (o == null) {
            return AdapterHandler.failure("该商品不在团购期：" + wareId);
        }
        MarketState.Ware w = o.ware;
        BigDecimal enable = enable(account);
        long max = enable.divide(o.reqPrice, 0, RoundingMode.FLOOR).longValue() / o.lot * o.lot;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "PUBLISHMODE", o.mode, "REQPRICE", money(o.reqPrice),
                "LIMITUP", "D".equals(o.mode) ? money(o.reqPrice) : MarketState.price(w, limitUp(w)),
                "LIMITDOWN", money(o.reqPrice), "MINPRICE", w.tick, "MINREQNUM", String.valueOf(o.lot),
                "ONENUMLIMITUP", String.valueOf(o.onceLimit), "ENABLEMONEY", money(enable), "BMAXNUM", String.valueOf(max)));
        return table(rows, "WAREID", "WARENAME", "PUBLISHMODE", "REQPRICE", "LIMITUP", "LIMITDOWN", "MINPRICE",
                "MINREQNUM", "ONENUMLIMITUP", "ENABLEMONEY", "BMAXNUM");
    }

    /** 1010: limits (±10% of yesterday's price, on the tick), money and the quantities one can buy or sell. */
    private Map<String, Object> tradeWare(MarketState.Account account, String wareId) {
        MarketState.Ware w = wareId == null ? null : state.wares.get(wareId);
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + wareId);
        }
        BigDecimal enable = enable(account);
        BigDecimal perUnit = units(w, w.last).multiply(BigDecimal.ONE.add(COMM_RATE));
        long bMax = Math.min(ONCE_MAX, enable.divide(perUnit, 0, RoundingMode.FLOOR).longValue());
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "LIMITUP", MarketState.price(w, limitUp(w)),
                "LIMITDOWN", MarketState.price(w, limitDown(w)), "MINPRICE", w.tick, "HANDFORNUM", "1",
                "ONCEMAXNUM", String.valueOf(ONCE_MAX), "ENABLEMONEY", money(enable), "BMAXNUM", String.valueOf(bMax),
                "SMAXNUM", String.valueOf(canSell(account, w)), "NEWPRICE", MarketState.price(w, w.last)));
        return table(rows, "WAREID", "WARENAME", "LIMITUP", "LIMITDOWN", "MINPRICE", "HANDFORNUM", "ONCEMAXNUM",
                "ENABLEMONEY", "BMAXNUM", "SMAXNUM", "NEWPRICE");
    }

    /** 1001: a group-buy subscription; holds price × NUM and gives the lots their match numbers. */
    private Map<String, Object> apply(MarketState.Account account, Map<String, String> form) {
        if (!jq.useToken(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        Offer offer = form.get("WAREID") == null ? null : offers.get(form.get("WAREID"));
        if (offer == null) {
            return AdapterHandler.failure("该商品不在团购期：" + form.get("WAREID"));
        }
        BigDecimal price = decimal(form.get("PRICE"));
        if ("D".equals(offer.mode) && (price == null || price.compareTo(offer.reqPrice) != 0)) {
            return AdapterHandler.failure("定价团购须按申购价 " + money(offer.reqPrice) + " 申购");
        }
        MarketState.Ware w = offer.ware;
        if (price == null || price.compareTo(offer.reqPrice) < 0 || price.compareTo(units(w, limitUp(w))) > 0) {
            return AdapterHandler.failure("申购价须在 " + money(offer.reqPrice) + "-" + MarketState.price(w, limitUp(w)) + " 之间");
        }
        long num = quantity(form.get("NUM"));
        if (num <= 0 || num % offer.lot != 0) {
            return AdapterHandler.failure("申购数量须为每手 " + offer.lot + " 的整数倍");
        }
        if (offer.onceLimit > 0 && num > offer.onceLimit) {
            return AdapterHandler.failure("单笔申购不得超过 " + offer.onceLimit);
        }
        BigDecimal need = price.multiply(BigDecimal.valueOf(num));
        if (need.compareTo(enable(account)) > 0) {
            return AdapterHandler.failure("可用资金不足，需要" + money(need) + "，可用" + money(enable(account)));
        }
        Order o = newOrder(account, w, "B", price, num);
        o.apply = true;
        o.firstMatchNo = matchNo + 1;
        matchNo += num / offer.lot;
        return AdapterHandler.success("申购成功，委托号" + o.orderNo + "，配号" + o.firstMatchNo + "起" + num / offer.lot + "个");
    }

    /** 1006 (limit) / 1007 (market, PRICE 0): checks and keeps the order, then fills what it can. */
    private Map<String, Object> order(MarketState.Account account, Map<String, String> form, boolean market) {
        if (!jq.useToken(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + form.get("WAREID"));
        }
        String bs = form.get("BUYORSAL");
        if (!"B".equals(bs) && !"S".equals(bs)) {
            return AdapterHandler.failure("买卖方向错误：" + bs);
        }
        BigDecimal price = market ? BigDecimal.ZERO : decimal(form.get("PRICE"));
        Map<String, Object> refusal = market ? null : price == null ? AdapterHandler.failure("请输入委托价格")
                : JqTrade.priceRefusal(w, price, "委托");
        if (refusal != null) {
            return refusal;
        }
        long num = quantity(form.get("NUM"));
        if (num <= 0 || num > ONCE_MAX) {
            return AdapterHandler.failure("委托数量须为 1 至 " + ONCE_MAX + " 的整数");
        }
        if ("B".equals(bs)) {
            BigDecimal at = market ? units(w, w.last) : price;
            BigDecimal need = at.multiply(BigDecimal.valueOf(num)).multiply(BigDecimal.ONE.add(COMM_RATE));
            if (need.compareTo(enable(account)) > 0) {
                return AdapterHandler.failure("可用资金不足，需要" + money(need) + "，可用" + money(enable(account)));
            }
        } else if (num > canSell(account, w)) {
            return AdapterHandler.failure("可销售数量不足，可销售" + canSell(account, w));
        }
        Order o = newOrder(account, w, bs, price, num);
        match();
        return AdapterHandler.success(("B".equals(bs) ? "采购" : "销售") + "委托成功，委托号" + o.orderNo
                + ("C".equals(o.status) ? "，已成交" : "，等待成交"));
    }

    /** 1008: cancels the account's open subscriptions and orders among ORDERNO (a comma list). */
    private Map<String, Object> cancel(MarketState.Account account, String orderNos) {
        int done = 0;
        for (String no : (orderNos == null ? "" : orderNos).split(",")) {
            for (Order o : orders) {
                if (o.orderNo.equals(no.trim()) && o.traderId.equals(account.traderId) && "A".equals(o.status)) {
                    o.status = "D";
                    done++;
                }
            }
        }
        if (done == 0) {
            return AdapterHandler.failure("没有可撤销的委托：" + orderNos);
        }
        return AdapterHandler.success("撤单成功" + done + "笔");
    }

    /** 1019 (match numbers of the open subscriptions) or 1020 (the lots of them whose number wins). */
    private Map<String, Object> lots(MarketState.Account account, boolean won) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Order o : mine(account, true)) {
            if ("D".equals(o.status)) {
                continue;
            }
            Offer offer = offers.get(o.ware.id);
            long count = o.num / offer.lot;
            if (!won) {
                rows.add(MarketState.row("MATCHNO", String.valueOf(o.firstMatchNo), "MATCHDATE", o.date,
                        "WAREID", o.ware.id, "WARENAME", o.ware.name, "NUM", String.valueOf(count)));
                continue;
            }
            long wins = 0;
            for (long n = o.firstMatchNo; n < o.firstMatchNo + count; n++) {
                if (offer.winningTails.contains(String.valueOf(n % 10))) {
                    wins++;
                }
            }
            if (wins > 0) {
                long num = wins * offer.lot;
                rows.add(MarketState.row("WAREID", o.ware.id, "WARENAME", o.ware.name, "LOTDATE", o.date,
                        "PRICE", money(o.price), "NUM", String.valueOf(num),
                        "REQMONEY", money(o.price.multiply(BigDecimal.valueOf(num)))));
            }
        }
        return won ? table(rows, "WAREID", "WARENAME", "LOTDATE", "PRICE", "NUM", "REQMONEY")
                : table(rows, "MATCHNO", "MATCHDATE", "WAREID", "WARENAME", "NUM");
    }

    /** Fills the open buy/sell orders the ware's current price reaches, at that price. */
    private void match() {
        for (Order o : orders) {
            if (o.apply || !"A".equals(o.status)) {
                continue;
            }
            BigDecimal last = units(o.ware, o.ware.last);
            boolean market = o.price.signum() == 0;
            if (!market && ("B".equals(o.bs) ? o.price.compareTo(last) < 0 : o.price.compareTo(last) > 0)) {
                continue;
            }
            MarketState.Account account = state.accounts.get(o.traderId);
            if ("S".equals(o.bs) && store(account, o.ware)[0] < o.num) {
                continue;
            }
            o.status = "C";
            deal(account, o, last);
        }
    }

    /** Books a filled order: money, fee, store and cost, and the deal row. */
    private void deal(MarketState.Account account, Order o, BigDecimal price) {
        Ledger ledger = ledger(account);
        long[] held = store(account, o.ware);
        BigDecimal amount = price.multiply(BigDecimal.valueOf(o.num));
        BigDecimal fee = amount.multiply(COMM_RATE).setScale(2, RoundingMode.HALF_UP);
        BigDecimal cost = ledger.cost.get(o.ware.id);
        if ("B".equals(o.bs)) {
            ledger.money = ledger.money.subtract(amount).subtract(fee);
            held[0] += o.num;
            ledger.cost.put(o.ware.id, cost.add(amount));
        } else {
            ledger.money = ledger.money.add(amount).subtract(fee);
            BigDecimal part = cost.multiply(BigDecimal.valueOf(o.num)).divide(BigDecimal.valueOf(held[0]), 2, RoundingMode.HALF_UP);
            held[0] -= o.num;
            ledger.cost.put(o.ware.id, held[0] == 0 ? BigDecimal.ZERO : cost.subtract(part));
        }
        serial++;
        ledger.deals.add(MarketState.row("CONTNO", String.valueOf(700000 + serial), "FDATE", MarketState.tradingDay(),
                "FTIME", now(), "WAREID", o.ware.id, "WARENAME", o.ware.name, "BUYORSAL", o.bs,
                "CONTPRICE", money(price), "CONTNUM", String.valueOf(o.num), "CONTMONEY", money(amount),
                "COMMMONEY", money(fee)));
    }

    private Order newOrder(MarketState.Account account, MarketState.Ware w, String bs, BigDecimal price, long num) {
        Order o = new Order();
        serial++;
        o.orderNo = String.valueOf(300000 + serial);
        o.date = MarketState.tradingDay();
        o.time = now();
        o.traderId = account.traderId;
        o.ware = w;
        o.bs = bs;
        o.price = price;
        o.num = num;
        orders.add(o);
        return o;
    }

    /** 1013 rows: every ware held, at its current price. */
    private List<Map<String, String>> store(MarketState.Account account) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Ledger ledger = ledger(account);
        for (Map.Entry<String, long[]> e : ledger.store.entrySet()) {
            long held = e.getValue()[0];
            if (held == 0) {
                continue;
            }
            MarketState.Ware w = state.wares.get(e.getKey());
            BigDecimal cost = ledger.cost.get(w.id);
            BigDecimal value = units(w, w.last).multiply(BigDecimal.valueOf(held));
            rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "WAREREMAIN", String.valueOf(held),
                    "CANSNUM", String.valueOf(canSell(account, w)),
                    "COSTPRICE", cost.divide(BigDecimal.valueOf(held), 2, RoundingMode.HALF_UP).toPlainString(),
                    "NEWPRICE", MarketState.price(w, w.last), "MARKETVAL", money(value), "BSFLOAT", money(value.subtract(cost))));
        }
        return rows;
    }

    /** 1002 row: the ledger and what the open subscriptions and buy orders hold back. */
    private Map<String, String> funds(MarketState.Account account) {
        Ledger ledger = ledger(account);
        BigDecimal value = BigDecimal.ZERO;
        for (Map.Entry<String, long[]> e : ledger.store.entrySet()) {
            value = value.add(units(state.wares.get(e.getKey()), state.wares.get(e.getKey()).last)
                    .multiply(BigDecimal.valueOf(e.getValue()[0])));
        }
        BigDecimal frozen = frozen(account);
        BigDecimal enable = ledger.money.subtract(frozen);
        return MarketState.row("FIRMID", account.traderId, "YMONEY", money(ledger.firstMoney), "INMONEY", "0.00",
                "OUTMONEY", "0.00", "FREEZEDMONEY", money(frozen), "ENABLEMONEY", money(enable),
                "ENABLEOUTMONEY", money(enable.max(BigDecimal.ZERO)), "MONEYREMAIN", money(ledger.money),
                "NEWMARKETVAL", money(value), "ASSETSSUM", money(ledger.money.add(value)));
    }

    private BigDecimal enable(MarketState.Account account) {
        return ledger(account).money.subtract(frozen(account));
    }

    private BigDecimal frozen(MarketState.Account account) {
        BigDecimal frozen = BigDecimal.ZERO;
        for (Order o : mine(account, false)) {
            if ("A".equals(o.status) && "B".equals(o.bs)) {
                frozen = frozen.add(bail(o));
            }
        }
        return frozen;
    }

    /** Money an open subscription or buy order holds back. */
    private static BigDecimal bail(Order o) {
        BigDecimal amount = o.price.multiply(BigDecimal.valueOf(o.num));
        return o.apply ? amount : amount.multiply(BigDecimal.ONE.add(COMM_RATE));
    }

    /** Held quantity less what open sell orders of the ware already offer. */
    private long canSell(MarketState.Account account, MarketState.Ware w) {
        long n = store(account, w)[0];
        for (Order o : mine(account, false)) {
            if ("A".equals(o.status) && "S".equals(o.bs) && o.ware == w) {
                n -= o.num;
            }
        }
        return n;
    }

    /** The account's orders in placing order; only subscriptions when applyOnly. */
    private List<Order> mine(MarketState.Account account, boolean applyOnly) {
        List<Order> found = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.traderId.equals(account.traderId) && (o.apply || !applyOnly)) {
                found.add(o);
            }
        }
        return found;
    }

    private Ledger ledger(MarketState.Account account) {
        Ledger ledger = ledgers.get(account.traderId);
        if (ledger == null) {
            ledger = new Ledger();
            ledger.firstMoney = new BigDecimal(account.firstMoney);
            ledger.money = ledger.firstMoney;
            ledgers.put(account.traderId, ledger);
        }
        return ledger;
    }

    private long[] store(MarketState.Account account, MarketState.Ware w) {
        Ledger ledger = ledger(account);
        if (!ledger.store.containsKey(w.id)) {
            ledger.store.put(w.id, new long[1]);
            ledger.cost.put(w.id, BigDecimal.ZERO);
        }
        return ledger.store.get(w.id);
    }

    /** A header-row reply: DATAS is the key row, then one value row per record. */
    private static Map<String, Object> table(List<Map<String, String>> rows, String... keys) {
        List<List<String>> datas = new ArrayList<List<String>>();
        datas.add(Arrays.asList(keys));
        for (Map<String, String> row : rows) {
            List<String> values = new ArrayList<String>();
            for (String key : keys) {
                values.add(row.get(key));
            }
            datas.add(values);
        }
        Map<String, Object> reply = AdapterHandler.success(String.valueOf(rows.size()));
        reply.put("DATAS", datas);
        return reply;
    }

    /** One page (from 1) of size rows (20 when not given); MSG is the total count. */
    private static Map<String, Object> page(List<Map<String, String>> rows, String page, String size, String... keys) {
        long p = Math.max(1, quantity(page));
        long s = quantity(size) > 0 ? quantity(size) : 20;
        int from = (int) Math.min(rows.size(), (p - 1) * s);
        int to = (int) Math.min(rows.size(), from + s);
        Map<String, Object> reply = table(new ArrayList<Map<String, String>>(rows.subList(from, to)), keys);
        reply.put("MSG", String.valueOf(rows.size()));
        return reply;
    }

    private static long limitUp(MarketState.Ware w) {
        return (w.prevClose + w.prevClose / 10) / w.tickUnits * w.tickUnits;
    }

    private static long limitDown(MarketState.Ware w) {
        long low = w.prevClose - w.prevClose / 10;
        return (low + w.tickUnits - 1) / w.tickUnits * w.tickUnits;
    }

    private static BigDecimal units(MarketState.Ware w, long units) {
        return new BigDecimal(units).movePointLeft(w.scale);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A whole quantity ("10" or "10.00"), or -1. */
    private static long quantity(String text) {
        BigDecimal n = decimal(text);
        if (n == null || n.stripTrailingZeros().scale() > 0) {
            return -1;
        }
        return n.longValue();
    }

    private static List<String[]> read(String resource) {
        List<String[]> lines = new ArrayList<String[]>();
        InputStream in = TzpTrade.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException("missing data file on the classpath: " + resource);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    lines.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
