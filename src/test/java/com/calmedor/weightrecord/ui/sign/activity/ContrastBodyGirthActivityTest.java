/*
 * Checks the body entry screen. Its photo tab groups photos into one row per day, and its girth
 * tab hands on to the girth table. The first test writes three photos on two days for user 1
 * before the activity is built. await then polls the main looper until the list shows two rows. A
 * tap on a thumbnail is read back as the intent started for the gallery. The second test writes no
 * photos and waits for the empty hint.
 */
package com.calmedor.weightrecord.ui.sign.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.DatabaseHelper;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ContrastBodyGirthActivityTest {

    /**
     * Polls up to 250 times, each time idling the looper and sleeping 20 ms; the final assert
     * fails the test if the condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** The body entry lists the guest's photos a day a row; it hands on to the gallery and the girth table. */
    @Test
    public void photoTabListsDaysAndHandsOnToTheGalleryAndTheGirthTable() throws Exception {
        // Two of the photos share a day, so three photos make two day rows.
        for (int dateNum : new int[]{20260101, 20260101, 20260110}) {
            ContrastPhotoBean bean = new ContrastPhotoBean();
            bean.setUserId(1);
            bean.setDateNum(dateNum);
            bean.setImgUrl("photo");
            bean.setBodyType("wholeBody");
            DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(ContrastPhotoBean.class).create(bean);
        }
        ContrastBodyGirthActivity activity = Robolectric.buildActivity(ContrastBodyGirthActivity.class).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_contrast);
        await(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_photo_empty).getVisibility());

        // A photo opens the gallery with it picked for a comparison; the girth tab the girth table
        // with its landscape view
        photos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        photos.layout(0, 0, 1000, 3000);
        // The outer list and the inner grid each need a measure and layout pass before their
        // children exist to be clicked.
        RecyclerView day = photos.getChildAt(0).findViewById(R.id.rv_month_photo);
        day.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        day.layout(0, 0, 1000, 1000);
        day.getChildAt(0).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(BodyPicActivity.class.getName(), gallery.getComponent().getClassName());
        // Row 0 is the newer day, 20260110, so the gallery is started with that day and its
        // photo's body type.
        assertEquals(20260110, gallery.getIntExtra(BodyPicActivity.CURRENT_SELECT_DATENUM, -1));
        assertEquals("wholeBody", gallery.getStringExtra(BodyPicActivity.PHOTOTYPE));

        activity.findViewById(R.id.tv_tab_girth).performClick();
        // The girth tab starts the girth table screen.
        assertEquals(BodyGirthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without photos the photo tab says so. */
    @Test
    public void noPhotosShowsTheEmptyHint() throws Exception {
        ContrastBodyGirthActivity activity = Robolectric.buildActivity(ContrastBodyGirthActivity.class).setup().get();
        // Only the hint's visibility is checked; await fails the test if the hint is not visible
        // within about five seconds.
        await(() -> activity.findViewById(R.id.tv_photo_empty).getVisibility() == View.VISIBLE);
    }
}
