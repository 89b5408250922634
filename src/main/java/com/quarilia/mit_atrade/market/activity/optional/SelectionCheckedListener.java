/*
 * Checkbox listener in the edit list's ItemAdapter that keeps the editor's selectedCodes and its
 * delete button in step with the user's checks. The row's code is read from the checkbox tag:
 * checking adds it and unchecking removes it. The button then shows the selected count on an
 * active background, or the plain text on gray once the set is empty.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.widget.CompoundButton;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class SelectionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    SelectionCheckedListener(AtyEditOptional.ItemAdapter adapter) {
        this.owner = adapter;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional.ItemAdapter owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        /**
         * 该处方法等同于点击事件
         */

        if (buttonView.isPressed()) {

            // Only changes made while the button is pressed reach here, so programmatic setChecked
            // calls leave the selection alone.
            if (isChecked) {
                owner.editor.selectedCodes.add(buttonView.getTag().toString());
            } else {
                owner.editor.selectedCodes.remove(buttonView.getTag().toString());
            }

            if (owner.editor.selectedCodes.size() > 0) {
                //修改删除按钮的样式
                owner.editor.deleteButton.setText("删除选中的" + owner.editor.selectedCodes.size() + "条记录");
                owner.editor.deleteButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
            } else {
                owner.editor.deleteButton.setText("删除");
                owner.editor.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
            }

        }
    }

}
