package com.calmedor.weightrecord;

import android.app.Application;
import android.content.Context;

import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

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
        // Once the privacy terms were agreed (WelcomeActivity stores the flag and calls initSdk
        // itself the first time), every later start brings the SDKs up here.
        if (MmkvHelper.getBoolean("PRIVACY_AGREE")) {
            initSdk();
        }
    }

    /**
     * The third-party SDKs (stand-ins here): AppLog analytics, Umeng push and share. They start
     * only after the privacy consent.
     */
    public void initSdk() {
        AnalyticsTracker.INSTANCE.setupWithApplication(this, false);
        PushAgent.getInstance(this);
        UMShareAPI.get(this);
    }
}
