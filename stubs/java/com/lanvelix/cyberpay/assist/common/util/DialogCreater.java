// Stand-in for the CyberPay payment SDK's dialog helper
// (com.lanvelix.cyberpay.assist.common.util.DialogCreater): shows a plain one-button AlertDialog.
package com.lanvelix.cyberpay.assist.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogCreater {

    public static void showOneBtnDialogForErrorWithImg(Context context, String msg) {
        showOneBtnDialogForErrorWithImg(context, msg, null);
    }

    public static void showOneBtnDialogForErrorWithImg(Context context, String msg,
            DialogInterface.OnClickListener listener) {
        show(context, android.R.drawable.ic_dialog_alert, msg, listener);
    }

    public static void showOneBtnDialogForWranWithImg(Context context, String msg) {
        show(context, android.R.drawable.ic_dialog_info, msg, null);
    }

    private static void show(Context context, int icon, String msg,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setIcon(icon).setMessage(msg)
                .setPositiveButton("确定", listener).show();
    }
}
