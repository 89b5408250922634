// Stand-in for the trading server's SALE (销售, MODE=XS) trade, xhfsAdapter.ylsoft.
// Keeps per account the SALE funds (opening funds FISTMONEY of accounts.txt, full payment: a deal
// moves its whole money and a fee), the goods held (opening holdings from /standin/sale.txt), the
// listings (挂牌, MTXHFS1006; 1007 with PRICE "0" takes the best opposite listings at once), their
// revocation (1008) and their taking by another account (摘牌, 1021), the deals, and the
// subscriptions (认购/团购, 1001; cancel 1002) to the issues of sale.txt. A subscription within the
// issue's quantity and price is passed at once (1020) and gives a delivery match (1019) until it is
// cancelled. Every list (1003/1004/1009/1011/1012/1013/1015/1016/1018/1019/1020/1022) and the funds
// (1017) and ware details (1005/1010) are computed from that. The order TOKEN is JqTrade's (MT1009).
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SaleTrade {

    /** Service fee per deal money and per subscription money. */
    static final BigDecimal COMM_RATE = new BigDecimal("0.002");
    /** The codes that take an order TOKEN (MT1009), each good once. */
    static final List<String> TOKEN_CODES = java.util.Arrays.asList("MTXHFS1001", "MTXHFS1002", "MTXHFS1006", "MTXHFS1007",
            "MTXHFS1008", "MTXHFS1021");
    /** Largest quantity of one listing. */
    static final long MAX_NUM = 1000;

    /** A listing; status A open, B partly taken, C taken, D revoked. */
    static final class Order {
        String serialNo;
        String traderId;
        MarketState.Ware ware;
        String bs;
        BigDecimal price;
        long num;
        long contNum;
        String status = "A";
        String guest;
        String kind;
        String date;
        String time;
        String cancelTime = "";

        long left() {
            return num - contNum;
        }

        boolean open() {
            return "A".equals(status) || "B".equals(status);
        }
    }

    /** An issue of sale.txt that accounts subscribe to. */
    static final class Issue {
        String wareId;
        String name;
        String unit;
        String publishType;
        BigDecimal reqPrice;
        BigDecimal minPrice;
        BigDecimal maxPrice;
        long total;
        long perAccount;
        String begin;
        String end;
    }

    /** A subscription to an issue (MTXHFS1001) while it is not cancelled. */
    static final class Subscription {
        String orderNo;
        String traderId;
        Issue issue;
        BigDecimal price;
        long num;
        String date;
        String time;

        BigDecimal money() {
            return price.multiply(BigDecimal.valueOf(num));
        }
    }

    /** Goods of a ware an account holds, and what they cost. */
    static final class Holding {
        long num;
        BigDecimal cost = BigDecimal.ZERO;
    }

    private final MarketState state;
    private final JqTrade jq;
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();
    private final Map<String, Issue> issues = new LinkedHashMap<String, Issue>();
    /** Deal rows per account, oldest first. */
    private final Map<String, List<Map<String, String>>> deals = new LinkedHashMap<String, List<Map<String, String>>>();
    /** Holdings per account and ware id. */
    private final Map<String, Map<String, Holding>> holdings = new LinkedHashMap<String, Map<String, Holding>>();
    private long serial;

    SaleTrade(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
        List<String[]> lines;
        try {
            lines = MarketState.read("/standin/sale.txt");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String[] f : lines) {
            if ("HOLD".equals(f[0])) {
                Holding h = holding(f[1], f[2]);
                h.num = Long.parseLong(f[3]);
                h.cost = new BigDecimal(f[4]).multiply(BigDecimal.valueOf(h.num));
            } else if ("ISSUE".equals(f[0])) {
                Issue issue = new Issue();
                issue.wareId = f[1];
                issue.name = f[2];
                issue.unit = f[3];
                issue.publishType = f[4];
                issue.reqPrice = new BigDecimal(f[5]);
                issue.minPrice = new BigDecimal(f[6]);
                issue.maxPrice = new BigDecimal(f[7]);
                issue.total = Long.parseLong(f[8]);
                issue.perAccount = Long.parseLong(f[9]);
                issue.begin = f[10];
                issue.end = f[11];
                issues.put(issue.wareId, issue);
            }
        }
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        // The subscription screens send the login's index as PWDINDEX, the others as TRADEPWD.
        String pwd = form.containsKey("TRADEPWD") ? form.get("TRADEPWD") : form.get("PWDINDEX");
        if (account == null || pwd == null || !(pwd.equals(account.password) || pwd.equals(account.pwdIndex))) {
            return AdapterHandler.failure("交易账号或密码错误");
        }
        if (TOKEN_CODES.contains(code) && !useToken(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        String id = account.traderId;
        if ("MTXHFS1009".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (MarketState.Ware w : state.wares.values()) {
                rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name));
            }
            return list(rows);
        } else if ("MTXHFS1010".equals(code)) {
            return wareDetail(id, form.get("WAREID"));
        } else if ("MTXHFS1006".equals(code) || "MTXHFS1007".equals(code)) {
            return "MTXHFS1007".equals(code) ? marketOrder(id, form) : listOrder(id, form);
        } else if ("MTXHFS1008".equals(code)) {
            return revoke(id, form);
        } else if ("MTXHFS1021".equals(code)) {
            return delist(id, form);
        } else if ("MTXHFS1022".equals(code)) {
            return listings(form);
        } else if ("MTXHFS1011".equals(code) || "MTXHFS1015".equals(code) || "MTXHFS1016".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                boolean wanted = "MTXHFS1011".equals(code) ? MarketState.tradingDay().equals(o.date)
                        : "MTXHFS1015".equals(code) ? "D".equals(o.status) : o.open();
                if (o.traderId.equals(id) && wanted) {
                    rows.add(orderRow(o));
                }
            }
            return page(rows, form);
        } else if ("MTXHFS1012".equals(code) || "MTXHFS1018".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Map<String, String> d : deals(id)) {
                if ("MTXHFS1018".equals(code) || MarketState.tradingDay().equals(d.get("FDATE"))) {
                    rows.add(d);
                }
            }
            Collections.reverse(rows);
            return page(rows, form);
        } else if ("MTXHFS1013".equals(code)) {
            return page(holdingRows(id), form);
        } else if ("MTXHFS1017".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(funds(account));
            return list(rows);
        } else if ("MTXHFS1003".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Issue issue : issues.values()) {
                rows.add(MarketState.row("WAREID", issue.wareId, "WARENAME", issue.name, "TRADEUNIT", issue.unit,
                        "PUBLISH_TYPE", issue.publishType, "REQ_PRICE", JqTrade.money(issue.reqPrice),
                        "MIN_PRICE", JqTrade.money(issue.minPrice), "MAX_PRICE", JqTrade.money(issue.maxPrice),
                        "MIN_CHG_PRICE", "0.01", "NET_NUM", String.valueOf(issue.total), "ONEMINREQNUM", "1",
                        "MINREQNUM", "1", "MAXSUMREQNUM", String.valueOf(issue.perAccount),
                        "REQBDATE", issue.begin, "REQEDATE", issue.end));
            }
            return list(rows);
        } else if ("MTXHFS1005".equals(code)) {
            Issue issue = issues.get(form.get("WAREID"));
            if (issue == null) {
                return AdapterHandler.failure("认购商品不存在：" + form.get("WAREID"));
            }
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(MarketState.row("WAREID", issue.wareId, "NUM", String.valueOf(subscribable(id, issue)),
                    "HASREGCNT", String.valueOf(subscribed(issue, null))));
            return list(rows);
        } else if ("MTXHFS1001".equals(code)) {
            return subscribe(account, form);
        } else if ("MTXHFS1002".equals(code)) {
            for (Subscription s : subscriptions) {
                if (s.traderId.equals(id) && s.orderNo.equals(form.get("ORDERNO")) && s.date.equals(form.get("ORDERDATE"))
                        && s.issue.wareId.equals(form.get("WAREID"))) {
                    subscriptions.remove(s);
                    return AdapterHandler.success("撤销成功，退回认购款" + JqTrade.money(s.money().add(fee(s.money()))));
                }
            }
            return AdapterHandler.failure("认购单不存在或已撤销：" + form.get("ORDERNO"));
        } else if ("MTXHFS1004".equals(code) || "MTXHFS1019".equals(code) || "MTXHFS1020".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Subscription s = subscriptions.get(i);
                if (s.traderId.equals(id)) {
                    rows.add(subscriptionRow(s, code));
                }
            }
            return page(rows, form);
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** MTXHFS1010: limits, what the account may buy and sell, best listings, last price and change. */
    private Map<String, Object> wareDetail(String id, String wareId) {
        MarketState.Ware w = wareId == null ? null : state.wares.get(wareId);
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + wareId);
        }
        Order bestSell = best(w, "S");
        Order bestBuy = best(w, "B");
        BigDecimal last = lastPrice(w);
        BigDecimal prev = JqTrade.units(w, w.prevClose);
        BigDecimal perUnit = last.multiply(BigDecimal.ONE.add(COMM_RATE));
        long room = perUnit.signum() > 0 ? enable(id).divide(perUnit, 0, RoundingMode.FLOOR).longValue() : 0;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name,
                "LIMITUP", MarketState.price(w, JqTrade.limitUp(w)), "LIMITDOWN", MarketState.price(w, JqTrade.limitDown(w)),
                "MINPRICE", w.tick, "BMAXNUM", String.valueOf(Math.max(0, Math.min(room, MAX_NUM))),
                "SMAXNUM", String.valueOf(free(id, w)), "MINPICKUPNUM", "1",
                "SALPRICE1", bestSell == null ? "0" : JqTrade.money(bestSell.price),
                "SALQTY1", bestSell == null ? "0" : String.valueOf(bestSell.left()),
                "BUYPRICE1", bestBuy == null ? "0" : JqTrade.money(bestBuy.price),
                "BUYQTY1", bestBuy == null ? "0" : String.valueOf(bestBuy.left()),
                "NEWPRICE", last.toPlainString(), "YCLOSEPRICE", prev.toPlainString(),
                "RATE", last.subtract(prev).multiply(new BigDecimal(100)).divide(prev, 2, RoundingMode.HALF_UP).toPlainString()));
        return list(rows);
    }

    /** MTXHFS1006: checks price (limits, tick), quantity and money (buy) or free goods (sell); keeps the listing. */
    private Map<String, Object> listOrder(String id, Map<String, String> form) {
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + form.get("WAREID"));
        }
        String bs = form.get("BUYORSAL");
        if (!"B".equals(bs) && !"S".equals(bs)) {
            return AdapterHandler.failure("买卖方向错误：" + bs);
        }
        BigDecimal price = JqTrade.decimal(form.get("PRICE"));
        if (price == null || price.signum() <= 0) {
            return AdapterHandler.failure("请输入挂牌价格");
        }
        Map<String, Object> refusal = JqTrade.priceRefusal(w, price, "挂牌");
        if (refusal != null) {
            return refusal;
        }
        long num = JqTrade.quantity(form.get("NUM"));
        if (num <= 0 || num > MAX_NUM) {
            return AdapterHandler.failure("挂牌数量须为 1 至 " + MAX_NUM + " 的整数");
        }
        String error = room(id, w, bs, price, num);
        if (error != null) {
            return AdapterHandler.failure(error);
        }
        Order o = new Order();
        serial++;
        o.serialNo = String.valueOf(200000 + serial);
        o.traderId = id;
        o.ware = w;
        o.bs = bs;
        o.price = price;
        o.num = num;
        o.guest = "1".equals(form.get("GUEST")) ? "1" : "0";
        o.kind = form.get("KIND") == null ? "0" : form.get("KIND");
        o.date = MarketState.tradingDay();
        o.time = now();
        orders.add(o);
        return AdapterHandler.success("挂牌成功，委托号" + o.serialNo);
    }

    /** MTXHFS1007 (PRICE "0"): takes NUM from the other accounts' best opposite listings at their prices. */
    private Map<String, Object> marketOrder(String id, Map<String, String> form) {
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        String bs = form.get("BUYORSAL");
        long num = JqTrade.quantity(form.get("NUM"));
        if (w == null || !("B".equals(bs) || "S".equals(bs)) || num <= 0) {
            return AdapterHandler.failure("市价委托的商品、方向或数量有误");
        }
        long done = 0;
        while (done < num) {
            Order o = best(w, "B".equals(bs) ? "S" : "B", id);
            if (o == null || room(id, w, bs, o.price, Math.min(num - done, o.left())) != null) {
                break;
            }
            long n = Math.min(num - done, o.left());
            take(o, id, n);
            done += n;
        }
        if (done == 0) {
            return AdapterHandler.failure("当前没有可成交的对手挂牌或资金/货物不足");
        }
        return AdapterHandler.success("市价成交" + done + (done < num ? "，未成交部分已撤销" : ""));
    }

    /** MTXHFS1008: revokes the account's open listings named in the parallel ORDERNO/WAREID/ORDERDATE lists. */
    private Map<String, Object> revoke(String id, Map<String, String> form) {
        String[] nos = String.valueOf(form.get("ORDERNO")).split(",");
        String[] wareIds = String.valueOf(form.get("WAREID")).split(",");
        String[] dates = String.valueOf(form.get("ORDERDATE")).split(",");
        int done = 0;
        List<String> refused = new ArrayList<String>();
        for (int i = 0; i < nos.length; i++) {
            boolean found = false;
            for (Order o : orders) {
                if (o.serialNo.equals(nos[i]) && o.traderId.equals(id) && o.open() && i < wareIds.length
                        && o.ware.id.equals(wareIds[i]) && i < dates.length && o.date.equals(dates[i])) {
                    o.status = "D";
                    o.cancelTime = now();
                    found = true;
                    done++;
                }
            }
            if (!found) {
                refused.add(nos[i]);
            }
        }
        if (done == 0) {
            return AdapterHandler.failure("没有可撤销的委托：" + form.get("ORDERNO"));
        }
        return AdapterHandler.success("撤单成功" + done + "笔" + (refused.isEmpty() ? "" : "，不可撤：" + refused));
    }

    /** MTXHFS1021: takes NUM of listing ORDERNO (of FIRMID, dated FDATE) at its price. */
    private Map<String, Object> delist(String id, Map<String, String> form) {
        Order o = null;
        for (Order each : orders) {
            if (each.serialNo.equals(form.get("ORDERNO"))) {
                o = each;
            }
        }
        if (o == null || !o.open() || !o.ware.id.equals(form.get("WAREID")) || !o.traderId.equals(form.get("FIRMID"))
                || !o.date.equals(form.get("FDATE"))) {
            return AdapterHandler.failure("挂牌单不存在或已成交/撤销：" + form.get("ORDERNO"));
        }
        if (o.traderId.equals(id)) {
            return AdapterHandler.failure("不能摘自己的挂牌单");
        }
        long num = JqTrade.quantity(form.get("NUM"));
        if (num <= 0 || num > o.left()) {
            return AdapterHandler.failure("摘牌数量须为 1 至 " + o.left() + " 的整数");
        }
        String bs = "B".equals(o.bs) ? "S" : "B";
        String error = room(id, o.ware, bs, o.price, num);
        if (error != null) {
            return AdapterHandler.failure(error);
        }
        String contNo = take(o, id, num);
        return AdapterHandler.success("摘牌成功，成交" + num + "，成交号" + contNo);
    }

    /** MTXHFS1022: open listings of WAREID on side BSFLAG (KIND A: every kind), best price first. */
    private Map<String, Object> listings(Map<String, String> form) {
        List<Order> found = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.open() && o.ware.id.equals(form.get("WAREID")) && o.bs.equals(form.get("BSFLAG"))
                    && ("A".equals(form.get("KIND")) || o.kind.equals(form.get("KIND")))) {
                found.add(o);
            }
        }
        final boolean sell = "S".equals(form.get("BSFLAG"));
        Collections.sort(found, (a, b) -> sell ? a.price.compareTo(b.price) : b.price.compareTo(a.price));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Order o : found) {
            String name = state.accounts.get(o.traderId).name;
            rows.add(MarketState.row("SERIALNO", o.serialNo, "DATE", o.date, "WAREID", o.ware.id, "FIRMID", o.traderId,
                    "FIRMNAME", name, "FULLNAME", name, "PRICE", JqTrade.money(o.price), "ORDNUM", String.valueOf(o.num),
                    "CONNUM", String.valueOf(o.contNum), "SYNUM", String.valueOf(o.left()), "HIDE", o.guest, "GUEST", o.guest));
        }
        return page(rows, form);
    }

    /** MTXHFS1001: subscribes NUM of an issue at PRICE (the fixed price, or within the bid range). */
    private Map<String, Object> subscribe(MarketState.Account account, Map<String, String> form) {
        Issue issue = issues.get(form.get("WAREID"));
        if (issue == null) {
            return AdapterHandler.failure("认购商品不存在：" + form.get("WAREID"));
        }
        String day = MarketState.tradingDay();
        if (day.compareTo(issue.begin) < 0 || day.compareTo(issue.end) > 0) {
            return AdapterHandler.failure("不在认购期内：" + issue.begin + "~" + issue.end);
        }
        BigDecimal price = JqTrade.decimal(form.get("PRICE"));
        if (price == null || ("D".equals(issue.publishType) ? price.compareTo(issue.reqPrice) != 0
                : price.compareTo(issue.minPrice) < 0 || price.compareTo(issue.maxPrice) > 0)) {
            return AdapterHandler.failure("D".equals(issue.publishType) ? "认购价格须为发行价 " + JqTrade.money(issue.reqPrice)
                    : "认购价格须介于 " + JqTrade.money(issue.minPrice) + " 与 " + JqTrade.money(issue.maxPrice) + " 之间");
        }
        long num = JqTrade.quantity(form.get("NUM"));
        long max = subscribable(account.traderId, issue);
        if (num <= 0 || num > max) {
            return AdapterHandler.failure("认购数量须为 1 至 " + max + " 的整数");
        }
        BigDecimal money = price.multiply(BigDecimal.valueOf(num));
        if (money.add(fee(money)).compareTo(enable(account.traderId)) > 0) {
            return AdapterHandler.failure("可用资金不足，需要" + JqTrade.money(money.add(fee(money))));
        }
        Subscription s = new Subscription();
        serial++;
        s.orderNo = String.valueOf(300000 + serial);
        s.traderId = account.traderId;
        s.issue = issue;
        s.price = price;
        s.num = num;
        s.date = MarketState.tradingDay();
        s.time = now();
        subscriptions.add(s);
        return AdapterHandler.success("认购成功，认购单号" + s.orderNo);
    }

    /** Takes num of listing o for account id: a deal row for both sides, money and goods move. */
    private String take(Order o, String id, long num) {
        serial++;
        String contNo = String.valueOf(600000 + serial);
        o.contNum += num;
        o.status = o.left() == 0 ? "C" : "B";
        book(o.traderId, o.ware, o.bs, o.price, num, contNo);
        book(id, o.ware, "B".equals(o.bs) ? "S" : "B", o.price, num, contNo);
        return contNo;
    }

    private void book(String id, MarketState.Ware w, String bs, BigDecimal price, long num, String contNo) {
        BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
        Holding h = holding(id, w.id);
        if ("B".equals(bs)) {
            h.num += num;
            h.cost = h.cost.add(amount);
        } else {
            h.cost = h.cost.subtract(h.cost.multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(h.num), 2, RoundingMode.HALF_UP));
            h.num -= num;
        }
        deals(id).add(MarketState.row("CONTNO", contNo, "WAREID", w.id, "WARENAME", w.name, "BUYORSAL", bs,
                "PRICE", JqTrade.money(price), "NUM", String.valueOf(num), "CONTPRICE", JqTrade.money(price),
                "CONTNUM", String.valueOf(num), "CONTMONEY", JqTrade.money(amount), "COMMMONEY", JqTrade.money(fee(amount)),
                "FDATE", MarketState.tradingDay(), "TIME", now()));
    }

    /** Why account id cannot buy (money) or sell (free goods) num at price, or null. */
    private String room(String id, MarketState.Ware w, String bs, BigDecimal price, long num) {
        if ("B".equals(bs)) {
            BigDecimal need = price.multiply(BigDecimal.valueOf(num));
            need = need.add(fee(need));
            return need.compareTo(enable(id)) > 0 ? "可用资金不足，需要" + JqTrade.money(need) + "，可用" + JqTrade.money(enable(id)) : null;
        }
        long free = free(id, w);
        return num > free ? "可销售数量不足，可销售" + free : null;
    }

    /** Goods of a ware the account holds less what its open sell listings hold back. */
    private long free(String id, MarketState.Ware w) {
        long n = holding(id, w.id).num;
        for (Order o : orders) {
            if (o.open() && o.traderId.equals(id) && o.ware == w && "S".equals(o.bs)) {
                n -= o.left();
            }
        }
        return n;
    }

    /** MTXHFS1017 row (FundsDetailFragment reads all of it, AtyMine and OwnPositionFragment a part). */
    private Map<String, String> funds(MarketState.Account account) {
        String id = account.traderId;
        BigDecimal first = new BigDecimal(account.firstMoney);
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        for (Map<String, String> d : deals(id)) {
            BigDecimal amount = new BigDecimal(d.get("CONTMONEY"));
            out = out.add(new BigDecimal(d.get("COMMMONEY")));
            if ("S".equals(d.get("BUYORSAL"))) {
                in = in.add(amount);
            } else {
                out = out.add(amount);
            }
        }
        for (Subscription s : subscriptions) {
            if (s.traderId.equals(id)) {
                out = out.add(s.money()).add(fee(s.money()));
            }
        }
        BigDecimal remain = first.add(in).subtract(out);
        BigDecimal frozen = frozen(id);
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal loss = BigDecimal.ZERO;
        for (Map<String, String> row : holdingRows(id)) {
            value = value.add(new BigDecimal(row.get("MARKETVAL")));
            loss = loss.add(new BigDecimal(row.get("HOLDLOSS")));
        }
        BigDecimal enable = remain.subtract(frozen);
        return MarketState.row("FIRMID", id, "YMONEY", JqTrade.money(first), "INMONEY", JqTrade.money(in),
                "OUTMONEY", JqTrade.money(out), "FREEZEDMONEY", JqTrade.money(frozen), "ENABLEMONEY", JqTrade.money(enable),
                "ENABLEOUTMONEY", JqTrade.money(enable.max(BigDecimal.ZERO)), "HOLDLOSS", JqTrade.money(loss),
                "MONEYREMAIN", JqTrade.money(remain), "NEWMARKETVAL", JqTrade.money(value),
                "ASSETSSUM", JqTrade.money(remain.add(value)));
    }

    /** Money the open buy listings hold back (price and fee of what is left). */
    private BigDecimal frozen(String id) {
        BigDecimal frozen = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.open() && o.traderId.equals(id) && "B".equals(o.bs)) {
                BigDecimal money = o.price.multiply(BigDecimal.valueOf(o.left()));
                frozen = frozen.add(money).add(fee(money));
            }
        }
        return frozen;
    }

    private BigDecimal enable(String id) {
        return new BigDecimal(funds(state.accounts.get(id)).get("ENABLEMONEY"));
    }

    /** MTXHFS1013 rows: goods held, free to sell, cost, last price, market value and profit. */
    private List<Map<String, String>> holdingRows(String id) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, Holding> held = holdings.get(id);
        if (held == null) {
            return rows;
        }
        for (Map.Entry<String, Holding> e : held.entrySet()) {
            Holding h = e.getValue();
            if (h.num == 0) {
                continue;
            }
            MarketState.Ware w = state.wares.get(e.getKey());
            BigDecimal value = lastPrice(w).multiply(BigDecimal.valueOf(h.num));
            rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "WAREREMAIN", String.valueOf(h.num),
                    "CANSNUM", String.valueOf(free(id, w)),
                    "COSTPRICE", h.cost.divide(BigDecimal.valueOf(h.num), 2, RoundingMode.HALF_UP).toPlainString(),
                    "NEWPRICE", lastPrice(w).toPlainString(), "MARKETVAL", JqTrade.money(value),
                    "HOLDLOSS", JqTrade.money(value.subtract(h.cost))));
        }
        return rows;
    }

    private static Map<String, String> orderRow(Order o) {
        return MarketState.row("SERIALNO", o.serialNo, "DATE", o.date, "WAREID", o.ware.id, "WARENAME", o.ware.name,
                "BUYORSAL", o.bs, "PRICE", JqTrade.money(o.price), "NUM", String.valueOf(o.num),
                "CONTNUM", String.valueOf(o.contNum), "STATUS", o.status, "TIME", o.time, "CANCELTIME", o.cancelTime);
    }

    /** 1004 the subscription, 1020 it passed (lot), 1019 its delivery match. */
    private Map<String, String> subscriptionRow(Subscription s, String code) {
        BigDecimal money = s.money();
        if ("MTXHFS1019".equals(code)) {
            return MarketState.row("MATCHNO", "M" + s.orderNo, "MATCHDATE", s.date, "REQWAREID", s.issue.wareId,
                    "REQWARENAME", s.issue.name, "NUM", String.valueOf(s.num));
        } else if ("MTXHFS1020".equals(code)) {
            return MarketState.row("REQWAREID", s.issue.wareId, "REQWARENAME", s.issue.name, "LOTDATE", s.date,
                    "PRICE", JqTrade.money(s.price), "NUM", String.valueOf(s.num), "REQMONEY", JqTrade.money(money),
                    "TRADECOMM", JqTrade.money(fee(money)));
        }
        return MarketState.row("ORDERNO", s.orderNo, "ORDERDATE", s.date, "WAREID", s.issue.wareId,
                "WARENAME", s.issue.name, "PRICE", JqTrade.money(s.price), "NUM", String.valueOf(s.num),
                "BAILMONEY", JqTrade.money(money), "COMMMONEY", JqTrade.money(fee(money)));
    }

    /** What the account may still subscribe of an issue: its own limit and what the issue has left. */
    private long subscribable(String id, Issue issue) {
        return Math.max(0, Math.min(issue.perAccount - subscribed(issue, id), issue.total - subscribed(issue, null)));
    }

    /** Quantity subscribed of an issue, by one account or (id null) by all. */
    private long subscribed(Issue issue, String id) {
        long n = 0;
        for (Subscription s : subscriptions) {
            if (s.issue == issue && (id == null || s.traderId.equals(id))) {
                n += s.num;
            }
        }
        return n;
    }

    /** The best open listing of a side (lowest sell, highest buy), of any account but `except`. */
    private Order best(MarketState.Ware w, String bs, String... except) {
        Order best = null;
        for (Order o : orders) {
            if (o.open() && o.ware == w && o.bs.equals(bs) && (except.length == 0 || !o.traderId.equals(except[0]))
                    && (best == null || ("S".equals(bs) ? o.price.compareTo(best.price) < 0 : o.price.compareTo(best.price) > 0))) {
                best = o;
            }
        }
        return best;
    }

    /** The price of the ware's last SALE deal, or the quote's last price. */
    private BigDecimal lastPrice(MarketState.Ware w) {
        String time = "";
        BigDecimal price = JqTrade.units(w, w.last);
        for (List<Map<String, String>> rows : deals.values()) {
            for (Map<String, String> d : rows) {
                if (d.get("WAREID").equals(w.id) && (d.get("FDATE") + d.get("TIME")).compareTo(time) >= 0) {
                    time = d.get("FDATE") + d.get("TIME");
                    price = new BigDecimal(d.get("PRICE"));
                }
            }
        }
        return price;
    }

    private boolean useToken(String token) {
        synchronized (jq) {
            return jq.useToken(token);
        }
    }

    private List<Map<String, String>> deals(String id) {
        List<Map<String, String>> rows = deals.get(id);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            deals.put(id, rows);
        }
        return rows;
    }

    private Holding holding(String id, String wareId) {
        Map<String, Holding> held = holdings.get(id);
        if (held == null) {
            held = new LinkedHashMap<String, Holding>();
            holdings.put(id, held);
        }
        Holding h = held.get(wareId);
        if (h == null) {
            h = new Holding();
            held.put(wareId, h);
        }
        return h;
    }

    private static BigDecimal fee(BigDecimal money) {
        return money.multiply(COMM_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private static String now() {
        return new SimpleDateFormat("HHmmss").format(new Date());
    }

    private static Map<String, Object> list(List<Map<String, String>> rows) {
        Map<String, Object> reply = AdapterHandler.success("");
        reply.put("DATAS", rows);
        return reply;
    }

    /** Page PAGEINDEX (from 1) of PAGESIZE rows (20 when not given); past the end DATAS is empty. */
    private static Map<String, Object> page(List<Map<String, String>> rows, Map<String, String> form) {
        long p = Math.max(1, JqTrade.quantity(form.get("PAGEINDEX")));
        long s = JqTrade.quantity(form.get("PAGESIZE")) > 0 ? JqTrade.quantity(form.get("PAGESIZE")) : 20;
        int from = (int) Math.min(rows.size(), (p - 1) * s);
        int to = (int) Math.min(rows.size(), from + s);
        Map<String, Object> reply = list(new ArrayList<Map<String, String>>(rows.subList(from, to)));
        reply.put("MSG", String.valueOf(rows.size()));
        return reply;
    }
}
