// Stand-in for the quote socket server (R.array.ts_server, project issue 13) that
// commons/socket/service/BackGoService and commons/socket/kline/MarketSocketUtils talk to.
// Frame both ways: body length (2 bytes, little-endian), protocol id (2 bytes as written, e.g.
// 01 F0), 0x01, flag, 00 00, body. Answers login (01F0, reply carries DATE=<trading day>), blocks
// (12F0), ware list (13F0), trade-day index (14F0), trading day (15F0), the empty heartbeat, and
// the quote subscription (51F0 Kind=0): a full 00F1 record per subscribed ware at once, then one
// per market tick. Records are bitmap + varints as parseWareRecords reads them; INT64 fields are
// ZigZag varints (the client reads them with readSInt64). Held prices come from MarketState.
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
            subscribed |= !c.subscribed.isEmpty();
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

        void pushQuotes() {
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

    /** One 00F1 record: bitmap of 3 byte pairs, then a varint per field in bit order. */
    private void record(ByteArrayOutputStream out, MarketState.Ware w) {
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
        boolean[] present = new boolean[45];
        for (int f : FIELDS) {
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
        for (int f : FIELDS) {
            long v = values[f];
            writeVarint(out, INT64.contains(f) ? (v << 1) ^ (v >> 63) : v);
        }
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
