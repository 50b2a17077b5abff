// Stand-in for Umeng push (com.umeng.message.PushAgent): there is no push service here, so no
// message arrives; tags and alias are kept in memory, handlers are held, and the device token is a
// random id made once per install.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final TagManager tagManager = new TagManager();
    private String alias;
    private boolean notificationOnForeground = true;
    private UmengNotificationClickHandler notificationClickHandler;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        getRegistrationId();
    }

    public TagManager getTagManager() {
        return tagManager;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        this.alias = type + ":" + alias;
        if (callBack != null) {
            callBack.onMessage(true, "alias set");
        }
    }

    public void setNotificationOnForeground(boolean show) {
        this.notificationOnForeground = show;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The device token, made once and kept in the stand-in's preferences. */
    public String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
