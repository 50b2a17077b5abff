/*
 * Runs the meal sign flow end to end against the shared local server and database.
 * SearchFoodFragmentViewModel searches foods and lists recent ones. SignFoodViewModel reloads,
 * saves and updates a card looked up by time and card type. setUp makes the Rx IO and main-thread
 * schedulers run inline, so each LiveData is read straight after its call.
 */
package com.calmedor.weightrecord.mvvm.sign.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.network.StandInApi;

import java.util.Collections;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A food is searched, the meal card is stored, found again for that meal
 * (its food then heads the recent list), and deleted once emptied.
 */
@RunWith(RobolectricTestRunner.class)
public class SignFoodViewModelTest {

    /**
     * Inline schedulers make each call finish before it returns. getServer makes sure the shared
     * server runs and that the base URL property points at it.
     */
    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer();
    }

    /**
     * Restores the default schedulers for the rest of the run.
     */
    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void lunchIsStoredFoundForThatMealAndDeletedWhenEmptied() {
        // Seconds since the epoch. The value serves as the card's event time and as the time for
        // every reload, so the reload after the save finds the card.
        int now = (int) (System.currentTimeMillis() / 1000);
        SignCard.UserSignCardFood rice = new SignCard.UserSignCardFood();
        rice.setFoodId(101);
        rice.setFoodName("米饭");
        rice.setCount(1f);
        rice.setUnit("碗");
        rice.setCalory(174);
        SignCard card = new SignCard();
        card.setCardName("午餐");
        card.setCardType(1002);
        card.setEventTime(now);
        card.setCreateTime(now);
        card.setUserId(UserSession.getInstance().getUserId());
        // The card's foods field gets a JSON list holding the single rice entry, which is parsed
        // back after the reload.
        card.setFoods(JSON.toJSONString(Collections.singletonList(rice)));

        SearchFoodFragmentViewModel search = new SearchFoodFragmentViewModel();
        search.searchFoods(4001, card.getUserId(), "米饭");
        assertEquals("米饭", search.getFoodSearched().getValue().getSecond().getItems().get(0).getName());
        search.loadRecentFoods(card.getUserId());
        // No meal has been saved yet, so the recent-foods flag is expected to be false; it turns
        // true once the card is stored.
        assertFalse(search.getRecentFoods().getValue().getFirst());

        SignFoodViewModel viewModel = new SignFoodViewModel();
        viewModel.reloadSignData(now, 1002);
        assertNull(viewModel.getSignLiveData().getValue());

        viewModel.save(card, false);
        assertTrue(viewModel.getSaveResultLiveData().getValue());

        viewModel.reloadSignData(now, 1002);
        SignCard stored = viewModel.getSignLiveData().getValue();
        assertNotNull(stored);
        assertEquals("米饭", JSON.parseArray(stored.getFoods(), SignCard.UserSignCardFood.class).get(0).getFoodName());
        search.loadRecentFoods(card.getUserId());
        assertTrue(search.getRecentFoods().getValue().getFirst());
        assertEquals("米饭", search.getRecentFoods().getValue().getSecond().get(0).getName());
        // This reload uses the same time with card type 1001. It returns null because the lookup
        // also matches on type, and the stored card is type 1002.
        viewModel.reloadSignData(now, 1001);
        assertNull(viewModel.getSignLiveData().getValue());

        // With its foods cleared, the update leaves no save-finished value, and the next reload
        // for type 1002 is expected to find nothing.
        stored.setFoods(null);
        viewModel.updateSign(stored);
        assertNull(viewModel.getSaveFinishedLiveData().getValue());
        viewModel.reloadSignData(now, 1002);
        assertNull(viewModel.getSignLiveData().getValue());
    }
}
