// Stand-in for Umeng push (com.umeng.message.UmengMessageHandler): builds the notification of a
// push message; custom (pass-through) messages go to dealWithCustomMessage.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
        android.util.Log.d("UmengMessageHandler", "custom message " + msg.custom);
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .build();
    }
}
