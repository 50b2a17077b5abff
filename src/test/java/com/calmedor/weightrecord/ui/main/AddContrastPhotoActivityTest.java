package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoDao;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        dao.savePhoto(photo).blockingFirst();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContrastPhotoActivity.class).putExtra("dateNum", 20260107);
        AddContrastPhotoActivity activity = Robolectric.buildActivity(AddContrastPhotoActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.photoGridView.getChildCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        EventBus.getDefault().post(new EventModels.PositionEvent(0));
        activity.findViewById(R.id.ll_save).performClick();
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertTrue(dao.getContrastPhotos(1, 20260107).blockingFirst().isEmpty());
    }
}
