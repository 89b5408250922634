/*
 * One button of the server settings dialog has two jobs, picked by its label. Labelled "测试连接", it
 * tests the entered host on a ServerCheckThread. With any other label it saves the host to
 * serverConfig and updates the server URL. Both jobs read the address and port fields when the
 * click happens.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * 关于我们界面：系统参数对话框－确定按钮处理
 */
final class ServerTestClickListener implements View.OnClickListener {
    final AtySet_AboutUs activity;

    ServerTestClickListener(AtySet_AboutUs activity) {
        this.activity = activity;
    }

    /**
     * 系统参数对话框－确定按钮处理
     */
    @Override
    public final void onClick(View v) {
        String hostAddress = activity.ipEdit.getText().toString();
        String hostPort = activity.portEdit.getText().toString();
        // Only the exact label "测试连接" means test; any other label, including one set after a test,
        // means save.
        int hostState = activity.okButton.getText().equals("测试连接") ? 1 : 0;

        if (hostState == 1) {
            // 判断请求信息的正确性
            if (hostAddress.equals("") || hostPort.equals("")) {
                // In test mode an empty address or port clears the stored settings and closes the
                // dialog instead of testing.
                activity.serverConfig.clear();
                AtySet_AboutUs.showToast(activity, "网络参数配置已清空！");
                if (null != activity.serverDialog) {
                    activity.serverDialog.dismiss();
                }
                return;
            }

            // 发送请求信息
            activity.host = hostAddress + ":" + hostPort;
            activity.startTime = SystemClock.elapsedRealtime();
            // ServerCheckThread is an inner class, so it needs the activity instance to be
            // created.
            AtySet_AboutUs.ServerCheckThread handler = activity.new ServerCheckThread((byte) 0);
            handler.start();
        } else {
            // 保存请求信息
            activity.serverConfig.clear();
            if (!hostAddress.equals("") && !hostPort.equals("")) {
                activity.serverConfig.write("Server=http://" + hostAddress + ":" + hostPort);
                AtySet_AboutUs.updateServerUrl(hostAddress + ":" + hostPort);
            }

            // 关闭对话框
            if (null != activity.serverDialog) {
                activity.serverDialog.dismiss();
            }
        }
    }
}
