package com.calmedor.weightrecord.common.http;

/**
 * A request outcome a view model passes to its screen (KBaseActivity/KBaseFragment.handleEvent):
 * the result code and the message to show.
 */
public class HttpMessage {

    private final int code;
    private final String msg;

    public HttpMessage(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
