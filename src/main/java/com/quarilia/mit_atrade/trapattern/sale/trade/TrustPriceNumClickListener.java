/*
 * Re-sorts the revoke list by the NUM field when the price-and-quantity header is tapped, in the
 * same steps as the status sort. The selection and button are reset, both arrows are reset, the
 * shared sortOrder is flipped, and the presenter binds a SortRequest to this arrow, which runs on
 * a new RequestTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SortRequest;
import com.quarilia.mit_atrade.trapattern.common.sort.RequestTask;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class TrustPriceNumClickListener implements View.OnClickListener
{
    final SaleRevokeFragment fragment;

    TrustPriceNumClickListener(SaleRevokeFragment saleRevokeFragment)
    {
        fragment = saleRevokeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.adapter.clearViews();
        // The selection is emptied along with the adapter's views, so no checked key outlives the
        // re-sort.
        fragment.selectedSerials.clear();

        fragment.revokeButton.setText("确认撤单");
        fragment.revokeButton.setBackgroundResource(R.drawable.bg_btn_gray);

        RequestTask.resetViews(fragment.sortArrows);

        SortRequest sortRequest = new SortRequest();
        if (fragment.sortOrder == 0)
            fragment.sortOrder = 1;
        else
            fragment.sortOrder = 0;
        fragment.presenter.bindSortArrow(sortRequest, fragment.trustPriceNumImageButton,
                fragment.sortOrder, fragment.progressBar, "NUM",
                fragment.adapter);

        new RequestTask().execute(new SortRequest[] { sortRequest });
    }
}
