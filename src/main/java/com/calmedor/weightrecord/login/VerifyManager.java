package com.calmedor.weightrecord.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calmedor.weightrecord.ui.base.ActivityStack;

/**
 * Entry to phone verification. There is no one-tap carrier verification here, so every
 * verification (login or binding a phone) goes through the SMS-code phone screen; verify() ends the
 * flow once a login has succeeded elsewhere (WeChat/QQ) by closing that screen.
 */
public class VerifyManager {
    /** The phone login screen, named here so this class does not depend on the UI layer. */
    static final String LOGIN_ACTIVITY = "com.calmedor.weightrecord.login.loginbyphone.ui.LoginActivity";
    private static VerifyManager instance;
    private final Context context;

    private VerifyManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VerifyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VerifyManager(context);
        }
        return instance;
    }

    public static VerifyManager with(Context context) {
        return getInstance(context);
    }

    public void startLogin() {
        openPhoneScreen();
    }

    public void startLoginVerify() {
        openPhoneScreen();
    }

    public void startVerify() {
        openPhoneScreen();
    }

    public void startBindVerify() {
        openPhoneScreen();
    }

    public void bindPhone() {
        openPhoneScreen();
    }

    /** Ends the verification flow: the phone screen, if it is on top, is closed. */
    public void verify() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top != null && LOGIN_ACTIVITY.equals(top.getClass().getName())) {
            top.finish();
        }
    }

    private void openPhoneScreen() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        Intent intent = new Intent().setClassName(context, LOGIN_ACTIVITY);
        if (top != null) {
            top.startActivity(intent);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
