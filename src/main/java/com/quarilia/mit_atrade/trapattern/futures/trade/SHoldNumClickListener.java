/*
 * Sorts the summary list by "SHOLDNUM" when sHoldNumAvgPriceButton is tapped. It clears
 * summaryViews first, then runs the SortRequest built by preOrderLoader.setupSortButton on a new
 * RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class SHoldNumClickListener implements android.view.View.OnClickListener
{
  final PreOrdersFragment fragment;
  
  SHoldNumClickListener(PreOrdersFragment fragment1)
  {
    fragment = fragment1;
  }
  
  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.summaryViews);
    
    SortRequest sortTask = new SortRequest();
    // summarySortState is shared with the other summary sort listeners; 0 becomes 1 and any other
    // value becomes 0.
    if (fragment.summarySortState == 0) {
      fragment.summarySortState = 1;
    } else {
      fragment.summarySortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.sHoldNumAvgPriceToggle, fragment.summarySortState, fragment.summaryProgressBar, "SHOLDNUM", fragment.summaryAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
