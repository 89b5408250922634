/*
 * Handles taps on the second title column: it clears the other two sort states, toggles
 * sortStateTwo, and sorts the holdings on CANSNUM under the matching arrow.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class OwnSortClickListener implements android.view.View.OnClickListener {
	final OwnPositionFragment outer;

	OwnSortClickListener(OwnPositionFragment fragment) {
		outer = fragment;
	}

	@Override
	public final void onClick(View view) {
		SortRequest sortTask;
		outer.sortStateThree = 0;
		outer.sortStateFour = 0;
		// Taps cycle from 0 to 1 (up arrow, TYPE_ALT), then to 2 (down arrow, TYPE_DEFAULT), then
		// back to 1; this listener never returns the column to unsorted.
		if (outer.sortStateTwo == 0 || outer.sortStateTwo == 2) {
			outer.sortStateTwo = 1;
		} else {
			outer.sortStateTwo = 2;
		}
		RequestTask.resetViews(outer.sortArrows);
		if (outer.sortStateTwo != 0) {
			if (outer.sortStateTwo == 1) {
				outer.sortArrowTwo.setImageResource(R.drawable.ic_arrow_up);
				outer.sortArrowTwo.setVisibility(View.VISIBLE);
				sortTask = new SortRequest(
						SortRequest.TYPE_ALT,
						"CANSNUM", outer.adapter);
			} else {
				outer.sortArrowTwo.setImageResource(R.drawable.ic_arrow_down);
				outer.sortArrowTwo.setVisibility(View.VISIBLE);
				sortTask = new SortRequest(
						SortRequest.TYPE_DEFAULT,
						"CANSNUM", outer.adapter);
			}
			new RequestTask()
					.execute(new SortRequest[]{sortTask});
		}
	}
}
