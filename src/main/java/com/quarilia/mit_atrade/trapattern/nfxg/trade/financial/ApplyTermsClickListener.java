/*
 * Opens the terms activity from a link, passing the goods map held in the clicked view's tag and
 * the amount typed into the input. The amount is read at click time, so edits made after this
 * listener was built are included.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

/**
 * 申请书条款链接单击监听器：打开条款页，带上商品信息和已填写的申请数量
 */
final class ApplyTermsClickListener implements View.OnClickListener {

    final ApplyForFragment fragment;
    final EditText amountInput;

    ApplyTermsClickListener(ApplyForFragment fragment, EditText editApply) {
        this.fragment = fragment;
        this.amountInput = editApply;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(View v) {
        // XGAtyApplyTerms reads the goods map under "MAP" (for WAREID) and the amount under "NUM".
        SerializableMap serMap = new SerializableMap();
        // The cast throws ClassCastException if the tag holds anything but a Map.
        serMap.setMap((Map<String, String>) v.getTag());
        Intent intent = new Intent(fragment.getActivity(), XGAtyApplyTerms.class);
        intent.putExtra("MAP", serMap);
        intent.putExtra("NUM", amountInput.getText().toString().trim());
        fragment.startActivity(intent);
    }
}
