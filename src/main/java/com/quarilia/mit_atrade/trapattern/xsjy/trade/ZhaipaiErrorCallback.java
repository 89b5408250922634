package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * Same forwarding as ZhaipaiFailCallback: the code is ignored and the owner receives only the
 * result string.
 */
final class ZhaipaiErrorCallback implements ResponseHandler.ResultListener {
    final XsyjAtyZhaipaiTrun owner;

    ZhaipaiErrorCallback(XsyjAtyZhaipaiTrun trun) {
        owner = trun;
    }

    /**
     * code is never read, so failures with different codes look the same to the user.
     */
    @Override
    public final void onResult(int code, String result) {
        owner.showToast(owner, result);
    }
}
