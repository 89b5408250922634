/*
 * Removes the checked codes from the edit list one row per run, posting itself again on the
 * activity's handler every 200 ms until selectedCodes is empty. Each run scans the adapter for the
 * first item whose string form is in the set, drops that code from the set and that row from the
 * list, and stops scanning. Once the set is empty, the delete button goes back to its plain gray
 * state.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class DeleteSelectedRunnable implements Runnable {
    DeleteSelectedRunnable(DeleteClickListener editor) {
        this.owner = editor;
    }

    final DeleteClickListener owner;

    @Override
    public final void run() {
        for (int i = 0; i < owner.activity.listView.getAdapter().getCount(); i++) {
            if (owner.activity.selectedCodes.contains(owner.activity.listView.getAdapter().getItem(i).toString())) {
                owner.activity.selectedCodes.remove(owner.activity.listView.getAdapter().getItem(i).toString());
                LogUtil.info("ActiyEditOptional", owner.activity.listView.getAdapter().getItem(i).toString());
                owner.activity.listView.removeItem(i);
                break;
            }
        }

        if (owner.activity.selectedCodes.isEmpty()) {
            owner.activity.deleteButton.setText("删除");
            owner.activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
        }


        if (!owner.activity.selectedCodes.isEmpty()) {
            // One removal per tick, so three selected rows take three runs spread 200 ms apart.
            owner.activity.handler.postDelayed(this, 200);
        } else {
            owner.activity.handler.removeCallbacks(owner.activity.refreshTask);
            owner.activity.handler = null;
        }
    }
}
