/*
 * Result listener whose onResult ignores the code and shows the message in the fragment's confirm
 * dialog; ZhaipaiHandler passes it when a 10010 reply fails hasState.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ShowMessageCallbackA implements ResponseHandler.ResultListener {
    final ZhaipaiFragment fragment;

    ShowMessageCallbackA(ZhaipaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(int resultCode, String message) {
        fragment.showConfirmDialog(fragment.getActivity(), message);
    }
}
