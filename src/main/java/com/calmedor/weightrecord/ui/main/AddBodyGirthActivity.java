/*
 * Lets the user set six girth values on wheels for one day and saves them as a BodyGirth, either a
 * new record or the one passed in for editing. The static starters put either a day number or a
 * whole record into the intent. onCreate reads the record first, then the day extra, then today.
 * Index i means the same girth in wheels(), the title array, the value array and DEFAULT_CM.
 * save() copies the wheels back into the record, picks the repository call by whether a record was
 * being edited, and closes the screen once that call emits.
 */
package com.calmedor.weightrecord.ui.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.diet.BodyGirthRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.BodyGirthWheelLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Records the six body girths (bust, waist, hip, upper arm, thigh, calf) of one day, or edits a
 * record that already exists. Views are bound by the committed AddBodyGirthActivity_ViewBinding.
 */
public class AddBodyGirthActivity extends BaseMVPActivity<BasePresenter> {

    /**
     * Intent extra keys; a record under KEY_GIRTH takes precedence over KEY_DATE_NUM in onCreate.
     */
    private static final String KEY_DATE_NUM = "dateNum";
    private static final String KEY_GIRTH = "bodyGirth";
    /** Starting value of a wheel with no earlier value, in cm. */
    private static final float[] DEFAULT_CM = {85f, 70f, 90f, 25f, 50f, 35f};

    /**
     * Not assigned in this class; every use here comes after super.onCreate.
     */
    FrameLayout idLeftLayout;
    TextView app_title_tv;
    BodyGirthWheelLayout bushWv;
    BodyGirthWheelLayout waistWv;
    BodyGirthWheelLayout hiplineWv;
    BodyGirthWheelLayout upperWheel;
    BodyGirthWheelLayout thighWheel;
    BodyGirthWheelLayout calfWheel;
    RoundLinearLayout llSave;
    TextView tvSure;

    /** The record being edited, or null for a new one. */
    private BodyGirth editGirth;
    /**
     * Day of the record as a yyyyMMdd number. The date picker can change it, and save writes it
     * into the record. When it equals today's number, the title reads today and the record is not
     * an afterthought.
     */
    private int dateNum;

    /** From the "+" sheet: a new record for today, sliding in. */
    public static void toAnim(Activity activity) {
        // No extra is set, so onCreate falls back to today's date number.
        activity.startActivity(new Intent(activity, AddBodyGirthActivity.class));
        // Called right after startActivity so the slide-in animation applies to this launch.
        activity.overridePendingTransition(R.anim.plans_in_from_bottom, R.anim.plans_stay);
    }

    /** A new record for the day dateNum (yyyyMMdd). */
    public static void toActivity(Activity activity, int dateNum) {
        Intent intent = new Intent(activity, AddBodyGirthActivity.class);
        intent.putExtra(KEY_DATE_NUM, dateNum);
        activity.startActivity(intent);
    }

    /** Edits an existing record. */
    public static void to(Activity activity, BodyGirth bodyGirth) {
        Intent intent = new Intent(activity, AddBodyGirthActivity.class);
        // Read back in onCreate with getSerializableExtra, which switches the screen into edit
        // mode.
        intent.putExtra(KEY_GIRTH, bodyGirth);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_body_girth;
    }

    @Override
    public BasePresenter createPresenter() {
        // An empty presenter: all work on this screen is done in the activity.
        return new BasePresenter() {
        };
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        editGirth = (BodyGirth) getIntent().getSerializableExtra(KEY_GIRTH);
        // In edit mode the record's own day is used and any dateNum extra is ignored. Otherwise a
        // missing extra defaults to today.
        dateNum = editGirth != null ? editGirth.getDatenum()
                : getIntent().getIntExtra(KEY_DATE_NUM, DateUtils.toDateNum(new Date()));
        llSave.setSolidColor(SkinManager.getInstance(this).getCurrentSkin().getSkinColor());
        tvSure.setText(R.string.plans_girth_save);
        BodyGirthWheelLayout[] wheels = wheels();
        // The array needs at least six entries, in wheel order.
        String[] titles = getResources().getStringArray(R.array.plans_girth_titles);
        // Either the stored values in wheel order, or six nulls for a new record.
        Float[] values = editGirth == null ? new Float[6] : new Float[]{editGirth.getBust(), editGirth.getWaist(),
                editGirth.getHipline(), editGirth.getUpperGirth(), editGirth.getThighGirth(), editGirth.getCalfGirth()};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setTitle(titles[i]);
            // A null or non-positive value falls back to the default. For example, a record whose
            // waist is 0 starts the waist wheel at DEFAULT_CM[1], 70 cm.
            wheels[i].setValue(values[i] != null && values[i] > 0 ? values[i] : DEFAULT_CM[i]);
        }
        showDate();
    }

    private BodyGirthWheelLayout[] wheels() {
        return new BodyGirthWheelLayout[]{bushWv, waistWv, hiplineWv, upperWheel, thighWheel, calfWheel};
    }

    private void showDate() {
        // Today's number is recomputed on each call, so the label reads today only while dateNum
        // equals the current day.
        app_title_tv.setText(dateNum == DateUtils.toDateNum(new Date()) ? getString(R.string.plans_girth_today)
                : DateUtils.formatYearMonthDayNum(dateNum));
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.id_left_layout) {
            finish();
        } else if (id == R.id.ll_save) {
            save();
        } else if (id == R.id.title_center_ll) {
            chooseDate();
        } else if (id == R.id.tv_tip) {
            new CommonWarmTipDialog().setContent(getString(R.string.plans_girth_tip))
                    .setMode(1).show(getSupportFragmentManager(), "girthTip");
        }
    }

    /** Days up to today; a new record may be entered afterwards for an earlier day. */
    private void chooseDate() {
        // The picker opens on the current dateNum. Calendar months and the picker's month are both
        // zero-based, so set() takes the month as given.
        Calendar day = DateUtils.toCalendar(dateNum);
        DatePickerDialog dialog = new DatePickerDialog(this, (picker, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, dayOfMonth);
            dateNum = DateUtils.toDateNum(chosen.getTime());
            showDate();
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Capping at now keeps days after today out of reach. In edit mode a new day here is
        // written into the edited record.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void save() {
        // Editing writes into the record received from the intent, so its own user and creation
        // time stay. Only a new record gets them below; the creation time is seconds since the
        // epoch, cast to int.
        BodyGirth girth = editGirth != null ? editGirth : new BodyGirth();
        if (editGirth == null) {
            girth.setUserid(UserSession.getInstance().getUserId());
            girth.setCreateTime((int) (System.currentTimeMillis() / 1000));
        }
        girth.setDatenum(dateNum);
        // A record entered for an earlier day is an afterthought.
        girth.setIsAfterthought(dateNum == DateUtils.toDateNum(new Date()) ? 0 : 1);
        girth.setBust(bushWv.getValue());
        girth.setWaist(waistWv.getValue());
        girth.setHipline(hiplineWv.getValue());
        girth.setUpperGirth(upperWheel.getValue());
        girth.setThighGirth(thighWheel.getValue());
        girth.setCalfGirth(calfWheel.getValue());
        // 0 marks the record as not yet synced, which the repository's upload of unsynced records
        // depends on.
        girth.setIsSync(0);

        BodyGirthRepository repository = new BodyGirthRepository();
        // In this repository deleteBodyGirth stores the record and uploads what is unsynced;
        // updateBodyGirth updates an existing record locally and on the server.
        Observable<Boolean> saving = editGirth != null ? repository.updateBodyGirth(girth, 0)
                : repository.deleteBodyGirth(girth).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Disabled before subscribing so a second tap cannot start a second save. onError enables
        // it again.
        llSave.setEnabled(false);
        saving.subscribe(new DisposableObserver<Boolean>() {
            @Override
            public void onNext(Boolean saved) {
                // In edit mode this posts the original creation time; for a new record, the time
                // set above.
                EventBus.getDefault().post(new EventModels.TimedAnimEvent(girth.getCreateTime()));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                llSave.setEnabled(true);
                Toast.makeText(AddBodyGirthActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
