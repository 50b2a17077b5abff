/*
 * Robolectric tests for tag picking in AddLabelActivity. The first test starts the activity
 * through AddLabelActivity.to from a host activity with one chosen tag, submits a duplicate and
 * then a new custom tag through InputNewTagDialog, and checks the LabelsChangeEvent posted on
 * done. The second test signs in a user with trampoline schedulers and adds a tag. It then reads
 * the server's tag list over HTTP and rebuilds the activity to find the tag listed.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calmedor.weightrecord.R;
import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.adapter.ManagerTagAdapter;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.dialog.InputNewTagDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AddLabelActivityTest {
    /**
     * The last LabelsChangeEvent delivered, set only while this class is registered around the
     * done click.
     */
    private LabelsChangeEvent received;

    @Subscribe
    public void onLabels(LabelsChangeEvent event) {
        received = event;
    }

    @Test
    public void customTagIsAddedOnceAndTheChosenTagsAreSent() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WeightTag scene = new WeightTag();
        scene.setTagName("晨起");
        scene.setType(1);
        List<WeightTag> chosen = new ArrayList<>();
        chosen.add(scene);
        AddLabelActivity.to(host, chosen, 1000);
        // The intent that to() started is taken from the host's shadow and used to build the
        // activity under test.
        AddLabelActivity activity = Robolectric.buildActivity(AddLabelActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.tv_add_label_new).performClick();
        ShadowLooper.idleMainLooper();
        InputNewTagDialog dialog = (InputNewTagDialog) activity.getSupportFragmentManager().findFragmentByTag("InputNewTagDialog");
        EditText input = dialog.getView().findViewById(R.id.input_et);
        // Submitting a name that is already chosen must be refused with the 标签已存在 toast and add
        // nothing, so the event below holds 2 tags, not 3.
        input.setText("晨起");
        dialog.submitTag();
        assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());
        input.setText("跑步后");
        dialog.submitTag();

        // Registration covers only the done click and is removed in finally, because
        // EventBus.getDefault() is shared by every test. A @Subscribe method with no thread mode
        // runs on the posting thread, so received is set by the time performClick returns.
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.tv_add_label_done).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, received.tags.size());
        // The chosen tag stays at index 0 and the custom tag is appended at index 1.
        assertEquals("跑步后", received.tags.get(1).getTagName());
        assertTrue(activity.isFinishing());
    }

    /** A signed-in user's new custom tag is uploaded to the server and then listed. */
    @Test
    public void signedInUsersNewTagReachesTheServerAndIsListed() throws Exception {
        // Trampoline on io and the main thread makes the upload and its result run inside
        // submitTag and the looper idle.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer(); // the run's shared stand-in server, base URL pointed at it
        MmkvHelper.putString("KEY_DEFAULT_TAG", "[]");
        UserBaseModel user = new UserBaseModel();
        user.setUserId(7412);
        UserSession.getInstance().setUser(user);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddLabelActivity.class)
                    .putExtra(AddLabelActivity.KEY_TAGS, new ArrayList<WeightTag>());
            AddLabelActivity activity = Robolectric.buildActivity(AddLabelActivity.class, intent).setup().get();
            activity.findViewById(R.id.tv_add_label_new).performClick();
            ShadowLooper.idleMainLooper();
            InputNewTagDialog dialog = (InputNewTagDialog) activity.getSupportFragmentManager().findFragmentByTag("InputNewTagDialog");
            ((EditText) dialog.getView().findViewById(R.id.input_et)).setText("夜跑后");
            dialog.submitTag();
            ShadowLooper.idleMainLooper();

            // The server is queried with a separate OkHttp client, so the assertion checks what
            // was stored rather than what the screen shows.
            String body = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty(
                    RetrofitClient.BASE_URL_PROPERTY) + "android/tag/listUserTag.json?userId=7412").build()).execute().body().string();
            assertTrue(body.contains("夜跑后"));
            // A second activity built from the same intent must list the tag from its own start,
            // after the upload.
            AddLabelActivity again = Robolectric.buildActivity(AddLabelActivity.class, intent).setup().get();
            RecyclerView list = again.findViewById(R.id.rv_add_label_tags);
            assertTrue(((ManagerTagAdapter) list.getAdapter()).containsName("夜跑后"));
        } finally {
            // Reset in finally so a failed assertion does not leave trampoline schedulers in place
            // for later tests.
            RxJavaPlugins.reset();
            RxAndroidPlugins.reset();
        }
    }
}
