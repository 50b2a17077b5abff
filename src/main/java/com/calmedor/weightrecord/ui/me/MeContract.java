/*
 * Declares the two sides of a screen's view-presenter pair. MeView collects the display calls,
 * such as loading dialogs, user info, weight figures and reminder prompts. Presenter collects
 * login, loading, clearing and weight chart access. Both build on the shared BaseView and
 * BasePresenter types.
 */
package com.calmedor.weightrecord.ui.me;

import android.content.Context;

import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvp.BaseView;
import com.calmedor.weightrecord.db.WeightChart;

import java.util.List;

public class MeContract {
    public interface MeView extends BaseView {


        Context getContext();

        void refreshData();

        void showIsOpenRemind();

        void showReportEntry();

        void hideLoadDialog();

        void showLoadDialog(boolean transparent);

        void showWeightdays(int day);

        void showWeightChange(float weight);

        void showInitWeight();

        void setLoginLayoutEable(boolean isBack);

        void showUserInfo(boolean showWx);

        void showWarmDailog(int remindCount);

    }

    public interface Presenter extends BasePresenter {

        void clear();

        void login(String wexinCode);

        List<WeightChart> getWeightCharts();

        void loadData();

    }
}
