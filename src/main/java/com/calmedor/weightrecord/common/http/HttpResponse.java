package com.calmedor.weightrecord.common.http;

import com.calmedor.weightrecord.mvvm.logic.network.ApiException;

/**
 * The server's reply envelope: {"result":{"code":0,"msg":"..."},"data":...}. Code 0 means success;
 * any other code comes with a message and usually no data.
 */
public class HttpResponse<T> {

    private Result result;
    private T data;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The data of a successful reply; a reply without result code 0 throws ApiException with the
     * server's code and message, so coroutine callers get the failure in their catch block.
     */
    public T apiData() {
        if (result == null) {
            throw new ApiException(-1, "no result");
        }
        if (result.getCode() != 0) {
            throw new ApiException(result.getCode(), result.getMsg() == null ? "" : result.getMsg());
        }
        return data;
    }

    @Override
    public String toString() {
        return "HttpResponse{result=" + result + ", data=" + data + '}';
    }

    public static class Result {
        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{code=" + code + ", msg='" + msg + "'}";
        }
    }
}
