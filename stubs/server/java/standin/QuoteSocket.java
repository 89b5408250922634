// Stand-in for the quote socket server (R.array.ts_server) that
// commons/socket/service/BackGoService and commons/socket/kline/MarketSocketUtils talk to.
// Frame both ways: body length (2 bytes, little-endian), protocol id (2 bytes as written, e.g.
// 01 F0), 0x01, flag, 00 00, body. Answers login (01F0, reply carries DATE=<trading day>), blocks
// (12F0), ware list (13F0), trade-day index (14F0), trading day (15F0), the empty heartbeat, and
// the quote subscription (51F0 Kind=0): a full 00F1 record per subscribed ware at once, then one
// per market tick. Records are bitmap + varints as parseWareRecords reads them; INT64 fields are
// ZigZag varints (the client reads them with readSInt64). Held prices come from MarketState.
// The chart series are computed from the minute bars, deals and past days MarketState keeps:
// 51F0 Kind=2 deals (10F1), Kind=3 time-sharing (20F1), Kind=4 today's minute K (30F1), each
// answered at once and then pushed per tick; Kind=6 the quote list sorted by a field (01F1);
// 31F1 the minute K of one trading day by its index; 40F1 day, week or month K up to End.
// Binary series numbers are little-endian (ByteUtils), times are epoch seconds read as GMT.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QuoteSocket {

    private static final char FS = '\u0001';
    private static final char RS = '\u0006';
    /** Quote fields sent in every 00F1 record (bit positions of MarketSocketUtils.initFieldSpecs). */
    private static final int[] FIELDS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 16, 17, 18, 19, 20, 23, 24,
            25, 26, 27, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41};
    /** The fields of a sorted-list (01F1) record: its bitmap has room up to field 40. */
    private static final int[] SORTED_FIELDS = java.util.Arrays.copyOf(FIELDS, FIELDS.length - 1);
    /** Fields the client decodes as INT64 (ZigZag). */
    private static final Set<Integer> INT64 = new LinkedHashSet<Integer>();

    static {
        int[] int64 = {7, 8, 9, 15, 16, 20, 21, 22, 23, 24, 25, 26, 41};
        for (int f : int64) {
            INT64.add(f);
        }
    }

    private final MarketState state;
    private final int port;
    private final long tickMillis;
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
    private ServerSocket server;
    private ScheduledExecutorService ticker;

    QuoteSocket(MarketState state, int port, long tickMillis) {
        this.state = state;
        this.port = port;
        this.tickMillis = tickMillis;
    }

    void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "quote-accept");
        acceptor.setDaemon(true);
        acceptor.start();
        ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                pushTick();
            }
        }, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
    }

    void stop() throws IOException {
        ticker.shutdownNow();
        server.close();
        for (Connection c : connections) {
            c.close();
        }
    }

    int port() {
        return server.getLocalPort();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Connection c = new Connection(server.accept());
                connections.add(c);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        c.serve();
                    }
                }, "quote-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One market tick: prices move, every subscriber gets its wares' new records. */
    private void pushTick() {
        boolean subscribed = false;
        for (Connection c : connections) {
            subscribed |= !c.subscribed.isEmpty() || c.timesWare != null || c.kWare != null || c.dealWare != null;
        }
        if (!subscribed) {
            return;
        }
        state.tick();
        for (Connection c : connections) {
            c.pushQuotes();
        }
    }

    /** One client connection with its login and subscription. */
    private final class Connection {
        private final Socket socket;
        private final OutputStream out;
        private final Set<MarketState.Ware> subscribed = new java.util.concurrent.CopyOnWriteArraySet<MarketState.Ware>();
        private String user;
        private MarketState.Ware timesWare;
        private MarketState.Ware kWare;
        private int kPeriod;
        private MarketState.Ware dealWare;
        private Map<String, String> sort;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[8];
                while (true) {
                    in.readFully(header);
                    int length = (short) ((header[0] & 0xFF) | ((header[1] & 0xFF) << 8));
                    byte[] body = new byte[Math.max(length, 0)];
                    in.readFully(body);
                    String id = String.format("%02X%02X", header[2] & 0xFF, header[3] & 0xFF);
                    String text = new String(body, StandardCharsets.UTF_8);
                    System.out.println("[socket] " + id + " " + text.replace(FS, ' '));
                    handle(id, text);
                }
            } catch (EOFException e) {
                // The ts_server probe and a closing app end the stream here.
            } catch (SocketException e) {
                // Closed by either side.
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close();
            }
        }

        private void handle(String id, String body) throws IOException {
            Map<String, String> fields = fields(body);
            if (body.length() == 0) {
                // Heartbeat: an empty frame back, which the client reads as "ok".
                write(0x00, 0x00, new byte[0]);
            } else if ("01F0".equals(id)) {
                login(fields);
            } else if ("12F0".equals(id)) {
                write(0x12, 0xF0, blocks());
            } else if ("13F0".equals(id)) {
                write(0x13, 0xF0, wareList());
            } else if ("14F0".equals(id)) {
                write(0x14, 0xF0, tradeDayIndexes());
            } else if ("15F0".equals(id)) {
                write(0x15, 0xF0, tradeDays());
            } else if ("51F0".equals(id)) {
                subscribe(fields);
            } else if ("31F1".equals(id)) {
                historyMinutes(fields);
            } else if ("40F1".equals(id)) {
                dayKLines(fields);
            }
        }

        private void login(Map<String, String> fields) throws IOException {
            String userId = fields.get("UserID");
            String password = fields.get("PassWord");
            StringBuilder sb = new StringBuilder();
            if (userId == null || userId.length() == 0 || password == null || password.length() == 0) {
                sb.append("ErrCode=1").append(FS).append("ErrMsg=NoUser");
            } else {
                user = userId;
                sb.append("UserID=").append(userId).append(FS).append("DATE=").append(MarketState.tradingDay())
                        .append(FS).append("TIME=").append(new SimpleDateFormat("HHmmss").format(new Date()));
            }
            write(0x01, 0xF0, sb.toString().getBytes(StandardCharsets.UTF_8));
        }

        private byte[] blocks() {
            StringBuilder sb = new StringBuilder();
            for (MarketState.Block block : state.blocks.values()) {
                if (sb.length() > 0) {
                    sb.append(RS);
                }
                StringBuilder wl = new StringBuilder();
                for (MarketState.Ware w : block.wares) {
                    wl.append(w.id).append(',');
                }
                sb.append("BID=").append(block.id).append(FS).append("BN=").append(block.name).append(FS)
                        .append("WL=").append(wl).append(FS).append("SL=").append(block.sessions).append(FS)
                        .append("LV=").append(block.version);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        private byte[] wareList() {
            StringBuilder sb = new StringBuilder();
            for (MarketState.Ware w : state.wares.values()) {
                if (sb.length() > 0) {
                    sb.append(RS);
                }
                sb.append("KEY=").append(w.key).append(FS).append("WID=").append(w.id).append(FS).append("BID=")
                        .append(w.blockId).append(FS).append("WN=").append(w.name).append(FS).append("CP=")
                        .append(w.tick).append(FS).append("DEC=").append(w.dec);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        private byte[] tradeDayIndexes() {
            StringBuilder sb = new StringBuilder();
            for (MarketState.Ware w : state.wares.values()) {
                if (sb.length() > 0) {
                    sb.append(RS);
                }
                sb.append(w.code()).append('=').append(MarketState.tradeDayIndex(w.listed));
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        private byte[] tradeDays() {
            String day = MarketState.tradingDay();
            StringBuilder sb = new StringBuilder();
            for (MarketState.Block block : state.blocks.values()) {
                if (sb.length() > 0) {
                    sb.append(RS);
                }
                sb.append("BID=").append(block.id).append(FS).append("TD=").append(day).append(FS).append("FD=")
                        .append(day);
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }

        /** 51F0: Kind=0 subscribes quotes; Opt=Only replaces the set, Opt=Cls clears it. */
        private void subscribe(Map<String, String> fields) throws IOException {
            if ("Cls".equals(fields.get("Opt"))) {
                subscribed.clear();
                timesWare = null;
                kWare = null;
                dealWare = null;
                sort = null;
                return;
            }
            if (user != null && series(fields)) {
                return;
            }
            if (!"0".equals(fields.get("Kind")) || user == null) {
                return;
            }
            List<MarketState.Ware> wares = new ArrayList<MarketState.Ware>();
            String list = fields.get("WareList");
            if (list != null) {
                for (String code : list.split(",")) {
                    MarketState.Ware w = state.findWare(code.trim());
                    if (w != null && !wares.contains(w)) {
                        wares.add(w);
                    }
                }
            }
            subscribed.clear();
            subscribed.addAll(wares);
            pushQuotes();
        }

        /** Kinds 2, 3, 4 and 6 of 51F0: a series of one ware (answered now and pushed per tick) or the sorted list. */
        private boolean series(Map<String, String> fields) throws IOException {
            String kind = fields.get("Kind");
            MarketState.Ware w = fields.get("WareList") == null ? null : state.findWare(fields.get("WareList").trim());
            int from = parseInt(fields.get("MinIdx"), -1);
            if ("2".equals(kind) && w != null) {
                dealWare = w;
                write(0x10, 0xF1, deals(w, state.lastDeals(w, parseInt(fields.get("RcdCnt"), 12))));
            } else if ("3".equals(kind) && w != null) {
                timesWare = w;
                List<MarketState.Bar> bars = state.todayBars(w, 1);
                write(0x20, 0xF1, timeSharing(w, bars.subList(Math.max(0, Math.min(from, bars.size())), bars.size())));
            } else if ("4".equals(kind) && w != null) {
                kWare = w;
                kPeriod = parseInt(fields.get("KPeriod"), 1);
                List<MarketState.Bar> bars = state.todayBars(w, kPeriod);
                write(0x30, 0xF1, minuteKLines(w, kPeriod, bars.subList(Math.max(0, Math.min(from, bars.size())), bars.size())));
            } else if ("6".equals(kind)) {
                sort = fields;
                write(0x01, 0xF1, sorted(fields));
            } else {
                return false;
            }
            return true;
        }

        /** 31F1: the minute K of the ware's trading day Index (1 = listing day, the last = today). */
        private void historyMinutes(Map<String, String> fields) throws IOException {
            MarketState.Ware w = state.findWare(fields.get("BlockID") + fields.get("WareID"));
            if (w == null) {
                return;
            }
            int period = parseInt(fields.get("Period"), 1);
            List<MarketState.Bar> bars = MarketState.merge(state.minutesOfDay(w, parseInt(fields.get("Index"), 0)), period);
            long date = bars.isEmpty() ? 0 : MarketState.epoch(bars.get(0).date, "00:00");
            for (List<MarketState.Bar> part : parts(bars)) {
                java.nio.ByteBuffer head = buffer(27);
                head.putInt(0).putInt((int) date);
                putWare(head, w);
                head.put((byte) period);
                write(0x31, 0xF1, concat(head, bars(w, part)));
            }
        }

        /** 40F1: day (D), week (W) or month (M) bars of the past trading days up to End, the last Count of them. */
        private void dayKLines(Map<String, String> fields) throws IOException {
            MarketState.Ware w = state.findWare(fields.get("BlockID") + fields.get("WareID"));
            if (w == null) {
                return;
            }
            String period = fields.get("Period") == null || fields.get("Period").isEmpty() ? "D" : fields.get("Period");
            String end = fields.get("End");
            List<MarketState.Bar> days = new ArrayList<MarketState.Bar>();
            for (MarketState.Bar day : state.pastDays(w)) {
                if (end == null || end.isEmpty() || day.date.compareTo(end) <= 0) {
                    days.add(day);
                }
            }
            List<MarketState.Bar> bars = MarketState.byPeriod(days, period);
            bars = bars.subList(Math.max(0, bars.size() - parseInt(fields.get("Count"), bars.size())), bars.size());
            for (List<MarketState.Bar> part : parts(bars)) {
                java.nio.ByteBuffer head = buffer(19);
                putWare(head, w);
                head.put((byte) period.charAt(0));
                write(0x40, 0xF1, concat(head, bars(w, part)));
            }
        }

        /** Per tick: the last point of each series this client asked for. */
        void pushSeries() throws IOException {
            if (timesWare != null) {
                List<MarketState.Bar> bars = state.todayBars(timesWare, 1);
                write(0x20, 0xF1, timeSharing(timesWare, bars.subList(Math.max(0, bars.size() - 1), bars.size())));
            }
            if (kWare != null) {
                List<MarketState.Bar> bars = state.todayBars(kWare, kPeriod);
                write(0x30, 0xF1, minuteKLines(kWare, kPeriod, bars.subList(Math.max(0, bars.size() - 1), bars.size())));
            }
            if (dealWare != null) {
                write(0x10, 0xF1, deals(dealWare, state.lastDeals(dealWare, 1)));
            }
            if (sort != null) {
                write(0x01, 0xF1, sorted(sort));
            }
        }

        void pushQuotes() {
            try {
                pushSeries();
            } catch (IOException e) {
                close();
                return;
            }
            if (subscribed.isEmpty()) {
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            synchronized (state) {
                for (MarketState.Ware w : subscribed) {
                    record(body, w);
                }
            }
            try {
                write(0x00, 0xF1, body.toByteArray());
            } catch (IOException e) {
                close();
            }
        }

        private synchronized void write(int id0, int id1, byte[] body) throws IOException {
            byte[] frame = new byte[8 + body.length];
            frame[0] = (byte) (body.length & 0xFF);
            frame[1] = (byte) ((body.length >> 8) & 0xFF);
            frame[2] = (byte) id0;
            frame[3] = (byte) id1;
            frame[4] = 0x01;
            frame[5] = 0x00;
            System.arraycopy(body, 0, frame, 8, body.length);
            out.write(frame);
            out.flush();
        }

        void close() {
            connections.remove(this);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    /** 20F1: date, ware, previous settle, high and low, then per minute time, price, volume, turnover and open interest. */
    private byte[] timeSharing(MarketState.Ware w, List<MarketState.Bar> bars) {
        java.nio.ByteBuffer b = buffer(34 + 24 * bars.size());
        synchronized (state) {
            b.putInt((int) MarketState.epoch(MarketState.tradingDay(), "00:00"));
            putWare(b, w);
            b.putFloat(price(w, w.prevClose)).putFloat(price(w, w.high)).putFloat(price(w, w.low));
            for (MarketState.Bar bar : bars) {
                b.putInt((int) bar.time).putFloat(price(w, bar.close)).putInt((int) bar.num)
                        .putDouble(money(w, bar.money)).putInt((int) bar.hold);
            }
        }
        return b.array();
    }

    /** 30F1: ware and period, then the bars. */
    private byte[] minuteKLines(MarketState.Ware w, int period, List<MarketState.Bar> bars) {
        java.nio.ByteBuffer head = buffer(19);
        putWare(head, w);
        head.put((byte) period);
        return concat(head, bars(w, bars));
    }

    /** The 36-byte bar records of 30F1, 31F1 and 40F1. */
    private byte[] bars(MarketState.Ware w, List<MarketState.Bar> bars) {
        java.nio.ByteBuffer b = buffer(36 * bars.size());
        synchronized (state) {
            for (MarketState.Bar bar : bars) {
                b.putInt((int) bar.time).putFloat(price(w, bar.open)).putFloat(price(w, bar.high))
                        .putFloat(price(w, bar.low)).putFloat(price(w, bar.close)).putInt((int) bar.num)
                        .putDouble(money(w, bar.money)).putInt((int) bar.hold);
            }
        }
        return b.array();
    }

    /** 10F1: ware, then per deal time, price, volume and a buy/sell flag. */
    private byte[] deals(MarketState.Ware w, List<MarketState.Deal> deals) {
        java.nio.ByteBuffer b = buffer(18 + 13 * deals.size());
        b.put(w.blockId.getBytes(StandardCharsets.US_ASCII));
        b.put(String.format("%-16s", w.id).getBytes(StandardCharsets.US_ASCII));
        for (MarketState.Deal d : deals) {
            b.putInt((int) d.time).putFloat(price(w, d.price)).putInt((int) d.num).put((byte) (d.buy ? 'B' : 'S'));
        }
        return b.array();
    }

    /** 01F1: quote records of the block's wares (BkID, * for all) sorted by SortBy (a field name or bit), Start to Stop. */
    private byte[] sorted(final Map<String, String> fields) {
        List<MarketState.Ware> wares = new ArrayList<MarketState.Ware>();
        String block = fields.get("BkID");
        for (MarketState.Ware w : state.wares.values()) {
            if (block == null || block.isEmpty() || "*".equals(block) || block.equals(w.blockId)) {
                wares.add(w);
            }
        }
        final int field = sortField(fields.get("SortBy"));
        final boolean desc = "1".equals(fields.get("SortDir")) || "D".equalsIgnoreCase(fields.get("SortDir"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        synchronized (state) {
            final Map<MarketState.Ware, long[]> values = new java.util.HashMap<MarketState.Ware, long[]>();
            for (MarketState.Ware w : wares) {
                values.put(w, values(w));
            }
            java.util.Collections.sort(wares, new java.util.Comparator<MarketState.Ware>() {
                @Override
                public int compare(MarketState.Ware a, MarketState.Ware b) {
                    int c = Long.compare(values.get(a)[field], values.get(b)[field]);
                    return desc ? -c : c;
                }
            });
            int start = Math.max(0, parseInt(fields.get("Start"), 0));
            int stop = Math.min(wares.size(), parseInt(fields.get("Stop"), wares.size()));
            for (int i = start; i < stop; i++) {
                record(body, wares.get(i), SORTED_FIELDS);
            }
        }
        return body.toByteArray();
    }

    private static int sortField(String sortBy) {
        String[] names = {"WAREID", "BUYPRICE1", "BUYPRICE2", "BUYPRICE3", "BUYQTY1", "BUYQTY2", "BUYQTY3", "SALPRICE1",
                "SALPRICE2", "SALPRICE3", "SALQTY1", "SALQTY2", "SALQTY3", "NumRate", "UpLoseRate5", "NEWPRICE", "AVGPRICE",
                "CONTNUM", "NOWNUM", "INSIDENUM", "COUNTMONEY", "STOCKMARKET", "FLOWMARKET", "HIGHPRICE", "LOWPRICE",
                "OPENPRICE", "SETPRICE", "HODENUM"};
        int bit = parseInt(sortBy, -1);
        for (int i = 0; i < names.length && bit < 0; i++) {
            if (names[i].equalsIgnoreCase(sortBy)) {
                bit = i;
            }
        }
        return bit >= 0 && bit < 42 ? bit : 15;
    }

    private static java.nio.ByteBuffer buffer(int size) {
        return java.nio.ByteBuffer.allocate(size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    }

    private static void putWare(java.nio.ByteBuffer b, MarketState.Ware w) {
        b.put(w.blockId.getBytes(StandardCharsets.US_ASCII));
        b.put(String.format("%-16s", w.id).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] concat(java.nio.ByteBuffer head, byte[] tail) {
        byte[] out = new byte[head.capacity() + tail.length];
        System.arraycopy(head.array(), 0, out, 0, head.capacity());
        System.arraycopy(tail, 0, out, head.capacity(), tail.length);
        return out;
    }

    /** A series split so each frame body stays under the client's 32767 bytes. */
    private static List<List<MarketState.Bar>> parts(List<MarketState.Bar> bars) {
        List<List<MarketState.Bar>> parts = new ArrayList<List<MarketState.Bar>>();
        for (int i = 0; i < bars.size(); i += 800) {
            parts.add(bars.subList(i, Math.min(bars.size(), i + 800)));
        }
        if (parts.isEmpty()) {
            parts.add(bars);
        }
        return parts;
    }

    private static float price(MarketState.Ware w, long units) {
        return (float) (units / Math.pow(10, w.scale));
    }

    private static double money(MarketState.Ware w, long units) {
        return units / Math.pow(10, w.scale);
    }

    private static int parseInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** One 00F1 record: bitmap of 3 byte pairs, then a varint per field in bit order. */
    private void record(ByteArrayOutputStream out, MarketState.Ware w) {
        record(out, w, FIELDS);
    }

    /** A record with the given fields (01F1 carries fields 0 to 40 only). */
    private void record(ByteArrayOutputStream out, MarketState.Ware w, int[] fields) {
        long[] values = values(w);
        boolean[] present = new boolean[45];
        for (int f : fields) {
            present[f] = true;
        }
        for (int pair = 0; pair < 3; pair++) {
            int b0 = pair < 2 ? 0x80 : 0;
            int b1 = 0;
            for (int i = 0; i < 7; i++) {
                if (present[pair * 15 + i]) {
                    b0 |= 0x40 >> i;
                }
            }
            for (int i = 0; i < 8; i++) {
                if (present[pair * 15 + 7 + i]) {
                    b1 |= 0x80 >> i;
                }
            }
            out.write(b0);
            out.write(b1);
        }
        for (int f : fields) {
            long v = values[f];
            writeVarint(out, INT64.contains(f) ? (v << 1) ^ (v >> 63) : v);
        }
    }

    /** The quote values of a ware by field bit. */
    private long[] values(MarketState.Ware w) {
        long[] values = new long[42];
        values[0] = w.key;
        for (int i = 1; i <= 5; i++) {
            long buy = w.last - i * w.tickUnits;
            long sale = w.last + i * w.tickUnits;
            int buyPrice = i <= 3 ? i : 29 + i - 3;
            int buyQty = i <= 3 ? 3 + i : 31 + i - 3;
            int salePrice = i <= 3 ? 6 + i : 33 + i - 3;
            int saleQty = i <= 3 ? 9 + i : 35 + i - 3;
            values[buyPrice] = buy;
            values[buyQty] = state.depthQty(w, i, true);
            values[salePrice] = sale;
            values[saleQty] = state.depthQty(w, i, false);
        }
        values[15] = w.last;
        values[16] = state.average(w);
        values[17] = w.contNum;
        values[18] = w.nowNum;
        values[19] = w.insideNum;
        values[20] = w.countMoney;
        values[23] = w.high;
        values[24] = w.low;
        values[25] = w.open;
        values[26] = w.prevClose;
        values[27] = w.holdNum;
        values[38] = 0;
        values[39] = Long.parseLong(MarketState.tradingDay());
        values[40] = Long.parseLong(new SimpleDateFormat("HHmmss").format(new Date()));
        values[41] = w.prevClose;
        return values;
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static Map<String, String> fields(String body) {
        Map<String, String> map = new java.util.HashMap<String, String>();
        for (String field : body.split(String.valueOf(FS))) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                map.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return map;
    }
}
