/*
 * Turns a tap on a revoke row into a selection toggle. It flips the row's checkbox and background,
 * then sends message 10007 carrying the checkbox tag. arg1 is 20002 to select or 20003 to
 * deselect, and RevokeHandler updates selectedKeys and the button label from it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 列表点击事件监听
 *
 * @see AdapterView.OnItemClickListener
 */
final class RevokeItemClickListener implements AdapterView.OnItemClickListener {

    final RevokeOrderFragment fragment;

    RevokeItemClickListener(RevokeOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Message msg = fragment.handler.obtainMessage(10007);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
        // The checkbox state before the tap sets the direction: a checked box means this tap
        // deselects.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            msg.arg1 = 20003;
            view.setBackgroundResource(R.drawable.bg_list_item);
            msg.obj = checkBox.getTag();
        } else {
            checkBox.setChecked(true);
            msg.arg1 = 20002;
            view.setBackgroundResource(R.drawable.bg_list_item_active);
            msg.obj = checkBox.getTag();
        }

        msg.sendToTarget();
    }
}
