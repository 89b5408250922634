/*
 * Sorts the detail list by "HOLDLOSS" when bailMoneyLoseButton is tapped. It clears contPriceViews
 * first, then runs the SortRequest built by preOrderLoader.setupSortButton on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class BailMoneyLoseClickListener implements android.view.View.OnClickListener
{
  final PreOrdersFragment fragment;
  
  BailMoneyLoseClickListener(PreOrdersFragment fragment1)
  {
    fragment = fragment1;
  }
  
  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.contPriceViews);
    
    SortRequest sortTask = new SortRequest();
    // contPriceSortState is shared with ContPriceNumClickListener: 0 becomes 1 and any other value
    // becomes 0.
    if (fragment.contPriceSortState == 0) {
      fragment.contPriceSortState = 1;
    } else {
      fragment.contPriceSortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.bailMoneyLoseToggle, fragment.contPriceSortState, fragment.ordersDetailProgressBar, "HOLDLOSS", fragment.ordersDetailAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
