package com.calmedor.weightrecord.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.login.UserSession;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/** Issue 7 job 2: one food's statistics, its recorded days and its longest run of days in a row. */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        Field instance = SignDataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static int lastMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, 8);
        return (int) (c.getTimeInMillis() / 1000);
    }

    private static void eat(int day, String food) {
        SignCard card = new SignCard();
        card.setUserId(UserSession.getInstance().getUserId());
        card.setCardType(1001);
        card.setCardName("早餐");
        card.setEventTime(lastMonth(day));
        card.setFoods("[{\"foodName\":\"" + food + "\",\"count\":1,\"unit\":\"个\"}]");
        new SignCardStore(RuntimeEnvironment.getApplication()).insertSignCard(card).blockingFirst();
    }

    @Test
    public void foodCountsItsDaysAndLongestStreak() {
        eat(1, "苹果");
        eat(2, "苹果");
        eat(3, "苹果");
        eat(5, "苹果");
        eat(6, "香蕉");
        SignDataManager.getInstance(RuntimeEnvironment.getApplication()).refresh(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class)
                .putExtra("cardType", 1004).putExtra("name", "苹果").putExtra("eventTime", lastMonth(1));
        FoodDetailActivity activity = Robolectric.buildActivity(FoodDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("4", ((TextView) activity.findViewById(R.id.all_days_tv)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.all_contrast_days_tv)).getText().toString());
    }
}
