/*
 * Checked exception for server replies that break the agreed format; its message is the code, a
 * colon, and then the text.
 */
package com.quarilia.mit_atrade.commons.exception;

/**
 * 服务器返回的数据不符合约定时抛出的异常
 */
public class ResponseException extends Exception {

    private static final long serialVersionUID = 1L;

    /** 返回数据格式错误 */
    public static final int ERROR_CODE = -1;

    public static final String ERROR_MESSAGE = "服务器返回数据格式错误";

    /**
     * Aliases of ERROR_CODE and ERROR_MESSAGE with the same values.
     */
    public static final int CODE_INVALID_RESPONSE = ERROR_CODE;

    public static final String MSG_INVALID_RESPONSE = ERROR_MESSAGE;

    /**
     * 错误码放在消息前面，如 "-1:服务器返回数据格式错误"
     */
    public ResponseException(int code, String message) {
        super(code + ":" + message);
    }
}
