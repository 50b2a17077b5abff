package com.calmedor.weightrecord.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.ui.me.MeActviity;
import com.calmedor.weightrecord.ui.sign.NewSearchFoodActivity;
import com.calmedor.weightrecord.ui.sign.calender.AnalysisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 3 job 4: the home title bar opens Me (avatar), the analysis and the food search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void titleBarOpensMeAnalysisAndSearch() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();

        activity.findViewById(R.id.title_setting_rl).performClick();
        assertEquals(MeActviity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.mall_rl).performClick();
        assertEquals(AnalysisActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.search_iv).performClick();
        assertEquals(NewSearchFoodActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
