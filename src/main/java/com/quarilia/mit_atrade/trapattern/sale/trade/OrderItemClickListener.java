/*
 * Detects a double tap on an order row and asks whether to revoke it. The last tapped order number
 * and tap time are kept on the fragment, so two taps on the same ORDERNO less than a second apart
 * count as a double tap. On a double tap the row becomes the fragment's selectedRow and a confirm
 * dialog shows its WARENAME, PRICE and NUM, with RevokeConfirmListener and RevokeCancelListener on
 * its buttons. Any other tap only records the order number and time.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final SaleSubscribeFragment fragment;

    OrderItemClickListener(SaleSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Position n maps to adapter item n - 1.
        Map<String, String> item = (Map<String, String>) fragment.adapter
                .getItem(position - 1);
        String itemNo = item.get("ORDERNO");
        //判断双击
        if (itemNo.equals(fragment.lastOrderNo)
                && Math.abs(fragment.lastClickTime - System.currentTimeMillis()) < 1000L) {
            // Clearing both values means a third quick tap starts over instead of opening a second
            // dialog.
            fragment.lastClickTime = 0;
            fragment.lastOrderNo = null;
            // RevokeOrderTask later reads selectedRow to build the revoke request.
            fragment.selectedRow = item;
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(
                    fragment.context);
            LayoutInflater inflater = LayoutInflater.from(fragment.context);
            View view2 = inflater.inflate(
                    R.layout.subquery_revoke_confirm_order_dialog, null);
            ((TextView) view2.findViewById(R.id.kind_id))
                    .setText(fragment.selectedRow.get("WARENAME"));
            ((TextView) view2.findViewById(R.id.kind_price))
                    .setText(fragment.selectedRow.get("PRICE"));
            ((TextView) view2.findViewById(R.id.kind_num))
                    .setText(fragment.selectedRow.get("NUM"));

            builder.setContentView(view2);
            builder.setMessage("撤销本次团购？");
            builder.setPositiveButton("确定", new RevokeConfirmListener(fragment));
            builder.setNegativeButton("取消", new RevokeCancelListener(fragment));
            builder.create().show();
        } else {
            fragment.lastOrderNo = item.get("ORDERNO");
            fragment.lastClickTime = System.currentTimeMillis();
        }
    }
}
