/*
 * Shows the message handed to onResult in the fragment's confirm dialog and ignores the integer
 * code; ZhaiPaiHandler uses it for trade results whose state is not a success.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ZhaiPaiDismissCallback implements ResponseHandler.ResultListener {

    ZhaiPaiDismissCallback(ZhaiPaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int i, String s) {
        fragment.showConfirmDialog(fragment.getActivity(), s);
    }

    private final ZhaiPaiFragment fragment;
}
