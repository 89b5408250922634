// Stand-in for the CyberPay payment SDK's server answer (com.lanvelix.cyberpay.assist.model.ResponseInfo).
package com.lanvelix.cyberpay.assist.model;

public class ResponseInfo {

    private final String respCode;
    private final String retCode;
    private final String retMsg;

    public ResponseInfo(String respCode, String retCode, String retMsg) {
        this.respCode = respCode;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    @Override
    public String toString() {
        return retMsg + "（" + retCode + "）";
    }
}
