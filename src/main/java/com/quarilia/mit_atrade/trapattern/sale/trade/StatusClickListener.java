/*
 * Re-sorts the revoke list by STATUS when the status header is tapped. It clears the row selection
 * and the revoke button state, resets both arrows, and flips the fragment's shared sortOrder
 * between 0 and 1. The presenter then fills a SortRequest for the status arrow, which runs on a
 * new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class StatusClickListener implements View.OnClickListener
{
    final SaleRevokeFragment fragment;

    StatusClickListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.adapter.clearViews();
        fragment.selectedSerials.clear();

        fragment.revokeButton.setText("确认撤单");
        fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

        RequestTask.resetViews(fragment.sortArrows);

        SortRequest sortRequest = new SortRequest();
        if (fragment.sortOrder == 0)
            fragment.sortOrder = 1;
        else
            fragment.sortOrder = 0;
        fragment.presenter.bindSortArrow(sortRequest, fragment.statusImageButton, fragment.sortOrder,
                fragment.progressBar, "STATUS", fragment.adapter);

        // A new RequestTask is made each time because an AsyncTask runs only once.
        new RequestTask().execute(new SortRequest[] { sortRequest });
    }
}
