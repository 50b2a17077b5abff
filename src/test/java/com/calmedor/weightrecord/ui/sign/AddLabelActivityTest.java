package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.ui.dialog.InputNewTagDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddLabelActivityTest {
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
        AddLabelActivity activity = Robolectric.buildActivity(AddLabelActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();

        activity.findViewById(R.id.tv_add_label_new).performClick();
        ShadowLooper.idleMainLooper();
        InputNewTagDialog dialog = (InputNewTagDialog) activity.getSupportFragmentManager().findFragmentByTag("InputNewTagDialog");
        EditText input = dialog.getView().findViewById(R.id.input_et);
        input.setText("晨起");
        dialog.submitTag();
        assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());
        input.setText("跑步后");
        dialog.submitTag();

        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.tv_add_label_done).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, received.tags.size());
        assertEquals("跑步后", received.tags.get(1).getTagName());
        assertTrue(activity.isFinishing());
    }
}
