package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * Shows the message handed to onResult in the fragment's confirm dialog and ignores the integer
 * code; ZhaiPaiHandler uses it for trade notices that carry no state.
 */
final class ZhaiPaiInfoCallback implements ResponseHandler.ResultListener {

    ZhaiPaiInfoCallback(ZhaiPaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int i, String s) {
        fragment.showConfirmDialog(fragment.getActivity(), s);
    }

    private final ZhaiPaiFragment fragment;
}
