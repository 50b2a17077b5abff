// Stand-in for Umeng push (com.umeng.message.UmengNotificationClickHandler): a tapped notification
// with a custom payload goes to dealWithCustomAction.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * Acts only on messages with a custom payload, unlike Umeng, which dispatches on the message's
     * after-open action.
     */
    public void handleMessage(Context context, UMessage msg) {
        if (msg.custom != null) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
        launchApp(context, msg);
    }

    public void launchApp(Context context, UMessage msg) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
