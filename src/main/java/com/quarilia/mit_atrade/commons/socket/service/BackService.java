/*
 * Keeps a TCP connection to the server named in ATradeApp.serverUrl, reads length-prefixed frames
 * from it and rebroadcasts them through LocalBroadcastManager. onCreate starts ConnectThread,
 * which opens the socket, starts a ReaderThread on it and schedules HeartbeatWatchdog on the
 * handler; binder clients reach send through BackServiceStub. Each successful send stamps
 * lastSendTime. The watchdog checks that time every three seconds and, through ReconnectTask,
 * probes with an empty message and rebuilds the connection when the probe fails. socketRef,
 * readerThread and lastSendTime are shared by the main thread, the connect and reader threads and
 * the watchdog's worker threads.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.map.MapUtils;
import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BackService extends Service {
    /**
     * Logs under the simple name of BackGoService, not of this class.
     */
    private static final String TAG = LogUtil.simpleNameOf(BackGoService.class);
    /**
     * 服务器地址
     */
    private static String serverAddress = ATradeApp.serverUrl;

    /**
     * Weak reference to the current socket; each ConnectThread run replaces it, and send and
     * ReconnectTask read it.
     */
    WeakReference<Socket> socketRef;
    public static String subscribedCode = "";

    /**
     * Bound to the looper of the thread that constructs the service, which for an Android service
     * is the main thread; the watchdog is posted and reposted here.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds of the last successful send; it stays zero until one happens, so the first
     * watchdog check always probes.
     */
    long lastSendTime = 0;
    ReaderThread readerThread;
    Runnable heartbeatTask = new HeartbeatWatchdog(this);

    private IBackService.Stub binder = new BackServiceStub(this);

    private LocalBroadcastManager broadcastManager = null;

    /**
     * 读取socket数据流
     */
    final class ReaderThread extends Thread {
        private WeakReference<Socket> socketRef;
        private boolean running = true;

        public ReaderThread(Socket socket) {
            this.socketRef = new WeakReference<>(socket);
            LogUtil.info(TAG, "1、创建“读取socke服务端返回数据流”线程=====>" + "Socket");
        }

        /**
         * 停止线程
         */
        public final void shutdown() {
            // Closing the socket next makes a read blocked in run throw, so the thread leaves its
            // loop through the IOException handler.
            this.running = false;
            if (socketRef != null) {
                try {
                    Socket socket = socketRef.get();
                    if (socket != null && !socket.isClosed())
                        socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void run() {
            super.run();
            final Socket socket = socketRef.get();
            if (socket != null) {
                try {
                    InputStream is = socket.getInputStream();
                    // Header and payload both reuse this 10240-byte buffer from index 0, so a
                    // payload must fit in it.
                    byte[] readbuff = new byte[10240];
                    while (running && !socket.isClosed() && !socket.isInputShutdown()) {
                        // 数据流指针默认从0开始,读取5个字节到readbuff数组[0]位置
                        int iRead = is.read(readbuff, 0, 5);
                        // A header may arrive in pieces: read again until all five bytes are in,
                        // and treat end of stream in the middle of a header as an error.
                        while (iRead > 0 && iRead < 5) {
                            int more = is.read(readbuff, iRead, 5 - iRead);
                            if (more < 0) {
                                throw new IOException("end of stream");
                            }
                            iRead += more;
                        }
                        if (iRead == 5) {
                            byte[] bufLenBuffer = new byte[5];
                            System.arraycopy(readbuff, 0, bufLenBuffer, 0, 5);    //复制5字节数据
                            String stLen = new String(bufLenBuffer, "utf-8");     //转换成字符串
                            // The first header byte is skipped, and the remaining four are handed
                            // to NumberUtils.parseInteger as the payload length.
                            int dataLen = NumberUtils.parseInteger(stLen.substring(1));     //获取指定长度
                            // Lengths from 0 to 10240 are accepted; a header outside that range is
                            // only logged, and the loop goes on to read the next five bytes.
                            if (running && dataLen >= 0 && dataLen <= readbuff.length) {
                                //读取数据长度，读到readbuff数组[0]位置
                                int iRead2 = is.read(readbuff, 0, dataLen);
                                if (iRead2 < 0) {
                                    throw new IOException("end of stream");
                                }
                                // With a zero length nothing is read, so iRead2 already equals
                                // dataLen and an empty string goes to dispatchData, which
                                // broadcasts it as a heartbeat.
                                if (iRead2 != dataLen) {
                                    // Keeps reading into the rest of the buffer until dataLen
                                    // bytes are in; checking running before each read lets
                                    // shutdown end the loop.
                                    while (true) {
                                        LogUtil.info(TAG, "1、二次读取长度Socket状态：" + running);
                                        if (!running) {
                                            break;
                                        }
                                        int iread3 = is.read(readbuff, iRead2, (dataLen - iRead2));
                                        if (iread3 < 0) {
                                            throw new IOException("end of stream");
                                        }
                                        iRead2 += iread3;
                                        if (iRead2 == dataLen) {
                                            break;
                                        }
                                    }
                                }
                                byte[] data = new byte[dataLen];
                                System.arraycopy(readbuff, 0, data, 0, dataLen);
                                String stData = new String(data, "utf-8");// 转换字符串
                                dispatchData(stData);
                                if (running) {
                                    // One byte after each payload is read and discarded without
                                    // being checked.
                                    is.read();        //读取流的字符
                                }
                            } else {
                                LogUtil.error(TAG, "1、socket已关闭,读取开头五个字符串非法==此时会漏掉这些数据=====>" + stLen);
                            }
                        } else {
                            // A read of -1 means the server closed the stream, which ends the loop.
                            LogUtil.error(TAG, "1、socket已关闭========>" + iRead);
                            // Here the header read returned 0 or -1; only -1 ends the thread.
                            if (iRead < 0) {
                                throw new IOException("end of stream");
                            }
                        }
                    }
                } catch (IOException e) {
                    // Every read failure, including a socket closed by shutdown, ends the thread
                    // here; any later reconnection comes from ReconnectTask.
                    LogUtil.error(TAG, "######Socket关闭：######" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.info(TAG, "1、=====>onUnbind");
        // Removing the watchdog first stops further runs from probing and reconnecting after
        // unbind.
        if (handler != null)
            handler.removeCallbacks(heartbeatTask);
        if (readerThread != null) {
            readerThread.shutdown();
            readerThread = null;
        }
        if (broadcastManager != null) {
            // Once this is null, received messages and heartbeats are dropped.
            broadcastManager = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info(TAG, "1、=====>onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.info(TAG, "1、创建=====>" + "onCreate");
        // 开启线程连接socket服务器
        Thread connectThread = new ConnectThread();
        // The socket is opened off the main thread because Android does not allow network calls on
        // it.
        connectThread.start();
        //广播发送socket读取数据
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Socket连接通信线程
     *
     */
    final class ConnectThread extends Thread {

        @Override
        public final void run() {
            super.run();
            try {
                Socket socket;
                if (serverAddress != null) {
                    // Splits at the last colon: "host:8080" gives host "host" and port 8080, so
                    // the value needs a colon and a numeric port.
                    String host = serverAddress.substring(0, serverAddress.lastIndexOf(":"));
                    int port = Integer.parseInt(serverAddress.substring(host.length() + 1, serverAddress.length()));
                    socket = new Socket(host, port);
                    socketRef = new WeakReference<>(socket);
                    readerThread = new ReaderThread(socket);
                    readerThread.start();
                    // The first watchdog check runs three seconds after connecting; each
                    // successful ConnectThread run posts heartbeatTask again.
                    handler.postDelayed(heartbeatTask, 3 * 1000);
                } else {
                    // With no address nothing is scheduled, so no watchdog ever retries.
                    LogUtil.error(TAG, "未获得服务器地址....HOST为：" + serverAddress);
                }
            } catch (UnknownHostException e) {
                // A failed connection also posts no watchdog, so no later reconnect is started
                // from here.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.info(TAG, "1、=====>" + "onDestroy");
        super.onDestroy();
    }

    /**
     * 发送请求数据
     *
     * @param message 消息体
     * @return 是否发送成功
     */
    public final boolean send(String message) {
        // Starts true and is set to false on every path that does not finish the write: no socket,
        // a closed socket or output, or any exception.
        boolean isPushDone = true;
        if (socketRef != null && socketRef.get() != null) {
            Socket socket = socketRef.get();
            if (socket != null) {
                try {
                    if (!socket.isClosed() && !socket.isOutputShutdown()) {
                        OutputStream pushStream = socket.getOutputStream();// 发送请求
                        // Each message ends with CRLF and is encoded with the platform default
                        // charset; an empty message sends only the line ending, which is what the
                        // probes send.
                        String data = message + "\r\n";
                        pushStream.write(data.getBytes());
                        pushStream.flush();
                        // Stamped only on success, so a failed send does not delay the next
                        // watchdog probe.
                        lastSendTime = System.currentTimeMillis();
                    } else {
                        isPushDone = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isPushDone = false;
                }
            } else {
                isPushDone = false;
            }
        } else {
            isPushDone = false;
        }
        return isPushDone;
    }

    /**
     * 接收到数据
     *
     * @param dataStr 返回的数据内容
     */
    private void dispatchData(String dataStr) {
        if (!StringUtils.isEmpty(dataStr)) {
            // A payload of exactly 31 characters is only logged and never broadcast.
            if (dataStr.length() == 31) {
                LogUtil.error(TAG, "2、Socket连接成功返回状态=====>" + dataStr);
            } else {
                Intent intent = new Intent("com.quarilia.message_ACTION");
                List<SerializableMap> serializableMaps = new ArrayList<>();
                try {
                    // Expects a JSON array; each element is turned into a string map, and only
                    // non-empty maps are collected.
                    JSONArray jsonArray = new JSONArray(dataStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        SerializableMap map = new SerializableMap();
                        Map<String, String> mapKeyValue = JsonUtils.parseToMap(jsonArray.get(i).toString()); //处理行情
                        if (!MapUtils.isEmpty(mapKeyValue)) {
                            ATradeApp.patternType.toString();
                            map.setMap(mapKeyValue);
                            serializableMaps.add(map);
                        } else {
                            LogUtil.info(TAG, "2、非约定格式=======>" + mapKeyValue.toString());
                        }
                    }
                } catch (JSONException e) {
                    // After a parse error the maps collected so far are still broadcast below; if
                    // the array itself fails to parse, an empty list is sent.
                    e.printStackTrace();
                }
                intent.putExtra("message", (Serializable) serializableMaps);
                if (broadcastManager != null) {
                    broadcastManager.sendBroadcast(intent);
                } else {
                    LogUtil.info(TAG, "2、已经关闭=======>" + broadcastManager);
                }
            }
        } else {
            //数据为空时以广播方式通知心跳
            final Intent intent = new Intent("com.quarilia.heart_beat_ACTION");
            if (broadcastManager != null) {
                broadcastManager.sendBroadcast(intent);
            }
            LogUtil.info(TAG, "2、读到数据为空========>" + dataStr);
        }

    }
}
