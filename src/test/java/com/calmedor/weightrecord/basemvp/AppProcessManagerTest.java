/*
 * Checks that AppProcessManager.exit finishes every screen still open and then kills the process.
 * Robolectric's ShadowProcess records the kill, so the test can read it back and go on running.
 */
package com.calmedor.weightrecord.basemvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppProcessManagerTest {

    @Test
    public void exitFinishesOpenScreensThenKillsTheProcess() {
        AppCompatActivity first = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppCompatActivity second = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A baseline: the process is not marked killed before exit, so the last assertion shows
        // that exit caused the kill.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AppProcessManager.getInstance().exit();

        // Both screens are built with setup, so each has been through onResume and is open when
        // exit runs.
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
