/*
 * Submits the opposite-side order for the selected entry when the dialog is confirmed. The ware,
 * contract number and contract date come from orderData, the price and amount come from the two
 * text inputs, and the request map is handed to the owner's SubmitTask while the loading dialog
 * shows.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;

import java.util.HashMap;
import java.util.Map;

final class ConfirmOrderClickListener implements DialogInterface.OnClickListener {
    final XsjyAtyGpTrun owner;

    ConfirmOrderClickListener(XsjyAtyGpTrun trun) {
        owner = trun;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The trade button is enabled again before anything else, so it comes back no matter how
        // the submit turns out.
        owner.gpButton.setEnabled(true);
        dialog.dismiss();
        Map<String, String> val = new HashMap<>();
        val.put("WAREID", "" + owner.orderData.get("WAREID"));
        val.put("CONTNO", "" + owner.orderData.get("CONTNO"));
        val.put("CONTDATE", "" + owner.orderData.get("CONTDATE"));
        val.put("PRICE", owner.priceInput.getText().toString());
        val.put("NUM", owner.gpNumInput.getText().toString());
        // hideFlag is "0" or "1", as set by HideSwitchListener.
        val.put("HIDE", owner.hideFlag);

        // A buy entry ("B") is answered with a sell, and any other value, including a missing one,
        // gives "B".
        if ("B".equals(owner.orderData.get("BUYORSAL"))) {
            val.put("BUYORSAL", "S");
        } else {
            val.put("BUYORSAL", "B");
        }

        // AUTOBS takes the stored xsjyopenorcolse preference when it is non-empty, and an empty or
        // missing value falls back to "0".
        if (!"".equals(PrefUtil.getString(owner, "xsjyopenorcolse"))
                && PrefUtil.getString(owner, "xsjyopenorcolse") != null) {
            val.put("AUTOBS", PrefUtil.getString(owner, "xsjyopenorcolse"));
        } else {
            val.put("AUTOBS", "0");
        }

        XsjyAtyGpTrun.SubmitTask submitTask = owner.new SubmitTask();
        LoadingDialog2 loadingDialog = owner.loadingDialog;
        LoadingDialog2.setTitleText("操作已经提交");
        LoadingDialog2 loadingDialog1 = owner.loadingDialog;
        LoadingDialog2.setMessageText("请稍候……");
        // The dialog is shown before execute so it is already visible while the task runs.
        owner.loadingDialog.show();
        submitTask.execute(val);
        dialog.dismiss();
    }
}
