/*
 * Routes push notification data into app screens. launchFromPushJson parses the push JSON into a
 * PushMessageBean and starts WelcomeActivity with it as an extra. handleJumpIntent reads that bean
 * back from an intent under the same key and picks a target by its action.
 */
package com.calmedor.weightrecord.util;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.common.bean.PushMessageBean;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.ui.WelcomeActivity;
import com.calmedor.weightrecord.ui.web.WeekReportWebActivity;

import java.io.Serializable;

public class PushJumpUtils {


    public static void handleJumpIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The key matches JUMP_DATA_KEY; the cast assumes the extra is a PushMessageBean.
        Serializable serializableExtra = intent.getSerializableExtra("KEY_JUMP_DATA");
        if (serializableExtra == null) return;
        PushMessageBean pushMessageBean = (PushMessageBean) serializableExtra;

        // A web action opens the bean's URL, weekreport_web opens the bundled week report page
        // with the bean's date number, weight_alert only records a click event, and any other
        // action does nothing.
        if ("web".equals(pushMessageBean.getAction())) {
            WeekReportWebActivity.to(MainApplication.mContext, pushMessageBean.getUrl(), true);
        } else if ("weekreport_web".equals(pushMessageBean.getAction())) {
            WeekReportWebActivity.to(MainApplication.mContext, "file:///android_asset/weekReport/page/index.html", pushMessageBean.getDatenum());
        } else if ("weight_alert".equals(pushMessageBean.getAction())) {
            EventTracker.onEvent("c_weighttips_click");
        }
    }


    public static final String JUMP_DATA_KEY = "KEY_JUMP_DATA";
    public static final int JUMP_TYPE_ONE = 1;
    public static final int JUMP_TYPE_TWO = 2;
    public static final int JUMP_TYPE_THREE = 3;

    public static void launchFromPushJson(String json){
        if(StringUtils.isNotEmpty(json)){
            PushMessageBean pushMessageBean= JSON.parseObject(json,PushMessageBean.class);
            Intent intent = new Intent(MainApplication.mContext, WelcomeActivity.class);
            // NEW_TASK is required because the application context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(JUMP_DATA_KEY, pushMessageBean);
            MainApplication.mContext.startActivity(intent);
        }
    }
}
