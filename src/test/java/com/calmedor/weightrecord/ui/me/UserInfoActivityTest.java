/*
 * Robolectric tests for UserInfoActivity with a signed-in user. A nickname edit, a sex pick and a
 * height pick are each expected to be saved and to post a ProcessStatusEvent, which this class
 * collects while registered on the default EventBus. Schedulers are not replaced, so the saves run
 * off the test thread. The tests therefore poll, sleeping and idling the main looper, until the
 * expected number of events has arrived. tearDown unregisters and clears the session user, both of
 * which are process-wide.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Every ProcessStatusEvent received, in arrival order; its size is the count awaitSaved waits
     * for.
     */
    private final List<EventModels.ProcessStatusEvent> saved = new ArrayList<>();

    @Subscribe
    public void onSaved(EventModels.ProcessStatusEvent event) {
        saved.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        UserSession.getInstance().setUser(null);
    }

    /** A new nickname is saved through the server and announced (ProcessStatusEvent 5). */
    @Test
    public void nicknameIsSavedAndAnnounced() throws Exception {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(2469);
        user.setNickName("阿青");
        UserSession.getInstance().setUser(user);
        EventBus.getDefault().register(this);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        EditText nickname = activity.findViewById(R.id.et_nickname);
        assertEquals("阿青", nickname.getText().toString());

        nickname.setText("小满");
        // The keyboard's done action is what this test uses to submit the new nickname.
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Polls at most 200 rounds of 20 ms, about 4 seconds, idling the main looper each round so
        // work queued on it runs. If nothing arrives, saved.get(0) below fails.
        for (int i = 0; i < 200 && saved.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(5, saved.get(0).getStatus());
        assertEquals("小满", UserSession.getInstance().getUser().getNickName());
    }

    /** Sex and height picked in their dialogs are saved through the server and shown. */
    @Test
    public void sexAndHeightAreSavedAndShown() throws Exception {
        StandInApi.INSTANCE.getServer();
        UserBaseModel user = new UserBaseModel();
        user.setUserId(2470);
        UserSession.getInstance().setUser(user);
        EventBus.getDefault().register(this);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        activity.findViewById(R.id.ll_sex).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment sex = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("SexDialogFragment");
        ((com.calmedor.weightrecord.ui.view.wheelpicker.WheelPicker) sex.getDialog().findViewById(R.id.id_height_wheel))
                .setSelectedItemPosition(1, false);
        // Wheel position 1 is selected before confirming, and the test expects it to show as 男.
        sex.getDialog().findViewById(R.id.sure_tv).performClick();
        awaitSaved(1);
        assertEquals("男", ((android.widget.TextView) activity.findViewById(R.id.tv_sex)).getText().toString());

        activity.findViewById(R.id.ll_height).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment height = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("NewHeightDialogFragment");
        // The height wheel is left as it opens, and the test expects that starting value to be 160
        // cm.
        height.getDialog().findViewById(R.id.sure_tv).performClick();
        awaitSaved(2);
        assertEquals("160cm", ((android.widget.TextView) activity.findViewById(R.id.tv_height)).getText().toString());
        assertEquals(160, UserSession.getInstance().getHeight());
    }

    /**
     * Waits for a running total, not an increment, so the height pick waits for 2 because the sex
     * event is still in the list. The exact-count assertion also fails on any extra event.
     */
    private void awaitSaved(int count) throws Exception {
        for (int i = 0; i < 200 && saved.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, saved.size());
    }
}
