/*
 * Sets up the app process once per launch: it saves itself as the shared context, starts local
 * storage, activity tracking, database and request cache, and then runs initSdk only if privacy
 * consent is already stored.
 */
package com.calmedor.weightrecord;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.tencent.mmkv.MMKV;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import ren.yale.android.retrofitcachelibrx2.RetrofitCache;

public class MainApplication extends Application {
    /**
     * Holds the Application itself rather than a screen, so this static field outlives no
     * activity.
     */
    public static Context mContext;
    private static MainApplication curApplication;

    public static MainApplication getCurApplication() {
        return curApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        curApplication = this;
        // AppConstants builds its folder paths from mContext in static initializers, so it must be
        // set before any later step can load that class.
        mContext = this;
        MMKV.initialize(this);
        // From here on ActivityStack sees every activity; AppProcessManager.exit finishes the top
        // one it reports.
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
        DatabaseHelper.getInstance(this);
        RetrofitCache.getInstance().init(this);
        UserPreferences.initDefaultSetting();
        // Before consent no SDK starts: WelcomeActivity calls initSdk when the user agrees.
        if (MmkvHelper.getBoolean(MmkvHelper.PRIVACY_AGREE)) {
            initSdk();
        }
    }

    /**
     * The third-party SDKs (stand-ins here): AppLog analytics, Umeng push and share, and the
     * session restore. They start only after the privacy consent.
     */
    public void initSdk() {
        // The flag is true only for a debuggable build, read from the FLAG_DEBUGGABLE bit.
        AnalyticsTracker.INSTANCE.setupWithApplication(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        PushAgent.getInstance(this);
        UMShareAPI.get(this);
        UserSession.getInstance().refreshUserInfo();
    }
}
