package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.UserPrefs;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.YunmaiBaseActivity;
import com.calmedor.weightrecord.ui.main.NewMainActivity;
import com.calmedor.weightrecord.ui.target.HeightDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * New-user guide: sex, birth year, height (the height dialog then suggests and saves a target
 * weight) and the daily activity level, one picker after the other. Finishing saves the profile,
 * on the logged-in user through UserRepository, for a guest in the local UserPrefs profile, and
 * opens the main screen. A picker closed without an answer leaves the guide on its step; the next
 * button opens it again.
 */
public class UserFirstActivity extends YunmaiBaseActivity {
    private static final int STEP_SEX = 0;
    private static final int STEP_YEAR = 1;
    private static final int STEP_HEIGHT = 2;
    private static final int STEP_ACTIVITY = 3;

    private final String[] stepTitles = {"选择性别", "选择出生年份", "设置身高和目标", "日常活动方式"};
    private int step = STEP_SEX;
    private int sex;
    private int year = 1990;
    private int height;
    private int activityModel = 1;
    private TextView stepTv;

    public static void to(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UserFirstActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_first);
        stepTv = findViewById(R.id.tv_guide_step);
        findViewById(R.id.tv_guide_next).setOnClickListener(v -> showStep());
        // A logged-in user starts from the values already on the profile.
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user != null) {
            if (user.getSex() != null) sex = user.getSex();
            if (user.getYear() != null && user.getYear() > 0) year = user.getYear();
            if (user.getActivityModel() != null && user.getActivityModel() > 0) activityModel = user.getActivityModel();
        }
        showStep();
    }

    private void showStep() {
        stepTv.setText(stepTitles[step]);
        switch (step) {
            case STEP_SEX:
                SexDialogFragment sexDialog = new SexDialogFragment();
                sexDialog.setSex(sex);
                sexDialog.setResultListener(result -> {
                    sex = result;
                    nextStep(STEP_YEAR);
                });
                sexDialog.show(getSupportFragmentManager(), "SexDialogFragment");
                break;
            case STEP_YEAR:
                YearDialogFragment yearDialog = new YearDialogFragment();
                yearDialog.setYear(year);
                yearDialog.setCallback(result -> {
                    year = result;
                    nextStep(STEP_HEIGHT);
                });
                yearDialog.show(getSupportFragmentManager(), "YearDialogFragment");
                break;
            case STEP_HEIGHT:
                HeightDialogFragment heightDialog = new HeightDialogFragment();
                heightDialog.setHeightCallback(result -> height = result);
                // The dialog closes itself once the target is saved; a height chosen by then moves on.
                heightDialog.setOnDismissListener(dialog -> {
                    if (height > 0 && step == STEP_HEIGHT) nextStep(STEP_ACTIVITY);
                });
                heightDialog.show(getSupportFragmentManager(), "HeightDialogFragment");
                break;
            default:
                WeightTypeDialogFragment typeDialog = new WeightTypeDialogFragment();
                typeDialog.setWeightType(activityModel);
                typeDialog.setCallback(result -> {
                    activityModel = result;
                    saveProfile();
                });
                typeDialog.show(getSupportFragmentManager(), "WeightTypeDialogFragment");
                break;
        }
    }

    private void nextStep(int next) {
        step = next;
        // The next picker opens once the current one has gone.
        stepTv.post(this::showStep);
    }

    private void saveProfile() {
        if (!UserSession.getInstance().isLoggedIn()) {
            UserPrefs.setSex(sex);
            UserPrefs.setYear(year);
            UserPrefs.setHeight(height);
            UserPrefs.setActivityModel(activityModel);
            openMain();
            return;
        }
        new UserRepository().updateUserProfile(null, height, null, sex, year, activityModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean saved) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The profile is already on the session and in the local table.
                        openMain();
                    }

                    @Override
                    public void onComplete() {
                        openMain();
                    }
                });
    }

    private void openMain() {
        if (isFinishing()) return;
        Intent intent = new Intent(this, NewMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}
