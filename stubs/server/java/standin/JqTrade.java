// Stand-in for the trading server's JQ (即期/xsjy listing) trade, jqAdapter.ylsoft, and for the
// one-time order TOKEN of commonAdapter MT1009. Keeps per account: the funds ledger
// (opening balance FISTMONEY from accounts.txt), the listings (orders), the deals and the holdings
// per ware, and answers MTJQ1001/1002/1003/1004/1005/1006/1007/1008/1009/1010/1011/1012/1013/1014/1428/1528 from them. A
// listing waits until another account takes it (摘牌, MTJQ1428), which makes a deal for both sides
// and moves their funds and holdings. OPENFLAT A (KDTYPE A/B) opens a holding, OPENFLAT B (KDTYPE C)
// transfers (closes) one; MTJQ1002 lists a held contract (MTJQ1010) for transfer. Of
// fundsAdapter.action it answers MTZJ9002 (balance) from the same ledger and hands the bank calls
// to BankTransfer. All replies use the list format of adapter/AdapterClient.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JqTrade {

    /** Prepaid money (预付货款) held per unit of deal money, and the service fee per deal money. */
    static final BigDecimal BAIL_RATE = new BigDecimal("0.2");
    static final BigDecimal COMM_RATE = new BigDecimal("0.001");
    /** Largest quantity of one listing (SMAXNUM). */
    static final long MAX_NUM = 1000;

    /** A listing of MTJQ1001; status A open, B partly taken, C taken, D cancelled. */
    static final class Order {
        String orderNo;
        String traderId;
        MarketState.Ware ware;
        String bs;
        String openFlat;
        BigDecimal price;
        long num;
        long contNum;
        String status = "A";
        String hide;
        String time;

        long left() {
            return num - contNum;
        }

        boolean open() {
            return "A".equals(status) || "B".equals(status);
        }
    }

    /** One account's holding of a ware: quantities and their cost, per side. */
    static final class Holding {
        long bHold;
        BigDecimal bCost = BigDecimal.ZERO;
        long sHold;
        BigDecimal sCost = BigDecimal.ZERO;
    }

    /** One account's funds, deals and holdings. */
    static final class Ledger {
        BigDecimal firstMoney;
        BigDecimal comm = BigDecimal.ZERO;
        BigDecimal transferProfit = BigDecimal.ZERO;
        List<Map<String, String>> deals = new ArrayList<Map<String, String>>();
        Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
    }

    private final MarketState state;
    final BankTransfer bank = new BankTransfer();
    private final Set<String> tokens = new HashSet<String>();
    private final List<Order> orders = new ArrayList<Order>();
    private final Map<String, Ledger> ledgers = new LinkedHashMap<String, Ledger>();
    private long serial;

    JqTrade(MarketState state) {
        this.state = state;
    }

    /** MT1009: a new TOKEN; each one is good for one order call. */
    synchronized String issueToken() {
        serial++;
        String token = Long.toHexString(System.nanoTime()).toUpperCase() + serial;
        tokens.add(token);
        return token;
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        String pwd = form.get("TRADEPWD");
        if (account == null || pwd == null || !(pwd.equals(account.password) || pwd.equals(account.pwdIndex))) {
            return AdapterHandler.failure("交易账号或密码错误");
        }
        if ("MTJQ1004".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (MarketState.Ware w : state.wares.values()) {
                rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name));
            }
            return list(rows, String.valueOf(rows.size()));
        } else if ("MTJQ1005".equals(code)) {
            return wareLimits(account, form.get("WAREID"));
        } else if ("MTJQ1001".equals(code)) {
            return placeOrder(account, form);
        } else if ("MTJQ1002".equals(code)) {
            return transfer(account, form);
        } else if ("MTJQ1528".equals(code)) {
            return listings(form);
        } else if ("MTJQ1428".equals(code)) {
            return delist(account, form);
        } else if ("MTJQ1006".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order o = orders.get(i);
                if (o.traderId.equals(account.traderId) && o.open()) {
                    rows.add(MarketState.row("ORDERNO", o.orderNo, "WAREID", o.ware.id, "BUYORSAL", o.bs,
                            "OPENFLAT", o.openFlat, "TRUSTPRICE", money(o.price), "TRUSTNUM", String.valueOf(o.num),
                            "CONTNUM", String.valueOf(o.left()), "STATUS", o.status, "TIME", o.time,
                            "YKBAIL", money(bail(o))));
                }
            }
            return page(rows, form.get("PAGE"), form.get("ROWS"));
        } else if ("MTJQ1003".equals(code)) {
            return cancel(account, form.get("ORDERNO"));
        } else if ("MTJQ1009".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>(ledger(account).deals);
            java.util.Collections.reverse(rows);
            return page(rows, form.get("PAGE"), form.get("ROWS"));
        } else if ("MTJQ1010".equals(code)) {
            return page(contracts(account), form.get("PAGE"), form.get("ROWS"));
        } else if ("MTJQ1012".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(funds(account));
            return list(rows, "");
        } else if ("MTJQ1013".equals(code) || "MTJQ1014".equals(code)) {
            return list(summary(account), "");
        } else if ("MTJQ1007".equals(code) || "MTJQ1008".equals(code)) {
            return list(orderRecords(account, "MTJQ1007".equals(code)), "");
        } else if ("MTJQ1011".equals(code)) {
            return list(transfers(account), "");
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** fundsAdapter.action: the account is CUSTTRADEID; MTZJ9002 is the balance of the MTJQ1012 row. */
    synchronized Map<String, Object> answerFunds(String code, Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("CUSTTRADEID"));
        if (account == null) {
            return AdapterHandler.failure("资金账号不存在");
        }
        if ("MTZJ9002".equals(code)) {
            Map<String, String> funds = funds(account);
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            rows.add(MarketState.row("MONEYREMAIN", funds.get("MONEYREMAIN"), "ABLEOUTMONEY", funds.get("ABLEOUTMONEY")));
            return list(rows, "");
        }
        return bank.answer(code, form, funds(account).get("ABLEOUTMONEY"), useToken(form.get("TOKEN")));
    }

    /** MTJQ1005: limits derived from yesterday's price (±10%, on the tick) and the account's room. */
    private Map<String, Object> wareLimits(MarketState.Account account, String wareId) {
        MarketState.Ware w = wareId == null ? null : state.wares.get(wareId);
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + wareId);
        }
        BigDecimal last = units(w, w.last);
        BigDecimal perUnit = last.multiply(BAIL_RATE.add(COMM_RATE));
        long room = perUnit.signum() > 0 ? available(account).divide(perUnit, 0, RoundingMode.FLOOR).longValue() : 0;
        room = Math.max(0, Math.min(room, MAX_NUM));
        Holding h = holding(account, w);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "LIMITUP", MarketState.price(w, limitUp(w)),
                "LIMITDOWN", MarketState.price(w, limitDown(w)), "YCLOSEPRICE", MarketState.price(w, w.prevClose),
                "MINCHGPRICE", w.tick, "MINUNIT", "1", "MAXBQTY", String.valueOf(room), "MAXSQTY", String.valueOf(room),
                "BUYNUM", String.valueOf(h.bHold - closing(account, w, "S")),
                "SALENUM", String.valueOf(h.sHold - closing(account, w, "B")),
                "SMAXNUM", String.valueOf(MAX_NUM), "MINPICKUPNUM", "1"));
        return list(rows, "");
    }

    /** MTJQ1001: checks TOKEN, price (limits, tick), quantity and funds or holding; keeps the listing. */
    private Map<String, Object> placeOrder(MarketState.Account account, Map<String, String> form) {
        if (!useToken(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        return listOrder(account, form, "B".equals(form.get("OPENFLAT")) ? "B" : "A");
    }

    /** MTJQ1002: lists NUM of held contract CONTNO (MTJQ1010) for transfer, on the other side of it. */
    private Map<String, Object> transfer(MarketState.Account account, Map<String, String> form) {
        for (Map<String, String> c : contracts(account)) {
            if (c.get("CONTNO").equals(form.get("CONTNO"))) {
                if (!c.get("WAREID").equals(form.get("WAREID")) || c.get("BUYORSAL").equals(form.get("BUYORSAL"))) {
                    return AdapterHandler.failure("转让的商品或方向与合同不符");
                }
                if (quantity(form.get("NUM")) > Long.parseLong(c.get("NUM"))) {
                    return AdapterHandler.failure("转让数量超出合同持有量 " + c.get("NUM"));
                }
                return listOrder(account, form, "B");
            }
        }
        return AdapterHandler.failure("合同不存在或已转让：" + form.get("CONTNO"));
    }

    /** Checks price (limits, tick), quantity and funds (openFlat A) or holding (B); keeps the listing. */
    private Map<String, Object> listOrder(MarketState.Account account, Map<String, String> form, String openFlat) {
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + form.get("WAREID"));
        }
        String bs = form.get("BUYORSAL");
        if (!"B".equals(bs) && !"S".equals(bs)) {
            return AdapterHandler.failure("买卖方向错误：" + bs);
        }
        BigDecimal price = decimal(form.get("PRICE"));
        if (price == null || price.signum() <= 0) {
            return AdapterHandler.failure("请输入挂牌价格");
        }
        Map<String, Object> refusal = priceRefusal(w, price, "挂牌");
        if (refusal != null) {
            return refusal;
        }
        long num = quantity(form.get("NUM"));
        if (num <= 0 || num > MAX_NUM) {
            return AdapterHandler.failure("挂牌数量须为 1 至 " + MAX_NUM + " 的整数");
        }
        String error = room(account, w, bs, "A".equals(openFlat), price, num);
        if (error != null) {
            return AdapterHandler.failure(error);
        }
        Order o = new Order();
        serial++;
        o.orderNo = String.valueOf(100000 + serial);
        o.traderId = account.traderId;
        o.ware = w;
        o.bs = bs;
        o.openFlat = openFlat;
        o.price = price;
        o.num = num;
        o.hide = "1".equals(form.get("HIDE")) ? "1" : "0";
        o.time = new SimpleDateFormat("HHmmss").format(new Date());
        orders.add(o);
        Map<String, Object> reply = AdapterHandler.success("挂牌成功，委托号" + o.orderNo);
        reply.put("ORDERNO", o.orderNo);
        return reply;
    }

    /** MTJQ1528: open listings of a ware on side BS, best price first; PAGE from 1, NUM rows. */
    private Map<String, Object> listings(Map<String, String> form) {
        List<Order> found = new ArrayList<Order>();
        for (Order o : orders) {
            if (o.open() && o.ware.id.equals(form.get("WAREID")) && o.bs.equals(form.get("BS"))) {
                found.add(o);
            }
        }
        final boolean sell = "S".equals(form.get("BS"));
        java.util.Collections.sort(found, new java.util.Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return sell ? a.price.compareTo(b.price) : b.price.compareTo(a.price);
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Order o : found) {
            rows.add(MarketState.row("SERINO", o.orderNo, "FIRMID", o.traderId,
                    "FIRMNAME", state.accounts.get(o.traderId).name, "PRICE", money(o.price),
                    "ORDNUM", String.valueOf(o.num), "CONNUM", String.valueOf(o.contNum), "HIDE", o.hide));
        }
        return page(rows, form.get("PAGE"), form.get("NUM"));
    }

    /** MTJQ1428: takes WARENUM of listing OPPONENTORDER at its price; a deal for both sides. */
    private Map<String, Object> delist(MarketState.Account account, Map<String, String> form) {
        if (!useToken(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        Order o = null;
        for (Order each : orders) {
            if (each.orderNo.equals(form.get("OPPONENTORDER"))) {
                o = each;
            }
        }
        if (o == null || !o.open()) {
            return AdapterHandler.failure("挂牌单不存在或已成交/撤销：" + form.get("OPPONENTORDER"));
        }
        String bs = form.get("BSFLAG");
        if (!o.ware.id.equals(form.get("WAREID")) || bs == null || bs.equals(o.bs) || !("B".equals(bs) || "S".equals(bs))) {
            return AdapterHandler.failure("摘牌方向或商品与挂牌单不符");
        }
        if (o.traderId.equals(account.traderId)) {
            return AdapterHandler.failure("不能摘自己的挂牌单");
        }
        long num = quantity(form.get("WARENUM"));
        if (num <= 0 || num > o.left()) {
            return AdapterHandler.failure("摘牌数量须为 1 至 " + o.left() + " 的整数");
        }
        boolean open = !"C".equals(form.get("KDTYPE"));
        String error = room(account, o.ware, bs, open, o.price, num);
        if (error != null) {
            return AdapterHandler.failure(error);
        }
        serial++;
        String contNo = String.valueOf(500000 + serial);
        o.contNum += num;
        o.status = o.left() == 0 ? "C" : "B";
        deal(state.accounts.get(o.traderId), o.ware, o.bs, "A".equals(o.openFlat), o.price, num, contNo);
        deal(account, o.ware, bs, open, o.price, num, contNo);
        Map<String, Object> reply = AdapterHandler.success("摘牌成功，成交" + num + "，合同号" + contNo);
        reply.put("CONTNO", contNo);
        return reply;
    }

    /** MTJQ1003: cancels the listed ORDERNOs of the account that are still open. */
    private Map<String, Object> cancel(MarketState.Account account, String orderNos) {
        int done = 0;
        List<String> refused = new ArrayList<String>();
        for (String no : (orderNos == null ? "" : orderNos).split(",")) {
            boolean found = false;
            for (Order o : orders) {
                if (o.orderNo.equals(no.trim()) && o.traderId.equals(account.traderId) && o.open()) {
                    o.status = "D";
                    found = true;
                    done++;
                }
            }
            if (!found) {
                refused.add(no.trim());
            }
        }
        if (done == 0) {
            return AdapterHandler.failure("没有可撤销的委托：" + orderNos);
        }
        return AdapterHandler.success("撤单成功" + done + "笔" + (refused.isEmpty() ? "" : "，不可撤：" + refused));
    }

    /** Books one side of a deal: fee, holding and transfer profit, and the deal row of MTJQ1009. */
    private void deal(MarketState.Account account, MarketState.Ware w, String bs, boolean open, BigDecimal price,
                      long num, String contNo) {
        Ledger ledger = ledger(account);
        Holding h = holding(account, w);
        BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
        BigDecimal fee = amount.multiply(COMM_RATE).setScale(2, RoundingMode.HALF_UP);
        ledger.comm = ledger.comm.add(fee);
        if (open && "B".equals(bs)) {
            h.bHold += num;
            h.bCost = h.bCost.add(amount);
        } else if (open) {
            h.sHold += num;
            h.sCost = h.sCost.add(amount);
        } else if ("S".equals(bs)) {
            BigDecimal cost = h.bCost.multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(h.bHold), 2, RoundingMode.HALF_UP);
            ledger.transferProfit = ledger.transferProfit.add(amount.subtract(cost));
            h.bCost = h.bCost.subtract(cost);
            h.bHold -= num;
        } else {
            BigDecimal cost = h.sCost.multiply(BigDecimal.valueOf(num)).divide(BigDecimal.valueOf(h.sHold), 2, RoundingMode.HALF_UP);
            ledger.transferProfit = ledger.transferProfit.add(cost.subtract(amount));
            h.sCost = h.sCost.subtract(cost);
            h.sHold -= num;
        }
        ledger.deals.add(MarketState.row("CONTNO", contNo, "CONTDATE", MarketState.tradingDay(), "WAREID", w.id,
                "BUYORSAL", bs, "OPENFLAT", open ? "A" : "B", "PRICE", money(price), "NUM", String.valueOf(num),
                "CONTMONEY", money(amount), "COMMMONEY", money(fee), "TIME", new SimpleDateFormat("HHmmss").format(new Date())));
    }

    /** Why an order of num at price cannot be placed (funds to open, holding to transfer), or null. */
    private String room(MarketState.Account account, MarketState.Ware w, String bs, boolean open, BigDecimal price, long num) {
        if (open) {
            BigDecimal need = price.multiply(BigDecimal.valueOf(num)).multiply(BAIL_RATE.add(COMM_RATE));
            if (need.compareTo(available(account)) > 0) {
                return "可用资金不足，需要" + money(need) + "，可用" + money(available(account));
            }
            return null;
        }
        Holding h = holding(account, w);
        long free = ("S".equals(bs) ? h.bHold : h.sHold) - closing(account, w, bs);
        return num > free ? "可转让数量不足，可转让" + free : null;
    }

    /** Quantity of the account's open transfer listings of side bs on a ware. */
    private long closing(MarketState.Account account, MarketState.Ware w, String bs) {
        long n = 0;
        for (Order o : orders) {
            if (o.open() && o.traderId.equals(account.traderId) && o.ware == w && o.bs.equals(bs) && "B".equals(o.openFlat)) {
                n += o.left();
            }
        }
        return n;
    }

    /** MTJQ1012 row: ledger plus what holdings and open listings hold back. */
    private Map<String, String> funds(MarketState.Account account) {
        Ledger ledger = ledger(account);
        BigDecimal dbail = BigDecimal.ZERO;
        BigDecimal floating = BigDecimal.ZERO;
        for (Map.Entry<String, Holding> e : ledger.holdings.entrySet()) {
            Holding h = e.getValue();
            MarketState.Ware w = state.wares.get(e.getKey());
            BigDecimal last = units(w, w.last);
            dbail = dbail.add(h.bCost.add(h.sCost).multiply(BAIL_RATE));
            floating = floating.add(last.multiply(BigDecimal.valueOf(h.bHold)).subtract(h.bCost))
                    .add(h.sCost.subtract(last.multiply(BigDecimal.valueOf(h.sHold))));
        }
        BigDecimal kbail = BigDecimal.ZERO;
        BigDecimal ykcomm = BigDecimal.ZERO;
        for (Order o : orders) {
            if (o.open() && o.traderId.equals(account.traderId)) {
                kbail = kbail.add(bail(o));
                ykcomm = ykcomm.add(o.price.multiply(BigDecimal.valueOf(o.left())).multiply(COMM_RATE));
            }
        }
        BigDecimal last = ledger.firstMoney.subtract(ledger.comm).add(ledger.transferProfit);
        BigDecimal usable = last.subtract(dbail).subtract(kbail).subtract(ykcomm).add(floating.min(BigDecimal.ZERO));
        BigDecimal out = usable.max(BigDecimal.ZERO);
        return MarketState.row("FISTMONEY", money(ledger.firstMoney), "DAYINMONEY", "0.00", "DAYOUTMONEY", "0.00",
                "TRADECOMM", money(ledger.comm), "ZRSR", money(ledger.transferProfit), "LASTMONEY", money(last),
                "DBAIL", money(dbail), "KBAIL", money(kbail), "YKCOMM", money(ykcomm), "DHYK", money(floating),
                "AKY", money(usable), "ABLEOUTMONEY", money(out), "ASSETSSUM", money(last.add(floating)),
                "MONEYREMAIN", money(last), "ENABLEMONEY", money(usable), "ENABLEOUTMONEY", money(out));
    }

    private BigDecimal available(MarketState.Account account) {
        return new BigDecimal(funds(account).get("AKY"));
    }

    /** MTJQ1013/MTJQ1014 rows, one per ware held or dealt: holding (OrderSummaryAdapter keys) and
     *  deal totals (DealSummaryAdapter keys); the app reads either list under either code. */
    private List<Map<String, String>> summary(MarketState.Account account) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Ledger ledger = ledger(account);
        for (MarketState.Ware w : state.wares.values()) {
            Holding h = ledger.holdings.get(w.id);
            long[] n = new long[4];
            BigDecimal[] m = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            for (Map<String, String> d : ledger.deals) {
                if (d.get("WAREID").equals(w.id)) {
                    int i = ("B".equals(d.get("BUYORSAL")) ? 0 : 1) + ("A".equals(d.get("OPENFLAT")) ? 0 : 2);
                    n[i] += Long.parseLong(d.get("NUM"));
                    m[i] = m[i].add(new BigDecimal(d.get("CONTMONEY")));
                }
            }
            if (h == null) {
                h = new Holding();
            }
            if (h.bHold + h.sHold + n[0] + n[1] + n[2] + n[3] == 0) {
                continue;
            }
            BigDecimal last = units(w, w.last);
            BigDecimal bLoss = last.multiply(BigDecimal.valueOf(h.bHold)).subtract(h.bCost);
            BigDecimal sLoss = h.sCost.subtract(last.multiply(BigDecimal.valueOf(h.sHold)));
            rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name,
                    "BHOLDNUM", String.valueOf(h.bHold), "SHOLDNUM", String.valueOf(h.sHold),
                    "BAVGPRICE", avg(h.bCost, h.bHold), "SAVGPRICE", avg(h.sCost, h.sHold),
                    "BBAILMONEY", money(h.bCost.multiply(BAIL_RATE)), "SBAILMONEY", money(h.sCost.multiply(BAIL_RATE)),
                    "HOLDLOSE", money(bLoss.add(sLoss)),
                    "BCONTNUM", String.valueOf(n[0] + n[2]), "SCONTNUM", String.valueOf(n[1] + n[3]),
                    "CONTNUM", String.valueOf(n[0] + n[1] + n[2] + n[3]),
                    "BFLATNUM", String.valueOf(n[2]), "SFLATNUM", String.valueOf(n[3]),
                    "ZBAVGPRICE", avg(m[2], n[2]), "ZSAVGPRICE", avg(m[3], n[3])));
        }
        return rows;
    }

    /** MTJQ1010 rows: the opening deals still held, newest first; transfers close the oldest first,
     *  so each side's holding is what is left of its newest opening deals. */
    private List<Map<String, String>> contracts(MarketState.Account account) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Ledger ledger = ledger(account);
        Map<String, Long> left = new LinkedHashMap<String, Long>();
        for (int i = ledger.deals.size() - 1; i >= 0; i--) {
            Map<String, String> d = ledger.deals.get(i);
            if (!"A".equals(d.get("OPENFLAT"))) {
                continue;
            }
            MarketState.Ware w = state.wares.get(d.get("WAREID"));
            String key = w.id + d.get("BUYORSAL");
            if (!left.containsKey(key)) {
                Holding h = holding(account, w);
                left.put(key, "B".equals(d.get("BUYORSAL")) ? h.bHold : h.sHold);
            }
            long num = Math.min(left.get(key), Long.parseLong(d.get("NUM")));
            if (num == 0) {
                continue;
            }
            left.put(key, left.get(key) - num);
            BigDecimal price = new BigDecimal(d.get("PRICE"));
            BigDecimal amount = price.multiply(BigDecimal.valueOf(num));
            BigDecimal value = units(w, w.last).multiply(BigDecimal.valueOf(num));
            rows.add(MarketState.row("CONTNO", d.get("CONTNO"), "CONTDATE", d.get("CONTDATE"), "WAREID", w.id,
                    "BUYORSAL", d.get("BUYORSAL"), "PRICE", d.get("PRICE"), "NUM", String.valueOf(num),
                    "BAILMONEY", money(amount.multiply(BAIL_RATE)),
                    "HOLDLOSS", money("B".equals(d.get("BUYORSAL")) ? value.subtract(amount) : amount.subtract(value))));
        }
        return rows;
    }

    /** MTJQ1007 (cancelled only) / MTJQ1008 (all): the account's listings, newest first; STATE is the
     *  listing's status (A open, B partly taken, C taken, D cancelled). */
    private List<Map<String, String>> orderRecords(MarketState.Account account, boolean cancelledOnly) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.traderId.equals(account.traderId) && (!cancelledOnly || "D".equals(o.status))) {
                rows.add(MarketState.row("ORDERNO", o.orderNo, "WAREID", o.ware.id, "BUYORSAL", o.bs,
                        "OPENFLAT", o.openFlat, "TRUSTPRICE", money(o.price), "TRUSTNUM", String.valueOf(o.num),
                        "CONTNUM", String.valueOf(o.contNum), "STATE", o.status, "TIME", o.time));
            }
        }
        return rows;
    }

    /** MTJQ1011: the account's transfer (closing) deals, newest first, each with the average opening
     *  price it closed and its result, replaying the deals as deal() booked them. FLAGBS is the side
     *  of the transfer. */
    private List<Map<String, String>> transfers(MarketState.Account account) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, Holding> held = new LinkedHashMap<String, Holding>();
        for (Map<String, String> d : ledger(account).deals) {
            Holding h = held.get(d.get("WAREID"));
            if (h == null) {
                h = new Holding();
                held.put(d.get("WAREID"), h);
            }
            long num = Long.parseLong(d.get("NUM"));
            BigDecimal amount = new BigDecimal(d.get("CONTMONEY"));
            boolean buy = "B".equals(d.get("BUYORSAL"));
            if ("A".equals(d.get("OPENFLAT"))) {
                if (buy) {
                    h.bHold += num;
                    h.bCost = h.bCost.add(amount);
                } else {
                    h.sHold += num;
                    h.sCost = h.sCost.add(amount);
                }
                continue;
            }
            long hold = buy ? h.sHold : h.bHold;
            BigDecimal cost = (buy ? h.sCost : h.bCost).multiply(BigDecimal.valueOf(num))
                    .divide(BigDecimal.valueOf(hold), 2, RoundingMode.HALF_UP);
            if (buy) {
                h.sCost = h.sCost.subtract(cost);
                h.sHold -= num;
            } else {
                h.bCost = h.bCost.subtract(cost);
                h.bHold -= num;
            }
            String openPrice = avg(cost, num);
            rows.add(0, MarketState.row("FLATNO", d.get("CONTNO"), "S_TIME", d.get("TIME"), "WAREID", d.get("WAREID"),
                    "FLAGBS", d.get("BUYORSAL"), "B_PRICE", buy ? d.get("PRICE") : openPrice,
                    "S_PRICE", buy ? openPrice : d.get("PRICE"), "FLATNUM", String.valueOf(num),
                    "FLATLOSE", money(buy ? cost.subtract(amount) : amount.subtract(cost))));
        }
        return rows;
    }

    /** Why a limit price is refused (off the day's limits or not on the tick), or null; what names it. */
    static Map<String, Object> priceRefusal(MarketState.Ware w, BigDecimal price, String what) {
        if (price.compareTo(units(w, limitUp(w))) > 0 || price.compareTo(units(w, limitDown(w))) < 0) {
            return AdapterHandler.failure(what + "价格超出涨跌停范围 " + MarketState.price(w, limitDown(w)) + "-"
                    + MarketState.price(w, limitUp(w)));
        }
        if (price.remainder(new BigDecimal(w.tick)).signum() != 0) {
            return AdapterHandler.failure(what + "价格须为最小变动价位 " + w.tick + " 的整数倍");
        }
        return null;
    }

    boolean useToken(String token) {
        return token != null && tokens.remove(token);
    }

    private Ledger ledger(MarketState.Account account) {
        Ledger ledger = ledgers.get(account.traderId);
        if (ledger == null) {
            ledger = new Ledger();
            ledger.firstMoney = new BigDecimal(account.firstMoney);
            ledgers.put(account.traderId, ledger);
        }
        return ledger;
    }

    private Holding holding(MarketState.Account account, MarketState.Ware w) {
        Ledger ledger = ledger(account);
        Holding h = ledger.holdings.get(w.id);
        if (h == null) {
            h = new Holding();
            ledger.holdings.put(w.id, h);
        }
        return h;
    }

    /** Money an open listing holds back: prepaid money when it opens, nothing when it transfers. */
    private static BigDecimal bail(Order o) {
        return "A".equals(o.openFlat) ? o.price.multiply(BigDecimal.valueOf(o.left())).multiply(BAIL_RATE) : BigDecimal.ZERO;
    }

    static long limitUp(MarketState.Ware w) {
        return (w.prevClose + w.prevClose / 10) / w.tickUnits * w.tickUnits;
    }

    static long limitDown(MarketState.Ware w) {
        long low = w.prevClose - w.prevClose / 10;
        return (low + w.tickUnits - 1) / w.tickUnits * w.tickUnits;
    }

    static BigDecimal units(MarketState.Ware w, long units) {
        return new BigDecimal(units).movePointLeft(w.scale);
    }

    private static String avg(BigDecimal money, long num) {
        return num == 0 ? "0.00" : money.divide(BigDecimal.valueOf(num), 2, RoundingMode.HALF_UP).toPlainString();
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static BigDecimal decimal(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A whole quantity ("10" or "10.00"), or -1. */
    static long quantity(String text) {
        BigDecimal n = decimal(text);
        if (n == null || n.stripTrailingZeros().scale() > 0) {
            return -1;
        }
        return n.longValue();
    }

    /** A list reply; MSG carries the total record count where the app pages. */
    static Map<String, Object> list(List<Map<String, String>> rows, String msg) {
        Map<String, Object> reply = AdapterHandler.success(msg);
        reply.put("DATAS", rows);
        return reply;
    }

    /** One page (from 1) of size rows (20 when not given); MSG is the total count. */
    static Map<String, Object> page(List<Map<String, String>> rows, String page, String size) {
        long p = Math.max(1, quantity(page));
        long s = quantity(size) > 0 ? quantity(size) : 20;
        int from = (int) Math.min(rows.size(), (p - 1) * s);
        int to = (int) Math.min(rows.size(), from + s);
        return list(new ArrayList<Map<String, String>>(rows.subList(from, to)), String.valueOf(rows.size()));
    }
}
