/*
 * Receives the revoke result that SaleTradeHelper posts with code 10009: it closes the loading
 * dialog, then on success shows a confirmation and reloads the order list, and otherwise passes
 * the reply to the fragment's session handling. Other message codes are ignored.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;

import java.util.Map;

final class SubscribeHandler extends Handler {
    final SaleSubscribeFragment fragment;

    SubscribeHandler(SaleSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10009:
                // Dismissed before the reply is checked, so the dialog closes even when obj is
                // null or not a map.
                fragment.loadingDialog.dismiss();
                // A failed cast or other exception while handling the reply is printed and
                // dropped.
                try {
                    if (msg.obj != null) {
                        Map<String, String> obj = (Map<String, String>) msg.obj;

                        if (ViewFormatUtils.isSuccess(obj)) {
                            fragment.showConfirmDialog(fragment.context, "撤单成功");
                            fragment.loadSubscribeList();
                        } else {
                            fragment.session.handle(null, fragment.context,
                                    obj, true);
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
