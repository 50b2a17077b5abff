/*
 * Checks DayDetailActivity for one calendar day against records written to the local store, with
 * Rx work handled by the RxInline rule. Each test writes data and refreshes the shared
 * SignDataManager. It then opens the activity with a dateNum extra in epoch seconds and idles the
 * main looper once before reading views. Clicking type_card_tv switches the RecyclerView to a
 * SignCardAdapter, which is laid out at 1080×1920 so getChildAt(0) exists; clicking type_text_tv
 * fills share_et with the share text.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.SignCardAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** One day's records as the grouped list, the card list and the share text. */
@RunWith(RobolectricTestRunner.class)
public class DayDetailActivityTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * Stamps a weight at 07:00 on the given day of March 2026 in the default time zone.
     * Calendar.set keeps the current milliseconds, which cannot move the day.
     */
    private static void weigh(int day, float kg) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, day, 7, 0, 0);
        WeightRecordWriter.writeWeight(kg, null, null, c.getTime()).blockingFirst();
    }

    @Test
    public void dayShowsItsRecordsAndTheShareTextComparesWithThePreviousDay() {
        weigh(1, 60f);
        weigh(2, 59.5f);
        // The refresh comes after both writes, so the activity opened below sees both days.
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        // Noon of 2 March falls inside that day. Dividing by 1000 gives the int seconds that
        // dateNum carries.
        Calendar day2 = Calendar.getInstance();
        day2.set(2026, Calendar.MARCH, 2, 12, 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayDetailActivity.class)
                .putExtra("dateNum", (int) (day2.getTimeInMillis() / 1000));
        DayDetailActivity activity = Robolectric.buildActivity(DayDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the 2 March entry counts toward this day, so the total is 1 record although two
        // days were written.
        assertEquals("1条记录", ((TextView) activity.findViewById(R.id.day_count_tv)).getText().toString());

        activity.findViewById(R.id.type_card_tv).performClick();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(list.getAdapter() instanceof SignCardAdapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView card = list.getChildAt(0).findViewById(R.id.card_content_tv);
        // The card's content begins with the day's weight, 59.5; the text itself is the failure
        // message.
        assertTrue(card.getText().toString(), card.getText().toString().startsWith("59.5"));

        activity.findViewById(R.id.type_text_tv).performClick();
        String text = ((TextView) activity.findViewById(R.id.share_et)).getText().toString();
        assertTrue(text, text.contains("今日称重"));
        // Traced: 60 on 1 March to 59.5 on 2 March is a drop of 0.5, shown with a down arrow
        // against the day before.
        assertTrue(text, text.contains("比昨天 ↓0.5"));
    }

    /** A 上午运动 card (2003) of the day is titled 运动 in the card view. */
    @Test
    public void morningExerciseCardIsTitledExercise() {
        // 09:00 on 2 March. The card's own eventTime is passed as dateNum below, so the activity
        // opens on the card's day.
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.MARCH, 2, 9, 0, 0);
        SignCard card = new SignCard();
        // Uses the session's current user id, so the card belongs to the same user the refresh
        // loads.
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(2003);
        card.setCardName("上午运动");
        card.setEventTime((int) (day.getTimeInMillis() / 1000));
        card.setExercises("[{\"exerciseName\":\"慢跑\",\"minute\":30,\"calory\":210}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        DayDetailActivity activity = Robolectric.buildActivity(DayDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DayDetailActivity.class).putExtra("dateNum", card.getEventTime())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.type_card_tv).performClick();
        RecyclerView list = activity.findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("运动", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
    }
}
