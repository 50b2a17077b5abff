package com.calmedor.weightrecord;

import android.app.Application;
import android.content.Context;

import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.tencent.mmkv.MMKV;

public class MainApplication extends Application {
    public static Context mContext;
    private static MainApplication curApplication;

    public static MainApplication getCurApplication() {
        return curApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApplication = this;
        mContext = this;
        MMKV.initialize(this);
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }

    public void initSdk() {
    }
}
