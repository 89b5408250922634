/*
 * Result listener that shows the reported message in the fragment's confirm dialog whatever the
 * code; ZhaipaiHandler uses it for a 10007 reply that has a state but is not a success.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ShowMessageCallbackC implements ResponseHandler.ResultListener {
    final ZhaipaiFragment fragment;

    ShowMessageCallbackC(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resultCode, String message) {
        fragment.showConfirmDialog(fragment.getActivity(), message);
    }
}
