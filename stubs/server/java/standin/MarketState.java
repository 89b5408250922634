// Stand-in for the trading server's memory: what the HTTP adapters, the quote
// socket and the admin/news server share. Blocks and wares with their prices come from
// /standin/wares.txt, trader accounts (with their opening funds) from /standin/accounts.txt, the
// app version, news columns, announcements and news from /standin/news.txt (all on the classpath).
// Devices (MT1001), login sessions (MT1002/MT1003) and the moving quotes are kept here while the
// server runs; the JQ trade state is kept by JqTrade. For the charts it keeps each ware's minute
// bars and deals of the day (one market minute per tick, the day opening with SEED_MINUTES traded)
// and computes its past trading days from the listing day and the previous settle.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MarketState {

    /** A quote block (板块) of the socket protocol: 12F0, 15F0. */
    static final class Block {
        String id;
        String name;
        String sessions;
        String version;
        List<Ware> wares = new ArrayList<Ware>();
    }

    /** A ware with its held quote; prices are kept in units of its tick's last decimal. */
    static final class Ware {
        int key;
        String id;
        String blockId;
        String name;
        String tick;
        String dec;
        int scale;
        long tickUnits;
        long prevClose;
        long open;
        long last;
        long high;
        long low;
        long contNum;
        long countMoney;
        long nowNum;
        long insideNum;
        long holdNum;
        String listed;

        String code() {
            return blockId + id;
        }
    }

    /** A device registered by MT1001. */
    static final class Device {
        String signature;
        String agreeFlag;
        int registrations;
    }

    /** A login session issued by the login screen's MT1002, used once by MT1003. */
    static final class Session {
        String checkCode;
        String uqid;
    }

    /** A trader account of accounts.txt. */
    static final class Account {
        String traderId;
        String password;
        String name;
        String mode;
        String firstMoney;
        String pwdIndex;
        /** CSETPROTOCOL: Y once the delivery agreement (011002) is signed. */
        String protocol = "Y";
    }

    /** Steps (in ticks) the quotes take, one per market tick, per ware shifted by its KEY. */
    private static final int[] STEPS = {1, 2, -1, -2, 3, -1, 0, -2, 1, -1, 2, -2};

    final Map<String, Block> blocks = new LinkedHashMap<String, Block>();
    final Map<String, Ware> wares = new LinkedHashMap<String, Ware>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Device> devices = new HashMap<String, Device>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final List<Map<String, String>> columns = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> notices = new ArrayList<Map<String, String>>();
    final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
    String market;
    String appVersion;
    String releaseDate;
    String downloadUrl;
    String updateLog;
    private long tickCount;
    private long issued;

    MarketState() throws IOException {
        for (String[] f : read("/standin/wares.txt")) {
            if ("BLOCK".equals(f[0])) {
                Block block = new Block();
                block.id = f[1];
                block.name = f[2];
                block.sessions = f[3];
                block.version = f[4];
                blocks.put(block.id, block);
            } else if ("WARE".equals(f[0])) {
                Ware ware = new Ware();
                ware.key = Integer.parseInt(f[1]);
                ware.id = f[2];
                ware.blockId = f[3];
                ware.name = f[4];
                ware.tick = f[5];
                ware.dec = f[6];
                ware.scale = ware.tick.contains(".") ? ware.tick.length() - ware.tick.indexOf('.') - 1 : 0;
                ware.tickUnits = units(ware.tick, ware.scale);
                ware.prevClose = units(f[7], ware.scale);
                ware.open = units(f[8], ware.scale);
                ware.last = ware.open;
                ware.high = ware.open;
                ware.low = ware.open;
                ware.holdNum = Long.parseLong(f[9]);
                ware.listed = f[10];
                wares.put(ware.id, ware);
                blocks.get(ware.blockId).wares.add(ware);
            }
        }
        for (String[] f : read("/standin/accounts.txt")) {
            Account account = new Account();
            account.traderId = f[1];
            account.password = f[2];
            account.name = f[3];
            account.mode = f[4];
            account.firstMoney = f.length > 5 ? f[5] : "0";
            account.protocol = f.length > 6 ? f[6] : "Y";
            accounts.put(account.traderId, account);
        }
        for (String[] f : read("/standin/news.txt")) {
            if ("VERSION".equals(f[0])) {
                market = f[1];
                appVersion = f[2];
                releaseDate = f[3];
                downloadUrl = f[4];
                updateLog = f[5];
            } else if ("COLUMN".equals(f[0])) {
                columns.add(row("cno", f[1], "cname", f[2]));
            } else if ("NOTICE".equals(f[0])) {
                notices.add(row("id", f[1], "title", f[2], "update_time", f[3], "pcname", "公告", "CONTENT", f[4]));
            } else if ("NEWS".equals(f[0])) {
                String columnName = "";
                for (Map<String, String> column : columns) {
                    if (column.get("cno").equals(f[2])) {
                        columnName = column.get("cname");
                    }
                }
                news.add(row("id", f[1], "pcno", f[2], "pcname", columnName, "title", f[3], "update_time", f[4],
                        "CONTENT", f[5]));
            }
        }
        openDay();
    }

    /** The quote series kept for the charts: the day opens with SEED_MINUTES market minutes already traded. */
    void openDay() {
        for (int i = 0; i < SEED_MINUTES; i++) {
            tick();
        }
    }

    /** MT1001: the signature is derived from the device's fields; the device keeps it. */
    synchronized Device register(Map<String, String> form) {
        String uqid = form.get("UQID");
        Device device = devices.get(uqid);
        if (device == null) {
            device = new Device();
            device.signature = digest(uqid + "|" + form.get("BRAND") + "|" + form.get("MODEL") + "|"
                    + form.get("OSID") + "|" + form.get("TYPE")).substring(0, 32).toUpperCase();
            // Not agreed yet: "B" makes the app show its agreement dialog until the user agrees
            // on the device (AgreeClickListener records that in the app's own preferences only).
            device.agreeFlag = "B";
            devices.put(uqid, device);
        }
        device.registrations++;
        return device;
    }

    /** MT1002 from the login screen: a new session id with its check code. */
    synchronized String[] openSession(String uqid) {
        issued++;
        String sid = digest(uqid + "|" + issued + "|" + System.nanoTime()).substring(0, 24);
        Session session = new Session();
        session.uqid = uqid;
        session.checkCode = String.valueOf(1000 + Math.abs(digest(sid).hashCode()) % 9000);
        sessions.put(sid, session);
        return new String[]{sid, session.checkCode};
    }

    /** MT1003: the check code is used once; a good login gets a fresh PWDINDEX. */
    synchronized String login(String sid, String code, String traderId, String password) {
        Session session = sid == null ? null : sessions.remove(sid);
        if (session == null) {
            return "会话已失效，请重新获取验证码";
        }
        if (!session.checkCode.equals(code)) {
            return "验证码错误";
        }
        Account account = accounts.get(traderId);
        if (account == null || !(account.password.equals(password))) {
            return "交易账号或密码错误";
        }
        issued++;
        account.pwdIndex = digest(traderId + "|" + sid + "|" + issued).substring(0, 16).toUpperCase();
        return null;
    }

    /** Advances every ware one step: price, depth, volume, turnover and open interest. */
    synchronized void tick() {
        tickCount++;
        for (Ware w : wares.values()) {
            int step = STEPS[(int) ((tickCount + w.key) % STEPS.length)];
            long next = w.last + step * w.tickUnits;
            long limit = w.prevClose / 10;
            if (next > w.prevClose + limit || next < w.prevClose - limit || next <= w.tickUnits) {
                step = -step;
                next = w.last + step * w.tickUnits;
            }
            w.last = next;
            w.high = Math.max(w.high, next);
            w.low = Math.min(w.low, next);
            w.nowNum = 1 + (tickCount * 7 + w.key * 3) % 20;
            w.contNum += w.nowNum;
            w.countMoney += next * w.nowNum;
            if (step < 0) {
                w.insideNum += w.nowNum;
            }
            w.holdNum += tickCount % 2 == 0 ? w.nowNum : -(w.nowNum / 2);
            record(w, next, step);
        }
    }

    /** The queue size at depth level i (1-5) of a ware. */
    synchronized long depthQty(Ware w, int level, boolean buy) {
        return 10 + (w.key * 7 + level * 5 + tickCount + (buy ? 0 : 3)) % 30;
    }

    /** Average deal price, in price units. */
    synchronized long average(Ware w) {
        return w.contNum == 0 ? w.last : w.countMoney / w.contNum;
    }

    /** Finds a ware by its id or by block id + ware id (the two forms of a subscription list). */
    Ware findWare(String code) {
        Ware ware = wares.get(code);
        if (ware == null && code.length() > 2) {
            ware = wares.get(code.substring(2));
        }
        return ware;
    }

    /** The trading day, yyyyMMdd: today, or the last weekday before a weekend. */
    static String tradingDay() {
        Calendar c = Calendar.getInstance();
        while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** Number of trading days (weekdays) from a ware's listing up to the trading day. */
    static int tradeDayIndex(String listed) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(listed));
            Date end = format.parse(tradingDay());
            int days = 0;
            while (!c.getTime().after(end)) {
                if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    days++;
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return days;
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    /** One bar of a chart series (a minute, a day, a week or a month); prices in units, time in epoch seconds read as GMT. */
    static final class Bar {
        String date;
        long time;
        long open;
        long high;
        long low;
        long close;
        long num;
        long money;
        long hold;
    }

    /** One deal of the tick list (10F1). */
    static final class Deal {
        long time;
        long price;
        long num;
        boolean buy;
    }

    /** Market minutes traded before the first client connects. */
    static final int SEED_MINUTES = 40;

    /** Today's minute bars per ware id: one market minute per tick, laid on the block's sessions. */
    final Map<String, List<Bar>> todayMinutes = new HashMap<String, List<Bar>>();
    /** Today's deals per ware id, one per tick. */
    final Map<String, List<Deal>> deals = new HashMap<String, List<Deal>>();
    /** The past trading days of each ware (daily bars), computed once from its listing day and previous settle. */
    private final Map<String, List<Bar>> pastDays = new HashMap<String, List<Bar>>();

    /** Adds the tick's move to the ware's minute bars and deal list. */
    private void record(Ware w, long price, int step) {
        List<Bar> bars = todayMinutes.get(w.id);
        if (bars == null) {
            bars = new ArrayList<Bar>();
            todayMinutes.put(w.id, bars);
        }
        int minutes = sessionMinutes(w).size();
        if (bars.size() < minutes) {
            Bar bar = new Bar();
            bar.date = tradingDay();
            bar.time = epoch(bar.date, sessionMinutes(w).get(bars.size()));
            bar.open = bars.isEmpty() ? w.open : bars.get(bars.size() - 1).close;
            bar.high = Math.max(bar.open, price);
            bar.low = Math.min(bar.open, price);
            bars.add(bar);
        }
        Bar bar = bars.get(bars.size() - 1);
        bar.close = price;
        bar.high = Math.max(bar.high, price);
        bar.low = Math.min(bar.low, price);
        bar.num += w.nowNum;
        bar.money += price * w.nowNum;
        bar.hold = w.holdNum;
        List<Deal> list = deals.get(w.id);
        if (list == null) {
            list = new ArrayList<Deal>();
            deals.put(w.id, list);
        }
        Deal deal = new Deal();
        deal.time = bar.time;
        deal.price = price;
        deal.num = w.nowNum;
        deal.buy = step >= 0;
        list.add(deal);
    }

    /** The minutes (HH:mm) of a ware's trading sessions, e.g. 09:00-11:30 gives 09:01 to 11:30. */
    List<String> sessionMinutes(Ware w) {
        List<String> minutes = new ArrayList<String>();
        for (String session : blocks.get(w.blockId).sessions.split(",")) {
            String[] ends = session.split("-");
            int from = minuteOfDay(ends[0]);
            int to = minuteOfDay(ends[1]);
            for (int m = from + 1; m <= to; m++) {
                minutes.add(String.format("%02d:%02d", m / 60, m % 60));
            }
        }
        return minutes;
    }

    private static int minuteOfDay(String hhmm) {
        String[] f = hhmm.trim().split(":");
        return Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]);
    }

    /** Epoch seconds of a day (yyyyMMdd) and time (HH:mm) taken as GMT, the way the client renders them. */
    static long epoch(String day, String hhmm) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH:mm");
            format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
            return format.parse(day + hhmm).getTime() / 1000L;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day + hhmm, e);
        }
    }

    /** Today's minute bars of a ware, merged into bars of period minutes (1, 5, 15, 30 or 60). */
    synchronized List<Bar> todayBars(Ware w, int period) {
        List<Bar> bars = todayMinutes.get(w.id);
        return merge(bars == null ? new ArrayList<Bar>() : bars, period);
    }

    /** Today's deals of a ware, the last count of them. */
    synchronized List<Deal> lastDeals(Ware w, int count) {
        List<Deal> list = deals.get(w.id);
        if (list == null) {
            return new ArrayList<Deal>();
        }
        return new ArrayList<Deal>(list.subList(Math.max(0, list.size() - count), list.size()));
    }

    /**
     * The ware's past trading days (weekdays from its listing up to the day before the trading day).
     * Each day's minutes walk the tick steps with a daily drift; the last day closes at the previous
     * settle, and each day opens at the close of the day before.
     */
    synchronized List<Bar> pastDays(Ware w) {
        List<Bar> days = pastDays.get(w.id);
        if (days != null) {
            return days;
        }
        List<String> dates = new ArrayList<String>();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(w.listed));
            String today = tradingDay();
            while (format.format(c.getTime()).compareTo(today) < 0) {
                if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    dates.add(format.format(c.getTime()));
                }
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(w.listed, e);
        }
        days = new ArrayList<Bar>();
        long close = w.prevClose;
        for (int d = dates.size() - 1; d >= 0; d--) {
            long[] path = dayPath(w, d);
            long open = close - path[path.length - 1] * w.tickUnits;
            List<Bar> minutes = dayMinutes(w, dates.get(d), d, open);
            Bar day = merge(minutes, minutes.size()).get(0);
            day.time = epoch(dates.get(d), "00:00");
            days.add(0, day);
            close = open;
        }
        pastDays.put(w.id, days);
        return days;
    }

    /** The minute bars of past day d (index from the listing day) opening at open. */
    List<Bar> dayMinutes(Ware w, String date, int d, long open) {
        long[] path = dayPath(w, d);
        List<String> minutes = sessionMinutes(w);
        List<Bar> bars = new ArrayList<Bar>();
        long last = open;
        for (int m = 0; m < minutes.size(); m++) {
            long price = Math.max(w.tickUnits, open + path[m] * w.tickUnits);
            Bar bar = new Bar();
            bar.date = date;
            bar.time = epoch(date, minutes.get(m));
            bar.open = last;
            bar.close = price;
            bar.high = Math.max(last, price);
            bar.low = Math.min(last, price);
            bar.num = 1 + (m * 7 + w.key * 3 + d) % 20;
            bar.money = price * bar.num;
            bar.hold = Math.max(0, w.holdNum + ((d * 13 + m) % 50) - 25);
            bars.add(bar);
            last = price;
        }
        return bars;
    }

    /** Offsets in ticks from the open, one per session minute of day d: the tick steps plus the day's drift every 30 minutes. */
    private long[] dayPath(Ware w, int d) {
        int count = sessionMinutes(w).size();
        long[] path = new long[count];
        long drift = ((d * d * 7L + d / 3 + w.key * 3L) % 9 - 4) * Math.max(1, w.prevClose / w.tickUnits / 2000);
        long offset = 0;
        for (int m = 0; m < count; m++) {
            offset += STEPS[(m + d + w.key) % STEPS.length];
            if (m % 30 == 29) {
                offset += drift;
            }
            path[m] = offset;
        }
        return path;
    }

    /** Index (1 = listing day) of a trading day among a ware's days; today is the last. */
    synchronized List<Bar> minutesOfDay(Ware w, int index) {
        List<Bar> days = pastDays(w);
        if (index == days.size() + 1) {
            List<Bar> bars = todayMinutes.get(w.id);
            return bars == null ? new ArrayList<Bar>() : new ArrayList<Bar>(bars);
        }
        if (index < 1 || index > days.size()) {
            return new ArrayList<Bar>();
        }
        Bar day = days.get(index - 1);
        return dayMinutes(w, day.date, index - 1, day.open);
    }

    /** Daily bars merged into weeks (W) or months (M), or left as days (D). */
    static List<Bar> byPeriod(List<Bar> days, String period) {
        if ("D".equals(period)) {
            return days;
        }
        List<Bar> out = new ArrayList<Bar>();
        List<Bar> group = new ArrayList<Bar>();
        String key = null;
        for (Bar day : days) {
            String k = "M".equals(period) ? day.date.substring(0, 6) : weekOf(day.date);
            if (key != null && !key.equals(k)) {
                out.add(merge(group, group.size()).get(0));
                group.clear();
            }
            key = k;
            group.add(day);
        }
        if (!group.isEmpty()) {
            out.add(merge(group, group.size()).get(0));
        }
        return out;
    }

    private static String weekOf(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
            c.setMinimalDaysInFirstWeek(4);
            c.setFirstDayOfWeek(Calendar.MONDAY);
            return c.getWeekYear() + "-" + c.get(Calendar.WEEK_OF_YEAR);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /** Merges consecutive bars, period of them to one bar stamped with the last bar's time (a day keeps its first date). */
    static List<Bar> merge(List<Bar> bars, int period) {
        List<Bar> out = new ArrayList<Bar>();
        if (period <= 0) {
            return out;
        }
        for (int i = 0; i < bars.size(); i += period) {
            Bar m = new Bar();
            Bar first = bars.get(i);
            m.date = first.date;
            m.open = first.open;
            m.high = first.high;
            m.low = first.low;
            for (int j = i; j < Math.min(bars.size(), i + period); j++) {
                Bar b = bars.get(j);
                m.time = b.time;
                m.close = b.close;
                m.high = Math.max(m.high, b.high);
                m.low = Math.min(m.low, b.low);
                m.num += b.num;
                m.money += b.money;
                m.hold = b.hold;
            }
            out.add(m);
        }
        return out;
    }

    /** A price held in units shown with the ware's decimals. */
    static String price(Ware w, long units) {
        if (w.scale == 0) {
            return String.valueOf(units);
        }
        return new java.math.BigDecimal(units).movePointLeft(w.scale).toPlainString();
    }

    /** Compares dotted version numbers; negative when a is older than b. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    static Map<String, String> row(String... pairs) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Writes strings, maps and lists as JSON (all the replies need). */
    static String toJson(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Map) {
            sb.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                sb.append(toJson(String.valueOf(e.getKey()))).append(':').append(toJson(e.getValue()));
                if (it.hasNext()) {
                    sb.append(',');
                }
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(toJson(list.get(i)));
            }
            sb.append(']');
        } else if (value instanceof Boolean) {
            sb.append(value);
        } else {
            String s = value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
        return sb.toString();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long units(String decimal, int scale) {
        return new java.math.BigDecimal(decimal).movePointRight(scale).longValueExact();
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<String[]> read(String resource) throws IOException {
        InputStream in = MarketState.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("missing data file on the classpath: " + resource);
        }
        List<String[]> lines = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    lines.add(line.split("\\|", -1));
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
