/*
 * Launch screen that decides where the app goes first. When brought to the front over an existing
 * activity stack it goes straight to the main page. Otherwise it makes the status bar transparent
 * and checks the stored privacy flag: without it, a privacy dialog must be answered first. Routing
 * then sends users to the first-run profile page or to NewMainActivity, carrying any KEY_JUMP_DATA
 * extra along.
 */
package com.calmedor.weightrecord.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.umeng.message.PushAgent;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.AppProcessManager;
import com.calmedor.weightrecord.common.AppConfigManager;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.base.YunmaiBaseActivity;
import com.calmedor.weightrecord.ui.dialog.PrivacyDialog;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.me.UserFirstActivity;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.log.DebugLogger;

import java.io.Serializable;

public class WelcomeActivity extends YunmaiBaseActivity {

    /**
     * Always assigned in routeToNextPage before it is read, so the initial true never decides a
     * route.
     */
    private boolean showGuide = true;

    /**
     * A profile is complete only when the user exists, height and sex are non-null and the nick
     * name is non-empty. The Boolean result is unboxed by the negation in routeToNextPage.
     */
    private Boolean isUserInfoComplete(UserBaseModel user) {
        if (user == null) {
            return false;
        }
        if (user.getHeight() == null || user.getSex() == null || TextUtils.isEmpty(user.getNickName())) {
            return false;
        }
        return true;
    }

    /**
     * Without agreement showGuide is false and the main page opens. With agreement and a logged-in
     * user, the guide opens only for an incomplete profile. With agreement and no login, the guide
     * opens. Example: agreed, logged in, sex missing gives true, so UserFirstActivity starts.
     */
    private void routeToNextPage() {
        if (!UserPreferences.isUserAgree()) {
            showGuide = UserPreferences.isUserAgree();
        } else if (UserSession.getInstance().isLoggedIn()) {
            showGuide = !isUserInfoComplete(UserSession.getInstance().getUser());
        } else {
            showGuide = UserPreferences.isUserAgree();
        }
        if (showGuide) {
            UserFirstActivity.to(this, 1001);
            // The stored code is zero or less only until this branch first writes 1, so new_user
            // is tracked once while that value is kept.
            int launchCode = MmkvHelper.getInt("KEY_USER_CODE");
            if (launchCode <= 0) {
                AnalyticsTracker.INSTANCE.trackEventQuiet("new_user");
            }
            int code = 1;
            MmkvHelper.putInt("KEY_USER_CODE", code);
            AppConfigManager.getInstance().refreshConfig();
            finish();
        } else {
            AppConfigManager.getInstance().refreshConfig(true);
            startMainActivity();
        }
    }

    /**
     * Storing PRIVACY_AGREE lets the next onCreate skip the dialog. SDK and push start only after
     * consent and before routing.
     */
    private void onPrivacyResult(Boolean agreed) {
        if (agreed) {
            MmkvHelper.putBoolean("PRIVACY_AGREE", true);
            MainApplication.getCurApplication().initSdk();
            PushAgent.getInstance(this).onAppStart();
            routeToNextPage();
        } else {
            DebugLogger.logDebug("appExitProcess");
            // Declining closes the top activity and ends the process.
            ActivityStack.getInstance().finishActivity(ActivityStack.getInstance().getTopActivity());
            AppProcessManager.getInstance().exitProcess();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setResultCallback(agreed -> onPrivacyResult(agreed));
        dialog.show();
        // Attached after show(). Keys other than code 4 return false and get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog must be answered
                return event.getKeyCode() == 4;
            }
        });
    }

    /**
     * Same hand-off as startMainActivity, but without the destroyed/finishing guard, and it
     * applies the splash fade animations after finish().
     */
    private void jumpToMainActivity() {
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.addFlags(131072);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Object jump = getIntent().getExtras().get("KEY_JUMP_DATA");
            if (jump != null) {
                intent.putExtra("KEY_JUMP_DATA", (Serializable) jump);
            }
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.splash_in_from_alpha, R.anim.splash_out_from_alpha);
    }

    private void startMainActivity() {
        // Does nothing once finishing or destroyed, so a repeat call starts no second main page.
        // The copied extra must be Serializable or the cast throws.
        if (!this.isDestroyed() && !this.isFinishing()) {
            Intent intent = new Intent(this, NewMainActivity.class);
            intent.addFlags(131072);
            if (getIntent() != null && getIntent().getExtras() != null) {
                Object dataObj = getIntent().getExtras().get("KEY_JUMP_DATA");
                if (dataObj != null) {
                    intent.putExtra("KEY_JUMP_DATA", (Serializable) dataObj);
                }
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brought to front while the app is already running: go straight to the main page
        if (getIntent() != null && (getIntent().getFlags() & 4194304) != 0) {
            // Applies only when ActivityStack already holds an activity. The return skips inset
            // setup and the privacy check.
            if (ActivityStack.getInstance().getTopActivity() != null) {
                startMainActivity();
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            View decorView = window.getDecorView();
            decorView.setOnApplyWindowInsetsListener((new View.OnApplyWindowInsetsListener() {
                @Override
                @TargetApi(20)
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    // Only the top system-window inset is zeroed, keeping left, right and bottom,
                    // so content draws under the transparent status bar.
                    WindowInsets applied = view.onApplyWindowInsets(insets);
                    return applied.replaceSystemWindowInsets(applied.getSystemWindowInsetLeft(), 0, applied.getSystemWindowInsetRight(), applied.getSystemWindowInsetBottom());
                }
            }));
            ViewCompat.requestApplyInsets(decorView);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }

        // The MMKV flag, not UserPreferences, decides whether the dialog is shown.
        if (!MmkvHelper.getBoolean("PRIVACY_AGREE")) {
            showPrivacyDialog();
        } else {
            routeToNextPage();
        }
    }

}
