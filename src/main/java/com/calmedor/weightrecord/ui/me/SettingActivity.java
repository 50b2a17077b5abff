/*
 * Settings screen with a back button in the title, a clear-data row and a logout row. The logout
 * row's visibility follows LoginManager's login state. It is checked again on each onResume and on
 * every ProcessStatusEvent while the activity is registered with EventBus, which runs from
 * onCreate to onDestroy.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.login.LoginManager;
import com.calmedor.weightrecord.ui.dialog.LoginExitTipDialog;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Account settings: clearing data (ClearDataActivity) and, for a logged-in user, logging out
 * after LoginExitTipDialog's confirmation. The logout row goes once the user is logged out.
 */
public class SettingActivity extends YmBasicActivity {

    /**
     * Assigned in onCreate before EventBus registration, because the event handler dereferences
     * it.
     */
    private View logoutRow;

    public static void to(Activity context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.setting_title));
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        findViewById(R.id.ll_clear_data).setOnClickListener(v ->
                startActivity(new Intent(this, ClearDataActivity.class)));
        logoutRow = findViewById(R.id.ll_logout);
        logoutRow.setOnClickListener(v ->
                new LoginExitTipDialog().show(getSupportFragmentManager(), "LoginExitTipDialog"));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logoutRow.setVisibility(LoginManager.getInstance(this).isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Status 4 is the logout (as HomePresenter reads it).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountStatus(EventModels.ProcessStatusEvent event) {
        // Any status event triggers a fresh read of the login state; the event's own content is
        // not inspected.
        logoutRow.setVisibility(LoginManager.getInstance(this).isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate. Without it, EventBus would keep a reference to
        // the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
