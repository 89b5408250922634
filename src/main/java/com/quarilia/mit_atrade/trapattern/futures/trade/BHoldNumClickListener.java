/*
 * Sorts the summary list by "BHOLDNUM" when bHoldNumAvgPriceButton is tapped. It clears
 * summaryViews first, then runs the SortRequest built by preOrderLoader.setupSortButton on a new
 * RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class BHoldNumClickListener implements android.view.View.OnClickListener
{
  
  final PreOrdersFragment fragment;
  
  BHoldNumClickListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.summaryViews);
    
    SortRequest sortTask = new SortRequest();
    // summarySortState is shared by all summary sort listeners, so a tap flips whatever direction
    // the last of them left.
    if (fragment.summarySortState == 0) {
      fragment.summarySortState = 1;
    } else {
      fragment.summarySortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.bHoldNumAvgPriceToggle, fragment.summarySortState, fragment.summaryProgressBar, "BHOLDNUM", fragment.summaryAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
