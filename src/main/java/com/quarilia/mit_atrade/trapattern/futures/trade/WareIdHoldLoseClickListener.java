/*
 * Sorts the summary list by "HOLDLOSE" when wareIdHoldLoseButton is tapped. It clears summaryViews
 * first, then runs the SortRequest built by preOrderLoader.setupSortButton on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

final class WareIdHoldLoseClickListener implements android.view.View.OnClickListener
{
  final PreOrdersFragment fragment;
  
  WareIdHoldLoseClickListener(PreOrdersFragment fragment1)
  {
    fragment = fragment1;
  }
  
  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.summaryViews);
    
    SortRequest sortTask = new SortRequest();
    // Each tap reverses the shared summarySortState, and the new value is the direction passed to
    // setupSortButton.
    if (fragment.summarySortState == 0) {
      fragment.summarySortState = 1;
    } else {
      fragment.summarySortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.wareIdHoldLoseToggle, fragment.summarySortState, fragment.summaryProgressBar, "HOLDLOSE", fragment.summaryAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
