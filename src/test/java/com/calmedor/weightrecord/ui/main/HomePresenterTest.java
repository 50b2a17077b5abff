/*
 * Checks how HomePresenter reacts to account-status events by giving it a proxy view that records
 * every call, in order, as the method name followed by its arguments. Status 1 must show the
 * notice first and then the logged-out reload. Status 4 must reset the week position without the
 * notice.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmedor.weightrecord.common.EventModels;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePresenterTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each view call appends a string such as showWarmDailog[1]. The handler returns null, which
     * only fits view methods that return void or an object.
     */
    private HomePresenter presenter() {
        HomeContract.HomeView view = (HomeContract.HomeView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HomeContract.HomeView.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : "" + java.util.Arrays.asList(args)));
                    return null;
                });
        return new HomePresenter(view);
    }

    /** Signed out by the server (1): the notice, then the logged-out home reloads; a plain logout (4) has no notice. */
    @Test
    public void signedOutByServerShowsTheNoticeAndReloadsLoggedOut() {
        // Drops sticky events that other tests left on the default bus, so none reaches anything
        // registering here.
        EventBus.getDefault().removeAllStickyEvents();
        HomePresenter presenter = presenter();
        // Clears the calls made while the presenter was built, so index 0 is the first reaction to
        // the event.
        calls.clear();
        presenter.onAccountStatus(new EventModels.ProcessStatusEvent(1));
        assertEquals("showWarmDailog[1]", calls.get(0));
        assertTrue(calls.contains("setBackToTodayVisible[false]"));
        assertTrue(calls.contains("showWeightDate[true, null]"));

        calls.clear();
        presenter.onAccountStatus(new EventModels.ProcessStatusEvent(4));
        assertFalse(calls.contains("showWarmDailog[1]"));
        assertTrue(calls.contains("setNeedResetWeekPosition[true]"));
        presenter.clear();
    }
}
