/*
 * Drives AllSignRecordActivity under Robolectric against the local database. The list helper seeds
 * one weight entry and one card of type 1001 for user 1, flags the shared SignDataManager for
 * refresh and launches the activity with a card_type extra. It then polls the main looper until
 * the RecyclerView adapter has rows, and measures and lays the list out at a fixed size so the
 * text helper can read bound view holders. The third test starts from NewMainActivity instead and
 * launches the list with the intent that the home screen's header click records.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.ui.main.NewMainActivity;

@RunWith(RobolectricTestRunner.class)
public class AllSignRecordActivityTest {

    /**
     * Both entries use user id 1. The card is stamped at now in seconds and the weight 60 000 ms
     * earlier, so in the newest-first list the card sorts ahead of the weight. The tests pass -1,
     * which gives both rows, and 1001, which gives only the card.
     */
    private static RecyclerView list(int cardType) throws Exception {
        long now = System.currentTimeMillis();
        WeightChart chart = new WeightChart();
        chart.setUserId(1);
        chart.setWeight(60f);
        chart.setTime(new Date(now - 60_000L));
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(WeightChart.class).create(chart);
        SignCard card = new SignCard();
        card.setUserId(1);
        card.setCardType(1001);
        card.setEventTime((int) (now / 1000L));
        card.setCalory(300);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDao(SignCard.class).create(card);
        // The rows go straight in through the DAOs, so the singleton manager is flagged here
        // before the activity exists and is refreshed again after setup.
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).setNeedRefresh(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllSignRecordActivity.class)
                .putExtra("card_type", cardType);
        AllSignRecordActivity activity = Robolectric.buildActivity(AllSignRecordActivity.class, intent).setup().get();
        SignDataManager.getInstance(activity).refresh(null);
        RecyclerView rv = activity.findViewById(R.id.rv_sign_record);
        // Loading finishes asynchronously. Each pass idles the main looper and sleeps 20 ms, for
        // up to 250 passes (about 5 seconds), and stops as soon as the adapter reports any item.
        // If nothing arrives, the assertions fail instead of this loop.
        for (int i = 0; i < 250 && rv.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A RecyclerView has no children until it is measured and laid out; exact 1000×2000 specs
        // leave room for both rows, so holders exist for positions 0 and 1.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Reads a TextView inside the holder bound at that position. It throws NullPointerException if
     * the position was never laid out, so the list must be laid out first.
     */
    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** All records of the guest, newest first, the day over its first row only. */
    @Test
    public void listsAllRecordsNewestFirstUnderTheirDay() throws Exception {
        RecyclerView rv = list(-1);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Position 0 is the card because its event time is now, while the weight is a minute
        // older.
        assertEquals("早餐 300千卡", text(rv, 0, R.id.tv_record_content));
        assertTrue(text(rv, 1, R.id.tv_record_content).startsWith("体重 60.0"));
        assertEquals("今天", text(rv, 0, R.id.tv_record_day));
        assertEquals(View.GONE, rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_record_day).getVisibility());
    }

    /** A card type lists only the cards of that type. */
    @Test
    public void cardTypeListsOnlyThoseCards() throws Exception {
        RecyclerView rv = list(1001);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("早餐 300千卡", text(rv, 0, R.id.tv_record_content));
    }

    /** Home's "all" header over the records opens all records, listing the weight just recorded. */
    @Test
    public void homeAllHeaderOpensAllRecords() throws Exception {
        // blockingFirst waits for the write to emit, so the record is stored before the home
        // screen starts loading.
        WeightRecordWriter.writeWeight(61f, null, null, new Date()).blockingFirst();
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).setNeedRefresh(true);
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View all = null;
        // The header exists only after the home screen's data loads. Each pass therefore idles the
        // looper, lays out the whole decor view again at 1080×4000 and looks up right_layout anew,
        // for at most 250 passes of 20 ms.
        for (int i = 0; i < 250 && all == null; i++) {
            ShadowLooper.idleMainLooper();
            View decor = home.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 4000);
            all = home.findViewById(R.id.right_layout);
            Thread.sleep(20);
        }
        all.performClick();
        // Robolectric records the started intent instead of launching it, and that same intent is
        // built below, so whatever extras the home screen chose are what the list receives.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllSignRecordActivity.class.getName(), next.getComponent().getClassName());

        AllSignRecordActivity activity = Robolectric.buildActivity(AllSignRecordActivity.class, next).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_sign_record);
        for (int i = 0; i < 250 && rv.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        // startsWith is used because the content line carries more text after the weight value.
        assertTrue(text(rv, 0, R.id.tv_record_content).startsWith("体重 61.0"));
    }
}
