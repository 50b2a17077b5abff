package com.calmedor.weightrecord.ui.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.ui.fragment.BodyExcelFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContrastBodyGirthActivityTest {

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Issue 10 job 14: the body entry lists the guest's photos a day a row; the girth tab shows the girth table. */
    @Test
    public void photoTabListsDaysAndGirthTabShowsTheTable() throws Exception {
        for (int dateNum : new int[]{20260101, 20260101, 20260110}) {
            ContrastPhotoBean bean = new ContrastPhotoBean();
            bean.setUserId(1);
            bean.setDateNum(dateNum);
            bean.setImgUrl("photo");
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(ContrastPhotoBean.class).create(bean);
        }
        ContrastBodyGirthActivity activity = Robolectric.buildActivity(ContrastBodyGirthActivity.class).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_contrast);
        await(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_photo_empty).getVisibility());

        activity.findViewById(R.id.tv_tab_girth).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, photos.getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BodyExcelFragment);
    }

    /** Without photos the photo tab says so. */
    @Test
    public void noPhotosShowsTheEmptyHint() throws Exception {
        ContrastBodyGirthActivity activity = Robolectric.buildActivity(ContrastBodyGirthActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.tv_photo_empty).getVisibility() == View.VISIBLE);
    }
}
