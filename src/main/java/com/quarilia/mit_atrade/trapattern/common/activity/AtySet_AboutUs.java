/*
 * About-us screen that also lets the user test another server address. onCreate sets up the title
 * bar, hides the logo and settings button, and attaches listeners; a tap on the about icon goes to
 * AboutUsVersionClickListener. showServerDialog fills an IP/port dialog from the stored server
 * URL. A ServerCheckThread points the global ATradeApp.serverAddress at host, calls queryMt1006
 * and posts the result as message 1001 to the static handler, and handleServerCheckMessage reports
 * the outcome. savedUrl holds the address in effect when the dialog opened, and both the thread
 * and the handler write it back.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.ServerConfig;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

public class AtySet_AboutUs extends AtyBase implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton settingsButton;
    private TextView titleView;
    Button okButton;
    ConfirmDialog serverDialog;
    ResponseHandler helper;
    ServerConfig serverConfig;
    EditText ipEdit;
    EditText portEdit;
    String host;
    private ImageView logoView;
    private ViewGroup rootLayout;
    long startTime;
    String savedUrl;
    /**
     * Static, so it is shared across instances; each onCreate replaces it with a handler bound to
     * the newest activity, and ServerCheckThread posts through whichever one is current.
     */
    private static Handler handler;
    private ImageView aboutIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_about_us);
        ATradeApp.getInstance().addActivity(this);
        serverConfig = new ServerConfig(this);
        serverDialog = null;
        handler = new AboutUsHandler(this);
        helper = new ResponseHandler();
        logoView = (ImageView) findViewById(R.id.imgMarket_logo);
        logoView.setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.ibtnBack);
        backButton.setOnClickListener(this);
        settingsButton = (ImageButton) findViewById(R.id.ibtnSet);
        settingsButton.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(R.string.about_us);
        rootLayout = (ViewGroup) findViewById(R.id.set_AboutUs_rlyt);
        rootLayout.setOnClickListener(this);
        aboutIcon = (ImageView) findViewById(R.id.set_aboutus_icon);
        aboutIcon.setOnClickListener(new AboutUsVersionClickListener(this));
    }

    /**
     * Static counter shared by every instance; it is zeroed on destroy, pause and resume, on taps
     * on the background layout, and by resetClickCounter.
     */
    static int clickCounter = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clickCounter = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        clickCounter = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        clickCounter = 0;
    }

    /**
     * Runs the connection test off the main thread. The message is obtained before any work, so it
     * is posted even when the network is down or the query throws; in those cases the result stays
     * an empty map.
     */
    final class ServerCheckThread extends Thread {

        private ServerCheckThread() {
            super();
        }

        /**
         * The byte argument is unused; this constructor only makes the private no-arg one
         * reachable.
         */
        ServerCheckThread(byte marker) {
            this();
        }

        @Override
        public final void run() {
            Message msg = handler.obtainMessage(1001);
            Map<String, Object> result = new HashMap<String, Object>();
            if (ViewFormatUtils.isNetworkAvailable(AtySet_AboutUs.this)) {
                // Points the global address at host for the length of the query.
                updateServerUrl(host);
                CommonAdapter api = new CommonAdapter();
                try {
                    result = api.queryMt1006();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("Actiy_Set_AboutUs", "检测服务器连接状态发生异常 - 1" + e.getMessage());
                }
            }
            else
                LogUtil.info("Actiy_Set_AboutUs", getResources().getString(R.string.network_except));

            // 恢复原服务器地址
            updateServerUrl(savedUrl);
            // The restore above runs on both branches, so the global address is back at savedUrl
            // before the handler sees the result.
            msg.obj = result;
            msg.sendToTarget();
        }

    }

    /**
     * Remembers the current address in savedUrl first (as ip:port, the form updateServerUrl takes),
     * because the test thread and the result handler both restore from it.
     */
    static void showServerDialog(AtySet_AboutUs activity) {
        activity.savedUrl = ATradeApp.serverAddress.replace("http://", "");
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.set_abouts_serverip, null);
        activity.ipEdit = (EditText) view.findViewById(R.id.edtServerIP);
        activity.portEdit = (EditText) view.findViewById(R.id.edtServerPort);
        activity.okButton = (Button) view.findViewById(R.id.btnServerOk);
        activity.okButton.setText("测试连接");
        activity.okButton.setOnClickListener(new ServerTestClickListener(activity));
        Button cancelButton = (Button) view.findViewById(R.id.btnServerCancel);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new ServerDialogCancelListener(activity));
        // Falls back to the current global address when no URL is stored; the "Server=" prefix
        // does no harm because parsing starts after the last "//".
        String server = activity.serverConfig.getServerUrl();
        if (server == null || server.equals("")) {
            server = "Server=" + ATradeApp.serverAddress;
        }
        try {
            if (server != null && !server.equals("")) {
                LogUtil.info("Actiy_Set_AboutUs", "strServer===============>" + server);
                // 从地址中拆出 IP 和端口
                int hostStart = server.lastIndexOf("//");
                int portSeparator = server.lastIndexOf(":");
                if (hostStart != -1) {
                    hostStart += 2;
                    String ip = server.substring(hostStart, portSeparator);
                    portSeparator++;
                    String port = server.substring(portSeparator, server.length());
                    LogUtil.info("Actiy_Set_AboutUs", "sIp==============>" + ip);
                    activity.ipEdit.setText(ip);
                    activity.portEdit.setText(port);
                }
            }
            builder.setContentView(view);
            builder.setTitle("服务器网络");
            activity.serverDialog = builder.create();
            activity.serverDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler's thread and acts only on what 1001. A null result, a map without state,
     * a non-success result or any exception each show a failure toast. A success shows the
     * milliseconds elapsed since startTime, relabels the test button and disables both fields so
     * the tested values stay fixed. The success and plain-failure branches also write savedUrl
     * back to the global address.
     */
    static void handleServerCheckMessage(AtySet_AboutUs activity, Message msg) {
        switch (msg.what) {
            case 1001:
                if (msg.obj == null) {
                    LogUtil.info("Actiy_Set_AboutUs", "检测服务器连接状态发生异常");
                    ToastUtil.showToast(activity, "连接失败！");
                    break;
                }
                try {
                    Map result = (Map) msg.obj;
                    if (!ViewFormatUtils.hasState(result)) {
                        LogUtil.info("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + result);
                        ToastUtil.showToast(activity, "连接失败！");
                    }
                    else if (ViewFormatUtils.isSuccess(result)) {
                        ToastUtil.showToast(activity, "连接成功！\n耗时"
                                + Math.abs(SystemClock.elapsedRealtime() - activity.startTime) + "毫秒");
                        activity.okButton.setText("确定");
                        updateServerUrl(activity.savedUrl);
                        activity.ipEdit.setEnabled(false);
                        activity.portEdit.setEnabled(false);
                    }
                    else {
                        LogUtil.info("Actiy_Set_AboutUs", "检测服务器连接状态发生失败" + result);
                        ToastUtil.showToast(activity, "连接失败！");
                        updateServerUrl(activity.savedUrl);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + e.getMessage());
                    ToastUtil.showToast(activity, "连接失败！");
                }
                break;
            default:
                break;
        }
    }

    static void showToast(AtySet_AboutUs activity, String message) {
        ToastUtil.showToast(activity, message);
    }

    static boolean isNetworkAvailable(Context context) {
        return ViewFormatUtils.isNetworkAvailable(context);
    }

    /**
     * Zeroes the counter and always returns 0.
     */
    static int resetClickCounter() {
        clickCounter = 0;
        return 0;
    }

    static void updateServerUrl(String url) {
        ATradeApp.serverAddress = "http://" + url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtnBack:
                AtySet_AboutUs.this.onBackPressed();
                break;
            default:
                // Background taps land here because rootLayout uses this listener, and they zero
                // the counter.
                clickCounter = 0;
                break;
        }
    }
}
