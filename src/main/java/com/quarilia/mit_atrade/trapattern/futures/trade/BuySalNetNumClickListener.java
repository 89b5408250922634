/*
 * Handles a tap on the NETNUM column of the pre-order summary list. It resets the summary views,
 * flips summarySortState, lets the fragment's preOrderLoader fill the request with the toggle, the
 * progress bar and the adapter, and runs it on a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;

/**
 * Sorts the summary list by NETNUM, flipping direction on every click.
 */
final class BuySalNetNumClickListener implements android.view.View.OnClickListener
{

  final PreOrdersFragment fragment;

  BuySalNetNumClickListener(PreOrdersFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    RequestTask.resetViews(fragment.summaryViews);

    SortRequest sortTask = new SortRequest();
    // From 0 the tap sends 1. Any other value, even an unexpected one, becomes 0, so the state
    // always ends up as 0 or 1.
    if (fragment.summarySortState == 0) {
      fragment.summarySortState = 1;
    } else {
      fragment.summarySortState = 0;
    }
    fragment.preOrderLoader.setupSortButton(sortTask, fragment.buySalNetNumToggle, fragment.summarySortState, fragment.summaryProgressBar, "NETNUM", fragment.summaryAdapter);
    new RequestTask().execute(new SortRequest[] { sortTask });
  }
}
