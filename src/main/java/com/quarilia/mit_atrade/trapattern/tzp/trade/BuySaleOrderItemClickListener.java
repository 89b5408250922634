/*
 * On a click in the holdings list, finds the spinner item whose WAREID matches the clicked row in
 * otherOrdersAdapter. It moves the highlight to that view, sets the suppress mark so the ware
 * change keeps it, and changes the spinner only when a different item is selected.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 采购销售库存列表点击：高亮该行，并让品种选择框选中同一品种
 */
final class BuySaleOrderItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TradeOrderFragment fragment;

    BuySaleOrderItemClickListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Map<String, String> row = this.fragment.otherOrdersAdapter.getItem(position);
        // Every matching spinner item is handled, since there is no break; without a match the
        // click has no effect.
        for (int i = 0; i < this.fragment.wareAdapter.getCount(); i++)
        {
            Map<String, String> ware = (Map<String, String>) this.fragment.wareAdapter.getItem(i);
            if (ware.get("WAREID").equals(row.get("WAREID")))
            {
                this.fragment.selectedRow = TradeOrderFragment.switchHighlight(this.fragment.selectedRow, view);
                // Keeps the highlight when the spinner change below reaches applySelectedWare.
                TradeOrderFragment.markSuppressHighlight(this.fragment);
                // If the ware is already selected, the spinner is left alone and only the
                // highlight moves.
                if (this.fragment.wareSpinner.getSelectedItemPosition() != i)
                {
                    this.fragment.wareSpinner.setSelection(i, true);
                }
            }
        }
    }
}
