/*
 * Builds one day's data on a fixed date: a 60 kg weight at 08:00 and a breakfast SignCard of card
 * type 1001 at 07:00. It loads that data through SignDataManager and binds SignCardPagerView to
 * noon of the same day. The first test checks the pager order, the page that opens, the tab title
 * with its entry count, and the food text. The second drives the card's edit popup twice, once to
 * start the meal editor and once to delete the weight. Both keep the same order: write to storage,
 * refresh the manager, then bind, because bindData receives the manager's day changes at that
 * moment.
 */
package com.calmedor.weightrecord.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.sign.SignDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Shadows;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.calmedor.weightrecord.db.DatabaseHelper;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.ui.sign.activity.FoodPicSignActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignCardPagerViewTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * Uses the default time zone's calendar and varies only the hour between calls, so at(7) comes
     * before at(8), which comes before at(12).
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 3, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Walks the tree depth first and collects the text of every visible view with id title_text,
     * in child order.
     */
    private static void visibleTitles(View view, List<String> out) {
        if (view.getId() == R.id.title_text && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The day's records, newest first, one page each; a kind just signed opens its page once, and its tab names the kind and its entry count. */
    @Test
    public void opensTheLastSignedKindWithItsEntryCount() {
        // blockingFirst waits until the weight is written before the card is added.
        WeightRecordWriter.writeWeight(60f, null, null, new java.util.Date(at(8))).blockingFirst();
        SignCard card = new SignCard();
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(1001);
        card.setCardName("早餐");
        // Event times are stored in whole seconds as an int, hence the division by 1000.
        card.setEventTime((int) (at(7) / 1000));
        // Two foods make the entry count 2 in the tab title "早餐 2".
        card.setFoods("[{\"foodName\":\"苹果\",\"count\":1,\"unit\":\"个\"},{\"foodName\":\"鸡蛋\",\"count\":2,\"unit\":\"个\"}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        // refresh(null) reloads the day's records from storage, so the weight and card written
        // above are included.
        manager.refresh(null);
        // Marks breakfast as the kind just signed. After binding, the pager opens that page and
        // the id is cleared to -1, so the page opens only once.
        manager.setSelectCardType(1001);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SignCardPagerView view = new SignCardPagerView(activity);
        activity.setContentView(view);
        // bindData takes seconds, like the card's event time.
        view.bindData(at(12) / 1000, manager.getDayWeightChanges());
        List<String> titles = new ArrayList<>();
        visibleTitles(view.findViewById(R.id.sign_indicator), titles);
        assertTrue(titles.toString(), titles.contains("早餐 2"));
        ShadowLooper.idleMainLooper();

        ViewPager pager = view.findViewById(R.id.vp_container);
        assertEquals(2, pager.getAdapter().getCount());
        // Newest first puts the 08:00 weight on page 0 and the 07:00 breakfast on page 1, which is
        // the page opened.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(-1, manager.getLastSignTypeId());
        assertEquals(View.GONE, view.findViewById(R.id.tv_change).getVisibility());
        // ViewPager child order need not match page order, so the breakfast page is found by
        // content starting with its first food, with child 1 as the fallback.
        View page = pager.getChildAt(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            String text = ((TextView) pager.getChildAt(i).findViewById(R.id.card_content_tv)).getText().toString();
            if (text.startsWith("苹果")) page = pager.getChildAt(i);
        }
        // Foods are joined with 、 and each shows its count, so the second food appears as "、鸡蛋 2".
        assertTrue(((TextView) page.findViewById(R.id.card_content_tv)).getText().toString().contains("、鸡蛋 2"));
    }

    /**
     * Clicks the view, lets the click's posted work run, and returns the content of the most
     * recently shown popup window.
     */
    private static View tapAndPopup(View view, int id) {
        view.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** The card's edit popup opens the meal's editor in edit mode; on the weight page it deletes the weight. */
    @Test
    public void editPopupOpensTheCardEditorAndDeletesTheWeight() throws Exception {
        WeightRecordWriter.writeWeight(60f, null, null, new java.util.Date(at(8))).blockingFirst();
        SignCard card = new SignCard();
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(1001);
        card.setCardName("早餐");
        card.setEventTime((int) (at(7) / 1000));
        card.setFoods("[{\"foodName\":\"苹果\",\"count\":1,\"unit\":\"个\"}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        manager.refresh(null);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SignCardPagerView view = new SignCardPagerView(activity);
        activity.setContentView(view);
        view.bindData(at(12) / 1000, manager.getDayWeightChanges());
        ViewPager pager = view.findViewById(R.id.vp_container);
        // Page 1 is the breakfast card; false skips the scroll animation.
        pager.setCurrentItem(1, false);
        tapAndPopup(view, R.id.item_edit_iv).findViewById(R.id.edit_tv).performClick();
        android.content.Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodPicSignActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEditModel", false));
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS); // the popup guard clears 300 ms after dismissal

        pager.setCurrentItem(0, false);
        // Page 0 is the weight page. Delete asks for confirmation in an AlertDialog, whose
        // positive button is clicked next.
        tapAndPopup(view, R.id.item_edit_iv).findViewById(R.id.delete_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The weight table is empty once the confirmed delete has run.
        assertEquals(0, DatabaseHelper.getInstance(activity).getDao(WeightChart.class).countOf());
    }
}
