/*
 * Records one meal as photos, free text and labels, and saves it as a SignCard for the chosen meal
 * type and day. onCreate reads the meal type and an optional card from the intent; for a blank
 * card outside the home add flow it looks up a stored card of that type for today and switches to
 * edit mode if one exists. The diet-plan result from the view model adds a plan label to the card.
 * Photos from the album, or from the camera-and-crop path, are compressed into the app image
 * directory and kept in imageUrls, where updateImageGrid keeps a res add tile at the end while
 * there is room. Saving runs fillSignCard, then a day lookup that decides update or create, then
 * saveWithImages, which either deletes an emptied stored card or uploads local photos, sums
 * nutrients and hands the card to DietRepository before finishing. didChanged, editMode and
 * fromHomeAdd together decide whether leaving asks to save, closes directly or hands the card to
 * NewFoodSignActivity.
 */
package com.calmedor.weightrecord.ui.sign.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ly.fastdevelop.utils.TimeUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.basemvvm.ReflectViewModelFactory;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.DietItemBean;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.mvvm.logic.model.DietPlanBean;
import com.calmedor.weightrecord.mvvm.sign.viewmodel.QueryPlanViewModel;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.ActionSheetDialog;
import com.calmedor.weightrecord.ui.dialog.ConfirmDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.dialog.TimeDialogFragment;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.sign.AddLabelActivity;
import com.calmedor.weightrecord.ui.sign.EasyPhotosStyle;
import com.calmedor.weightrecord.ui.sign.MyCropActivity;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.adapter.LabelTagAdapter;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.ClickFlowFlowLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DensityUtil;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.yalantis.ucrop.UCrop;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Flowable;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import library.base.net.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

/**
 * Implements OnTouchListener only for the text box; see onTouch.
 */
public class FoodPicSignActivity extends BaseMVPActivity implements View.OnTouchListener {

    /**
     * Request code used by the third to() overload when it starts this screen for a result;
     * saveSignCard answers with result code 1.
     */
    public static final int REQUEST_CODE = 1010;
    /**
     * Grid capacity counted in imageUrls entries, add tile included: 8 photos are stored as 8
     * paths plus the tile, while 9 photos get no tile. The album pick limit and the photo sheet
     * check are derived from it.
     */
    public static final int MAX_PHOTO_COUNT = 9;

    /**
     * Views are bound from the layout returned by getLayoutId; some ids are read from a second R
     * class, so the layout must contain those ids as well.
     */
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.nine_grid_layout)
    NineGridView nineGridLayout;
    @BindView(R.id.text_input_et)
    AppCompatEditText textInputEt;
    @BindView(R.id.tv_weight_tag_name)
    TextView tvWeightTagName;
    @BindView(R.id.tv_weight_tag)
    TextView tvWeightTag;
    @BindView(R.id.label_flow_layout)
    ClickFlowFlowLayout labelFlowLayout;
    @BindView(R.id.time_ll)
    LinearLayout timeLl;
    @BindView(com.xindear.lite.R.id.tv_tip)
    TextView tvTip;

    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView tvSure;

    @BindView(com.xindear.lite.R.id.next_ll)
    RoundLinearLayout nextLl;

    @BindView(R.id.time_icon_iv)
    ImageView timeIconIv;

    @BindView(R.id.time_text_tv)
    TextView timeTextTv;

    @BindView(R.id.time_value_tv)
    TextView timeValueTv;

    @BindView(R.id.duration_icon_iv)
    ImageView durationIconIv;

    @BindView(R.id.duration_text_tv)
    TextView durationTextTv;

    @BindView(R.id.duration_value_tv)
    TextView durationValueTv;

    /**
     * Meal type code from the intent, default 1001; onCreate maps 1001 to 1007 to mealName, and
     * fillSignCard writes it to the card as its card type.
     */
    private int signType;
    /**
     * The card being built or edited; fillSignCard copies screen state onto it and every save path
     * sends this same object, so it is set in both branches of onCreate and may be replaced by
     * loadSignCardForDay or onNewIntent.
     */
    private SignCard signCard;
    /**
     * Display name used in the title, the tip line and as the card name; it stays null for a sign
     * type outside the onCreate switch.
     */
    String mealName;
    /**
     * True when an existing card is shown, set from the intent or by loadSignCardForDay. In this
     * mode the save button accepts an empty record, which deletes the stored card of that day, and
     * any change makes Back ask before leaving.
     */
    private boolean editMode;


    /**
     * Supplies the diet plan for the card's day; showDate triggers the query and the observer in
     * onCreate consumes the answer.
     */
    private QueryPlanViewModel queryPlanViewModel;
    /**
     * Labels shown in the flow layout; built from the card's labels JSON, replaced wholesale by
     * LabelsChangeEvent, and turned back into labels JSON by fillSignCard.
     */
    private ArrayList<WeightTag> weightTags = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose a save that is still running.
     */
    private ApiObserver saveObserver;
    private DietRepository signCardRepository = new DietRepository();
    /**
     * Replaced by the request-1001 result and filled from the card by refreshViews; fillSignCard
     * serializes it onto the card only when it is non-empty.
     */
    private List<SignCard.UserSignCardFood> foods = new ArrayList<>(); //饮食
    /**
     * Mixes local file paths, remote URLs starting with http and the res add tile; saveWithImages
     * uploads only the local paths and leaves the tile out of what it stores.
     */
    private List<String> imageUrls = new ArrayList<>(); //图片路径

    /**
     * When true, leaving hands the card to NewFoodSignActivity instead of saving or discarding,
     * and onCreate does not look up a stored card for a blank entry.
     */
    private boolean fromHomeAdd = false;
    /**
     * Set by text edits, time selection, photo add or delete and a returned food list; decides
     * whether leaving shows the save-or-discard dialog.
     */
    private boolean didChanged;
    private boolean needsRefresh;
    /**
     * Only one weight dialog is held at a time; showFirstInputDialog dismisses the previous one
     * and the listener clears this field on dismiss or save.
     */
    private InputWeightMoreDialog inputWeightDialog;

    /**
     * Profile values that start at these defaults and are overwritten from the diet plan or, when
     * there is no plan, from the logged-in user.
     */
    int userSex = 1;
    int userHeight = 160;
    int userYear;
    int activityModel = 1;
    private String planName;
    private Integer caloryGap;



    /**
     * Event time in epoch seconds that fillSignCard writes to the card; 0 means unset, in which
     * case the card falls back to the current time and the time label is left unchanged.
     */
    long selectedTime = 0;
    /**
     * Overwritten by refreshViews from the card's duration.
     */
    int duration = 30;
    /**
     * Epoch seconds whose date the time picker keeps when only hour and minute change; 0 makes the
     * picker fall back to the card's own event time.
     */
    private int selectedEventTime;


    /**
     * Opens the time picker seeded with the card's event time. On selection the date is kept and
     * hour and minute are replaced: with the base day starting at D seconds and a pick of 12:30,
     * the new time is D + 12*3600 + 30*60 = D + 45000. Both time fields and the card are updated
     * together so the label, fillSignCard and the next pick agree.
     */
    private void showTimePicker() {

        final TimeDialogFragment timeDialogFragment = new TimeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("date", signCard.getEventTime());
        timeDialogFragment.setArguments(bundle);
        timeDialogFragment.show(getSupportFragmentManager(), "TimeDialogFragment");
        timeDialogFragment.setCallback(new TimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onTimeSelected(int hourOfDay, int minute) {
                didChanged = true;
                int dateDay;
                if (selectedEventTime != 0) {
                    dateDay = getDayStartSeconds(selectedEventTime);
                } else {
                    dateDay = getDayStartSeconds(signCard.getEventTime());
                }
                int selectedHour = hourOfDay * 60 * 60;
                int selectedMin = minute * 60;
                selectedTime = selectedEventTime = dateDay + selectedHour + selectedMin;
                signCard.setEventTime(selectedEventTime);
                updateTimeText();
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Puts the plan label into the card's labels JSON, first removing the first label of type 4 so
     * repeated plan results do not pile up: labels [A type 1, P type 4] with a new plan Q become
     * [A, Q]. A card without labels gets a one-item list. Only the card's JSON changes; weightTags
     * and the flow layout are not touched here.
     */
    private void addPlanLabel(WeightLabel planLabel) {
        if (signCard.getLabels() != null) {

            List<WeightLabel> weightLabels = JSON.parseArray(signCard.getLabels(), WeightLabel.class);
            Iterator<WeightLabel> iterator = weightLabels.iterator();
            while (iterator.hasNext()) {
                WeightLabel next = iterator.next();
                if (next.getType() == 4) {
                    iterator.remove();
                    break;
                }
            }

            weightLabels.add(planLabel);

            signCard.setLabels(JSON.toJSONString(weightLabels));
        } else {
            List<WeightLabel> weightLabels = new ArrayList<>();
            weightLabels.add(planLabel);

            signCard.setLabels(JSON.toJSONString(weightLabels));
        }
    }

    /**
     * Lets the multi-line text box scroll its own text inside a scrolling parent: while the text
     * can scroll the parent is told not to intercept the gesture, and on finger up it is released
     * again. Returning false keeps normal EditText handling such as cursor placement and focus.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v.getId() == R.id.text_input_et) {
            if (canScrollText(textInputEt)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }
        }



        return false;
    }

    /**
     * scrollRange is how far the text layout reaches past the visible text area. Example: layout
     * height 600, view height 400 with 20 top and 20 bottom compound padding gives 600 - 360 =
     * 240; at scrollY 0 the test 0 < 239 holds, so it returns true. When the text fits, the range
     * is zero or negative and both tests fail, so it returns false.
     */
    private boolean canScrollText(EditText edittext) {
        int scrollY = edittext.getScrollY();
        int scrollRange = edittext.getLayout().getHeight() - (edittext.getHeight() - edittext.getCompoundPaddingTop() - edittext.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else if (scrollY > 0 || scrollY < scrollRange - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No presenter; this screen works through DietRepository and QueryPlanViewModel directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Checks whether a card of this meal type is already stored for the card's local day, from
     * that midnight up to the next one in epoch seconds. If one exists, its id, localId and
     * createTime are copied onto the in-memory card and saveWithImages updates it, so saving
     * overwrites it instead of adding another; otherwise a new card is created. Must run after
     * fillSignCard, which sets the event time the range is taken from.
     */
    private void checkTodayCard(int signType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) signCard.getEventTime() * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startDate = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int endDate = (int) (calendar.getTimeInMillis() / 1000);


        signCardRepository.getDao(getApplicationContext(), SignCardStore.class)
                .querySignCards(UserSession.getInstance().getUserId(),
                        startDate,
                        endDate,
                        signType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<SignCard>>() {

                    @Override
                    public void onNext(List<SignCard> signCards) {
                        // Only the first match is used; its identity fields are copied while every
                        // edited field stays as taken from the screen.
                        if (signCards != null && signCards.size() > 0) {
                            signCard.setId(signCards.get(0).getId());
                            signCard.setLocalId(signCards.get(0).getLocalId());
                            signCard.setCreateTime(signCards.get(0).getCreateTime());
                            saveWithImages(true);
                        } else {

                            saveWithImages(false);
                            //新增
                        }

                    }

                    // A failed lookup ends the save here: neither save branch runs, a toast shows
                    // and the loader is hidden.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(FoodPicSignActivity.this.getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Used for a blank entry: looks up a stored card of this meal type for the day containing
     * signTime and, if one exists, loads it and switches to edit mode so the screen shows that
     * meal. Either way the plan for the card's day is requested and refreshData builds labels and
     * views from whichever card is current.
     */
    private void loadSignCardForDay(int signType, int signTime, boolean isWeekDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) signTime * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startDate = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(Calendar.DAY_OF_YEAR, 1);
        int endDate = (int) (calendar.getTimeInMillis() / 1000);


        signCardRepository.getDao(getApplicationContext(), SignCardStore.class)
                .querySignCards(UserSession.getInstance().getUserId(),
                        startDate,
                        endDate,
                        signType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<SignCard>>() {

                    @Override
                    public void onNext(List<SignCard> signCards) {
                        if (signCards != null && signCards.size() > 0) {
                            // The stored card replaces the blank one built in onCreate, including
                            // its event time.
                            signCard = signCards.get(0);
                            editMode = true;
                        }
                        showDate(signCard.getEventTime());
                        refreshData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(FoodPicSignActivity.this.getApplicationContext(), FoodPicSignActivity.this.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        FoodPicSignActivity.this.hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



    /**
     * Requests the diet plan for the day of an epoch-seconds time, 0 meaning now. The seconds are
     * widened with 1000L before building the Date, and DateUtils turns it into the date number
     * passed to queryDietPlan; the answer arrives in the observer set up in onCreate.
     */
    private void showDate(int selectedDate) {
        if (selectedDate == 0) {
            selectedDate = (int) (System.currentTimeMillis() / 1000);

        }

        queryPlanViewModel.queryDietPlan(DateUtils.toDateNum(new Date(selectedDate * 1000L)));
    }

    /**
     * Every save path ends here; screen state is copied onto the card first so the day lookup in
     * checkTodayCard uses the final event time.
     */
    private void saveDraft() {
        fillSignCard();
        checkTodayCard(signType);
    }

    /**
     * Last save step, run after the update-or-create decision. An update whose record has become
     * empty deletes the stored card and closes the screen. Otherwise a new card gets its create
     * time, totals are recomputed from its foods, and images are resolved before saveSignCard:
     * local paths are uploaded first, remote URLs are kept and res entries are left out.
     */
    private void saveWithImages(final boolean isUpdate) {

        // The deletion posts a ScrollPositionEvent and finishes only when the repository reports
        // success; on failure the screen stays open with the loader hidden.
        if (isUpdate && isRecordEmpty()) { //修改饮食为空时，删除掉
            signCardRepository.deleteSignCard(signCard.getId(), signCard.getLocalId())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<Boolean>(this) {
                        @Override
                        public void onNext(Boolean success) {
                            hideLoadDialog();
                            if (success) {
                                EventBus.getDefault().post(new EventModels.ScrollPositionEvent());
                                finish();
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            hideLoadDialog();
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return;
        }
        // A card not found in storage is stamped with the current time; for a stored card the
        // createTime copied in checkTodayCard is kept.
        if (!isUpdate) {
            signCard.setCreateTime((int) (System.currentTimeMillis() / 1000));
        }

        sumNutrients();


        // Analytics fire only for new cards.
        if (!isUpdate) {
            EventTracker.onEvent("c_record_save");
            trackSaveClick(signCard);
        }

        showLoadDialog(true);
        // This local list shadows the field and is the only one written to the card, so the field
        // still holds the local paths and the tile if the upload fails and the user saves again.
        // Example: a remote URL, one local file and the tile give this list the remote URL and
        // localUrls the one file.
        final List<String> imageUrls = new ArrayList<>();
        if (this.imageUrls != null && this.imageUrls.size() > 0) {
            List<String> localUrls = new ArrayList<>();
            for (String url : this.imageUrls) {
                if (!url.startsWith("res") && !url.startsWith("http")) {
                    localUrls.add(url);
                } else {
                    if (url.startsWith("http")) {
                        imageUrls.add(url);
                    }
                }
            }
            // With local files the save continues inside the upload callback and this method
            // returns; the returned keys are appended after the kept remote URLs, so stored images
            // list remote ones first.
            if (localUrls.size() > 0) {
                ImageUploader.getInstance(FoodPicSignActivity.this).uploadImages(localUrls, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> ossKeys) {
                        imageUrls.addAll(ossKeys);
                        if (imageUrls.size() > 0) {
                            signCard.setImages(JSON.toJSONString(imageUrls));
                        }
                        saveSignCard(isUpdate);
                    }

                    // An upload failure leaves the card unsaved; the toast tells no network apart
                    // from other network errors.
                    @Override
                    public void onError(String errorMsg) {

                        if (!NetworkUtil.isNetworkAvailable(FoodPicSignActivity.this.getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong_no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong_network_error), Toast.LENGTH_SHORT).show();
                        }

                        hideLoadDialog();
                    }
                });
                return;
            }
        }

        // Without local files, a list holding only the tile or nothing stores null images rather
        // than an empty JSON array.
        if (imageUrls.size() == 0) {
            signCard.setImages(null);
        } else {
            signCard.setImages(JSON.toJSONString(imageUrls));
        }
        saveSignCard(isUpdate);
    }

    /**
     * Edit-mode save; the new-record path differs only in createAndSave stamping createTime first.
     */
    private void saveRecord() {
        saveDraft();
    }


    /**
     * Local midnight of the given epoch-seconds time, in epoch seconds, with milliseconds zeroed
     * so the result is a whole second. Example: an input at 08:15:30 returns that day's 00:00:00,
     * which is the input minus 28800 + 900 + 30 = 29730 seconds.
     */
    private int getDayStartSeconds(int selectedDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) selectedDate * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Calorie target for the card's event day, read from SignDataManager.
     */
    private float getCaloryTarget() {
        return SignDataManager.getInstance(MainApplication.mContext).getTargetCalory(signCard.getEventTime());
    }

    /**
     * Formats epoch seconds relative to today's local midnight. A time from midnight up to the
     * next midnight shows only HH:mm; otherwise a time less than 24 hours before midnight gets the
     * word for yesterday, less than 48 hours the word for the day before yesterday, and anything
     * else a full yyyy/MM/dd date. Example: 90 minutes before midnight fails the first test on the
     * negative difference, and 5,400,000 ms is under 86,400,000, so it shows yesterday 22:30.
     */
    private String formatEventTime(long eventTime) {
        Calendar eventCal = Calendar.getInstance();
        eventCal.setTimeInMillis(eventTime * 1000);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);


        if (eventCal.getTimeInMillis() - cal.getTimeInMillis() >= 0
                && eventCal.getTimeInMillis() - cal.getTimeInMillis() < 24 * 60 * 60 * 1000) {
            return DensityUtil.formatTwoDigits(eventCal.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.formatTwoDigits(eventCal.get(Calendar.MINUTE));
        } else if (cal.getTimeInMillis() - eventCal.getTimeInMillis() < 24 * 60 * 60 * 1000) {
            return "昨天 " + DensityUtil.formatTwoDigits(eventCal.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.formatTwoDigits(eventCal.get(Calendar.MINUTE));
        } else if (cal.getTimeInMillis() - eventCal.getTimeInMillis() < 24 * 60 * 60 * 1000 * 2) {
            // 24*60*60*1000*2 is 172,800,000, which still fits in an int.
            return "前天 " + DensityUtil.formatTwoDigits(eventCal.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.formatTwoDigits(eventCal.get(Calendar.MINUTE));
        }
        return com.calmedor.weightrecord.util.DateFormatUtil.format(eventCal.getTime(), "yyyy/MM/dd") + " " + DensityUtil.formatTwoDigits(eventCal.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.formatTwoDigits(eventCal.get(Calendar.MINUTE));

    }


    /**
     * Recomputes the card's four totals from its foods JSON rather than the foods field, so it
     * reflects whatever fillSignCard last wrote. Totals start as null and null values on a food
     * are skipped, so a total stays null when no food has it instead of becoming 0. Example:
     * calories 120, null and 80 give 200; if every protein is null, protein stays null.
     */
    private void sumNutrients() {

        signCard.setCarbohydrate(null);
        signCard.setProtein(null);
        signCard.setFat(null);
        signCard.setCalory(null);

        if (signCard.getFoods() != null) {
            List<SignCard.UserSignCardFood> parseArray = JSON.parseArray(signCard.getFoods(), SignCard.UserSignCardFood.class);
            for (SignCard.UserSignCardFood food : parseArray) {
                if (food.getCarbohydrate() != null) {
                    if (signCard.getCarbohydrate() != null) {
                        signCard.setCarbohydrate(signCard.getCarbohydrate() + food.getCarbohydrate());
                    } else {
                        signCard.setCarbohydrate(food.getCarbohydrate());
                    }
                }
                if (food.getFat() != null) {
                    if (signCard.getFat() != null) {
                        signCard.setFat(signCard.getFat() + food.getFat());
                    } else {
                        signCard.setFat(food.getFat());
                    }
                }
                if (food.getProtein() != null) {
                    if (signCard.getProtein() != null) {
                        signCard.setProtein(signCard.getProtein() + food.getProtein());
                    } else {
                        signCard.setProtein(food.getProtein());
                    }
                }
                if (food.getCalory() != null) {
                    if (signCard.getCalory() != null) {
                        signCard.setCalory(signCard.getCalory() + food.getCalory());
                    } else {
                        signCard.setCalory(food.getCalory());
                    }
                }
            }
        }
    }


    /**
     * The record has content when the foods JSON is non-empty and not an empty array, or the
     * trimmed text is non-empty, or at least one image is not a placeholder; && binds tighter than
     * ||, so the two foods tests form one clause. Example: no foods, blank text and images [photo,
     * tile] count as not empty.
     */
    private boolean isRecordEmpty() {

        boolean has = !StringUtils.isEmpty(signCard.getFoods())
                && !signCard.getFoods().equals("[]")
                || !TextUtils.isEmpty(textInputEt.getText().toString().trim()) || !hasOnlyPlaceholderImage();


        return !has;
    }

    // True when there are no images or only the "add" placeholder entries
    private boolean hasOnlyPlaceholderImage() {
        // With [tile] every entry matches and the result stays true; with [photo, tile] the count
        // 1 differs from the size 2, so it becomes false. A null or empty list also stays true.
        boolean hasPlaceholderImage = true;


        if (imageUrls != null && imageUrls.size() > 0) {
            int placeholderCount = 0;
            for (String imageUrl : imageUrls) {
                if (imageUrl.startsWith("res")) {
                    placeholderCount++;
                }
            }
            if (imageUrls.size() != placeholderCount) {
                hasPlaceholderImage = false;
            }
        }


        return hasPlaceholderImage;
    }

    /**
     * Handles the bound clicks; the back-area case repeats onBackPressed so both ways out ask the
     * same question.
     */
    @OnClick({2131296818, 2131297324, 2131297868, 2131296535, 2131297221})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case com.xindear.lite.R.id.id_left_layout:
                if (fromHomeAdd) {
                    fillSignCard();
                    NewFoodSignActivity.toActivity(this, signCard, fromHomeAdd, didChanged);
                    finish();
                } else {
                    if (editMode) {
                        if (didChanged) {
                            showDiscardDialog();
                        } else {
                            super.onBackPressed();
                        }
                    } else {
                        if (didChanged && !isRecordEmpty()) {
                            showDiscardDialog();
                        } else {
                            super.onBackPressed();
                        }
                    }
                }

                break;
            // Taps repeated within 300 ms are filtered out through ClickFilter. A new empty record
            // is refused with a toast; an edit may be saved empty, which can delete the stored
            // card.
            case com.xindear.lite.R.id.next_ll: {
                if (!ClickFilter.isValidClick(com.xindear.lite.R.id.next_ll, 300)) {
                    return;
                }
                if (isRecordEmpty() && !editMode) {
                    ToastUtil.showToast("请添加记录后再保存。", MainApplication.mContext);
                } else {

                    if (editMode) {
                        saveRecord();
                    } else {
                        createAndSave();
                    }
                }
            }
            break;
            case R.id.time_ll: {
                textInputEt.clearFocus();
                showTimePicker();
            }
            break;
            case R.id.ll_weight_tag: {
                AddLabelActivity.to(FoodPicSignActivity.this, weightTags, signType);

            }
            break;
            // Tapping the grid or content area drops text focus and hides the keyboard; execution
            // then falls into default, which only breaks.
            case R.id.nine_grid_layout:
            case R.id.content_ll:
                textInputEt.clearFocus();
                DensityUtils.hideKeyboard(textInputEt);
            default:
                break;
        }
    }

    /**
     * New-record save: makes sure a card exists, stamps createTime and goes through saveDraft; if
     * the day lookup finds a stored card, its createTime replaces this one.
     */
    private void createAndSave() {
        if (signCard == null) {
            signCard = new SignCard();
        }
        signCard.setCreateTime((int) (System.currentTimeMillis() / 1000));
        saveDraft();
    }

    /**
     * Copies screen state onto the card before a save or a hand-off to NewFoodSignActivity. Event
     * time falls back to now when unset, and afterthought is 0 for a card dated today and 1
     * otherwise. Foods, images and labels are written only when their lists are non-empty, so an
     * empty list leaves the card's previous JSON in place.
     */
    private void fillSignCard() {

        if (signCard == null) {
            signCard = new SignCard();
        }
        signCard.setUserSignCardQuestions(null);
        signCard.setUserId(UserSession.getInstance().getUserId());
        signCard.setCardType(signType);
        signCard.setCardName(mealName);
        signCard.setEventTime((int) selectedTime);
        if (signCard.getEventTime() <= 0) {
            signCard.setEventTime((int) (System.currentTimeMillis() / 1000));
        }
        if (DateUtils.isSameDay(new Date(signCard.getEventTime() * 1000L), new Date())) {
            signCard.setAfterthought(0);
        } else {
            signCard.setAfterthought(1);
        }
        if (foods != null && foods.size() > 0) {
            signCard.setFoods(JSON.toJSONString(foods));
        }
        // Here the list still ends with the tile; on the save path saveWithImages rewrites images
        // without it.
        if (imageUrls != null && imageUrls.size() > 0) {
            signCard.setImages(JSON.toJSONString(imageUrls));
        }

        // Text is stored trimmed and an empty box clears it; a box holding only spaces passes this
        // check and is stored as an empty string.
        if (!StringUtils.isEmpty(textInputEt.getText().toString())) {
            signCard.setText(textInputEt.getText().toString().trim());
        } else {
            signCard.setText(null);
        }

        if (weightTags != null && weightTags.size() > 0) {
            List<WeightLabel> weightLabelList = new ArrayList<>();
            for (int i = 0, size = weightTags.size(); i < size; i++) {
                WeightTag tag = weightTags.get(i);
                WeightLabel weightLabel = new WeightLabel();
                weightLabel.setName(tag.getTagName());
                weightLabel.setType(tag.getType());
                weightLabel.setUserid(UserSession.getInstance().getUserId());
                weightLabelList.add(weightLabel);
            }
            if (weightLabelList.size() > 0) {
                signCard.setLabels(JSON.toJSONString(weightLabelList));
            }
            // Tags are also written to the local tag store on the io scheduler; the result is not
            // awaited.
            new WeightTagRepository().saveTags(FoodPicSignActivity.this, weightTags)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe();

        }

    }

    private void buildFoodNames() {
        StringBuilder stringBuilder = new StringBuilder();
        int size = foods == null ? 0 : foods.size();

        for (int i = 0; i < size; i++) {
            SignCard.UserSignCardFood f = foods.get(i);
            stringBuilder.append(f.getFoodName() + " ");
            if (f.getCount() > 0 || f.getUnit() != null) {
                stringBuilder.append(f.getCount() + f.getUnit());
            }
            if (i != size - 1) {
                stringBuilder.append("、");
            }
        }
    }

    /**
     * Asks whether to keep the entered data before leaving, and does nothing once the activity is
     * finishing. The negative button closes without saving; the positive one runs saveDraft, whose
     * success paths close the screen.
     */
    private void showDiscardDialog() {
        if (isFinishing()) {
            return;
        }

        new ConfirmDialog.Builder(this, "返回前是否保存已添加的数据？")
                .setNegativeButton("不保存", (dialog, which) -> onDiscardConfirmed(dialog, which)).setPositiveButton("保存", (dialog, which) -> onSaveConfirmed(dialog, which)).setCancelable(true)
                .setTitle("温馨提示").create().show();
    }

    /**
     * Rebuilds the screen from mealName and the card. The card's foods are appended to the foods
     * list, so callers that run it again (reloadAfterLogin, and onNewIntent through refreshData)
     * clear foods first. Images are reloaded from the card's JSON, replacing imageUrls, and both
     * time fields take the card's event time.
     */
    private void refreshViews() {
        int skinColor = SkinManager.getInstance(this).getCurrentSkin().getSkinColor();
        tvTip.setText("本餐记录与" + mealName + "数据关联");

        titleTv.setText("记录" + mealName);
        // A new record with no content gets a grey save button; edit mode always gets the skin
        // colour because saving an empty edit is allowed.
        if (!editMode) {
            if (isRecordEmpty()) {
                nextLl.setSolidColor(ColorUtil.getColor(R.color.color_F5F5F5));
                tvSure.setTextColor(ColorUtil.getColor(R.color.color_C7C7C7));
            } else {
                nextLl.setSolidColor(skinColor);
                tvSure.setTextColor(ColorUtil.getColor(R.color.white));
            }
        } else {
            nextLl.setSolidColor(skinColor);
            tvSure.setTextColor(ColorUtil.getColor(R.color.white));
        }

        timeIconIv.setImageResource(R.drawable.ic_sign_card_item_time);
        timeTextTv.setText("就餐时间");

        durationTextTv.setText("饱腹感");
        durationIconIv.setImageResource(R.drawable.ic_sign_card_item_satiety);
        textInputEt.setHint(ColorUtil.getString(R.string.hint_sign_input));

        if (signCard != null) {
            String imageUrl = signCard.getImages();
            duration = TimeUtils.toInt(signCard.getDuration());
            if (!TextUtils.isEmpty(signCard.getFoods())) {
                List<SignCard.UserSignCardFood> foodList = JSON.parseArray(signCard.getFoods(), SignCard.UserSignCardFood.class);
                if (foodList != null && foodList.size() > 0) {
                    foods.addAll(foodList);
                }
            }


            if (!TextUtils.isEmpty(imageUrl)) {
                imageUrls.clear();
                List<String> imageUrlList = JSON.parseArray(imageUrl, String.class);
                if (imageUrlList != null && imageUrlList.size() > 0) {
                    imageUrls.addAll(imageUrlList);
                }
                updateImageGrid();
            }
            selectedEventTime = signCard.getEventTime();
            selectedTime = signCard.getEventTime();

            if (signCard.getText() != null) {
                textInputEt.setText(signCard.getText());
            }
            textInputEt.clearFocus();

        }

        // Runs even without card images so the add tile appears; the tile added in the branch
        // above is stripped first, so there is still only one.
        updateImageGrid();

        buildFoodNames();

        updateTimeText();

    }

    /**
     * Keeps one add tile at the end while there is room: a trailing res entry is removed, then one
     * is appended when at most 8 entries remain. Example: 3 photos plus tile come out as 3 photos
     * plus tile again; 8 photos gain a tile for 9 entries; 9 photos get none. Returns early when
     * the grid view is null.
     */
    private void updateImageGrid() {
        if (nineGridLayout == null) {
            return;
        }
        //首先需要去掉默认图
        if (imageUrls != null && imageUrls.size() > 0 && imageUrls.get(imageUrls.size() - 1).startsWith("res")) {
            imageUrls.remove(imageUrls.size() - 1);
        }
        if (imageUrls.size() <= MAX_PHOTO_COUNT - 1) {
            imageUrls.add("res:///2131231346");
        }
        nineGridLayout.setIsShowTitle(true);
        nineGridLayout.setVisibility(View.VISIBLE);
        // The cast relies on imageUrls being the ArrayList created with the field.
        nineGridLayout.setUrlList((ArrayList<String>) imageUrls);

    }

    /**
     * An unset time leaves the time label unchanged.
     */
    private void updateTimeText() {
        if (selectedTime <= 0) {
            return;
        }
        timeValueTv.setText(formatEventTime(selectedTime));
    }


    /**
     * Switches between the tag flow and the empty-label hint. With tags the flow wraps its content
     * and tapping a tag or item reopens label selection with the current list; without tags the
     * flow is INVISIBLE rather than GONE and keeps a 50 dp height, so the row keeps its space
     * under the hint.
     */
    private void updateLabelViews() {
        if (weightTags != null && weightTags.size() > 0) {
            labelFlowLayout.setVisibility(View.VISIBLE);
            tvWeightTagName.setVisibility(View.GONE);
            tvWeightTag.setVisibility(View.GONE);

            ViewGroup.LayoutParams params1 = labelFlowLayout.getLayoutParams();
            params1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelFlowLayout.setLayoutParams(params1);

            LabelTagAdapter tagAdapter = new LabelTagAdapter(FoodPicSignActivity.this, weightTags);
            tagAdapter.setTagBgColor(0xffe9e9e9);
            labelFlowLayout.setAdapter(tagAdapter);
            labelFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    AddLabelActivity.to(FoodPicSignActivity.this, weightTags, signType);

                    return false;
                }
            });
            tagAdapter.setOnItemClickListener((parent, view, position, id) -> onLabelItemClick(parent, view, position, id));

        } else {
            labelFlowLayout.setVisibility(View.INVISIBLE);
            tvWeightTagName.setVisibility(View.VISIBLE);
            tvWeightTag.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params1 = labelFlowLayout.getLayoutParams();
            params1.height = com.ly.fastdevelop.utils.DensityUtil.dp2px(this, 50.0F);
            labelFlowLayout.setLayoutParams(params1);
        }
    }


    /**
     * Handles two results: request 1001 replaces the foods list from the result extra, and 69, the
     * UCrop.REQUEST_CROP code used in openAlbum, returns the cropped photo. The photo is
     * compressed on the io scheduler by compressUri, then onImagesCompressed adds it on the main
     * thread.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                foods = (List<SignCard.UserSignCardFood>) data.getSerializableExtra("result");
                didChanged = true;
            }
            if (requestCode == 69) {
                Uri result = UCrop.getOutput(data);
                // The add tile is removed first so the new path lands after the photos;
                // updateImageGrid puts it back.
                if (imageUrls.size() > 0) {
                    if (imageUrls.get(imageUrls.size() - 1).startsWith("res")) {
                        imageUrls.remove(imageUrls.size() - 1);
                    }
                }


                // Luban writes into IMAGE_DIR, so the directory must exist before compression
                // starts.
                File dir = new File(AppConstants.IMAGE_DIR);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                Flowable.just(result)
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(uri -> compressUri(uri))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            throwable.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            updateImageGrid();
                        })
                        .onErrorResumeNext(Flowable.empty())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(files -> onImagesCompressed(files));
            }
        }
    }

    /**
     * Luban compression of one image into IMAGE_DIR; get() does the work on the calling thread,
     * which is the io scheduler here.
     */
    private List compressUri(Uri uri) throws Exception {
        return (List) Luban.with(getApplicationContext())
                .setTargetDir(AppConstants.IMAGE_DIR)
                .load(uri)
                .get();
    }

    /**
     * Appends each compressed file's absolute path, then updates the button and rebuilds the grid,
     * which re-adds the add tile.
     */
    private void onImagesCompressed(List files) throws Exception {
        for (Object file : files) {
            imageUrls.add(((File) file).getAbsolutePath());
        }
        didChanged = true;
        updateSaveButton();
        updateImageGrid();
    }

    /**
     * Three ways out: from the home add flow the card is filled and passed to NewFoodSignActivity
     * with didChanged, without saving here; an edit asks only after a change; a new record asks
     * only when changed and not empty, so an untouched or emptied record closes directly.
     */
    @Override
    public void onBackPressed() {
        if (fromHomeAdd) {
            fillSignCard();
            NewFoodSignActivity.toActivity(this, signCard, fromHomeAdd, didChanged);
            finish();
        } else {
            if (editMode) {
                if (didChanged) {
                    showDiscardDialog();
                } else {
                    super.onBackPressed();
                }
            } else {
                if (didChanged && !isRecordEmpty()) {
                    showDiscardDialog();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Reads the meal type and flags from the intent, wires the plan observer and photo picker,
     * then shows the passed card or builds a blank one. For a blank card outside the home add
     * flow, loadSignCardForDay may swap in today's stored card; with fromHomeAdd, selectedTime
     * stays 0 and fillSignCard later uses the current time.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        needRestartApp = false;
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0xFFFFFFFF, true);
        signType = getIntent().getIntExtra("signType", 1001);
        fromHomeAdd = getIntent().getBooleanExtra("fromHomeAdd", false);
        editMode = getIntent().getBooleanExtra("isEditModel", false);
        didChanged = getIntent().getBooleanExtra("didChanged", false);
        switch (signType) {
            case 1001:
                mealName = "早餐";
                break;
            case 1002:
                mealName = "午餐";
                break;
            case 1003:
                mealName = "晚餐";
                break;
            case 1004:
                mealName = "加餐";
                break;
            case 1005:
                mealName = "上午加餐";
                break;
            case 1006:
                mealName = "下午加餐";
                break;
            case 1007:
                mealName = "晚上加餐";
                break;
        }
        queryPlanViewModel = new ViewModelProvider(this, new ReflectViewModelFactory()).get(QueryPlanViewModel.class);
        // Each plan result builds a type-4 label. Without a plan the default plan name and the
        // user's profile are used and no label is added; with a plan its name, calorie gap,
        // activity model (1 when missing) and body data are taken, and addPlanLabel puts its label
        // on the card.
        queryPlanViewModel.getDietPlanData().observe(this, new Observer<DietPlanBean>() {
            @Override
            public void onChanged(DietPlanBean dietPlanBean) {
                WeightLabel weightLabel = new WeightLabel();
                weightLabel.setType(4);
                weightLabel.setUserid(UserSession.getInstance().getUserId());
                if (dietPlanBean == null) {
                    weightLabel.setName("均衡饮食");
                    planName = "均衡饮食";
                    activityModel = 1;

                    UserBaseModel value = UserSession.getInstance().getUser();
                    if (value != null) {
                        userYear = value.getYear();
                        userHeight = value.getHeight();
                        userSex = value.getSex();
                    }

                } else {
                    weightLabel.setName(dietPlanBean.getPlanName());
                    planName = dietPlanBean.getPlanName();
                    caloryGap = dietPlanBean.getCaloryGap();
                    activityModel = dietPlanBean.getActivityModel() != null ? dietPlanBean.getActivityModel() : 1;
                    userYear = dietPlanBean.getYear();
                    userSex = dietPlanBean.getSex();
                    userHeight = dietPlanBean.getHeight();
                    addPlanLabel(weightLabel);
                }
            }
        });

        // The grid's add tile opens the photo source sheet.
        nineGridLayout.setOnCLickAddPhoto(new NineGridView.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                textInputEt.clearFocus();
                FoodPicSignActivity.this.showTakePhotoDialog();
            }
        });

        // A passed card is shown as given; its labels JSON becomes WeightTag entries for the flow
        // layout.
        if (getIntent().getSerializableExtra("signCard") != null) {

            signCard = (SignCard) getIntent().getSerializableExtra("signCard");
            //标签
            List<WeightLabel> weightLabels = JSON.parseArray(signCard.getLabels(), WeightLabel.class);
            if (weightLabels != null && weightLabels.size() > 0) {
                for (int i = 0, size = weightLabels.size(); i < size; i++) {
                    WeightLabel tag = weightLabels.get(i);
                    WeightTag weightTag = new WeightTag();
                    weightTag.setType(tag.getType());
                    weightTag.setTagName(tag.getName());
                    weightTags.add(weightTag);
                }
            }
            showDate(signCard.getEventTime());
            refreshViews();
            updateLabelViews();

        } else {
            signCard = new SignCard();
            signCard.setCardType(signType);
            signCard.setCardName(mealName);

            // A blank card starts with a default satiety value and the current time as its event
            // time.
            signCard.setSatiety("刚好合适");
            selectedEventTime = (int) (System.currentTimeMillis() / 1000);
            signCard.setEventTime((int) selectedEventTime);
            if (!fromHomeAdd) {
                loadSignCardForDay(signType, (int) (System.currentTimeMillis() / 1000), false);
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Lets long text scroll inside the page; see onTouch.
        textInputEt.setOnTouchListener(this);
        // Added after the intent path's refreshViews call, so filling the box with the card's
        // saved text there does not count as an edit.
        textInputEt.addTextChangedListener(new TextWatcher() {
            CharSequence charSequence;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                charSequence = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // charSequence is the text before the change; the warning shows when it was
                // already longer than 139 characters.
                if (charSequence != null) {
                    if (charSequence.length() > 139) {
                        Toast.makeText(FoodPicSignActivity.this.getApplicationContext(), "最多输入140个字", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                didChanged = true;

                updateSaveButton();
            }
        });

        // Checked after all setup, so the screen is built behind the login prompt.
        if (!UserSession.getInstance().isLoggedIn()) {
            showLoginTipDialog();
        }
    }

    /**
     * Grey only for a new record with no content; any content, or edit mode, gives the skin
     * colour. Called after text, photo add and photo delete changes.
     */
    private void updateSaveButton() {
        int skinColor = SkinManager.getInstance(this).getCurrentSkin().getSkinColor();

        if (isRecordEmpty() && !editMode) {
            if (isRecordEmpty()) {
                nextLl.setSolidColor(ColorUtil.getColor(R.color.color_F5F5F5));
                tvSure.setTextColor(ColorUtil.getColor(R.color.color_C7C7C7));
            } else {
                nextLl.setSolidColor(skinColor);
                tvSure.setTextColor(ColorUtil.getColor(R.color.white));
            }
        } else {
            nextLl.setSolidColor(skinColor);
            tvSure.setTextColor(ColorUtil.getColor(R.color.white));
        }
    }

    /**
     * Delivered on the main thread. Statuses 3, 8 and 9 hide the loader and close the screen; 10
     * schedules reloadAfterLogin one second later on the shared handler from ActivityStack; other
     * values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(EventModels.UserStatusEvent loginStatusEvent) {
        switch (loginStatusEvent.getStatus()) {
            case 3:
            case 8:
            case 9:
                hideLoadDialog();
                finish();
                break;
            case 10:
                ActivityStack.getInstance().getHandler().postDelayed(() -> reloadAfterLogin(), 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a delay, so it first checks that the views still exist and the screen is not
     * finishing. foods is cleared because refreshViews appends the card's foods again.
     */
    private void reloadAfterLogin() {
        if (tvSure == null || isFinishing()) {
            return;
        }
        hideLoadDialog();
        foods.clear();
        refreshViews();
    }

    /**
     * No threadMode is given, so it runs on the posting thread. Removes the entry at the event's
     * position and re-adds the tile when there is room and the list does not already end with it.
     * Example: 9 photos, delete index 2: 8 remain and the last is a photo, so the tile is appended
     * for 9 entries; the grid drops its own item at the same position.
     */
    @Subscribe
    public void onDeletePhotoEvent(EventModels.PositionEvent positionEvent) {
        if (nineGridLayout == null) {
            return;
        }
        int deletePosition = positionEvent.getPosition();
        // Positions at or beyond the list size are ignored.
        if (imageUrls != null && deletePosition < imageUrls.size()) {
            imageUrls.remove(deletePosition);
            if (imageUrls.size() <= MAX_PHOTO_COUNT - 1) {
                if (!imageUrls.get(imageUrls.size() - 1).startsWith("res")) {
                    imageUrls.add("res:///2131231346");
                }
            }
            nineGridLayout.removeItem(deletePosition);
            didChanged = true;
        }
        updateSaveButton();
    }

    /**
     * Disposing the save observer cuts it off from a save still running; unregistering pairs with
     * the EventBus registration in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (saveObserver != null) {
            saveObserver.dispose();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reached, for example, when the second to() overload brings an existing instance to the top
     * with SINGLE_TOP and CLEAR_TOP. A passed card replaces the current one, the two flags are
     * re-read, and tags and foods are cleared because refreshData and refreshViews append to them;
     * editMode keeps its earlier value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getSerializableExtra("signCard") != null) {
            signCard = (SignCard) intent.getSerializableExtra("signCard");
        }

        fromHomeAdd = intent.getBooleanExtra("fromHomeAdd", false);
        didChanged = intent.getBooleanExtra("didChanged", false);

        weightTags.clear();
        foods.clear();
        refreshData();
    }

    /**
     * The event's list replaces weightTags by reference and the flow layout is rebuilt;
     * fillSignCard reads this list at the next save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelsChange(LabelsChangeEvent labelsChangeEvent) {
        this.weightTags = labelsChangeEvent.tags;
        updateLabelViews();
    }

    /**
     * Appends the card's labels to weightTags as WeightTag entries, then refreshes the label row
     * and the rest of the screen. Both callers reach it with an empty weightTags, so labels are
     * not doubled.
     */
    private void refreshData() {
        if (signCard.getLabels() != null) {
            List<WeightLabel> weightLabels = JSON.parseArray(signCard.getLabels(), WeightLabel.class);
            if (weightLabels != null && weightLabels.size() > 0) {


                for (int i = 0, size = weightLabels.size(); i < size; i++) {
                    WeightLabel tag = weightLabels.get(i);
                    WeightTag weightTag = new WeightTag();
                    weightTag.setType(tag.getType());
                    weightTag.setTagName(tag.getName());
                    weightTags.add(weightTag);
                }
            }
        }

        updateLabelViews();
        refreshViews();
    }

    private void trackSaveClick(SignCard signCard) {
        AnalyticsTracker.INSTANCE.trackEventQuiet("save_click");
    }

    /**
     * Shows the weight dialog with actionId 1, replacing any open one; an exception while
     * dismissing the old dialog is ignored. When a weight is saved the card is filled and handed
     * to NewFoodSignActivity with fromHomeAdd false and a final true flag.
     */
    public void showFirstInputDialog(boolean isFirstDay) {
        if (inputWeightDialog != null) {
            try {
                inputWeightDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        inputWeightDialog = new InputWeightMoreDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("actionId", 1);
        inputWeightDialog.setArguments(bundle);
        inputWeightDialog.setInputListener(new InputWeightMoreDialog.InputChangeListener() {
            @Override
            public void onTextChanged(String text, int actionId) {

            }

            @Override
            public void onDismissed(int actionId) {
                inputWeightDialog = null;
            }

            @Override
            public void onWeightSaved(InputWeightDialog.WeightInputData weightInputData, Date selectDate, int action) {
                inputWeightDialog = null;
                fillSignCard();
                NewFoodSignActivity.toActivity(FoodPicSignActivity.this, signCard, false, didChanged, true);

            }
        });
        inputWeightDialog.show(getSupportFragmentManager(), "inputWeightDialog");
    }

    /**
     * A false answer closes the screen; a true one shows the loader, which onLoginStatusEvent or
     * reloadAfterLogin later hides.
     */
    private void showLoginTipDialog() {
        WarmTipDialog dialog = new WarmTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", WarmTipDialog.TYPE_USE_RECORD_LOGIN);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "WarmTipDialog");
        dialog.setAsyncListener(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean success) {
                if (!success) {
                    finish();
                } else {
                    showLoadDialog(true);
                }
            }
        });
    }

    /**
     * Sends the card to the repository, updating or creating by the flag from checkTodayCard, on
     * the io scheduler with results on the main thread. On success it posts SignCardSelectEvent
     * with the saved card and the flag, sets result code 1 (RESULT_FIRST_USER) and closes; on
     * error the loader is hidden and ApiObserver's own error handling runs. The observer is kept
     * for onDestroy.
     */
    private void saveSignCard(boolean isUpdate) {
        saveObserver = new ApiObserver<SignCard>(this) {
            @Override
            public void onNext(SignCard signCard) {
                FoodPicSignActivity.this.hideLoadDialog();
                EventBus.getDefault().post(new EventModels.SignCardSelectEvent(isUpdate, signCard));
                FoodPicSignActivity.this.setResult(1);
                FoodPicSignActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                hideLoadDialog();
                super.onError(e);
            }

            @Override
            public void onComplete() {

            }
        };
        if (isUpdate) {
            signCardRepository.updateSignCardWithUpload(signCard)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(saveObserver);
        } else {
            signCardRepository.createSignCardWithUpload(signCard)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(saveObserver);
        }
    }

    /**
     * Shows the photo source sheet on the current top activity. The capacity check counts entries,
     * tile included: at size 9 the sheet opens only when the last entry is the tile, meaning 8
     * photos; above 9 it returns.
     */
    public void showTakePhotoDialog() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        int permitPhotCount = MAX_PHOTO_COUNT - imageUrls.size();
        if (permitPhotCount <= 0) {
            if (MAX_PHOTO_COUNT != imageUrls.size()) {
                return;
            } else {
                if (!imageUrls.get(imageUrls.size() - 1).startsWith("res")) {
                    return;
                }
            }
        }

        new ActionSheetDialog.ActionSheetDialogBuilder(activity)
                .setFirstOptionListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);

                        // The album limit adds back the tile: 3 photos plus tile are 4 entries, so
                        // 9 - 4 + 1 = 6 more may be picked, and an empty list allows all 9. The
                        // minimum file size passed is 100 * 1024 bytes.
                        EasyPhotos.createAlbum(
                                FoodPicSignActivity.this, false, new EasyPhotosStyle())
                                .setCount(imageUrls.size() == 0 ? MAX_PHOTO_COUNT : MAX_PHOTO_COUNT - imageUrls.size() + 1)
                                .setPuzzleMenu(false)
                                .setMinFileSize(100 * 1024)
                                .start(new com.huantansheng.easyphotos.callback.SelectCallback() {
                                    @Override
                                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                                        // Selected photos are compressed together into IMAGE_DIR
                                        // off the main thread and appended after the existing
                                        // photos; the tile removed here comes back through
                                        // updateImageGrid on success and on failure.
                                        if (imageUrls != null && nineGridLayout != null) {
                                            if (imageUrls.size() > 0) {
                                                if (imageUrls.get(imageUrls.size() - 1).startsWith("res")) {
                                                    imageUrls.remove(imageUrls.size() - 1);
                                                }
                                            }
                                            List<String> urls = new ArrayList<>();
                                            for (Photo photo : resultPhotos) {
                                                if (photo != null) {
                                                    urls.add(photo.path);
                                                }
                                            }


                                            {
                                                File dir = new File(AppConstants.IMAGE_DIR);
                                                if (!dir.exists()) {
                                                    dir.mkdirs();
                                                }

                                                Flowable.just(urls)
                                                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                                                        .map(paths -> Luban.with(getApplicationContext())
                                                                .setTargetDir(AppConstants.IMAGE_DIR)
                                                                .load(urls)
                                                                .get()
                                                        )
                                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                        .doOnError(throwable -> {
                                                            throwable.printStackTrace();
                                                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                                            updateImageGrid();
                                                        })
                                                        .onErrorResumeNext(Flowable.empty())
                                                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                        .subscribe(files -> {
                                                            for (Object file : files) {
                                                                imageUrls.add(((File) file).getAbsolutePath());
                                                            }
                                                            didChanged = true;
                                                            updateSaveButton();
                                                            updateImageGrid();

                                                        });
                                            }

                                        }

                                    }
                                });
                        dialog.dismiss();
                    }
                })
                .setSecondOptionListener((dialog, which) -> openAlbum(dialog, which))
                .setCancelListener((dialog, which) -> {
                    com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Opens the camera through EasyPhotos, then sends the last captured photo to UCrop with a
     * timestamped JPEG in the cache directory as output. The result returns to onActivityResult
     * under UCrop.REQUEST_CROP. The file provider authority is the package name plus
     * .fileprovider, which has to match a provider declared for the app.
     */
    private void openAlbum(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);

        EasyPhotos.createCamera(
                this)
                .setFileProviderAuthority(getPackageName() + ".fileprovider")
                .setMinFileSize(100 * 1024)
                .start(new com.huantansheng.easyphotos.callback.SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {

                        if (imageUrls != null && nineGridLayout != null) {


                            UCrop.Options options = new UCrop.Options();
                            options.setShowCropGrid(false);
                            options.setShowCropFrame(true);
                            Intent intent = UCrop.of(resultPhotos.get(resultPhotos.size() - 1).uri, Uri.fromFile(new File(getCacheDir(), "sign_" + System.currentTimeMillis() + ".jpg")))
                                    .withOptions(options)
                                    .getIntent(FoodPicSignActivity.this);
                            // setClass swaps in MyCropActivity as the crop screen while keeping
                            // the extras UCrop put on the intent.
                            intent.setClass(FoodPicSignActivity.this, MyCropActivity.class);

                            FoodPicSignActivity.this.startActivityForResult(intent, UCrop.REQUEST_CROP);


                        }
                    }
                });

        dialog.dismiss();
    }

    private void onLabelItemClick(AdapterView parent, View view, int position, long id) {
        com.bytedance.applog.tracker.Tracker.onItemClick(parent, view, position, id);
        AddLabelActivity.to(FoodPicSignActivity.this, weightTags, signType);
    }

    /**
     * Closes without saving, leaving any stored card as it was.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
        dialog.dismiss();
        finish();
    }

    /**
     * Saving from the dialog takes the same path as the save button in edit mode.
     */
    private void onSaveConfirmed(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
        dialog.dismiss();
        saveDraft();
    }

    /**
     * Opens a blank new record for a meal type with every flag false.
     */
    public static void to(Context context, int signType) {
        Intent intent = new Intent(context, FoodPicSignActivity.class);
        intent.putExtra("signType", signType);
        intent.putExtra("isEditModel", false);
        intent.putExtra("fromHomeAdd", false);
        intent.putExtra("didChanged", false);

        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an existing instance in the task, which then receives the
     * card through onNewIntent instead of onCreate.
     */
    public static void to(Context context, int signType, SignCard signCard, boolean fromHomeAdd, boolean isEditModel,
                          boolean didChanged) {
        Intent intent = new Intent(context, FoodPicSignActivity.class);
        intent.putExtra("signType", signType);
        if (signCard != null) {
            intent.putExtra("signCard", signCard);
        }
        intent.putExtra("isEditModel", isEditModel);
        intent.putExtra("fromHomeAdd", fromHomeAdd);
        intent.putExtra("didChanged", didChanged);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens for a result under REQUEST_CODE, which saveSignCard answers with result code 1; the
     * food names go in as a parcelable list extra.
     */
    public static void to(AppCompatActivity context, int signType, SignCard signCard, boolean isEditModel,
                          ArrayList<DietItemBean> selectFoodNames) {
        Intent intent = new Intent(context, FoodPicSignActivity.class);
        intent.putExtra("signType", signType);
        intent.putExtra("isEditModel", isEditModel);

        if (selectFoodNames != null) {
            intent.putParcelableArrayListExtra("selectFoodNames", selectFoodNames);
        }
        if (signCard != null) {
            intent.putExtra("signCard", signCard);

        }
        intent.putExtra("fromHomeAdd", false);
        intent.putExtra("didChanged", false);
        context.startActivityForResult(intent, FoodPicSignActivity.REQUEST_CODE);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_food_pic_sign;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
