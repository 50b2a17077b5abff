/*
 * Starts the app under Robolectric and checks that resources resolve, by reading the app_name
 * string and comparing it with the expected text.
 */
package com.calmedor.weightrecord;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void resourcesLoad() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("体重记录", context.getString(R.string.app_name));
    }
}
