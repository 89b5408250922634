/*
 * Handles a row checkbox toggle: it highlights or restores the row background and sends a message
 * with what 10007 to the owning RevokeAdapter's handler, with arg1 20002 when checked or 20003
 * when unchecked and the checkbox tag as obj.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class RevokeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final RevokeAdapter adapter;

    RevokeCheckedListener(RevokeAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Message message = this.adapter.handler.obtainMessage(10007);
        // In both branches the checkbox's grandparent must be a LinearLayout, otherwise the cast
        // throws ClassCastException before the message is sent.
        if (isChecked)
        {
            // 选中
            message.arg1 = 20002;

            // List子项被选中时, 背景色变化
            LinearLayout layout = (LinearLayout) buttonView.getParent().getParent();
            layout.setBackgroundResource(R.drawable.bg_list_item_active);

            message.obj = buttonView.getTag();
        }
        else
        {
            // 非选中
            message.arg1 = 20003;

            // List子项取消选中时, 恢复背景色
            LinearLayout layout = (LinearLayout) buttonView.getParent().getParent();
            layout.setBackgroundResource(R.drawable.bg_list_item);

            message.obj = buttonView.getTag();
        }
        message.sendToTarget();
    }
}
