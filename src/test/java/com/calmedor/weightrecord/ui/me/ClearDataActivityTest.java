/*
 * Exercises ClearDataActivity's clear rows; each row asks for confirmation in an AlertDialog, and
 * the positive button starts the clear. One case checks that a signed-in user's week reports are
 * removed on the server. Another checks that a guest's food-and-sport clear keeps weights while a
 * reset removes them. A third checks that a signed-in user's local records survive when the server
 * answers with a refusal. Cases that need synchronous database work route RxJava's io scheduler to
 * the trampoline, and tearDown undoes that and signs out.
 */
package com.calmedor.weightrecord.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.WeightBean;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.diet.DataCleaner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.alibaba.fastjson.JSONObject;
import com.calmedor.weightrecord.common.AppDataManager;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.network.RetrofitClient;
import com.calmedor.weightrecord.network.StandInApi;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClearDataActivityTest {

    /**
     * Runs after every case because RxJava plugins and the user session are process-wide
     * singletons that outlive a single test.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        UserSession.getInstance().setUser(null);
    }

    /** A signed-in user's week reports are cleared on the server after the confirmation. */
    @Test
    public void clearingWeekReportsEmptiesTheServersList() throws Exception {
        JSONObject report = new JSONObject();
        report.put("datenum", 20240311);
        // Seeds one report for user 5791 on the server StandInApi exposes, then signs in as that
        // user so the clear targets that account.
        StandInApi.INSTANCE.getServer().addWeekReport(5791, report);
        UserBaseModel user = new UserBaseModel();
        user.setUserId(5791);
        UserSession.getInstance().setUser(user);
        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();

        confirm(activity, R.id.ll_clear_week_reports);
        // No scheduler is trampolined in this case, so the server call finishes on a real
        // background thread; the loop polls up to 250 times at 20 ms, about five seconds, idling
        // the main looper so the result toast gets posted.
        for (int i = 0; i < 250 && !"清除完成".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("清除完成", ShadowToast.getTextOfLatestToast());
        // A one-element array because the lambda can only write through an effectively final
        // reference; -1 marks that the reload callback has not run yet, since a real count is
        // never negative.
        int[] count = {-1};
        AppDataManager.getInstance().loadWeekReport(reports -> count[0] = AppDataManager.getInstance().getWeekReports().size());
        for (int i = 0; i < 250 && count[0] < 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(0, count[0]);
    }

    /**
     * Clicks the row, presses the positive button of the latest dialog, then idles the main looper
     * so work posted by the confirmation runs before the asserts.
     */
    private static void confirm(ClearDataActivity activity, int row) {
        activity.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** One 60 kg weight on 2026-01-05 and one breakfast card of that day, for the user. */
    private static void weighAndEat(int userId, int weightId) {
        WeightBean weight = new WeightBean();
        weight.setWeightId(weightId);
        weight.setWeight(60f);
        weight.setDateNum(20260105);
        // blockingFirst waits for each save, so the weight and the card exist before the activity
        // starts.
        new DataCleaner().saveWeightList(Collections.singletonList(weight)).blockingFirst();
        SignCard card = new SignCard();
        card.setUserId(userId);
        card.setCardType(1);
        card.setEventTime(1767571200);
        new SignCardStore(org.robolectric.RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
    }

    /** Each row clears only its own data, after its confirmation (guest, no server part). */
    @Test
    public void clearingFoodAndSportKeepsWeightsWhileResetRemovesThem() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // No user is signed in, so the records go to user 1, the id the queries below read back.
        weighAndEat(1, 3);
        DataCleaner cleaner = new DataCleaner();
        SignCardStore cards = new SignCardStore(org.robolectric.RuntimeEnvironment.getApplication());
        ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();

        confirm(activity, R.id.ll_clear_food_sports);
        // After the food-and-sport clear the card query is empty, yet that day's weight chart is
        // still there; the reset that follows removes the chart too.
        assertTrue(cards.querySignCards(1, 1).blockingFirst().isEmpty());
        assertEquals(1, cleaner.loadChartsByDate(1, "20260105").blockingFirst().size());

        confirm(activity, R.id.ll_reset_data);
        assertTrue(cleaner.loadChartsByDate(1, "20260105").blockingFirst().isEmpty());
    }

    /** When the server refuses the clear or the reset, the signed-in user's cards and weights stay on the phone. */
    @Test
    public void clearsTheServerRefusesKeepTheLocalRecords() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Port 0 lets the system pick a free loopback port; every path gets HTTP 200 with result
        // code 1, so the refusal is carried in the body rather than the status.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"result\":{\"code\":1,\"msg\":\"busy\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Points RetrofitClient at this server; the finally block stops the server and clears the
        // property so later cases are not aimed at a closed port.
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
        try {
            UserBaseModel user = new UserBaseModel();
            user.setUserId(5792);
            UserSession.getInstance().setUser(user);
            weighAndEat(5792, 4);
            DataCleaner cleaner = new DataCleaner();
            SignCardStore cards = new SignCardStore(org.robolectric.RuntimeEnvironment.getApplication());
            ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();

            confirm(activity, R.id.ll_clear_food_sports);
            // With the server refusing, neither the clear nor the reset removes user 5792's card
            // or weight chart.
            assertEquals(1, cards.querySignCards(5792, 1).blockingFirst().size());
            confirm(activity, R.id.ll_reset_data);
            assertEquals(1, cleaner.loadChartsByDate(5792, "20260105").blockingFirst().size());
        } finally {
            refusing.stop(0);
            System.clearProperty(RetrofitClient.BASE_URL_PROPERTY);
        }
    }
}
