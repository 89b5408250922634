// Stand-in for the CyberPay payment SDK's resend countdown (PayCheckVercodeView$2, a decompiled anonymous
// CountDownTimer): shows the seconds left on the get-code button, then restores the button.
package com.lanvelix.cyberpay.assist.ui.view;

import android.os.CountDownTimer;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.util.Util;

class PayCheckVercodeView$2 extends CountDownTimer {
    final PayCheckVercodeView vercodeView;

    PayCheckVercodeView$2(PayCheckVercodeView payCheckVercodeView, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        vercodeView = payCheckVercodeView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        vercodeView.sendCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        vercodeView.resetSendButton();
        if (Util.isEmpty(vercodeView.btnText)) {
            vercodeView.sendCodeButton.setText(
                    vercodeView.context.getString(R.string.cyberpay_common_get_vercode));
        } else {
            vercodeView.sendCodeButton.setText(vercodeView.btnText);
        }
    }
}
