package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Intent;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;
import com.quarilia.mit_atrade.trapattern.stoplimit.trade.XGAtyFragmentTransaction;

import java.util.Map;

/**
 * 持仓列表"采购"按钮单击监听器：打开农副交易界面的采购页，并带上该行持仓
 */
final class OwnBuyClickListener implements View.OnClickListener {

    final OwnListAdapter adapter;
    final Map<String, String> item;

    OwnBuyClickListener(OwnListAdapter adapter, Map<String, String> item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The trade screen selects the ware of the current NFXG pattern, and prefills the quantity
        // from RHNUMBER of the row handed over under "MAP".
        ATradeApp.tradeConfig.getPatternInfo(PatternType.NFXG).setWareId(item.get("WAREID"));
        // The ware id is set before startActivity, so the trade screen sees it when it starts.
        SerializableMap serMap = new SerializableMap();
        serMap.setMap(item);
        // adapter.context should be an Activity, because the intent carries no
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(adapter.context, XGAtyFragmentTransaction.class);
        intent.putExtra("MAP", serMap);
        // "B" opens the purchase side. OwnSellClickListener sends "S" with the same extras, so
        // change both together.
        intent.putExtra("buyorsale", "B");
        adapter.context.startActivity(intent);
    }
}
