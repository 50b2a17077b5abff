// Stand-in for Umeng push (com.umeng.message.common.inter.ITagManager): the tag result type.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public String status;
        public int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }
    }
}
