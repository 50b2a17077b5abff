package com.calmedor.weightrecord.basemvp;

import android.app.Activity;
import android.os.Process;

import com.calmedor.weightrecord.ui.base.ActivityStack;

/**
 * Ends the app: exit() finishes every activity still open and then ends the process;
 * exitProcess() ends the process at once (the privacy refusal on the splash screen).
 */
public class AppProcessManager {

    private static final AppProcessManager INSTANCE = new AppProcessManager();

    public static AppProcessManager getInstance() {
        return INSTANCE;
    }

    public void exit() {
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top != null) {
            ActivityStack.getInstance().exitApp(top);
        }
        exitProcess();
    }

    /**
     * Kills this process through the platform, as the system would.
     */
    public void exitProcess() {
        Process.killProcess(Process.myPid());
    }
}
