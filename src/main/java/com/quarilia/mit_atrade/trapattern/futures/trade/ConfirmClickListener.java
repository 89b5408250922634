/*
 * Positive-button handler of the transfer dialog. It checks the edited price and builds a request
 * from the fields of fragment.selectedOrder plus the edited price and number. It then shows the
 * shared loading dialog and starts a SubmitTransferTask, whose onPostExecute reports the outcome
 * and dismisses that dialog.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;

import java.util.HashMap;
import java.util.Map;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final EditText priceEdit;
    final EditText numEdit;

    ConfirmClickListener(PreOrdersFragment fragment, EditText priceEdit, EditText numEdit) {
        this.fragment = fragment;
        this.priceEdit = priceEdit;
        this.numEdit = numEdit;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Any button other than the positive one just closes the dialog.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            return;
        }
        EditText editText = priceEdit;
        // A non-numeric price shows a toast and returns before dismiss() is reached, so no task is
        // started.
        if (!NumberUtils.isNumeric(editText.getText().toString())) {
            fragment.showToast("输入价格错误！");
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("WAREID", fragment.selectedOrder.get("WAREID"));
        paramMap.put("CONTNO", fragment.selectedOrder.get("CONTNO"));
        paramMap.put("CONTDATE", fragment.selectedOrder.get("CONTDATE"));
        paramMap.put("PRICE", editText.getText().toString());
        paramMap.put("NUM", numEdit.getText().toString());
        // The request carries the opposite direction: "B" becomes "S", and any other value, null
        // included, becomes "B".
        if ("B".equals(fragment.selectedOrder.get("BUYORSAL"))) {
            paramMap.put("BUYORSAL", "S");
        } else {
            paramMap.put("BUYORSAL", "B");
        }

        PreOrdersFragment.SubmitTransferTask task =
                fragment.new SubmitTransferTask();
        LoadingDialog2 loadingDialog2 = fragment.loadingDialog;
        loadingDialog2.setTitleText("操作已经提交");
        loadingDialog2 = fragment.loadingDialog;
        loadingDialog2.setMessageText("请稍候……");
        // The loading dialog is shown before the task starts, because onPostExecute dismisses it
        // when the task finishes.
        fragment.loadingDialog.show();
        task.execute(new Map[] {paramMap});
        dialog.dismiss();
    }

    final PreOrdersFragment fragment;
}
