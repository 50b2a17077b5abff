/*
 * Runs the exercise sign flow end to end against the shared local server and database.
 * SearchExerciseFragmentViewModel finds exercises and lists recent ones. SignExerciseViewModel
 * loads categories and exercise detail, and it saves, queries and deletes a card. Each result is
 * read from LiveData straight after its call, which works because setUp makes the Rx IO and
 * main-thread schedulers run inline. The steps are ordered so that each assertion sees the effect
 * of the step before it.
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
 * An exercise is searched, picked with its detail, the morning exercise card is
 * stored and found again for that time (the exercise then heads the recent list), and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class SignExerciseViewModelTest {

    /**
     * Trampoline schedulers run each Rx chain on the calling thread, so the LiveData already holds
     * its value when the call returns. getServer starts the shared server and sets the base URL
     * property before a Retrofit client reads it.
     */
    @Before
    public void setUp() {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        StandInApi.INSTANCE.getServer();
    }

    /**
     * Puts the default schedulers back so later tests in the run get real threads again.
     */
    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    @Test
    public void morningRunIsStoredFoundForThatTimeAndDeleted() {
        int userId = UserSession.getInstance().getUserId();
        // Seconds since the epoch. The same value is used as the card's event time and as the
        // query time, so the query after the save matches the saved card.
        int now = (int) (System.currentTimeMillis() / 1000);
        SearchExerciseFragmentViewModel search = new SearchExerciseFragmentViewModel();
        search.loadRecentExercise(userId);
        // No exercise card is stored yet, so the recent list's flag is expected to be false here
        // and true after the save.
        assertFalse(search.getRecentResult().getValue().getFirst());
        search.searchExercise(userId, 1, "跑");
        assertEquals("慢跑", search.getSearchResult().getValue().getSecond().getItems().get(0).getName());

        SignExerciseViewModel viewModel = new SignExerciseViewModel();
        viewModel.loadExerciseCategories(userId, 1);
        assertEquals("有氧运动", viewModel.getCategoryLiveData().getValue().get(0).getName());
        viewModel.loadExerciseDetail(201, 1, userId, 1);
        assertEquals(7.0f, viewModel.getExerciseDetailLiveData().getValue().getMet(), 0.001f);

        SignCard.UserSignCardExercise run = new SignCard.UserSignCardExercise();
        run.setExerciseId(201);
        run.setExerciseType(1);
        run.setExerciseName("慢跑");
        run.setCount(30f);
        run.setMinute(30f);
        run.setUnit("分钟");
        run.setCalory(210);
        SignCard card = new SignCard();
        card.setCardName("上午运动");
        card.setCardType(2003);
        card.setEventTime(now);
        card.setCreateTime(now);
        card.setUserId(userId);
        card.setCalory(210);
        card.setDuration("30");
        // The exercises field holds a JSON string of a one-element list, which is parsed back
        // after the query.
        card.setExercises(JSON.toJSONString(Collections.singletonList(run)));

        // This query runs before the save and expects null, so the non-null result later can only
        // come from the save.
        viewModel.querySignCard(now, 2003);
        assertNull(viewModel.getQuerySignLiveData().getValue());
        viewModel.saveSignCard(card, false);
        assertNotNull(viewModel.getSaveSignLiveData().getValue());

        viewModel.querySignCard(now, 2003);
        SignCard stored = viewModel.getQuerySignLiveData().getValue();
        assertEquals("慢跑", JSON.parseArray(stored.getExercises(), SignCard.UserSignCardExercise.class).get(0).getExerciseName());
        search.loadRecentExercise(userId);
        assertTrue(search.getRecentResult().getValue().getFirst());
        assertEquals("慢跑", search.getRecentResult().getValue().getSecond().get(0).getName());

        // The delete is expected to report true, and a query for the same time and type then finds
        // no card.
        viewModel.deleteSignCard(stored);
        assertTrue(viewModel.getDeleteSignLiveData().getValue());
        viewModel.querySignCard(now, 2003);
        assertNull(viewModel.getQuerySignLiveData().getValue());
    }
}
