/*
 * Click handler for the second sort toggle. It clears the first and third sort states to 0, so at
 * most one state is nonzero, flips its own state between 1 and 2, then reports the change through
 * TradePanel.onSecondSortChanged.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;

final class SecondToggleListener implements View.OnClickListener
{
    final TradePanel panel;

    SecondToggleListener(TradePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view)
    {
        this.panel.firstSortState = 0;
        this.panel.thirdSortState = 0;
        // States 0 and 2 switch to 1, any other state switches to 2
        if (this.panel.secondSortState != 0 && this.panel.secondSortState != 2)
        {
            this.panel.secondSortState = 2;
        }
        else
        {
            this.panel.secondSortState = 1;
        }
        TradePanel.onSecondSortChanged(this.panel);
    }
}
