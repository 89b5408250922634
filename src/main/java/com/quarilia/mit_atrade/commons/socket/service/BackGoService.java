/*
 * Runs a market-data socket client inside an Android Service. onCreate starts a background thread
 * that connects to ATradeApp.serverUrl, starts a reader thread, sends a login request and posts a
 * heartbeat on the service's Handler. Outgoing commands go through sendMessage, which turns
 * command strings into packets built by MarketSocketUtils. The reader frames each response by its
 * 8-byte header and parses it with MarketSocketUtils.parseResponse. It then routes the result by
 * prefix to handlers that update the static caches in ATradeApp and notify the UI through
 * LocalBroadcastManager. On a read failure the reader probes the server every two seconds and,
 * once it answers, starts a fresh connection.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.kline.ByteUtils;
import com.quarilia.mit_atrade.commons.socket.kline.KLineDataUtils;
import com.quarilia.mit_atrade.commons.socket.kline.MarketSocketUtils;
import com.quarilia.mit_atrade.commons.socket.kline.ResponseBuffer;
import com.quarilia.mit_atrade.commons.util.average.MovingAverages;
import com.quarilia.mit_atrade.commons.util.date.DateUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds one connection at a time: socketRef points at the current socket, readThread consumes it,
 * and heartbeatRunnable is posted on handler. All three are replaced together whenever
 * InitSocketThread makes a new connection, and onDestroy tears all three down.
 */
public class BackGoService extends Service {
    /**
     * Last subscription command kept for replay. After a DATE login reply the reader sends it
     * again through sendMessage when it is not empty. The quote, deal and order handlers also test
     * it for null before forwarding records.
     */
    public static String wareId = "";
    /**
     * Weak reference to the live socket. get() may return null once no strong reference remains,
     * and sendMessage then treats the connection as absent. InitSocketThread replaces it and
     * onDestroy clears it.
     */
    WeakReference<java.net.Socket> socketRef;// socket
    /**
     * Set by InitSocketThread for each new connection; onDestroy calls stopReading on it so its
     * loop ends without starting a reconnect.
     */
    private ReadThread readThread;         // 消息读取线程
    // 心跳相关
    Handler handler = new Handler();
    // 登录相关
    volatile boolean loggedIn;
    /**
     * Wall-clock milliseconds of the last write-and-flush that completed in sendMessage, heartbeat
     * writes included; a write that throws leaves it unchanged.
     */
    long lastSendTime = 0;
    static final String TAG = LogUtil
            .simpleNameOf(BackGoService.class);
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Posted with a 10-second delay after each successful connect. It is removed from handler in
     * onDestroy and before a reconnect, so a pending posting for the old connection does not run
     * after it is replaced.
     */
    private Runnable heartbeatRunnable = new HeartbeatRunnable(BackGoService.this);

    /**
     * Returns the stub created by the binder field initializer. Field initializers run at
     * construction, so the stub exists before any bind and every bind gets the same instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.error(TAG, "onBind() is called .");
        return binder;
    }

    /**
     * Leaves the start mode to the Service default. The connection is opened in onCreate rather
     * than here, so repeated start commands do not open extra sockets.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.error(TAG, "onStartCommand() is called .");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The connect is done on a separate thread because the Socket constructor in InitSocketThread
     * blocks on network I/O, which Android does not allow on the main thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG, "行情推送创建onCreate()");
        // 初始化一个socket链接
        new InitSocketThread().start();
    }

    /**
     * Returns the Service default, which does not ask for onRebind on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.error(TAG, "onUnbind() is called .");
        return super.onUnbind(intent);
    }

    /**
     * Tears down in a set order. First the pending heartbeat is removed so it cannot fire against
     * a closing socket. Next the reader is stopped: stopReading clears its flag and closes the
     * socket it holds, which makes its blocked read fail and its catch block return without
     * reconnecting. Last, the service's own reference to the same socket is released.
     */
    @Override
    public void onDestroy() {
        LogUtil.error(TAG, "onDestroy() is called .");
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(heartbeatRunnable);
        }
        if (readThread != null) {
            readThread.stopReading();// 结束读取消息的线程
            readThread = null;
        }
        if (socketRef != null) {
            releaseSocket(socketRef);
            socketRef = null;
        }
    }

    // 释放socket和它对应的IO流
    static void releaseSocket(WeakReference<Socket> soc) {
        // Closes the socket behind the reference if it is still reachable and open; a null
        // reference or a cleared referent skips the close. If any of the three ware caches is
        // null, all three are replaced by new empty maps, which also discards the ones that still
        // held data.
        LogUtil.error(TAG, "releaseLastSocket is called .");
        Socket socket = null;
        if (soc != null) {
            try {
                socket = soc.get();
                // A socket that is already closed is not closed again, so a second call for the
                // same socket does nothing beyond the cache check.
                if (null != socket && !socket.isClosed()) {
                    LogUtil.debug(TAG, "socket is set closed ." + socket);
                    socket.close();
                }
                //缓存为空时重新创建
                if (ATradeApp.waresByKey == null || ATradeApp.wareDetails == null || ATradeApp.wareCodes == null) {
                    ATradeApp.waresByKey = new HashMap<>();
                    ATradeApp.wareDetails = new HashMap<>();
                    ATradeApp.wareCodes = new HashMap<>();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送消息 连接->发->收
     *
     * @param msg
     * @return true:发送成功,false:发送失败
     */
    public final boolean sendMessage(String msg) {
        // The result stays false unless the write and flush both complete. False covers a missing
        // socket, a closed or output-shutdown socket, and any exception. True is returned even
        // when the command matched no branch and nothing was written, because the flush still
        // runs.
        boolean isSuccess = false;
        if (socketRef != null && socketRef.get() != null) {// 连接不为空时
            Socket soc = socketRef.get();// 得到socket
            try {
                // The socket is re-read from the weak reference, so it can be null here even
                // though the check above passed; the null test covers that.
                if (null != soc && !soc.isClosed() && !soc.isOutputShutdown()) {
                    // 判断得到的连接和输出输入流都不为空时
                    OutputStream os = soc.getOutputStream();// 输出流
                    // 写入数据到服务端
                    if (!"".equals(msg)) {
                        // The full command set is served only once the ware cache has entries.
                        // Before that, only the four basic information requests in the inner else
                        // branch are written. Any other command writes nothing yet still flushes
                        // and reports success.
                        if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                            // Prefix commands carry their argument after the prefix.
                            // getDealDetails is 14 characters, so getDealDetailsX sends a detail
                            // subscription for X.
                            if (msg.startsWith("getDealDetails")) {
                                LogUtil.debug(TAG, "01------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildDetailSubscribe(msg.substring(14)));
                            } else if (msg.startsWith("getOptionalWaresMarket")) {
                                // Builds a comma-separated list of ware codes for the ids in
                                // ATradeApp.optionalWareIds that have an entry in wareCodes; ids
                                // without a code are skipped. For ids A,B mapped to codes a and b
                                // the builder holds a,b, with a trailing comma that the substring
                                // below cuts off.
                                StringBuilder builder = new StringBuilder();
                                if (ATradeApp.wareCodes != null && ATradeApp.wareCodes.size() > 0) {
                                    String[] waredID = ATradeApp.optionalWareIds.split(",");
                                    if (waredID.length > 0) {
                                        for (int i = 0; i < waredID.length; i++) {
                                            if (ATradeApp.wareCodes.containsKey(waredID[i])) {
                                                builder.append(ATradeApp.wareCodes.get(waredID[i])).append(",");
                                            }
                                        }
                                    }
                                }
                                LogUtil.debug(TAG, "02------请求了:" + msg + "------");
                                // If no id had a code the builder is empty and substring(0, -1)
                                // throws StringIndexOutOfBoundsException. The general Exception
                                // catch logs it and the call returns false.
                                LogUtil.debug(TAG, "订阅自选品种行情：" + builder.substring(0, builder.length() - 1));
                                os.write(MarketSocketUtils.buildWareSubscription(builder.substring(0, builder.length() - 1)));
                            } else if (msg.startsWith("getTimesDealsDetails")) {
                                LogUtil.debug(TAG, "03------请求了:" + msg + "------");
                                // getTimesDealsDetails is 20 characters; the rest of the message
                                // is passed on.
                                os.write(MarketSocketUtils.buildMinuteDetailSubscribe(msg.substring(20)));
                            } else if (msg.startsWith("getKLinesMinuteDetailsDetails")) {
                                LogUtil.debug(TAG, "04------请求了:" + msg + "------");
                                // getKLinesMinuteDetailsDetails is 29 characters; the remainder is
                                // passed on.
                                os.write(MarketSocketUtils.buildMinuteKLineSubscribe(msg.substring(29)));
                            } else if (msg.startsWith("getHistoryKLinesMinuteDetailsDetails")) {
                                LogUtil.debug(TAG, "05------请求了:" + msg + "------");
                                // getHistoryKLinesMinuteDetailsDetails is 36 characters; the
                                // remainder is passed on.
                                os.write(MarketSocketUtils.buildHistoryKLineQuery(msg.substring(36)));
                            } else if (msg.startsWith("getKLinesDayDetailsDetails")) {
                                LogUtil.debug(TAG, "06------请求了:" + msg + "------");
                                // getKLinesDayDetailsDetails is 26 characters; the remainder is
                                // passed on.
                                os.write(MarketSocketUtils.buildDayKLineQuery(msg.substring(26)));
                            } else if (msg.startsWith("com.quarilia.message_order_ACTION")) {
                                LogUtil.debug(TAG, "07------请求了:" + msg + "------");
                                // "com.quarilia.message_order_ACTION" is 31 characters long. The
                                // same string is used as the broadcast action in handleOrders.
                                os.write(MarketSocketUtils.buildSortSubscribeRequest(msg.substring(31)));
                            } else if ("getBidWidTradeIndexInfo".equals(msg)) {
                                LogUtil.debug(TAG, "08------请求了:" + msg + "------");
                                // The exact-match commands from here on take no argument and must
                                // equal the string in full.
                                os.write(MarketSocketUtils.buildKLineRequest());
                            } else if ("getBidTradeDateInfo".equals(msg)) {
                                LogUtil.debug(TAG, "09------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildTimeSharingRequest());
                            } else if ("CANCEL_SUBSCRIBE".equals(msg)) { // 取消订阅
                                LogUtil.debug(TAG, "------取消订阅------");
                                // CANCEL_SUBSCRIBE sends the close packet built by
                                // MarketSocketUtils.
                                os.write(MarketSocketUtils.buildClosePacket());
                            } else if ("GET_LOGIN".equals(msg)) { // 登录，基本信息
                                // GET_LOGIN writes nothing here, because InitSocketThread sends
                                // the login packet on every connect. The call still flushes and
                                // returns true.
                                LogUtil.debug(TAG, "------HOME登录------");
                            } else if ("getBidInfo".equals(msg)) { // 基本信息
                                LogUtil.debug(TAG, "------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildWareInfoRequest());
                            } else if ("getWareInfo".equals(msg)) { // 基本信息
                                LogUtil.debug(TAG, "------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildHistoryRequest());
                            } else {
                                // Any other string is sent as a ware subscription as it stands.
                                // This is how the raw wareId replayed after login is subscribed.
                                LogUtil.debug(TAG, "10------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildWareSubscription(msg));
                            }
                        } else {
                            // Without ware data only these four requests are written. These are
                            // exactly the ones the reader sends after login and after a heartbeat
                            // finds the cache empty.
                            if ("getBidInfo".equals(msg)) {
                                LogUtil.debug(TAG, "11------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildWareInfoRequest());
                            } else if ("getBidWidTradeIndexInfo".equals(msg)) {
                                LogUtil.debug(TAG, "12------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildKLineRequest());
                            } else if ("getBidTradeDateInfo".equals(msg)) {
                                LogUtil.debug(TAG, "13------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildTimeSharingRequest());
                            } else if ("getWareInfo".equals(msg)) {
                                LogUtil.debug(TAG, "14------请求了:" + msg + "------");
                                os.write(MarketSocketUtils.buildHistoryRequest());
                            }
                        }
                    } else {
                        // The heartbeat handshake is sent only once wares are cached. Before that
                        // an empty message writes nothing but still counts as a successful send.
                        if (ATradeApp.waresByKey != null && ATradeApp.waresByKey.size() > 0) {
                            // msg为空，则发送心跳
                            LogUtil.debug(TAG, "16------请求了:心跳------");
                            os.write(MarketSocketUtils.buildHandshakePacket());
                        }
                    }
                    os.flush();
                    // The time is recorded only after flush returns, so a write that throws does
                    // not move it.
                    lastSendTime = System.currentTimeMillis();// 记录最后一次成功发送的时间
                    isSuccess = true;
                } else {
                    LogUtil.error(TAG, "soc:" + soc + "soc.isClosed() is "
                            + soc.isClosed() + "soc.isOutputShutdown() is "
                            + soc.isOutputShutdown());
                }
            } catch (SocketException e) { // 直到捕获SocketException异常，才说明服务器端主动断开了连接
                // A SocketException on write marks the session logged out and closes the socket.
                // The reader's blocked read then throws and, with running still true, it starts
                // the reconnect probe.
                LogUtil.error(TAG, "sendMsg occur SocketException "
                        + e.getMessage());
                e.printStackTrace();
                loggedIn = false;
                releaseSocket(socketRef);
            } catch (Exception e) {
                // Other failures, such as a non-socket IOException or a runtime error while
                // building a packet, are only logged and the socket stays open.
                LogUtil.error(TAG, "sendMsg occur error " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            LogUtil.error(TAG, "Socket连接异常，mSocket is " + socketRef);
        }
        return isSuccess;
    }

    // 这里实现BackServices需要暴露的接口，供客户端调用
    private IBackService.Stub binder = new BackGoStub(
            BackGoService.this);

    /**
     * 【读取消息的线程】
     */
    private final class ReadThread extends Thread {
        /**
         * Cleared by stopReading, possibly from another thread; volatile so the read loop and the
         * reconnect probe see the change. It is checked only between messages, so a read that is
         * already blocked ends through the socket close that stopReading also performs.
         */
        private volatile boolean running = true;
        /**
         * This reader's own weak reference to the socket it was created for. It is separate from
         * the service field, so a reconnect that replaces the service's socket does not redirect
         * this reader.
         */
        private WeakReference<java.net.Socket> socketRef;

        public ReadThread(Socket soc) {
            super();
            this.socketRef = new WeakReference<Socket>(soc);
            LogUtil.debug(TAG, "创建读取socke服务端返回数据流线程");
        }

        /**
         * Sets the flag before closing. When the close makes a pending read throw, the catch
         * blocks then find running false and return instead of probing and reconnecting.
         */
        public final void stopReading() {
            this.running = false;
            releaseSocket(socketRef);
        }

        @Override
        public final void run() {
            super.run();
            // The socket is fetched once into a local variable that keeps it strongly reachable
            // for the rest of run.
            Socket soc = socketRef.get();
            if (soc != null) {
                try {
                    DataInputStream in = new DataInputStream(soc.getInputStream());// 接收线程启动时获取输入输入流
                    // 25,600-byte body buffer reused across messages. It is replaced by a larger
                    // array when a header announces more and never shrinks.
                    byte[] buffer = new byte[1024 * 25];
                    byte[] headBuffer = new byte[8];
                    // The condition is checked only between messages; each pass reads and handles
                    // exactly one header-plus-body frame.
                    while (!soc.isClosed() && !soc.isInputShutdown()
                            && this.running) {
                        int len = 0;
                        int bodyLen = 0;
                        // The header is 8 bytes. A read of -1 means the server closed the stream
                        // and is turned into an IOException, so the reconnect path runs.
                        len = in.read(headBuffer, 0, 8);
                        LogUtil.error(TAG, "###$$$###收到行情推送" + len);
                        if (len < 0) {
                            throw new IOException("socket input reached end of stream");
                        }
                        // A header read that returns fewer than 8 bytes is completed by further
                        // reads before the header is parsed.
                        while (len < 8) {// 包头不足8字节时继续读取
                            int n = in.read(headBuffer, len, 8 - len);
                            if (n < 0) {
                                throw new IOException("socket input reached end of stream");
                            }
                            len += n;
                        }
                        ByteUtils.byteToInt(headBuffer[5]);
                        ByteUtils.bytesToHex(new byte[]{headBuffer[2],
                                headBuffer[3]}).toUpperCase();
                        // The body length comes from header bytes 0 and 1 read as a short.
                        // Negative values are rejected below, so the largest body accepted is
                        // 32,767 bytes.
                        bodyLen = ByteUtils.bytesToShort(new byte[]{headBuffer[0],
                                headBuffer[1]});
                        int count = 0;
                        LogUtil.error(TAG, "###$$$###读取到响应结果数据体(结果为行情时含有8583包头)长度：" + bodyLen);
                        if (bodyLen < 0) {
                            throw new IOException("invalid body length: " + bodyLen);
                        }
                        // Example: a 30,000-byte body exceeds 25,600, so a 30,000-byte array
                        // replaces the buffer and is kept for later messages.
                        if (bodyLen > buffer.length) {
                            buffer = new byte[bodyLen];
                        }
                        // Reads until exactly bodyLen bytes have arrived, since one read may
                        // return fewer. End of stream part way through the body also becomes an
                        // IOException.
                        while (count < bodyLen) {
                            len = in.read(buffer, 0 + count, bodyLen - count);
                            if (len < 0) {
                                throw new IOException("socket input reached end of stream");
                            }
                            if (len > 0) {
                                count += len;
                            }
                        }
                        // Header and body are joined again because parseResponse is given the
                        // whole frame. copyOfRange trims the reused buffer to this frame's body,
                        // so bytes left over from a larger earlier frame are not included.
                        ResponseBuffer result = new ResponseBuffer();
                        ResponseBuffer.append(result, headBuffer);// 包头
                        ResponseBuffer.append(result, Arrays.copyOfRange(buffer, 0, bodyLen));
                        byte[] fullBuffer = result.toBytes();// 构建结果
                        int num = fullBuffer.length;
                        if (num > 0) {
                            LogUtil.error(TAG, "读取到响应字节长度：" + num);
                            // 解析数据包时使用
                            String val = MarketSocketUtils.parseResponse(fullBuffer);
                            LogUtil.error(TAG, "解析推送得到结果信息：" + val);
                            // 心跳
                            if ("ok".equals(val) || val.equals("no_data_generate")) {
                                Intent intent = new Intent("SOCKET_PUSH_HEART_BEAT_ACTION");
                                LocalBroadcastManager.getInstance(
                                        BackGoService.this).sendBroadcast(
                                        intent);
                                // A heartbeat that finds the ware cache empty re-requests the same
                                // four basic information sets that are sent after login.
                                if (ATradeApp.waresByKey.size() == 0) {
                                    LogUtil.error(TAG, "如果心跳检测期间发现品种行情丢失，重新请求品种详情");
                                    sendMessage("getBidInfo");
                                    sendMessage("getBidWidTradeIndexInfo");
                                    sendMessage("getBidTradeDateInfo");
                                    sendMessage("getWareInfo");
                                }
                            } else if (val.startsWith("[{")) {
                                handleQuotes(val);
                            } else if (val.startsWith("getDealDetails")) {
                                handleDeals(val);
                            } else if (val.startsWith("getTimesDealsDetails")) {
                                // An empty minute-data answer is reported with the vals extra set
                                // to errror instead of a data list. Otherwise the array is merged
                                // into the time-sharing cache.
                                if (val.endsWith("no_data_generate")) {
                                    Intent intent = new Intent("SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION");
                                    intent.putExtra("vals", "errror");
                                    LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                } else {
                                    handleTimesDeals(val);
                                }
                                LogUtil.error(TAG, "发送品种分时到UI层");
                            } else if (val.startsWith("getKLinesMinuteDetailsDetails")) {
                                // With no data only the period is reported, read from the last
                                // characters. 15 is tested before 5 because a value ending in 15
                                // also ends in 5. The mapping is 1 to H, 5 to A, 15 to B, 30 to C,
                                // 60 to D, and anything else to H.
                                if (val.contains("no_data_generate")) {
                                    Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                    if (val.endsWith("1")) {//1分K
                                        intent.putExtra("ktype", "H");
                                    } else if (val.endsWith("15")) {//15分K
                                        intent.putExtra("ktype", "B");
                                    } else if (val.endsWith("5")) {//5分K
                                        intent.putExtra("ktype", "A");
                                    } else if (val.endsWith("30")) {//30分K
                                        intent.putExtra("ktype", "C");
                                    } else if (val.endsWith("60")) {//60分K
                                        intent.putExtra("ktype", "D");
                                    } else {//默认1分K
                                        intent.putExtra("ktype", "H");
                                    }
                                    LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                } else {
                                    //对应的K线类型
                                    String weekType = val.substring(29, val.indexOf("["));
                                    if ("1".equals(weekType)) {
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines1, ATradeApp.historyKLines1);
                                    } else if ("5".equals(weekType)) {
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines5, ATradeApp.historyKLines5);
                                    } else if ("15".equals(weekType)) {
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines15, ATradeApp.historyKLines15);
                                    } else if ("30".equals(weekType)) {
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines30, ATradeApp.historyKLines30);
                                    } else if ("60".equals(weekType)) {
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines60, ATradeApp.historyKLines60);
                                    } else {
                                        // An unrecognised period uses the 1-minute caches but
                                        // still passes its own weekType on, so
                                        // dispatchMinuteKLines sets no ktype for it.
                                        dispatchMinuteKLines(val, "getKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines1, ATradeApp.historyKLines1);
                                    }
                                }
                                LogUtil.error(TAG, "发送品种分K到UI层");
                            } else if (val.startsWith("getHistoryKLinesMinuteDetailsDetails")) {
                                // Same as the live no-data case, but tagged with history=true so
                                // the receiver can tell the two apart.
                                if (val.contains("no_data_generate")) {
                                    Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                    intent.putExtra("history", "true");//历史
                                    if (val.endsWith("1")) {//1分K
                                        intent.putExtra("ktype", "H");
                                    } else if (val.endsWith("15")) {//15分K
                                        intent.putExtra("ktype", "B");
                                    } else if (val.endsWith("5")) {//5分K
                                        intent.putExtra("ktype", "A");
                                    } else if (val.endsWith("30")) {//30分K
                                        intent.putExtra("ktype", "C");
                                    } else if (val.endsWith("60")) {//60分K
                                        intent.putExtra("ktype", "D");
                                    } else {//默认1分K
                                        intent.putExtra("ktype", "H");
                                    }
                                    LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                } else {
                                    //对应的K线类型
                                    String weekType = val.substring(36, val.indexOf("["));
                                    // The period follows the 36-character history prefix, up to
                                    // the first [.
                                    LogUtil.error(TAG, "本次响应历史分K周期类型：" + weekType);
                                    if ("1".equals(weekType)) {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines1, ATradeApp.historyKLines1);
                                    } else if ("5".equals(weekType)) {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines5, ATradeApp.historyKLines5);
                                    } else if ("15".equals(weekType)) {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines15, ATradeApp.historyKLines15);
                                    } else if ("30".equals(weekType)) {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines30, ATradeApp.historyKLines30);
                                    } else if ("60".equals(weekType)) {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines60, ATradeApp.historyKLines60);
                                    } else {
                                        handleHistoryMinuteKLines(val, "getHistoryKLinesMinuteDetailsDetails", weekType, ATradeApp.minuteKLines1, ATradeApp.historyKLines1);
                                    }
                                }
                                LogUtil.error(TAG, "发送历史分K到UI层");
                            } else if (val.startsWith("getKLinesDayDetailsDetails")) {
                                LogUtil.error(TAG, "接收到日(周、月)K数据：" + val);
                                // An empty day, week or month answer is filled with one bar built
                                // from today's live quote. This happens only when dayKLines has
                                // nothing yet for this key.
                                if (val.contains("no_data_generate")) {
                                    // The key starts at offset 42, which is the 26-character
                                    // prefix plus the 16 characters of no_data_generate. It runs
                                    // up to, but not including, the final period letter.
                                    String key1 = val.substring(42, (val.length() - 1));
                                    String type = "";
                                    // The period letters map as D to E, W to F and M to G;
                                    // anything else is treated as a day period, E.
                                    if (val.endsWith("D")) {
                                        type = "E";
                                    } else if (val.endsWith("W")) {
                                        type = "F";
                                    } else if (val.endsWith("M")) {
                                        type = "G";
                                    } else {
                                        type = "E";
                                    }
                                    LogUtil.error(TAG, "没有得到历史日K数据" + type + key1 + val);
                                    if (ATradeApp.dayKLines == null || !ATradeApp.dayKLines.containsKey(key1)) {
                                        if (!StringUtils.isEmpty(val)) {
                                            Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
                                            intent.putExtra("ktype", type);
                                            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
                                            try {
                                                SerializableMap mapBean = new SerializableMap();
                                                // Copies the live quote for the ware's KEY so the
                                                // edits below do not change quoteCache. A missing
                                                // ware or quote throws, the catch below logs it, and
                                                // the intent then goes out without a message extra.
                                                Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(key1).get("KEY")));
                                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//最新价作为当日收盘价
                                                map.put("COUNTDATE", ATradeApp.tradeDate.replace("-", ""));//日期为当天日期
                                                map.put("YAVGPRICE", map.get("SETPRICE"));//昨收为昨结
                                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                                // RAISELOSS is the latest price, now in CLOSEPRICE,
                                                // minus the settlement price placed in YAVGPRICE.
                                                // UPRATE is that difference over YAVGPRICE: 102
                                                // against 100 gives 2, and 2 over 100 gives 0.02 for
                                                // toPercentString.
                                                map.put(
                                                        "RAISELOSS",
                                                        (DecimalMath.subtract2(
                                                                NumberUtils.parseDoubleOrZero(map
                                                                        .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("YAVGPRICE")))) + "");
                                                map.put(
                                                        "UPRATE",
                                                        (DecimalMath.toPercentString(DecimalMath
                                                                .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("YAVGPRICE")))))
                                                                + "");//张跌幅
                                                map.put("AVGPRICE", "0");//均价
                                                map.put("ZCNUM", "0");//总成交量
                                                map.put("HQTIME", ATradeApp.tradeDate
                                                        .replace("-", ""));//时间，此处为日期
                                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                                mapBean.setMap(map);
                                                listMaps.add(mapBean);
                                                //把最新的数据放入当日数据，计算品种的跌幅等
                                                ATradeApp.dayKLines.remove(key1);
                                                ATradeApp.dayKLines.put(key1, listMaps);
                                                ATradeApp.wareDetails.get(key1).get("CP");
                                                ATradeApp.dayKLines.put(key1, MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(key1), 5));//5日
                                                ATradeApp.wareDetails.get(key1).get("CP");
                                                ATradeApp.dayKLines.put(key1, MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(key1), 10));//10日
                                                ATradeApp.wareDetails.get(key1).get("CP");
                                                ATradeApp.dayKLines.put(key1, MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(key1), 20));//20日
                                                ATradeApp.wareDetails.get(key1).get("CP");
                                                ATradeApp.dayKLines.put(key1, MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(key1), 30));//30日
                                                LogUtil.error(TAG, "解析日K响应数据完毕，共计条数：" + listMaps.size());
                                                // The broadcast carries the list after the 30-bar
                                                // pass, taken from dayKLines.
                                                intent.putExtra("message", (Serializable) ATradeApp.dayKLines.get(key1));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                LogUtil.error(TAG, "生成日K时发生异常：" + e.getMessage());
                                            }
                                            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
                                        }
                                    }
                                } else {
                                    handleDayKLines(val, "getKLinesDayDetailsDetails");
                                }
                                LogUtil.error(TAG, "发送日(周、月)K到UI层");
                            } else if (val
                                    .startsWith("com.quarilia.message_order_ACTION")) {
                                // Sorted quote lists arrive under the same action string that
                                // prefixed the request.
                                handleOrders(val);
                                LogUtil.error(TAG, "发送排序后的数据到UI层");
                            } else if (val.startsWith("DATE")) {// 表明登录成功
                                // A DATE reply is the login acknowledgement. The flag is set and
                                // the basic information requests go out. If the ware cache is
                                // still empty when the replayed wareId is sent, sendMessage writes
                                // nothing for it.
                                LogUtil.info(TAG, "登录成功，开始请求板块、品种信息，此时WAREID:" + wareId);
                                loggedIn = true;
                                // 登录成功，请求品种基本信息
                                sendMessage("getBidInfo");
                                sendMessage("getBidWidTradeIndexInfo");
                                sendMessage("getBidTradeDateInfo");
                                sendMessage("getWareInfo");
                                //登录成功后发送品种详情订阅
                                if (!"".equals(wareId)) {
                                    LogUtil.error(TAG, "登录成功后，提交请求" + wareId);
                                    // The replayed value goes through the catch-all subscription
                                    // branch of sendMessage once wares are cached.
                                    sendMessage(wareId);
                                }
                            }
                            LogUtil.error(TAG, "###$$$###发送行情推送响应字符串到UI层");
                        }
                    }
                } catch (IOException e) {
                    // Any read failure or end of stream while the reader is still running starts
                    // reconnection. The server address is probed until it accepts a connection,
                    // then the old connection is torn down and InitSocketThread opens a new one
                    // with a fresh reader.
                    LogUtil.error(TAG, "ReadThread.run Socket occur IOException ："
                            + e.getMessage());
                    e.printStackTrace();

                    //添加网络改变连接，时时尝试获取网络服务端状态
                    try {
                        // serverUrl is split at its last colon: host:9000 gives HOST host and PORT
                        // 9000. Everything before the last colon is the host, so a host that
                        // itself contains colons keeps them.
                        String HOST = ATradeApp.serverUrl.substring(0,
                                ATradeApp.serverUrl.lastIndexOf(":"));
                        int PORT = Integer.parseInt(ATradeApp.serverUrl
                                .substring(HOST.length() + 1));
                        boolean reachable = false;
                        // This probes every 2 seconds and has no limit on attempts, so this reader
                        // thread stays in the loop until the server accepts a TCP connection
                        // again or the reader is stopped.
                        while (!reachable && running) {
                            // Each probe can block up to its 10-second connect timeout before the
                            // 2-second sleep, so one round takes between 2 and about 12 seconds.
                            reachable = canConnect(HOST, PORT);
                            // 两秒的频率尝试连接
                            Thread.sleep(2 * 1000);
                        }
                        // If stopReading ran during the probe, for example from onDestroy, the
                        // thread ends here without reconnecting.
                        if (!running) {
                            return;
                        }
                        //释放Handler回调和当前连接
                        handler.removeCallbacks(heartbeatRunnable);
                        // stopReading clears running and closes this reader's dead socket. The
                        // service's reference, which may point at the same socket, is released too
                        // before the new connection replaces it.
                        stopReading();// 结束读取消息的线程
                        releaseSocket(BackGoService.this.socketRef);
                        // The new InitSocketThread sets socketRef and readThread for the new
                        // connection; this reader returns after starting it.
                        new InitSocketThread().start();
                    } catch (InterruptedException e1) {
                        // An interrupt during the sleep ends the thread without reconnecting.
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    // Any other exception, including a runtime error thrown by a message handler
                    // above, takes the same probe-and-reconnect path. So one message that fails to
                    // process restarts the connection.
                    LogUtil.error(TAG, "ReadThread.run Socket occur Exception ："
                            + e.getMessage());
                    e.printStackTrace();

                    //添加网络改变连接，时时尝试获取网络服务端状态
                    try {
                        // Same sequence as the IOException path: parse the address, probe every
                        // two seconds while running, then tear down and start a new
                        // InitSocketThread.
                        String HOST = ATradeApp.serverUrl.substring(0,
                                ATradeApp.serverUrl.lastIndexOf(":"));
                        int PORT = Integer.parseInt(ATradeApp.serverUrl
                                .substring(HOST.length() + 1));
                        boolean reachable = false;
                        while (!reachable && running) {
                            reachable = canConnect(HOST, PORT);
                            // 两秒的频率尝试连接
                            Thread.sleep(2 * 1000);
                        }
                        if (!running) {
                            return;
                        }
                        handler.removeCallbacks(heartbeatRunnable);
                        stopReading();// 结束读取消息的线程
                        releaseSocket(BackGoService.this.socketRef);
                        new InitSocketThread().start();
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                LogUtil.error(TAG, "ReadThread.run socket is null");
            }
        }
    }

    /**
     * Reachability probe on a throwaway socket with a 10-second connect timeout; a port of 0 is
     * treated as 80. Any IOException, a timeout included, yields false.
     */
    private static boolean canConnect(String address, int port) {
        if (port == 0) {
            port = 80;
        }
        Socket socket = new Socket();
        boolean connect = false;
        try {
            socket.connect(new InetSocketAddress(address, port), 10000);
            // connect returns only on success, so isConnected is true whenever no exception was
            // thrown.
            connect = socket.isConnected();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the probe socket whether or not the connect succeeded,
                // so no probe connection stays open.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return connect;
    }

    /**
     * 【初始化Socket的线程】
     */
    private final class InitSocketThread extends Thread {
        /**
         * Connects, records the socket, starts its reader and then writes the login request. The
         * reader is already running when the reply arrives, and it handles the DATE response that
         * marks the login.
         */
        @Override
        public final void run() {
            super.run();
            LogUtil.error(TAG, "initSocket() is called .");
            String HOST;
            int PORT;
            java.net.Socket soc;
            OutputStream os;
            try {
                // Without a server address nothing connects and no heartbeat is posted; nothing
                // here retries.
                if (ATradeApp.serverUrl != null) {
                    HOST = ATradeApp.serverUrl.substring(0,
                            ATradeApp.serverUrl.lastIndexOf(":"));
                    PORT = Integer.parseInt(ATradeApp.serverUrl.substring(HOST
                            .length() + 1));
                    // Blocking connect with the platform default timeout, since this constructor
                    // takes none.
                    soc = new java.net.Socket(HOST, PORT);
                    // Only a weak reference is stored in the service; the reader's local variable
                    // keeps the socket strongly reachable while it runs.
                    socketRef = new WeakReference<Socket>(soc);// 保存弱引用
                    // On the reconnect path the previous reader has already called stopReading
                    // before this field is overwritten.
                    readThread = new ReadThread(soc);// 创建读取消息的线程
                    readThread.start();// 启动读取消息的线程
                    os = soc.getOutputStream();// 获得输出流
                    // The login request is the first packet written on every new connection.
                    os.write(MarketSocketUtils.buildLoginRequest());
                    os.flush();
                    LogUtil.error(TAG, "初始化成功后，就准备发送心跳检测包，此时WAREID:" + wareId);
                    //延迟10s后开始执行
                    handler.postDelayed(heartbeatRunnable, (10 * 1000));
                } else {
                    LogUtil.error(TAG, "未获得服务器地址....HOST为：" + ATradeApp.serverUrl);
                }
            } catch (UnknownHostException e) {
                // If the connect itself fails, no reader was started, so nothing retries until
                // another InitSocketThread is started.
                e.printStackTrace();
                LogUtil.error(TAG, "UnknownHostException：" + e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.error(TAG, "IOException：" + e.getMessage());
            }
        }
    }

    /**
     * 解析接收到的行情品种详情
     */
    private void handleQuotes(String value) {
        // Quote push. Each element is merged into quoteCache through updateWareData, and the
        // merged entry rather than the raw update is sent to the UI. Fields missing from a partial
        // update therefore still show their cached values.
        if (!StringUtils.isEmpty(value)) {
            // A value of exactly 31 characters is logged as a connect status and not broadcast.
            if (value.length() == 31) {
                LogUtil.error(TAG, "2、Socket连接成功返回状态=====>" + value);
            } else {
                // 推送行情给UI层
                Intent intent = new Intent("SOCKET_PUSH_DATA_ACTION");
                List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
                try {
                    // A JSONException stops the loop, but the elements handled so far are still
                    // broadcast.
                    JSONArray array = new JSONArray(value);
                    for (int i = 0; i < array.length(); i++) {
                        SerializableMap mapBean = new SerializableMap();
                        Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                        //缓存当前品种信息
                        updateWareData(map);
                        LogUtil.error(TAG, "###$$$###" + map.toString());
                        if (wareId != null) {
                            // The cache entry is looked up by KEY right after updateWareData
                            // stored it, so it reflects this update.
                            mapBean.setMap(ATradeApp.quoteCache.get(map.get("KEY")));
                            listMaps.add(mapBean);
                        } else if ((map.containsKey("WAREID") && wareId.equals(map.get("WAREID")))) {
                            mapBean.setMap(map);
                            listMaps.add(mapBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
                }
                intent.putExtra("message", (Serializable) listMaps);
                LogUtil.error(TAG, "listMaps：" + listMaps.size());
                LocalBroadcastManager.getInstance(BackGoService.this)
                        .sendBroadcast(intent);
            }
        }
    }

    /**
     * 解析接收到的更新品种缓存信息
     */
    private static void updateWareData(Map<String, String> dataMap) {
        // Merges an update into the cached quote for its KEY. The merged map has the old entry's
        // keys only: each takes the new value when the update has it and keeps the old one
        // otherwise, so a field first seen in an update is not added.
        if (ATradeApp.quoteCache.containsKey(dataMap.get("KEY"))) {//在缓存内则更新
            Map<String, String> finalMap = new HashMap<String, String>();
            Map<String, String> oldMap = ATradeApp.quoteCache.get(dataMap.get("KEY"));
            Iterator<Entry<String, String>> iterator = oldMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                if (dataMap.containsKey(entry.getKey())) {//新数据中包含相同项
                    finalMap.put(entry.getKey().toString(), dataMap.get(entry.getKey()));
                } else {
                    finalMap.put(entry.getKey().toString(), entry.getValue().toString());
                }
            }
            // RAISELOSE and ZDF are recomputed only when the update does not carry them and has a
            // NEWPRICE not starting with 0. A price such as 0, 0.00 or 0.5 leaves the cached
            // values in place.
            if (!dataMap.containsKey("ZDF") && !dataMap.containsKey("RAISELOSE")) {
                if (dataMap.containsKey("NEWPRICE") && !dataMap.get("NEWPRICE").startsWith("0")) {
                    // The settlement price comes from the update when present. Example: NEWPRICE
                    // 105 and SETPRICE 100 give RAISELOSE 5, and ZDF is toPercentString of 5
                    // divided by 100, that is 0.05.
                    if (dataMap.containsKey("SETPRICE") && dataMap.containsKey("NEWPRICE") && !dataMap.get("NEWPRICE").startsWith("0")) {
                        if (!"0".equals(dataMap.get("NEWPRICE"))) {
                            finalMap.put("RAISELOSE", (DecimalMath.subtract2(
                                    NumberUtils.parseDoubleOrZero(dataMap
                                            .get("NEWPRICE")), NumberUtils
                                    .parseDoubleOrZero(dataMap.get("SETPRICE"))))
                                    + "");
                            finalMap.put(
                                    "ZDF",
                                    (DecimalMath.toPercentString(DecimalMath.divide2(
                                            DecimalMath.subtract2(
                                                    NumberUtils.parseDoubleOrZero(dataMap.get("NEWPRICE")),
                                                    NumberUtils.parseDoubleOrZero(dataMap.get("SETPRICE"))),
                                            NumberUtils.parseDoubleOrZero(dataMap.get("SETPRICE")))))
                                            + "");
                        }
                    } else if (oldMap.containsKey("SETPRICE") && dataMap.containsKey("NEWPRICE") && !dataMap.get("NEWPRICE").startsWith("0")) {//新数据不包含昨结算价，用缓存中的值计算
                        // An update without SETPRICE uses the settlement price held in the cached
                        // entry instead.
                        if (!"0".equals(dataMap.get("NEWPRICE"))) {
                            finalMap.put("RAISELOSE", (DecimalMath.subtract2(
                                    NumberUtils.parseDoubleOrZero(dataMap
                                            .get("NEWPRICE")), NumberUtils
                                    .parseDoubleOrZero(oldMap.get("SETPRICE"))))
                                    + "");
                            finalMap.put(
                                    "ZDF",
                                    (DecimalMath.toPercentString(DecimalMath.divide2(
                                            DecimalMath.subtract2(
                                                    NumberUtils.parseDoubleOrZero(dataMap.get("NEWPRICE")),
                                                    NumberUtils.parseDoubleOrZero(oldMap.get("SETPRICE"))),
                                            NumberUtils.parseDoubleOrZero(oldMap.get("SETPRICE")))))
                                            + "");
                        }
                    } else {
                        // With no settlement price in either map, both fields show --.
                        finalMap.put("RAISELOSE", "--");
                        finalMap.put("ZDF", "--");
                    }
                }
            }
            // A new map replaces the cached one, so lists that already hold the old map object do
            // not see this update.
            ATradeApp.quoteCache.put(dataMap.get("KEY"), finalMap);
        } else {//不在缓存内则直接加入
            // First sighting of a KEY: the update itself becomes the cache entry. RAISELOSE and
            // ZDF are computed when both prices are present and do not start with 0, otherwise
            // both are --. The caller's map object is stored and changed directly.
            if (dataMap.containsKey("SETPRICE") && !dataMap.get("SETPRICE").startsWith("0") && dataMap.containsKey("NEWPRICE") && !dataMap.get("NEWPRICE").startsWith("0")) {
                dataMap.put("RAISELOSE", (DecimalMath.subtract2(
                        NumberUtils.parseDoubleOrZero(dataMap
                                .get("NEWPRICE")), NumberUtils
                        .parseDoubleOrZero(dataMap.get("SETPRICE"))))
                        + "");
                dataMap.put(
                        "ZDF",
                        (DecimalMath.toPercentString(DecimalMath.divide2(
                                DecimalMath.subtract2(
                                        NumberUtils.parseDoubleOrZero(dataMap.get("NEWPRICE")),
                                        NumberUtils.parseDoubleOrZero(dataMap.get("SETPRICE"))),
                                NumberUtils.parseDoubleOrZero(dataMap.get("SETPRICE")))))
                                + "");
            } else {
                dataMap.put("RAISELOSE", "--");
                dataMap.put("ZDF", "--");
            }
            ATradeApp.quoteCache.put(dataMap.get("KEY"), dataMap);
        }
    }

    /**
     * 解析接收到的品种分时
     */
    private void handleTimesDeals(String value) {
        // Time-sharing data for one ware, cached in timeSharingLists under the WAREID of the first
        // element, in one of three ways. With no cache a fresh list is built. A cache whose first
        // time equals the new first time is replaced whole. Otherwise the new points are appended,
        // replacing the last cached point when it has the same time.
        if (!StringUtils.isEmpty(value)) {
            // 推送品种分时行情给UI层
            Intent intent = new Intent("SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION");
            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
            try {
                // The JSON follows the 20-character getTimesDealsDetails prefix.
                JSONArray array = new JSONArray(value.substring(20));
                if (array.length() > 0) {
                    Map<String, String> firstData = JsonUtils.parseToMap(array.get(0).toString());
                    if (ATradeApp.timeSharingLists.containsKey(firstData.get("WAREID"))) {
                        LogUtil.info(TAG, "本地已经缓存过品种：" + firstData.get("WAREID"));
                        List<SerializableMap> cacheList = ATradeApp.timeSharingLists.get(firstData.get("WAREID"));
                        SerializableMap lastRecord = cacheList.get(cacheList.size() - 1);
                        SerializableMap firstRecord = cacheList.get(0);
                        LogUtil.info(TAG, "本地最新记录时间：" + lastRecord.getMap().get("HQTIME") + "获取新数据开始时间：" + firstData.get("HQTIME").split(" ")[1]);
                        // Cached HQTIME holds only the time part, so it is compared with the part
                        // of the new HQTIME after the space.
                        if (firstRecord.getMap().get("HQTIME").equals(firstData.get("HQTIME").split(" ")[1])) {//新数据与本地第一条时间相同，整体替换
                            for (int i = 0; i < array.length(); i++) {
                                SerializableMap mapBean = new SerializableMap();
                                Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                                if (i != 0) {
                                    Map<String, String> tempMap = listMaps.get(i - 1).getMap();
                                    // Running totals: TCOUNTMONEY and TCONTNUM add this point's
                                    // COUNTMONEY and CONTNUM to the previous point's totals.
                                    // Amounts 1000 then 500 with volumes 10 then 5 give totals of
                                    // 1000 and 10, then 1500 and 15.
                                    map.put("TCOUNTMONEY", (DecimalMath.add2(
                                            NumberUtils.parseDoubleOrZero(tempMap.get("TCOUNTMONEY")),
                                            NumberUtils.parseDoubleOrZero(map.get("COUNTMONEY")))
                                            + ""));
                                    map.put("TCONTNUM", (DecimalMath.add2(
                                            NumberUtils.parseIntOrZero(tempMap.get("TCONTNUM")),
                                            NumberUtils.parseIntOrZero(map.get("CONTNUM")))
                                            + ""));//累加值
                                } else {
                                    map.put("TCOUNTMONEY", map.get("COUNTMONEY"));
                                    map.put("TCONTNUM", map.get("CONTNUM"));//累加值
                                }
                                // The average price is total amount over total volume, formatted
                                // with the ware's DEC setting: 1500 over 15 gives 100. A total
                                // whose text starts with 0 falls back to the settlement price from
                                // the live quote.
                                if (!map.get("TCOUNTMONEY").startsWith("0") && !map.get("TCONTNUM").startsWith("0")) {
                                    map.put("AVGPRICE", MarketSocketUtils.formatDecimal((DecimalMath.divide2(
                                            NumberUtils.parseDoubleOrZero(map.get("TCOUNTMONEY")),
                                            NumberUtils.parseDoubleOrZero(map.get("TCONTNUM"))
                                    ) + ""), ATradeApp.wareDetails.get(firstData.get("WAREID")).get("DEC")));//均价
                                } else {
                                    map.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID")).get("KEY")).get("SETPRICE"));//无累计数据时取昨结算价
                                }
                                map.put("NOWNUM", map.get("CONTNUM"));//现手改为成交量
                                map.put("WARENAME", ATradeApp.wareDetails.get(firstData.get("WAREID")).get("WN"));//品种名称
                                map.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID")).get("KEY")).get("OPENPRICE"));//开盘价
                                map.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID")).get("KEY")).get("SETPRICE"));//昨结算价

                                // Change and change rate are measured against the settlement
                                // price: NEWPRICE 101 with SETPRICE 100 gives RAISELOSE 1, and ZDF
                                // is toPercentString of 0.01.
                                map.put("RAISELOSE", (DecimalMath.subtract2(
                                        NumberUtils.parseDoubleOrZero(map
                                                .get("NEWPRICE")), NumberUtils
                                        .parseDoubleOrZero(map.get("SETPRICE")))) + "");//涨跌
                                map.put(
                                        "ZDF",
                                        (DecimalMath.toPercentString(DecimalMath
                                                .divide2(NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("RAISELOSE")), NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("SETPRICE"))
                                                )
                                        )
                                        ) + "");//涨跌幅
                                // HQTIME is split at its space: the part before it, with dashes
                                // removed, becomes COUNTDATE, and the part after it replaces
                                // HQTIME. COUNTDATE must be read first because HQTIME is
                                // overwritten on the next line.
                                map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-",
                                        ""));//日期
                                map.put("HQTIME", map.get("HQTIME").split(" ")[1]);//时间,取HQTIME空格后的部分
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                            // The rebuilt list replaces the cached one for this ware and is also
                            // the broadcast payload.
                            ATradeApp.timeSharingLists.put(firstData.get("WAREID"), listMaps);//保存当前品种分时集合
                            intent.putExtra("message", (Serializable) listMaps);
                        } else {//覆盖最后一条数据
                            // A last cached point with the same time as the new first point is
                            // dropped, so the new point takes its place instead of appearing
                            // twice.
                            if (lastRecord.getMap().get("HQTIME").equals(firstData.get("HQTIME").split(" ")[1])) {
                                cacheList.remove(cacheList.size() - 1);//移除原来的数据
                            }
                            for (int i = 0; i < array.length(); i++) {
                                SerializableMap mapBean = new SerializableMap();
                                Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                                // The first new point continues from the totals of the last cached
                                // point, after that possible removal.
                                if (i == 0) {//添加最后一条数据的累加值
                                    Map<String, String> lastData = cacheList.get(cacheList.size() - 1).getMap();
                                    map.put("TCOUNTMONEY", (DecimalMath.add2(
                                            NumberUtils.parseDoubleOrZero(lastData.get("TCOUNTMONEY")),
                                            NumberUtils.parseDoubleOrZero(map.get("COUNTMONEY")))
                                            + ""));
                                    map.put("TCONTNUM", (DecimalMath.add2(
                                            NumberUtils.parseIntOrZero(lastData.get("TCONTNUM")),
                                            NumberUtils.parseIntOrZero(map.get("CONTNUM")))
                                            + ""));//累加值
                                } else {
                                    Map<String, String> tempMap = listMaps.get(i - 1).getMap();
                                    map.put("TCOUNTMONEY", (DecimalMath.add2(
                                            NumberUtils.parseDoubleOrZero(tempMap.get("TCOUNTMONEY")),
                                            NumberUtils.parseDoubleOrZero(map.get("COUNTMONEY")))
                                            + ""));
                                    map.put("TCONTNUM", (DecimalMath.add2(
                                            NumberUtils.parseIntOrZero(tempMap.get("TCONTNUM")),
                                            NumberUtils.parseIntOrZero(map.get("CONTNUM")))
                                            + ""));//累加值
                                }
                                if (!map.get("TCOUNTMONEY").startsWith("0") && !map.get("TCONTNUM")
                                        .startsWith("0")) {
                                    map.put("AVGPRICE", MarketSocketUtils.formatDecimal((DecimalMath.divide2(
                                            NumberUtils.parseDoubleOrZero(map.get("TCOUNTMONEY")),
                                            NumberUtils.parseDoubleOrZero(map.get("TCONTNUM"))
                                    ) + ""), ATradeApp.wareDetails.get(firstData.get("WAREID")).get("DEC")));//均价
                                } else {
                                    map.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                            .get("KEY")).get("SETPRICE"));//无累计数据时取昨结算价
                                }

                                map.put("NOWNUM", map.get("CONTNUM"));//现手改为成交量
                                map.put("WARENAME", ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                        .get("WN"));//品种名称
                                map.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                        .get("KEY")).get("OPENPRICE"));//开盘价
                                map.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                        .get("KEY")).get("SETPRICE"));//昨结算价

                                map.put("RAISELOSE", (DecimalMath.subtract2(
                                        NumberUtils.parseDoubleOrZero(map.get("NEWPRICE")), NumberUtils
                                                .parseDoubleOrZero(map.get("SETPRICE")))) + "");//涨跌
                                map.put(
                                        "ZDF",
                                        (DecimalMath.toPercentString(DecimalMath
                                                .divide2(NumberUtils
                                                                .parseDoubleOrZero(map.get("RAISELOSE")),
                                                        NumberUtils
                                                                .parseDoubleOrZero(map.get("SETPRICE"))
                                                )
                                        )
                                        ) + "");//涨跌幅
                                map.put("COUNTDATE", map.get("HQTIME").split(" ")[0]
                                        .replace("-", ""));//日期
                                map.put("HQTIME", map.get("HQTIME").split(" ")[1]);//时间,取HQTIME空格后的部分
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                            // The cached list is extended in place and broadcast whole, so the
                            // receiver gets the full cached series, not just the new points.
                            cacheList.addAll(listMaps);
                            ATradeApp.timeSharingLists.put(firstData.get("WAREID"), cacheList);
                            intent.putExtra("message", (Serializable) cacheList);
                        }
                    } else {
                        // No cache for this ware: the totals start from the first point, and the
                        // built list becomes the cache entry.
                        for (int i = 0; i < array.length(); i++) {
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                            if (i != 0) {
                                Map<String, String> tempMap = listMaps.get(i - 1).getMap();
                                map.put("TCOUNTMONEY", (DecimalMath.add2(
                                        NumberUtils.parseDoubleOrZero(tempMap.get("TCOUNTMONEY")),
                                        NumberUtils.parseDoubleOrZero(map.get("COUNTMONEY")))
                                        + ""));
                                map.put("TCONTNUM", (DecimalMath.add2(
                                        NumberUtils.parseIntOrZero(tempMap.get("TCONTNUM")),
                                        NumberUtils.parseIntOrZero(map.get("CONTNUM")))
                                        + ""));//累加值
                            } else {
                                map.put("TCOUNTMONEY", map.get("COUNTMONEY"));
                                map.put("TCONTNUM", map.get("CONTNUM"));//累加值
                            }
                            if (!map.get("TCOUNTMONEY").startsWith("0") && !map.get("TCONTNUM")
                                    .startsWith("0")) {
                                map.put("AVGPRICE", MarketSocketUtils.formatDecimal((DecimalMath.divide2(
                                        NumberUtils.parseDoubleOrZero(map.get("TCOUNTMONEY")),
                                        NumberUtils.parseDoubleOrZero(map.get("TCONTNUM"))
                                                        )
                                                + ""),
                                        ATradeApp.wareDetails.get(firstData.get("WAREID")).get("DEC")
                                ));//均价
                            } else {
                                // Same fallback as the cached paths: the settlement price stands
                                // in when no totals have accumulated.
                                map.put("AVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID")).get("KEY")).get("SETPRICE"));
                            }
                            map.put("NOWNUM", map.get("CONTNUM"));//现手改为成交量
                            map.put("WARENAME", ATradeApp.wareDetails.get(firstData.get("WAREID")).get("WN"));//品种名称
                            map.put("OPENPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                    .get("KEY")).get("OPENPRICE"));//开盘价
                            map.put("SETPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(firstData.get("WAREID"))
                                    .get("KEY")).get("SETPRICE"));//昨结算价
                            map.put("RAISELOSE", (DecimalMath.subtract2(
                                    NumberUtils.parseDoubleOrZero(map.get("NEWPRICE")), NumberUtils
                                            .parseDoubleOrZero(map.get("SETPRICE")))) + "");//涨跌
                            map.put("ZDF", (DecimalMath.toPercentString(DecimalMath
                                                    .divide2(NumberUtils
                                                                    .parseDoubleOrZero(map.get("RAISELOSE")),
                                                            NumberUtils
                                                                    .parseDoubleOrZero(map.get("SETPRICE"))
                                                    )
                                            )
                                    ) + ""
                            );//涨跌幅
                            map.put("COUNTDATE", map.get("HQTIME").split(" ")[0]
                                    .replace("-", ""));//日期
                            map.put("HQTIME", map.get("HQTIME").split(" ")[1]);//时间,取HQTIME空格后的部分
                            mapBean.setMap(map);
                            listMaps.add(mapBean);
                        }
                        ATradeApp.timeSharingLists.put(firstData.get("WAREID"), listMaps);//保存当前品种分时集合
                        intent.putExtra("message", (Serializable) listMaps);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the intent is still sent with whatever message extra was set
                // before the failure, possibly none.
                e.printStackTrace();
                LogUtil.error(TAG, "解析分时行情到JSON时发生异常：" + e.getMessage());
            }

            // An empty array also leads here, and the broadcast then has no message extra.
            LocalBroadcastManager.getInstance(BackGoService.this)
                    .sendBroadcast(intent);
        }
    }

    /**
     * 解析接收到的分K数据
     */
    private void dispatchMinuteKLines(String value, String val, String weekType, Map<String, List<SerializableMap>> quoteLists, Map<String, List<SerializableMap>> quoteListsTemp) {
        // Live minute K lines. Sets the ktype letter for the period and hands parsing and caching
        // for both maps to KLineDataUtils.parseIntradayKLines, whose returned list is the
        // broadcast payload. An unrecognised period sends no ktype extra.
        if (!StringUtils.isEmpty(value)) {
            // 推送分K数据给UI层
            Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
            if ("1".equals(weekType)) {//1分K
                intent.putExtra("ktype", "H");
            } else if ("5".equals(weekType)) {//5分K
                intent.putExtra("ktype", "A");
            } else if ("15".equals(weekType)) {//15分K
                intent.putExtra("ktype", "B");
            } else if ("30".equals(weekType)) {//30分K
                intent.putExtra("ktype", "C");
            } else if ("60".equals(weekType)) {//60分K
                intent.putExtra("ktype", "D");
            }
            KLineDataUtils kLineDataUtils = new KLineDataUtils();
            intent.putExtra("message", (Serializable) kLineDataUtils.parseIntradayKLines(value, val, weekType, quoteLists, quoteListsTemp));
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }

    /**
     * 解析接收到的历史分K数据
     */
    private void handleHistoryMinuteKLines(String value, String val, String weekType, Map<String, List<SerializableMap>> quoteLists, Map<String, List<SerializableMap>> quoteListsTemp) {
        // Older minute K lines fetched on demand. They are merged in front of what the history
        // map, quoteListsTemp, holds for the ware, then broadcast with history=true, followed by
        // any live bars from quoteLists.
        if (!StringUtils.isEmpty(value)) {
            // 推送历史分K数据给UI层
            Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            intent.putExtra("history", "true");//历史
            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
            if ("1".equals(weekType)) {//1分K
                intent.putExtra("ktype", "H");
            } else if ("5".equals(weekType)) {//5分K
                intent.putExtra("ktype", "A");
            } else if ("15".equals(weekType)) {//15分K
                intent.putExtra("ktype", "B");
            } else if ("30".equals(weekType)) {//30分K
                intent.putExtra("ktype", "C");
            } else if ("60".equals(weekType)) {//60分K
                intent.putExtra("ktype", "D");
            }
            try {

                // The JSON follows the prefix and the period: for the 36-character history prefix
                // and period 15 it starts at offset 38.
                String mdF = value.substring(val.length() + weekType.length());
                JSONArray array = new JSONArray(mdF);
                if (array.length() > 0) {
                    LogUtil.debug(TAG, "收到" + weekType + "分K（历史）响应数据记录数：" + array.length());
                    // The last element is the newest bar. Its WAREID picks the ware, and its time
                    // is compared with the oldest cached bar.
                    Map<String, String> lastMap = JsonUtils.parseToMap(array.get(array.length() - 1).toString());//最新K
                    LogUtil.debug(TAG, "历史分K响应数据最后一条记录为：" + lastMap.toString());
                    if (quoteListsTemp.containsKey(lastMap.get("WAREID"))) {//本地已经缓存过该品种,把更早的K线记录添加到最晚的行情推送
                        LogUtil.info(TAG, "本地已经缓存过该品种，合并更早的历史" + weekType + "分K数据到本地数据");
                        List<SerializableMap> cacheList = quoteListsTemp.get(lastMap.get("WAREID"));
                        LogUtil.info(TAG, "本地历史数据记录条数:" + cacheList.size());
                        SerializableMap firstCache = cacheList.get(0);
                        LogUtil.info(TAG, "本地历史数据第一条记录时间：" + firstCache.getMap().get("HQTIME"));
                        LogUtil.info(TAG, "抵达数据最后一条记录时间：" + lastMap.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                        // Times are compared as the first 12 digits of HQTIME after every
                        // non-digit is removed, the yyyyMMddHHmm form the cached bars are stored
                        // in. When the newest fetched bar matches the oldest cached bar, the
                        // cached copy is dropped.
                        if (firstCache.getMap().get("HQTIME").equals(lastMap.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12))) {//判断时间是否重复
                            LogUtil.info(TAG, "同一时刻记录抵达：" + lastMap.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                            cacheList.remove(0);
                        }
                        LogUtil.info(TAG, "本地记录条数更新为:" + cacheList.size());
                        // Refreshes the oldest-bar pointer; if the cache became empty it still
                        // points at the removed bar.
                        if (cacheList.size() > 0) {
                            firstCache = cacheList.get(0);
                        }
                        LogUtil.info(TAG, "本地记录的第一条记录时间:" + firstCache.getMap().toString());
                        for (int i = 0; i < array.length(); i++) {
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                            //去除重复数据，只保留不晚于本地第一条的记录
                            if (!(NumberUtils.parseDoubleOrZero(map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12)) > NumberUtils.parseDoubleOrZero(firstCache.getMap().get("HQTIME")))) {
                                if (NumberUtils.parseDoubleOrZero(map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12)) == NumberUtils.parseDoubleOrZero(firstCache.getMap().get("HQTIME"))) {//时间相同时移除本地旧记录
                                    LogUtil.debug(TAG, "移除本地旧记录：" + firstCache.getMap().get("HQTIME"));
                                    LogUtil.debug(TAG, "新记录时间：" + map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                                    if (cacheList.size() > 0) {
                                        cacheList.remove(0);
                                    }
                                    if (cacheList.size() > 0) {
                                        firstCache = cacheList.get(0);
                                    }
                                }
                                // YAVGPRICE is the previous bar's close. The first bar has no
                                // predecessor and uses its own open, so its change is close minus
                                // open.
                                if (i == 0) {
                                    map.put("YAVGPRICE", map.get("OPENPRICE"));
                                } else {
                                    // On the newest fetched bar, the oldest cached bar gets this
                                    // bar's close as its previous close, and its RAISELOSS and
                                    // UPRATE are recomputed, linking the two series. A cached
                                    // close of 50.5 after a fetched close of 50 gives 0.5, and
                                    // UPRATE from 0.01.
                                    if (i == array.length() - 1) {//添加最新一条的昨收
                                        firstCache.getMap().put("YAVGPRICE", map.get("CLOSEPRICE"));//填充上一本地缓存的昨收
                                        firstCache.getMap().put("RAISELOSS", (DecimalMath.subtract2(
                                                NumberUtils.parseDoubleOrZero(firstCache.getMap().get("CLOSEPRICE")),
                                                NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE"))))
                                                + "");
                                        firstCache.getMap().put(
                                                "UPRATE",
                                                (DecimalMath.toPercentString(DecimalMath.divide2(
                                                                NumberUtils.parseDoubleOrZero(firstCache.getMap().get("RAISELOSS")),
                                                                NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE"))))
                                                )
                                                        + "");//涨跌幅
                                    }
                                    if (listMaps.size() > 0) {
                                        map.put("YAVGPRICE", listMaps.get(i - 1).getMap().get("CLOSEPRICE"));
                                    } else {
                                        map.put("YAVGPRICE", map.get("OPENPRICE"));
                                    }
                                }
                                // RAISELOSS is close minus previous close, and UPRATE is that over
                                // the previous close: a close of 10.2 after 10 gives 0.2 and 0.02.
                                map.put("RAISELOSS", (DecimalMath.subtract2(
                                        NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")), NumberUtils
                                                .parseDoubleOrZero(map.get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath.divide2(
                                                        NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                                                        NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))
                                                )
                                                        + ""));//涨跌幅
                                // Fields the bar lacks are set to 0, and AVG5 to AVG30 start at 0
                                // before the moving-average pass below.
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("WARENAME", ATradeApp.wareDetails.get(lastMap.get("WAREID"))
                                        .get("WN"));//品种名称
                                map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].
                                        replace("-", ""));//日期
                                // HQTIME is rewritten only after COUNTDATE was taken from it,
                                // since the digit-only form has no space to split on.
                                map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));//时间，此处为分(YYYYMMDDHHmm)
                                map.put("AVG5", "0");
                                map.put("AVG10", "0");
                                map.put("AVG20", "0");
                                map.put("AVG30", "0");
                                mapBean.setMap(map);
                                LogUtil.info(TAG, "新数据第" + i + "项：——" + map.toString());
                                listMaps.add(mapBean);
                            }
                        }
                        // Older fetched bars come first, then the cached bars, keeping the list
                        // ordered from oldest to newest.
                        listMaps.addAll(cacheList);
                        quoteListsTemp.put(lastMap.get("WAREID"), listMaps);
                    } else {//本地没有缓存，直接保存
                        LogUtil.error(TAG, "1390本地没有缓存过该品种，直接赋值数据到本地缓存中");
                        // No history cached: if live bars exist and the newest fetched bar's
                        // TIMESTAMP is later than the first live bar's, the ware's live list is
                        // removed from quoteLists.
                        if (quoteLists.containsKey(lastMap.get("WAREID"))) {
                            // TIMESTAMP must parse as a long. A missing or malformed value throws
                            // NumberFormatException, which leaves this method because only
                            // JSONException is caught here.
                            long time = Long.valueOf(quoteLists.get(lastMap.get("WAREID")).get(0).getMap().get("TIMESTAMP"));
                            Map<String, String> tempMap = JsonUtils.parseToMap(array.get(array.length() - 1).toString());
                            long time2 = Long.valueOf(tempMap.get("TIMESTAMP"));
                            if (time2 > time) {//新数据更晚时移除旧缓存
                                quoteLists.remove(lastMap.get("WAREID"));
                            }
                        }
                        for (int i = 0; i < array.length(); i++) {
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                            if (i != 0) {
                                // Same previous-close chain as in the cached branch, with the
                                // first bar using its own open.
                                map.put("YAVGPRICE", listMaps.get(i - 1).getMap().get("CLOSEPRICE"));
                            } else {
                                map.put("YAVGPRICE", map.get("OPENPRICE"));
                            }
                            map.put("RAISELOSS", (DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")), NumberUtils
                                    .parseDoubleOrZero(map.get("YAVGPRICE")))) + "");
                            LogUtil.error(TAG, "YAVGPRICE--" + map.get("YAVGPRICE"));
                            map.put(
                                    "UPRATE",
                                    (DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")), NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))))
                                    ) + "");//涨跌幅
                            map.put("AVGPRICE", "0");//均价
                            map.put("ZCNUM", "0");//总成交量
                            map.put("WARENAME", ATradeApp.wareDetails.get(lastMap.get("WAREID"))
                                    .get("WN"));//品种名称
                            map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-", ""));//日期
                            map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));//时间，此处为分(YYYYMMDDHHmm)
                            map.put("AVG5", "0");
                            map.put("AVG10", "0");
                            map.put("AVG20", "0");
                            map.put("AVG30", "0");
                            mapBean.setMap(map);
                            LogUtil.info(TAG, "分k项：" + i + "——" + map.toString());
                            listMaps.add(mapBean);
                        }
                        quoteListsTemp.put(lastMap.get("WAREID"), listMaps);
                    }
                    //计算5，10，20，30.
                    ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                    // Moving averages over 5, 10, 20 and 30 bars are applied one after another to
                    // the history list, each pass stored back before the next reads it.
                    quoteListsTemp.put(lastMap.get("WAREID"), MovingAverages.computeMovingAverage(quoteListsTemp.get(lastMap.get("WAREID")), 5));//5日
                    ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                    quoteListsTemp.put(lastMap.get("WAREID"), MovingAverages.computeMovingAverage(quoteListsTemp.get(lastMap.get("WAREID")), 10));//10日
                    ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                    quoteListsTemp.put(lastMap.get("WAREID"), MovingAverages.computeMovingAverage(quoteListsTemp.get(lastMap.get("WAREID")), 20));//20日
                    ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                    quoteListsTemp.put(lastMap.get("WAREID"), MovingAverages.computeMovingAverage(quoteListsTemp.get(lastMap.get("WAREID")), 30));//30日
                    // When live bars exist they are appended after the history bars, and the four
                    // averages are recomputed over the combined list, which becomes the broadcast
                    // payload.
                    if (quoteLists.containsKey(lastMap.get("WAREID"))) {
                        listMaps.addAll(quoteLists.get(lastMap.get("WAREID")));
                        ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                        listMaps = MovingAverages.computeMovingAverage(listMaps, 5);
                        ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                        listMaps = MovingAverages.computeMovingAverage(listMaps, 10);
                        ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                        listMaps = MovingAverages.computeMovingAverage(listMaps, 20);
                        ATradeApp.wareDetails.get(lastMap.get("WAREID")).get("CP");
                        listMaps = MovingAverages.computeMovingAverage(listMaps, 30);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.error(TAG, "解析分K到JSON时发生异常：" + e.getMessage());
            }
            // After a JSONException or an empty array the broadcast still goes out, carrying
            // whatever listMaps held, possibly an empty list.
            intent.putExtra("message", (Serializable) listMaps);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }

    /**
     * 解析接收到的日K数据
     */
    private void handleDayKLines(String value, String val) {
        // Day, week or month K lines. Fetched bars are built into a list, then today's bar is
        // appended or merged in from the live quote. The result replaces dayKLines for the ware,
        // moving averages are applied, and the list is broadcast.
        if (!StringUtils.isEmpty(value)) {
            // 推送日(周、月)K数据给UI层
            Intent intent = new Intent("SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION");
            // The period is the single letter after the 26-character prefix, and the JSON starts
            // right after it. getKLinesDayDetailsDetailsW[...] gives W, mapped to F; D maps to E
            // and M to G.
            String weekType = value.substring(val.length(), val.length() + 1);
            if ("D".equals(weekType)) {
                intent.putExtra("ktype", "E");
            } else if ("W".equals(weekType)) {
                intent.putExtra("ktype", "F");
            } else if ("M".equals(weekType)) {
                intent.putExtra("ktype", "G");
            }
            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
            try {
                String mdF = value.substring(val.length() + 1);
                JSONArray array = new JSONArray(mdF);
                if (array.length() > 0) {
                    Map<String, String> first = JsonUtils.parseToMap(array.get(0).toString());
                    LogUtil.error(TAG, weekType + "K数据第一条记录为：" + first.toString() + array.length());
                    for (int i = 0; i < array.length(); i++) {
                        SerializableMap mapBean = new SerializableMap();
                        Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                        // Each bar's YAVGPRICE is the previous fetched bar's close; the first bar
                        // uses its own open.
                        if (i != 0) {
                            map.put("YAVGPRICE", listMaps.get(i - 1).getMap().get("CLOSEPRICE"));
                        } else {
                            map.put("YAVGPRICE", map.get("OPENPRICE"));
                        }
                        map.put("RAISELOSS", (DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")), NumberUtils
                                .parseDoubleOrZero(map.get("YAVGPRICE")))) + "");
                        map.put(
                                "UPRATE",
                                (DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")), NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))))
                                ) + "");//涨跌幅
                        map.put("AVGPRICE", "0");//均价
                        map.put("ZCNUM", "0");//总成交量
                        map.put("WARENAME", ATradeApp.wareDetails.get(first.get("WAREID"))
                                .get("WN"));//品种名称
                        map.put("COUNTDATE", map.get("HQTIME").split(" ")[0].replace("-", ""));//日期
                        // HQTIME keeps only its first 8 digits, the yyyyMMdd date, after COUNTDATE
                        // was taken from it.
                        map.put("HQTIME", map.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 8));//时间，此处为日期(YYYYMMDD)
                        map.put("AVG5", "0");
                        map.put("AVG10", "0");
                        map.put("AVG20", "0");
                        map.put("AVG30", "0");
                        mapBean.setMap(map);
                        LogUtil.error(TAG, weekType + "K项：" + map.toString());
                        listMaps.add(mapBean);
                    }
                    LogUtil.error(TAG, "接收到日(周、月)K数据" + listMaps.size() + listMaps.get(listMaps.size() - 1).getMap().toString());
                    // Day period: cached day bars for this ware, if any, are appended as copies;
                    // otherwise a bar for today is built from the live quote. dayKLines counts as
                    // empty when its toString is {}.
                    if ("D".equals(weekType)) {
                        if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(first.get("WAREID")) != null) {//添加最后的品种详情里的数据……
                            for (int i = 0; i < ATradeApp.dayKLines.get(first.get("WAREID")).size(); i++) {
                                SerializableMap mapBean = new SerializableMap();
                                // Each cached bar is copied into a new map, so later edits to the
                                // new list do not change the maps of the old one.
                                Map<String, String> map = new HashMap<String, String>(ATradeApp.dayKLines.get(first.get("WAREID")).get(i).getMap());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        } else {
                            // Today's date is the second comma-separated field of the trade-day
                            // entry for the ware's BID; an entry without a comma makes index 1
                            // throw.
                            String dateStr = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("BID"));
                            dateStr = dateStr.split(",")[1];
                            LogUtil.error(TAG, dateStr + "当前品种交易日信息：" + ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("BID")));
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("KEY")));
                            // No bar is added while the live OPENPRICE is exactly the string 0.00.
                            if (!"0.00".equals(map.get("OPENPRICE"))) {
                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//最新价作为当日收盘价
                                map.put("COUNTDATE", dateStr);//日期为当天日期
                                // The previous close is the last fetched bar's close, or today's
                                // open when nothing was fetched.
                                if (listMaps.size() > 0) {
                                    map.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getMap().get("CLOSEPRICE"));
                                } else {
                                    map.put("YAVGPRICE", map.get("OPENPRICE"));
                                }
                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                map.put(
                                        "RAISELOSS",
                                        (DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(map
                                                                .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath
                                                        .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("YAVGPRICE")))
                                                )
                                        ) + "");//张跌幅
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("HQTIME", dateStr);//时间，此处为日期
                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        }
                    } else if ("W".equals(weekType) && listMaps.size() > 0) {
                        // Week period with fetched bars. If cached day bars exist, the last
                        // fetched week is dropped when it falls in the same week as the first
                        // cached day, and the cached bars are appended as copies.
                        if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(first.get("WAREID")) != null) {//添加最后的品种详情里的数据……
                            Map<String, String> lastWeek = listMaps.get(listMaps.size() - 1).getMap();
                            LogUtil.error(TAG, "当前响应的最后一条记录日期：" + lastWeek.get("HQTIME"));
                            String kTimeTemp = (String) ATradeApp.dayKLines.get(first.get("WAREID")).get(0).getMap().get("HQTIME");
                            LogUtil.error(TAG, "当前品种交易日信息：" + kTimeTemp);
                            if (DateUtils.isSameWeek(lastWeek.get("HQTIME"), kTimeTemp)) {//同一周，则移除获得的上周K
                                listMaps.remove(listMaps.size() - 1);
                            }
                            for (int i = 0; i < ATradeApp.dayKLines.get(first.get("WAREID")).size(); i++) {
                                SerializableMap mapBean = new SerializableMap();
                                Map<String, String> map = new HashMap<String, String>(ATradeApp.dayKLines.get(first.get("WAREID")).get(i).getMap());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        }
                        // The last bar is then compared with today's trade date to decide between
                        // merging today into it and appending a new bar.
                        Map<String, String> lastWeek = listMaps.get(listMaps.size() - 1).getMap();
                        LogUtil.error(TAG, "当前响应的最后一条记录日期：" + lastWeek.get("HQTIME"));
                        String dateStr = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("BID"));
                        dateStr = dateStr.split(",")[1];
                        LogUtil.error(TAG, "当前品种交易日信息：" + dateStr);
                        // Same week: today's live quote is merged into the last bar. Open stays
                        // the bar's, high is the larger and low the smaller of bar and live,
                        // volume and amount are summed, and close is the latest price. A bar with
                        // high 12, low 9, volume 300 and live high 11, low 8.5, volume 200 gives
                        // 12, 8.5 and 500.
                        if (DateUtils.isSameWeek(lastWeek.get("HQTIME"), dateStr)) {//同一周，则覆盖最后一条
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> first1 = listMaps.get(listMaps.size() - 1).getMap();
                            Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("KEY")));
                            if (!"0.00".equals(map.get("OPENPRICE"))) {
                                map.put("OPENPRICE", first1.get("OPENPRICE"));//周K开盘
                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                if (NumberUtils.parseDoubleOrZero(map.get("HIGHPRICE")) < NumberUtils.parseDoubleOrZero(first1.get("HIGHPRICE"))) {//周K最高
                                    map.put("HIGHPRICE", first1.get("HIGHPRICE"));
                                } else {
                                    map.put("HIGHPRICE", map.get("HIGHPRICE"));
                                }
                                if (NumberUtils.parseDoubleOrZero(map.get("LOWPRICE")) < NumberUtils.parseDoubleOrZero(first1.get("LOWPRICE"))) {//周K最低
                                    map.put("LOWPRICE", map.get("LOWPRICE"));
                                } else {
                                    map.put("LOWPRICE", first1.get("LOWPRICE"));
                                }
                                // The bar's own volume and amount are kept in LAST_CONTNUM and
                                // LAST_CONTMONEY before the sums overwrite CONTNUM and CONTMONEY.
                                map.put("LAST_CONTNUM", first1.get("CONTNUM"));
                                // CONTNUM must parse as an int on both sides and CONTMONEY as a
                                // float. A bad value throws NumberFormatException, which is not
                                // caught in this method.
                                map.put("CONTNUM", Integer.parseInt(map.get("CONTNUM")) + Integer.parseInt(first1.get("CONTNUM")) + "");//成交量
                                map.put("LAST_CONTMONEY", first1.get("CONTMONEY"));
                                map.put("CONTMONEY", Float.parseFloat(map.get("CONTMONEY")) + Float.parseFloat(first1.get("CONTMONEY")) + "");//成交额默认为累加后的实时成交额
                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//收盘价:最新价作为周K收盘价
                                map.put("COUNTDATE", dateStr);//时间
                                // The previous close comes from the bar before the one being
                                // replaced, or from the settlement price when there is none.
                                if (listMaps.size() > 1) {
                                    map.put("YAVGPRICE", listMaps.get(listMaps.size() - 2).getMap().get("CLOSEPRICE"));//昨收
                                } else {
                                    map.put("YAVGPRICE", map.get("SETPRICE"));//昨收
                                }
                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                // RAISELOSS and UPRATE are measured against the replaced bar's own
                                // YAVGPRICE, not the value just put into this map.
                                map.put(
                                        "RAISELOSS",
                                        (DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(map
                                                                .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(first1
                                                                        .get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath
                                                        .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(first1
                                                                                .get("YAVGPRICE")))
                                                )
                                        ) + "");//张跌幅
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("HQTIME", dateStr);//时间
                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                mapBean.setMap(map);
                                // The merged bar takes the place of the last one.
                                listMaps.remove(listMaps.size() - 1);
                                listMaps.add(mapBean);
                            }
                        } else {//当前响应的最后不是同一周的某天，直接添加当前实时数据
                            // Different week: today's live quote is appended as a new bar when its
                            // OPENPRICE parses to a non-zero number.
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("KEY")));
                            if (NumberUtils.parseDoubleOrZero(map.get("OPENPRICE")) != 0) {
                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//收盘价:最新价作为周K收盘价
                                map.put("COUNTDATE", dateStr);//时间
                                if (listMaps.size() > 0) {
                                    map.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getMap().get("CLOSEPRICE"));//昨收
                                } else {
                                    map.put("YAVGPRICE", map.get("SETPRICE"));//昨收
                                }
                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                map.put(
                                        "RAISELOSS",
                                        (DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(map
                                                                .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath
                                                        .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("YAVGPRICE")))
                                                )
                                        ) + "");//张跌幅
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("HQTIME", dateStr);//时间
                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        }
                    } else {
                        // Every remaining case, including M, follows the week steps with
                        // isSameMonth in place of isSameWeek: drop a fetched bar that overlaps the
                        // cached days, append the cached days, then merge or append today.
                        if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(first.get("WAREID")) != null) {//添加最后的品种详情里的数据……
                            Map<String, String> lastWeek = listMaps.get(listMaps.size() - 1).getMap();
                            LogUtil.error(TAG, "当前响应的最后一条记录日期：" + lastWeek.get("HQTIME"));
                            String kTimeTemp = (String) ATradeApp.dayKLines.get(first.get("WAREID")).get(0).getMap().get("HQTIME");
                            LogUtil.error(TAG, "当前品种交易日信息：" + kTimeTemp);
                            if (DateUtils.isSameMonth(lastWeek.get("HQTIME"), kTimeTemp)) {//同一月，则移除获得的上月K
                                listMaps.remove(listMaps.size() - 1);
                            }
                            for (int i = 0; i < ATradeApp.dayKLines.get(first.get("WAREID")).size(); i++) {
                                SerializableMap mapBean = new SerializableMap();
                                Map<String, String> map = new HashMap<String, String>(ATradeApp.dayKLines.get(first.get("WAREID")).get(i).getMap());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        }
                        Map<String, String> lastWeek = listMaps.get(listMaps.size() - 1).getMap();
                        LogUtil.error(TAG, "当前响应的最后一条记录日期：" + lastWeek.get("HQTIME"));
                        String dateStr = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("BID"));
                        dateStr = dateStr.split(",")[1];
                        LogUtil.error(TAG, "当前品种交易日信息：" + dateStr);
                        // Same month: merged exactly as for the week, keeping the month's open,
                        // the extreme high and low, and the summed volume and amount.
                        if (DateUtils.isSameMonth(lastWeek.get("HQTIME"), dateStr)) {//同一月，则覆盖最后一条
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> first1 = listMaps.get(listMaps.size() - 1).getMap();
                            LogUtil.error(TAG, "**&&**" + listMaps.get(listMaps.size() - 1).getMap());
                            Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("KEY")));
                            if (!"0.00".equals(map.get("OPENPRICE"))) {
                                map.put("OPENPRICE", first1.get("OPENPRICE"));//月K开盘
                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                if (NumberUtils.parseDoubleOrZero(map.get("HIGHPRICE")) < NumberUtils.parseDoubleOrZero(first1.get("HIGHPRICE"))) {//月K最高
                                    map.put("HIGHPRICE", first1.get("HIGHPRICE"));
                                } else {
                                    map.put("HIGHPRICE", map.get("HIGHPRICE"));
                                }
                                if (NumberUtils.parseDoubleOrZero(map.get("LOWPRICE")) < NumberUtils.parseDoubleOrZero(first1.get("LOWPRICE"))) {//月K最低
                                    map.put("LOWPRICE", map.get("LOWPRICE"));
                                } else {
                                    map.put("LOWPRICE", first1.get("LOWPRICE"));
                                }
                                map.put("LAST_CONTNUM", first1.get("CONTNUM"));
                                map.put("CONTNUM", Integer.parseInt(map.get("CONTNUM")) + Integer.parseInt(first1.get("CONTNUM")) + "");//成交量
                                map.put("LAST_CONTMONEY", first1.get("CONTMONEY"));
                                map.put("CONTMONEY", Float.parseFloat(map.get("CONTMONEY")) + Float.parseFloat(first1.get("CONTMONEY")) + "");//成交额默认为累加后的实时成交额
                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//收盘价:最新价作为月K收盘价
                                map.put("COUNTDATE", dateStr);//时间
                                if (listMaps.size() > 1) {
                                    map.put("YAVGPRICE", listMaps.get(listMaps.size() - 2).getMap().get("CLOSEPRICE"));//昨收
                                } else {
                                    map.put("YAVGPRICE", map.get("SETPRICE"));//昨收
                                }
                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                map.put(
                                        "RAISELOSS",
                                        (DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(map
                                                                .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(first1
                                                                        .get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath
                                                        .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(first1
                                                                                .get("YAVGPRICE")))
                                                )
                                        ) + "");//张跌幅
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("HQTIME", dateStr);//时间
                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                mapBean.setMap(map);
                                listMaps.remove(listMaps.size() - 1);
                                listMaps.add(mapBean);
                            }
                        } else {//当前响应的最后不是同一月的某天，直接添加当前实时数据至数据池
                            SerializableMap mapBean = new SerializableMap();
                            Map<String, String> map = new HashMap<String, String>(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(first.get("WAREID")).get("KEY")));
                            // Different month: a new bar is appended unless OPENPRICE is the
                            // string 0, and it is dated with ATradeApp.tradeDate without dashes
                            // rather than the trade-day entry.
                            if (!"0".equals(map.get("OPENPRICE"))) {
                                map.put("CONTMONEY", map.get("COUNTMONEY"));//成交额默认为当日实时成交额
                                map.put("CLOSEPRICE", map.get("NEWPRICE"));//收盘价:最新价作为月K收盘价
                                map.put("COUNTDATE", ATradeApp.tradeDate.replace("-", ""));//时间
                                if (listMaps.size() > 0) {
                                    map.put("YAVGPRICE", listMaps.get(listMaps.size() - 1).getMap().get("CLOSEPRICE"));//昨收
                                } else {
                                    map.put("YAVGPRICE", map.get("SETPRICE"));//昨收
                                }
                                map.put("HOLDNUM", map.get("HODENUM"));//持仓量
                                map.put(
                                        "RAISELOSS",
                                        (DecimalMath.subtract2(
                                                        NumberUtils.parseDoubleOrZero(map
                                                                .get("CLOSEPRICE")), NumberUtils
                                                                .parseDoubleOrZero(map
                                                                        .get("YAVGPRICE")))) + "");
                                map.put(
                                        "UPRATE",
                                        (DecimalMath.toPercentString(DecimalMath
                                                        .divide2(NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("RAISELOSS")), NumberUtils
                                                                        .parseDoubleOrZero(map
                                                                                .get("YAVGPRICE")))
                                                )
                                        ) + "");//张跌幅
                                map.put("AVGPRICE", "0");//均价
                                map.put("ZCNUM", "0");//总成交量
                                map.put("HQTIME", ATradeApp.tradeDate.replace("-", ""));//时间
                                LogUtil.error(TAG, "最后一条记录：" + map.toString());
                                mapBean.setMap(map);
                                listMaps.add(mapBean);
                            }
                        }
                    }
                    // The combined list replaces the ware's entry in dayKLines, superseding the
                    // cached day list it may have copied from.
                    ATradeApp.dayKLines.remove(first.get("WAREID"));
                    ATradeApp.dayKLines.put(first.get("WAREID"), listMaps);//保存原始数据
                    ATradeApp.wareDetails.get(first.get("WAREID")).get("CP");
                    // Averages are applied in the order 5, 10, 20, 30, each result stored back in
                    // dayKLines before the next pass reads it.
                    ATradeApp.dayKLines.put(first.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(first.get("WAREID")), 5));//5日
                    ATradeApp.wareDetails.get(first.get("WAREID")).get("CP");
                    ATradeApp.dayKLines.put(first.get("WAREID"), MovingAverages.computeMovingAverage(
                            ATradeApp.dayKLines.get(first.get("WAREID")),
                            10
                    )
                    );//10日
                    ATradeApp.wareDetails.get(first.get("WAREID")).get("CP");
                    ATradeApp.dayKLines.put(first.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(first.get("WAREID")), 20));//20日
                    ATradeApp.wareDetails.get(first.get("WAREID")).get("CP");
                    ATradeApp.dayKLines.put(first.get("WAREID"), MovingAverages.computeMovingAverage(
                                    ATradeApp.dayKLines.get(first.get("WAREID")),
                                    30
                            )
                    );//30日
                    LogUtil.error(TAG, "解析日K响应数据完毕，共计条数：" + listMaps.size());
                    intent.putExtra("message", (Serializable) ATradeApp.dayKLines.get(first.get("WAREID")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.error(TAG, "解析日K到JSON时发生异常：" + e.getMessage());
            }
            // The type extra is set even when parsing failed, and the broadcast goes out with or
            // without a message extra.
            intent.putExtra("type", "日K");
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }

    /**
     * 解析接收到的成交数据
     */
    private void handleDeals(String value) {
        // Deal push. The JSON follows the 14-character getDealDetails prefix; while wareId is
        // non-null every record is forwarded unchanged, and none is cached here.
        if (!StringUtils.isEmpty(value)) {
            // 推送成交数据给UI层
            Intent intent = new Intent("SOCKET_PUSH_DEALS_DATA_ACTION");
            List<SerializableMap> listMaps = new ArrayList<SerializableMap>();
            try {
                JSONArray array = new JSONArray(value.substring(14));
                for (int i = 0; i < array.length(); i++) {
                    SerializableMap mapBean = new SerializableMap();
                    Map<String, String> map = JsonUtils.parseToMap(array.get(i)
                            .toString());
                    if (wareId != null) {
                        ATradeApp.dealCache.toString();
                        mapBean.setMap(map);
                        listMaps.add(mapBean);
                    } else if ((map.containsKey("WAREID") && wareId
                            .equals(map.get("WAREID")))) {
                        mapBean.setMap(map);
                        listMaps.add(mapBean);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.error(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
            }
            intent.putExtra("message", (Serializable) listMaps);
            LocalBroadcastManager.getInstance(BackGoService.this)
                    .sendBroadcast(intent);
        }
    }

    /**
     * 解析接收到的行情排序数据
     */
    private void handleOrders(String value) {
        // Sorted quote list. Each element is merged into quoteCache through updateWareData, and
        // the UI receives copies of the merged cache entries in the server's order, under the same
        // action string that prefixed the message.
        if (!StringUtils.isEmpty(value)) {
            // 推送排序后的品种数据至UI层
            Intent intent = new Intent("com.quarilia.message_order_ACTION");
            List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
            try {
                // The payload is cut at the same fixed offset of 31 that sendMessage uses when
                // building the request.
                JSONArray array = new JSONArray(value.substring(31));
                for (int i = 0; i < array.length(); i++) {
                    SerializableMap mapBean = new SerializableMap();
                    Map<String, String> map = JsonUtils.parseToMap(array.get(i).toString());
                    Map<String, String> finalMap = new HashMap<String, String>();

                    //当前品种信息需要解析缓存中的
                    updateWareData(map);
                    if (wareId != null) {
                        // updateWareData has just stored an entry under this KEY, so the copy
                        // holds the merged quote. Copying keeps later cache updates from changing
                        // what the UI received.
                        if (ATradeApp.quoteCache.containsKey(map.get("KEY"))) {
                            finalMap.putAll(ATradeApp.quoteCache.get(map.get("KEY")));
                        }
                        mapBean.setMap(finalMap);
                        listMaps.add(finalMap);
                    } else if ((map.containsKey("WAREID") && wareId
                            .equals(map.get("WAREID")))) {
                        mapBean.setMap(map);
                        listMaps.add(finalMap);
                    } else {
                        LogUtil.error(TAG, "2、过滤掉的品种=======>" + map.toString());
                    }
                }
            } catch (Exception e) {
                // Any exception, not only a JSON error, stops the loop, and the maps collected so
                // far are still broadcast.
                e.printStackTrace();
                LogUtil.error(TAG, "解析行情到JSON时发生异常：" + e.getMessage());
            }
            // The payload is a list of plain maps rather than the SerializableMap wrappers the
            // other handlers send.
            intent.putExtra("message", (Serializable) listMaps);
            LocalBroadcastManager.getInstance(BackGoService.this).sendBroadcast(intent);
        }
    }
}
