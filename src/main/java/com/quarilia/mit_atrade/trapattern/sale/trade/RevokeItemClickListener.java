/*
 * Toggles a revocable order row when it is tapped. The row's checkbox and background flip, and a
 * 10007 message carrying the checkbox tag tells RevokeHandler to add that key to the fragment's
 * selection or remove it.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

final class RevokeItemClickListener implements AdapterView.OnItemClickListener
{
    final SaleRevokeFragment fragment;

    RevokeItemClickListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final void onItemClick(AdapterView<?> adapterView, View itemView,
            int position, long id)
    {
        // The list position is one past the dataList index. Rows whose STATUS is D or C are not
        // toggled and send nothing.
        if (!"D"
            .equals(((Map) fragment.dataList
                .get((int) (position - 1))).get("STATUS"))
            && !"C"
                .equals(((Map) fragment.dataList.get(position - 1))
                    .get("STATUS")))
        {
            Message msg = fragment.handler8
                .obtainMessage(10007);
            // The checkbox state, not the selection set, decides the direction: a checked row
            // sends 20003 and an unchecked one sends 20002.
            CheckBox checked = (CheckBox) itemView.findViewById(R.id.cb_selected);
            if (checked.isChecked())
            {
                checked.setChecked(false);
                msg.arg1 = 20003;
                itemView.setBackgroundResource(R.drawable.bg_list_item);
                msg.obj = checked.getTag();
            }
            else
            {
                checked.setChecked(true);
                msg.arg1 = 20002;
                itemView.setBackgroundResource(R.drawable.bg_list_item_active);
                msg.obj = checked.getTag();
            }
            msg.sendToTarget();
        }
    }
}
