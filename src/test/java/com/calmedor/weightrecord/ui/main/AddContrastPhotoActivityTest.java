/*
 * Robolectric tests of the contrast-photo screen for one day. A stored photo removed before saving
 * must be deleted from ContrastPhotoDao. A shot taken on the camera screen opened from the "+"
 * cell must, once saved, be stored for user 1 with pose "wholeBody" and an http URL. Both tests
 * poll because loading and saving finish off the main thread. Each round idles the main looper and
 * then sleeps 20 ms.
 */
package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoDao;
import com.calmedor.weightrecord.network.StandInApi;
import com.calmedor.weightrecord.ui.contrast.AddContrastPhotoActivity3;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AddContrastPhotoActivityTest {

    /** A stored photo of the day removed with its delete mark is deleted on saving. */
    @Test
    public void removedPhotoIsDeletedOnSave() throws Exception {
        ContrastPhotoDao dao = new ContrastPhotoDao(RuntimeEnvironment.getApplication());
        ContrastPhotoBean photo = new ContrastPhotoBean();
        photo.setUserId(1);
        photo.setDateNum(20260107);
        photo.setImgUrl("http://127.0.0.1/photo.jpg");
        // Saved for user 1 on 20260107 before the screen opens, so the screen loads it;
        // blockingFirst waits for the save to finish.
        dao.savePhoto(photo).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity.class).putExtra("dateNum", 20260107);
        AddContrastPhotoActivity activity = Robolectric.buildActivity(AddContrastPhotoActivity.class, intent).setup().get();
        // Two grid children mean the stored photo plus the "+" cell; an empty day shows only the
        // "+" cell, as the second test checks.
        for (int i = 0; i < 100 && activity.photoGridView.getChildCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A PositionEvent for position 0 on the default EventBus is what this test uses to remove
        // the first photo, the one stored above.
        EventBus.getDefault().post(new EventModels.PositionEvent(0));
        activity.findViewById(R.id.ll_save).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        // After the save, that day's photo list for user 1 must be empty.
        assertTrue(dao.getContrastPhotos(1, 20260107).blockingFirst().isEmpty());
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** "+" cell -> camera screen shot in the first pose -> saved: uploaded and stored with its pose. */
    @Test
    public void aShotFromTheCameraScreenIsUploadedAndStored() throws Exception {
        // The shot is uploaded, and the stored URL is checked to start with http, so StandInApi's
        // server is obtained first.
        StandInApi.INSTANCE.getServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity.class).putExtra("dateNum", 20260108);
        AddContrastPhotoActivity activity = Robolectric.buildActivity(AddContrastPhotoActivity.class, intent).setup().get();
        await(() -> activity.photoGridView.getChildCount() == 1);
        activity.photoGridView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        // The "+" cell starts the camera screen for a result; the recorded request keeps its
        // intent, which is used again to deliver the result back.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddContrastPhotoActivity3.class.getName(), camera.intent.getComponent().getClassName());

        // Built with the request's own intent, so the camera screen receives whatever extras the
        // grid screen sent.
        AddContrastPhotoActivity3 shot = Robolectric.buildActivity(AddContrastPhotoActivity3.class, camera.intent).setup().get();
        shot.findViewById(R.id.take_photo_ll).performClick();
        await(shot::isFinishing);
        // Activities built separately are not linked, so receiveResult hands the camera screen's
        // result intent to the grid screen as if it had returned.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        // The new photo plus the "+" cell.
        assertEquals(2, activity.photoGridView.getChildCount());

        activity.findViewById(R.id.ll_save).performClick();
        await(activity::isFinishing);
        List<ContrastPhotoBean> photos = new ContrastPhotoDao(activity).getContrastPhotos(1, 20260108).blockingFirst();
        assertEquals(1, photos.size());
        // The shot taken in the first pose is stored with body type "wholeBody".
        assertEquals("wholeBody", photos.get(0).getBodyType());
        assertTrue(photos.get(0).getImgUrl().startsWith("http"));
    }
}
