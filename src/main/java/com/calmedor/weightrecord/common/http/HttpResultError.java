package com.calmedor.weightrecord.common.http;

/**
 * A reply whose result code ends the request for every caller (see {@link #CODE_TOKEN_INVALID}),
 * raised by the converter in place of the reply so that it reaches onError.
 */
public class HttpResultError extends RuntimeException {

    /**
     * The login token is no longer valid (UserSession logs the user out on it).
     */
    public static final int CODE_TOKEN_INVALID = 1010;

    private final int code;

    public HttpResultError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
