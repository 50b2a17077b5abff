/*
 * Checks SignDataManager's card cache and the home row list built from cards written straight into
 * SignCardStore. saveCard inserts a card for user 1 and blocks until the insert is done, so the
 * card is stored before the manager is asked for it. Both tests use the singleton from getInstance
 * and the same database. For that reason, counts are compared with what was there before, and the
 * second test's cards are placed in 2037 so they sort ahead of older rows.
 */
package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;

import com.calmedor.weightrecord.RxInline;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignDataManagerTest {

    @Rule
    public final RxInline rxInline = new RxInline();

    /**
     * With no type given, a card gets type 1; the second test shows that a type-1 card is left out
     * of getCardList.
     */
    private static void saveCard(int eventTime) {
        saveCard(eventTime, 1);
    }

    private static void saveCard(int eventTime, int cardType) {
        SignCard card = new SignCard();
        card.setUserId(1);
        card.setCardType(cardType);
        card.setEventTime(eventTime);
        // blockingFirst makes the insert finish before the manager loads.
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
    }

    /** Cards are read once; a later card shows only after the cache was marked stale. */
    @Test
    public void loadDataReadsAgainOnlyWhenMarkedStale() {
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        List<Object> answers = new ArrayList<>();
        saveCard(1767225600);
        manager.loadData(answers::add);
        // The count is taken after the first load, so rows left by earlier tests don't matter.
        int first = manager.getSignCards().size();

        saveCard(1767229200);
        // The cache is not marked stale, so this load keeps the old list and the new card is not
        // counted yet.
        manager.loadData(answers::add);
        assertEquals(first, manager.getSignCards().size());

        manager.setNeedRefresh(true);
        manager.loadData(answers::add);
        assertEquals(first + 1, manager.getSignCards().size());
        // The three loadData calls leave three answers here, and the third, made after the stale
        // mark, is true.
        assertEquals(3, answers.size());
        assertEquals(true, answers.get(2));
    }

    /** The home rows: food/exercise cards only, newest first, the newest of each day marked first. */
    @Test
    public void cardListIsNewestFirstWithTheDaysFirstRowMarked() {
        SignDataManager manager = SignDataManager.getInstance(RuntimeEnvironment.getApplication());
        // Two cards fall on one day an hour apart, one falls on the day before, and a type-1 card
        // comes later on the same day.
        saveCard(2114424000 + 3600, 1001);
        saveCard(2114424000 + 7200, 2001);
        saveCard(2114424000 - 86400, 1003);
        saveCard(2114424000 + 9000, 1);
        manager.refresh(null);

        // Days in 2037, after any record other tests left in the shared database.
        List<SignCardItem> items = manager.getCardList(false);
        assertEquals(true, items.size() >= 3);
        // Any fourth row must be older than the earlier day, which makes this test's cards the
        // first three rows.
        assertEquals(false, items.size() > 3 && items.get(3).getRecordTime() >= 2114424000 - 86400);
        assertEquals(2001, items.get(0).getItemType());
        assertEquals(1001, items.get(1).getItemType());
        assertEquals(1003, items.get(2).getItemType());
        assertEquals(true, items.get(0).isFirst());
        assertEquals(false, items.get(1).isFirst());
        // Rows 0 and 1 share a day, so only the newer one is marked first; row 2 opens the earlier
        // day.
        assertEquals(true, items.get(2).isFirst());
        assertEquals(items.get(0).getDateNum(), items.get(1).getDateNum());
        assertEquals(2114424000 + 7200, items.get(0).getTimeUnix());
    }
}
