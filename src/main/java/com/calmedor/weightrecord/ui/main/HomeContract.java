/*
 * Declares the home screen's view and presenter interfaces. The presenter loads, saves and
 * refreshes weight records, the target weight and remarks. The view receives the results to
 * display: score, dates, rect data, popups, dialogs and the weight list.
 */
package com.calmedor.weightrecord.ui.main;

import android.content.Context;
import android.util.SparseArray;

import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvp.BaseView;
import com.calmedor.weightrecord.common.bean.MainPopupResponse;
import com.calmedor.weightrecord.db.RectBean;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;

import java.util.Date;
import java.util.List;

public class HomeContract {
    public interface HomeView extends BaseView {
        void showMessage(String msg, Integer code);

        Context getContext();

        void showTarget();

        void onLoadFinished();

        void updateScore(int currentScore, int targetScore);

        void showWeightDate(boolean show, Date date);

        /**
         * Rect data arrives in a SparseArray keyed by int, which is the same type the presenter's
         * setRectBeans takes.
         */
        void showRectBeans(SparseArray<RectBean> weightType, Date date);

        void setNeedResetWeekPosition(boolean needResetWeekPosition);

        void showPopup(MainPopupResponse response);

        void showWarmDailog(int type);

        void setBackToTodayVisible(boolean visible);

        void dismissDialog();

        void showWeightList(List<WeightChart> beans);
    }

    public interface Presenter extends BasePresenter {
        void loadData();

        void loadWeightByDate(Date date,boolean isSkip);

        void setRectBeans(SparseArray<RectBean> rectBeans);

        /**
         * Takes the dialog's InputData together with the date the entry is saved under.
         */
        void saveWeightInput(InputWeightDialog.InputData inputValue, Date atDate);

        void refreshHome();

        Float getTargetWeight();

        void clear();

        void saveWeightChart(WeightChart weightChart);

        List<WeightChart> getWeightChartList();

        void saveRemark(String remark);
    }

}
