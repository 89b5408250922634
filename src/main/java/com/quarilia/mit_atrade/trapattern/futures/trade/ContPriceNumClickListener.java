/*
 * Sorts the detail list by "NUM" when contPriceNumButton is tapped. It clears contPriceViews
 * first, then runs the SortRequest built by preOrderLoader.setupSortButton on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class ContPriceNumClickListener implements android.view.View.OnClickListener
{
  final PreOrdersFragment fragment;
  
  ContPriceNumClickListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.contPriceViews);
    
    SortRequest sortTask = new SortRequest();
    // The direction flag is shared with BailMoneyLoseClickListener, so switching between the two
    // buttons keeps flipping one value.
    if (fragment.contPriceSortState == 0) {
      fragment.contPriceSortState = 1;
    } else {
      fragment.contPriceSortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.contPriceNumToggle, fragment.contPriceSortState, fragment.ordersDetailProgressBar, "NUM", fragment.ordersDetailAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
