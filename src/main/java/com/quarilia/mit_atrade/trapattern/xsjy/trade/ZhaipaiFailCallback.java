/*
 * Shows the result string of a ResponseHandler reply as a toast on the owning XsyjAtyZhaipaiTrun,
 * and ignores the code.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ZhaipaiFailCallback implements ResponseHandler.ResultListener {
    final XsyjAtyZhaipaiTrun owner;

    ZhaipaiFailCallback(XsyjAtyZhaipaiTrun trun) {
        owner = trun;
    }

    @Override
    public final void onResult(int code, String result) {
        owner.showToast(owner, result);
    }
}
