// Stand-in for the trading server's NFXG (农副) trade and its login, nfxgAdapter.ylsoft,
// and for the financing terms page nfxgXyAdapter.action. Keeps per account (accounts.txt, opening
// funds FISTMONEY): the funds, the goods held per ware with their cost, the orders (委托), the deals,
// the stop-profit/stop-loss orders, the condition orders, the combos taken and the financing
// applications. An order at the market (PRICE 0) or at a price the ware's current price reaches is
// filled at that current price; a limit order the price does not reach waits, and each call first
// fills what the moved price now reaches, triggers stop orders (selling their quantity) and
// condition orders (placing their order). 011002 signs the account's delivery agreement (the
// login's CSETPROTOCOL, for every pattern's login). Financing terms, combos on offer and condition orders
// entered before the server started come from /standin/nfxg.txt. All replies use the list format of
// adapter/AdapterClient.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NfxgTrade {

    /** Service fee per deal money, and the largest quantity of one order (ONCENUM). */
    static final BigDecimal COMM_RATE = new BigDecimal("0.001");
    static final long ONCE_NUM = 1000;

    /** An order; status A waiting, C filled. */
    static final class Order {
        String orderNo;
        String traderId;
        MarketState.Ware ware;
        String bs;
        BigDecimal price;
        long num;
        String status = "A";
        String date;
        String time;
    }

    /** A stop-profit/stop-loss order on held goods (N waiting, Y done, C cancelled), or a condition order. */
    static final class Stop {
        String billNo;
        String traderId;
        MarketState.Ware ware;
        long num;
        BigDecimal up;
        BigDecimal down;
        String bs;
        String condition;
        BigDecimal price;
        String state = "N";
    }

    /** A financing application on held goods; STATE A 待审核. */
    static final class Application {
        String serialNo;
        String traderId;
        MarketState.Ware ware;
        long num;
        BigDecimal price;
        String date;
        String days;
        String rate;
        String state = "A";
    }

    /** One account's money, goods and cost per ware, deals and combos. */
    static final class Ledger {
        BigDecimal money;
        Map<String, Long> goods = new LinkedHashMap<String, Long>();
        Map<String, BigDecimal> cost = new LinkedHashMap<String, BigDecimal>();
        List<Map<String, String>> deals = new ArrayList<Map<String, String>>();
        List<Map<String, String>> combos = new ArrayList<Map<String, String>>();
    }

    private final MarketState state;
    private final JqTrade jq;
    private final List<Order> orders = new ArrayList<Order>();
    private final List<Stop> stops = new ArrayList<Stop>();
    private final List<Stop> conditions = new ArrayList<Stop>();
    private final List<Application> applications = new ArrayList<Application>();
    private final Map<String, Ledger> ledgers = new LinkedHashMap<String, Ledger>();
    /** Financing terms per ware: days and yearly rate (%). */
    private final Map<String, String[]> terms = new LinkedHashMap<String, String[]>();
    private final List<Map<String, String>> comboOffers = new ArrayList<Map<String, String>>();
    private long serial;

    NfxgTrade(MarketState state, JqTrade jq) {
        this.state = state;
        this.jq = jq;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    NfxgTrade.class.getResourceAsStream("/standin/nfxg.txt"), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.trim().split("\\|", -1);
                    if ("TERMS".equals(f[0])) {
                        terms.put(f[1], new String[]{f[2], f[3]});
                    } else if ("COMBO".equals(f[0])) {
                        comboOffers.add(MarketState.row("TAOCANNAME", f[1], "CONTMONEY", f[2], "COMM", f[3], "TIMELIMIT", f[4]));
                    } else if ("COND".equals(f[0])) {
                        Stop c = new Stop();
                        c.billNo = String.valueOf(300000 + ++serial);
                        c.traderId = f[1];
                        c.ware = state.wares.get(f[2]);
                        c.bs = f[3];
                        c.condition = f[4];
                        c.num = Long.parseLong(f[5]);
                        c.price = new BigDecimal(f[6]);
                        conditions.add(c);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized Map<String, Object> answer(String code, Map<String, String> form) {
        if ("011001".equals(code)) {
            return login(form);
        }
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        if ("011032".equals(code)) {
            if (account == null || !account.password.equals(form.get("OLDPWD"))) {
                return AdapterHandler.failure("原密码错误");
            }
            String pwd = form.get("NEWPWD");
            if (pwd == null || pwd.length() < 6) {
                return AdapterHandler.failure("新密码至少6位");
            }
            account.password = pwd;
            account.pwdIndex = null;
            return AdapterHandler.success("修改密码成功,请重新登录");
        }
        String pwd = form.get("TRADEPWD");
        if (account == null || pwd == null || !(pwd.equals(account.password) || pwd.equals(account.pwdIndex))) {
            return AdapterHandler.failure("交易账号或密码错误");
        }
        if ("011002".equals(code)) {
            account.protocol = "Y";
            return AdapterHandler.success("交收协议已签署");
        }
        fill();
        Ledger ledger = ledger(account);
        if ("011003".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (MarketState.Ware w : state.wares.values()) {
                rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name));
            }
            return JqTrade.list(rows, String.valueOf(rows.size()));
        } else if ("011005".equals(code)) {
            return wareDetail(account, form.get("WAREID"));
        } else if ("011008".equals(code)) {
            return placeOrder(account, form);
        } else if ("011013".equals(code) || "011039".equals(code)) {
            return JqTrade.list(holdings(account), "");
        } else if ("011043".equals(code)) {
            return position(account, form.get("WAREID"));
        } else if ("011016".equals(code)) {
            return setStop(account, form);
        } else if ("011017".equals(code) || "011018".equals(code)) {
            return cancelStop(account, "011017".equals(code) ? stops : conditions, form);
        } else if ("011020".equals(code) || "011019".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Stop s : "011020".equals(code) ? stops : conditions) {
                if (s.traderId.equals(account.traderId)) {
                    rows.add(s.condition == null
                            ? MarketState.row("BILLNO", s.billNo, "SERIALNUM", s.billNo, "WAREID", s.ware.id,
                                    "WARENAME", s.ware.name, "NUM", String.valueOf(s.num), "UPPRICE", plain(s.up),
                                    "DOWNPRICE", plain(s.down), "STATE", s.state)
                            : MarketState.row("BILLNO", s.billNo, "WAREID", s.ware.id, "WARENAME", s.ware.name,
                                    "BUYORSAL", s.bs, "CONDITION", "现价" + s.condition, "NUM", String.valueOf(s.num),
                                    "PRICE", plain(s.price), "STATE", s.state));
                }
            }
            return JqTrade.list(rows, "");
        } else if ("011009".equals(code) || "011010".equals(code)) {
            return JqTrade.list(entrusts(account, "011009".equals(code)), "");
        } else if ("011011".equals(code) || "011012".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (int i = ledger.deals.size() - 1; i >= 0; i--) {
                Map<String, String> d = ledger.deals.get(i);
                if ("011012".equals(code) || MarketState.tradingDay().equals(d.get("FDATE"))) {
                    rows.add(d);
                }
            }
            return JqTrade.list(rows, "");
        } else if ("011035".equals(code)) {
            return JqTrade.list(comboOffers, "");
        } else if ("011021".equals(code)) {
            return JqTrade.list(ledger.combos, "");
        } else if ("011015".equals(code)) {
            return takeCombo(ledger, form);
        } else if ("011040".equals(code)) {
            return apply(account, form);
        } else if ("011041".equals(code) || "011029".equals(code)) {
            List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
            for (Application a : applications) {
                if (a.traderId.equals(account.traderId)
                        && ("011029".equals(code) || MarketState.tradingDay().equals(a.date) && "A".equals(a.state))) {
                    BigDecimal money = a.price.multiply(BigDecimal.valueOf(a.num));
                    BigDecimal gain = money.multiply(new BigDecimal(a.rate)).multiply(new BigDecimal(a.days))
                            .divide(new BigDecimal("36500"), 2, RoundingMode.HALF_UP);
                    rows.add(MarketState.row("SERIALNO", a.serialNo, "DATE", a.date, "FDATE", a.date, "WAREID", a.ware.id,
                            "NUM", String.valueOf(a.num), "PRICE", plain(a.price), "MONEYDAYS", a.days,
                            "ZULINDAYS", a.days, "MONEYRATE", a.rate, "SHOUYIRATE", a.rate, "SHOUYIMONEY", JqTrade.money(gain),
                            "STATE", a.state));
                }
            }
            return "011029".equals(code) ? JqTrade.page(rows, form.get("PAGEINDEX"), form.get("PAGESIZE"))
                    : JqTrade.list(rows, "");
        } else if ("011042".equals(code)) {
            return revokeApplications(account, form);
        }
        return AdapterHandler.failure("暂不支持的交易代码：" + code);
    }

    /** nfxgXyAdapter.action: the financing application's terms for TRADERID, WAREID and NUM. */
    synchronized String termsPage(Map<String, String> form) {
        MarketState.Account account = state.accounts.get(form.get("TRADERID"));
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (account == null || w == null) {
            return "<html><body>申请信息有误</body></html>";
        }
        String[] t = terms(w);
        return "<html><head><meta charset=\"utf-8\"><title>申请书条款</title></head><body><h3>融资申请书</h3><p>申请人："
                + account.name + "（" + account.traderId + "）</p><p>申请商品：" + w.name + "（" + w.id + "），数量 "
                + form.get("NUM") + "，参考价 " + MarketState.price(w, w.last) + "</p><p>融资期限 " + t[0] + " 天，年利率 "
                + t[1] + "%。</p></body></html>";
    }

    /** 011001: the login screen's session and check code (MT1002), then the password. */
    private Map<String, Object> login(Map<String, String> form) {
        String traderId = form.get("TRADERID");
        String error = state.login(form.get("SID"), form.get("VALIDATECODE"), traderId, form.get("TRADEPWD"));
        Map<String, Object> reply = error == null ? AdapterHandler.success("登录成功") : AdapterHandler.failure(error);
        reply.put("ADAPTER", "011001");
        List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
        if (error == null) {
            MarketState.Account account = state.accounts.get(traderId);
            datas.add(MarketState.row("TRADERID", account.traderId, "TRADERNAME", account.name,
                    "PWDINDEX", account.pwdIndex, "SUBNO", account.traderId, "CSETPROTOCOL", account.protocol));
        }
        reply.put("DATAS", datas);
        return reply;
    }

    /** 011005: limits (±10% of yesterday's price), the tick, and how much the account can buy and sell. */
    private Map<String, Object> wareDetail(MarketState.Account account, String wareId) {
        MarketState.Ware w = wareId == null ? null : state.wares.get(wareId);
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + wareId);
        }
        BigDecimal perUnit = JqTrade.units(w, w.last).multiply(BigDecimal.ONE.add(COMM_RATE));
        long room = available(account).divide(perUnit, 0, RoundingMode.FLOOR).longValue();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "WARENAME", w.name, "LIMITUP", MarketState.price(w, JqTrade.limitUp(w)),
                "LIMITDOWN", MarketState.price(w, JqTrade.limitDown(w)), "NEWPRICE", MarketState.price(w, w.last),
                "MAXBQTY", String.valueOf(Math.max(0, Math.min(room, ONCE_NUM))),
                "MAXSQTY", String.valueOf(Math.min(free(account, w), ONCE_NUM)), "ONCENUM", String.valueOf(ONCE_NUM),
                "MINPRICE", w.tick, "MINTRADE", "1"));
        return JqTrade.list(rows, "");
    }

    /** 011008: checks TOKEN, price, quantity and money or goods; fills at once when the price is reached. */
    private Map<String, Object> placeOrder(MarketState.Account account, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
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
        BigDecimal price = JqTrade.decimal(form.get("PRICE"));
        if (price == null || price.signum() < 0) {
            return AdapterHandler.failure("请输入委托价格");
        }
        boolean market = price.signum() == 0;
        Map<String, Object> refusal = market ? null : JqTrade.priceRefusal(w, price, "委托");
        if (refusal != null) {
            return refusal;
        }
        long num = JqTrade.quantity(form.get("NUM"));
        if (num <= 0 || num > ONCE_NUM) {
            return AdapterHandler.failure("委托数量须为 1 至 " + ONCE_NUM + " 的整数");
        }
        BigDecimal held = market ? JqTrade.units(w, w.last) : price;
        if ("B".equals(bs) && held.multiply(BigDecimal.valueOf(num)).multiply(BigDecimal.ONE.add(COMM_RATE))
                .compareTo(available(account)) > 0) {
            return AdapterHandler.failure("可用资金不足");
        }
        if ("S".equals(bs) && num > free(account, w)) {
            return AdapterHandler.failure("可销售数量不足，可销售 " + free(account, w));
        }
        Order o = order(account.traderId, w, bs, held, num);
        if (market) {
            execute(o);
        } else {
            fill();
        }
        return AdapterHandler.success(("C".equals(o.status) ? "委托成功，已成交，委托号" : "委托成功，委托号") + o.orderNo);
    }

    private Order order(String traderId, MarketState.Ware w, String bs, BigDecimal price, long num) {
        Order o = new Order();
        o.orderNo = String.valueOf(100000 + ++serial);
        o.traderId = traderId;
        o.ware = w;
        o.bs = bs;
        o.price = price;
        o.num = num;
        o.date = MarketState.tradingDay();
        o.time = new SimpleDateFormat("HHmmss").format(new Date());
        orders.add(o);
        return o;
    }

    /** Fills the waiting orders the current price reaches, then triggers stop and condition orders. */
    private void fill() {
        for (Order o : new ArrayList<Order>(orders)) {
            BigDecimal last = JqTrade.units(o.ware, o.ware.last);
            if ("A".equals(o.status) && ("B".equals(o.bs) ? o.price.compareTo(last) >= 0 : o.price.compareTo(last) <= 0)) {
                execute(o);
            }
        }
        for (Stop s : stops) {
            BigDecimal last = JqTrade.units(s.ware, s.ware.last);
            if ("N".equals(s.state) && (s.down.signum() > 0 && last.compareTo(s.down) <= 0
                    || s.up.signum() > 0 && last.compareTo(s.up) >= 0)) {
                MarketState.Account account = state.accounts.get(s.traderId);
                long num = Math.min(s.num, free(account, s.ware));
                if (num > 0) {
                    execute(order(s.traderId, s.ware, "S", last, num));
                }
                s.state = "Y";
            }
        }
        for (Stop c : conditions) {
            long last = c.ware.last;
            long at = new BigDecimal(c.condition.substring(2)).movePointRight(c.ware.scale).longValue();
            if ("N".equals(c.state) && (c.condition.startsWith(">=") ? last >= at : last <= at)) {
                order(c.traderId, c.ware, c.bs, c.price, c.num);
                c.state = "Y";
            }
        }
    }

    /** Fills an order whole at the ware's current price: money, goods, cost and a deal row. */
    private void execute(Order o) {
        Ledger ledger = ledger(state.accounts.get(o.traderId));
        BigDecimal price = JqTrade.units(o.ware, o.ware.last);
        BigDecimal amount = price.multiply(BigDecimal.valueOf(o.num));
        BigDecimal comm = amount.multiply(COMM_RATE).setScale(2, RoundingMode.HALF_UP);
        long held = goods(ledger, o.ware);
        BigDecimal cost = ledger.cost.containsKey(o.ware.id) ? ledger.cost.get(o.ware.id) : BigDecimal.ZERO;
        if ("B".equals(o.bs)) {
            ledger.money = ledger.money.subtract(amount).subtract(comm);
            ledger.goods.put(o.ware.id, held + o.num);
            ledger.cost.put(o.ware.id, cost.add(amount));
        } else {
            ledger.money = ledger.money.add(amount).subtract(comm);
            ledger.goods.put(o.ware.id, held - o.num);
            ledger.cost.put(o.ware.id, held == o.num ? BigDecimal.ZERO
                    : cost.subtract(cost.multiply(BigDecimal.valueOf(o.num)).divide(BigDecimal.valueOf(held), 2, RoundingMode.HALF_UP)));
        }
        o.status = "C";
        String time = new SimpleDateFormat("HHmmss").format(new Date());
        ledger.deals.add(MarketState.row("ORDERNO", o.orderNo, "BUYORSAL", o.bs, "WAREID", o.ware.id,
                "WARENAME", o.ware.name, "SWARENAME", o.ware.name, "CONPRICE", plain(price), "CONTPRICE", plain(price),
                "CONTNUM", String.valueOf(o.num), "CONTQTY", JqTrade.money(amount), "FDATE", MarketState.tradingDay(), "FTIME", time));
    }

    /** 011013 and 011039: the goods held, their cost, value at the current price, and the financed part. */
    private List<Map<String, String>> holdings(MarketState.Account account) {
        Ledger ledger = ledger(account);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Long> e : ledger.goods.entrySet()) {
            if (e.getValue() <= 0) {
                continue;
            }
            MarketState.Ware w = state.wares.get(e.getKey());
            BigDecimal cost = ledger.cost.get(w.id);
            BigDecimal value = JqTrade.units(w, w.last).multiply(BigDecimal.valueOf(e.getValue()));
            BigDecimal gain = value.subtract(cost);
            rows.add(MarketState.row("WAREID", w.id, "SWARENAME", w.name, "GOODSNUM", String.valueOf(e.getValue()),
                    "RHNUMBER", String.valueOf(financed(account, w)), "NEWPRICE", MarketState.price(w, w.last),
                    "CONSULTCOST", JqTrade.money(cost.divide(BigDecimal.valueOf(e.getValue()), 2, RoundingMode.HALF_UP)),
                    "CONSULTMARKVAL", JqTrade.money(value), "CONSULTFLAT", JqTrade.money(gain),
                    "FLATSCALE", JqTrade.money(gain.multiply(new BigDecimal("100")).divide(cost, 2, RoundingMode.HALF_UP))));
        }
        return rows;
    }

    /** 011043: the position in one ware ("--" when none), with its limits and current price. */
    private Map<String, Object> position(MarketState.Account account, String wareId) {
        MarketState.Ware w = wareId == null ? null : state.wares.get(wareId);
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + wareId);
        }
        Ledger ledger = ledger(account);
        long held = goods(ledger, w);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(MarketState.row("WAREID", w.id, "BUYORSAL", held > 0 ? "B" : "--", "NUM", held > 0 ? String.valueOf(held) : "--",
                "AVGPRICE", held > 0 ? JqTrade.money(ledger.cost.get(w.id).divide(BigDecimal.valueOf(held), 2, RoundingMode.HALF_UP)) : "--",
                "LIMITDOWN", MarketState.price(w, JqTrade.limitDown(w)), "LIMITUP", MarketState.price(w, JqTrade.limitUp(w)),
                "NEWPRICE", MarketState.price(w, w.last), "MINPRICE", w.tick));
        return JqTrade.list(rows, "");
    }

    /** 011016: a stop order on held goods: stop-loss below and stop-profit above the current price. */
    private Map<String, Object> setStop(MarketState.Account account, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + form.get("WAREID"));
        }
        BigDecimal down = JqTrade.decimal(form.get("DOWNPRICE"));
        BigDecimal up = JqTrade.decimal(form.get("UPPRICE"));
        BigDecimal last = JqTrade.units(w, w.last);
        if (down == null || up == null || down.signum() == 0 && up.signum() == 0) {
            return AdapterHandler.failure("请输入止损价或止盈价");
        }
        if (down.signum() != 0 && (down.compareTo(last) >= 0 || down.compareTo(JqTrade.units(w, JqTrade.limitDown(w))) < 0)) {
            return AdapterHandler.failure("止损价须介于 " + MarketState.price(w, JqTrade.limitDown(w)) + " 与现价 " + plain(last) + " 之间");
        }
        if (up.signum() != 0 && (up.compareTo(last) <= 0 || up.compareTo(JqTrade.units(w, JqTrade.limitUp(w))) > 0)) {
            return AdapterHandler.failure("止盈价须介于现价 " + plain(last) + " 与 " + MarketState.price(w, JqTrade.limitUp(w)) + " 之间");
        }
        long num = JqTrade.quantity(form.get("NUM"));
        long held = goods(ledger(account), w);
        if (num <= 0 || num > held) {
            return AdapterHandler.failure("止盈止损数量须为 1 至持仓 " + held + " 的整数");
        }
        Stop s = new Stop();
        s.billNo = String.valueOf(200000 + ++serial);
        s.traderId = account.traderId;
        s.ware = w;
        s.num = num;
        s.up = up;
        s.down = down;
        stops.add(s);
        return AdapterHandler.success("止盈止损单已提交，单号" + s.billNo);
    }

    /** 011017 (stop order) and 011018 (condition order): cancels a waiting one by SERIALNO. */
    private Map<String, Object> cancelStop(MarketState.Account account, List<Stop> list, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        for (Stop s : list) {
            if (s.billNo.equals(form.get("SERIALNO")) && s.traderId.equals(account.traderId)) {
                if (!"N".equals(s.state)) {
                    return AdapterHandler.failure("该单已触发或已撤销");
                }
                s.state = "C";
                return AdapterHandler.success("撤单成功");
            }
        }
        return AdapterHandler.failure("单据不存在：" + form.get("SERIALNO"));
    }

    /** 011009 today's orders, 011010 all orders, newest first. */
    private List<Map<String, String>> entrusts(MarketState.Account account, boolean today) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.traderId.equals(account.traderId) && (!today || MarketState.tradingDay().equals(o.date))) {
                boolean filled = "C".equals(o.status);
                rows.add(MarketState.row("ORDERNO", o.orderNo, "WAREID", o.ware.id, "WARENAME", o.ware.name,
                        "BUYORSAL", o.bs, "PRICE", plain(o.price), "NUM", String.valueOf(o.num),
                        "CONTNUM", filled ? String.valueOf(o.num) : "0",
                        "BAILMONEY", JqTrade.money(!filled && "B".equals(o.bs) ? o.price.multiply(BigDecimal.valueOf(o.num)) : BigDecimal.ZERO),
                        "CSTATUS", o.status, "STATUS", o.status, "FDATE", o.date, "FTIME", o.time));
            }
        }
        return rows;
    }

    /** 011015: takes a combo on offer by TAOCANNAME, once. */
    private Map<String, Object> takeCombo(Ledger ledger, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        for (Map<String, String> mine : ledger.combos) {
            if (mine.get("TAOCANNAME").equals(form.get("TAOCANNAME"))) {
                return AdapterHandler.failure("已办理该套餐");
            }
        }
        for (Map<String, String> offer : comboOffers) {
            if (offer.get("TAOCANNAME").equals(form.get("TAOCANNAME"))) {
                ledger.combos.add(MarketState.row("TAOCANNAME", offer.get("TAOCANNAME"), "CONTMONEY", offer.get("CONTMONEY"),
                        "FDATE", MarketState.tradingDay()));
                return AdapterHandler.success("套餐" + offer.get("TAOCANNAME") + "办理成功");
            }
        }
        return AdapterHandler.failure("套餐不存在：" + form.get("TAOCANNAME"));
    }

    /** 011040: a financing application on free held goods, at the current price and the ware's terms. */
    private Map<String, Object> apply(MarketState.Account account, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        MarketState.Ware w = form.get("WAREID") == null ? null : state.wares.get(form.get("WAREID"));
        if (w == null) {
            return AdapterHandler.failure("商品不存在：" + form.get("WAREID"));
        }
        long num = JqTrade.quantity(form.get("NUM"));
        long free = free(account, w);
        if (num <= 0 || num > free) {
            return AdapterHandler.failure("申请数量须为 1 至可申请数量 " + free + " 的整数");
        }
        Application a = new Application();
        a.serialNo = String.valueOf(400000 + ++serial);
        a.traderId = account.traderId;
        a.ware = w;
        a.num = num;
        a.price = JqTrade.units(w, w.last);
        a.date = MarketState.tradingDay();
        String[] t = terms(w);
        a.days = t[0];
        a.rate = t[1];
        applications.add(a);
        return AdapterHandler.success("申请已提交，流水号" + a.serialNo);
    }

    /** 011042: withdraws today's waiting applications listed in SERIALNO (comma separated). */
    private Map<String, Object> revokeApplications(MarketState.Account account, Map<String, String> form) {
        if (!spend(form.get("TOKEN"))) {
            return AdapterHandler.failure("TOKEN无效或已使用，请重新提交");
        }
        List<Application> found = new ArrayList<Application>();
        for (String serialNo : String.valueOf(form.get("SERIALNO")).split(",")) {
            Application hit = null;
            for (Application a : applications) {
                if (a.serialNo.equals(serialNo) && a.traderId.equals(account.traderId) && "A".equals(a.state)
                        && MarketState.tradingDay().equals(a.date)) {
                    hit = a;
                }
            }
            if (hit == null) {
                return AdapterHandler.failure("申请不存在或不可撤销：" + serialNo);
            }
            found.add(hit);
        }
        applications.removeAll(found);
        return AdapterHandler.success("撤单成功" + found.size() + "笔");
    }

    /** JqTrade's MT1009 TOKEN, good for one call. */
    private boolean spend(String token) {
        synchronized (jq) {
            return jq.useToken(token);
        }
    }

    private Ledger ledger(MarketState.Account account) {
        Ledger ledger = ledgers.get(account.traderId);
        if (ledger == null) {
            ledger = new Ledger();
            ledger.money = new BigDecimal(account.firstMoney);
            ledgers.put(account.traderId, ledger);
        }
        return ledger;
    }

    private static long goods(Ledger ledger, MarketState.Ware w) {
        Long held = ledger.goods.get(w.id);
        return held == null ? 0 : held;
    }

    /** Money less what waiting purchase orders hold back. */
    private BigDecimal available(MarketState.Account account) {
        BigDecimal money = ledger(account).money;
        for (Order o : orders) {
            if ("A".equals(o.status) && "B".equals(o.bs) && o.traderId.equals(account.traderId)) {
                money = money.subtract(o.price.multiply(BigDecimal.valueOf(o.num)).multiply(BigDecimal.ONE.add(COMM_RATE)));
            }
        }
        return money.max(BigDecimal.ZERO);
    }

    private long financed(MarketState.Account account, MarketState.Ware w) {
        long num = 0;
        for (Application a : applications) {
            if (a.traderId.equals(account.traderId) && a.ware == w) {
                num += a.num;
            }
        }
        return num;
    }

    /** Goods that are neither on a waiting sale order nor under financing. */
    private long free(MarketState.Account account, MarketState.Ware w) {
        long num = goods(ledger(account), w) - financed(account, w);
        for (Order o : orders) {
            if ("A".equals(o.status) && "S".equals(o.bs) && o.traderId.equals(account.traderId) && o.ware == w) {
                num -= o.num;
            }
        }
        return Math.max(0, num);
    }

    private String[] terms(MarketState.Ware w) {
        String[] t = terms.get(w.id);
        return t != null ? t : terms.get("*");
    }

    private static String plain(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
