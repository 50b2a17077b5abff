// Stand-in for Umeng AIRec (com.umeng.airec.RecAgent): no recommendation service here; the biz id,
// user and login state are held, and behaviours (click, like, expose ...) are logged.
package com.umeng.airec;

import android.util.Log;

public final class RecAgent {
    private static String recBizId;
    private static String userId;
    private static boolean login;

    public enum BHV_EVT_TYPE {
        expose, click, like, unlike, comment, collect, share
    }

    private RecAgent() {
    }

    public static void setRecBizId(String bizId) {
        recBizId = bizId;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setLogin(boolean isLogin) {
        login = isLogin;
    }

    /** Records a behaviour on a recommended item, identified by the trace it was served with. */
    public static void recordBehavior(String traceId, String traceInfo, BHV_EVT_TYPE type, String bizId) {
        Log.d("RecAgent", type + " biz=" + (bizId != null ? bizId : recBizId) + " user="
                + (login ? userId : "guest") + " trace=" + traceId + "/" + traceInfo);
    }
}
