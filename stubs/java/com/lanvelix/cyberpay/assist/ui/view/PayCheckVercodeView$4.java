// Stand-in for the CyberPay payment SDK's code request (PayCheckVercodeView$4, a decompiled anonymous
// Runnable run by ThreadUtil): there is no payment server, so it posts the progress message and then
// an error answer to the view's handler; no code is ever sent.
package com.lanvelix.cyberpay.assist.ui.view;

import android.os.Message;

import com.lanvelix.cyberpay.assist.model.ResponseInfo;

class PayCheckVercodeView$4 implements Runnable {
    final PayCheckVercodeView vercodeView;

    PayCheckVercodeView$4(PayCheckVercodeView payCheckVercodeView) {
        vercodeView = payCheckVercodeView;
    }

    @Override
    public void run() {
        vercodeView.handler.sendEmptyMessage(vercodeView.whatShowProgress);
        ResponseInfo responseInfo = new ResponseInfo("", "CPFO999", "支付服务不可用，未能发送验证码");
        Message.obtain(vercodeView.handler, vercodeView.whatVercodeError, responseInfo).sendToTarget();
    }
}
