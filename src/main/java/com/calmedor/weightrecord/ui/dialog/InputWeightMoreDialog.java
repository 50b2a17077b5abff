/*
 * Shows a full-screen bottom dialog for entering one weight with a numeric keypad, and a second
 * screen for a note, tags, body photos, body fat and the record date that the user reaches by
 * collapsing the app bar. onCreateView inflates the layout and initArguments reads the arguments,
 * sizes the views and starts loading the selected day's records, the latest record and the quick
 * tags. The second-screen layout is attached next, and only then does init wire it, so
 * second-screen fields stay null before that. Key presses grow inputBuilder, which applyInput
 * trims and shows. The confirm key runs saveWeight and checkWeightValid, then saveWeightChart,
 * which uploads local photos before saveChart writes the record, closes the dialog and calls the
 * InputChangeListener.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ly.fastdevelop.utils.DensityUtil;
import com.ly.fastdevelop.utils.LogUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.component.ClickGuard;
import com.calmedor.weightrecord.component.CommonDialog;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EnumDateFormatter;
import com.calmedor.weightrecord.component.EnumWeightUnit;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.DatabaseManager;
import com.calmedor.weightrecord.db.WeightChart;
import com.calmedor.weightrecord.db.WeightChartDao;
import com.calmedor.weightrecord.db.WeightRecordWriter;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.db.UserPreferences;
import com.calmedor.weightrecord.diet.DataCleaner;
import com.calmedor.weightrecord.diet.SignCardRefresher;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.adapter.ChoosedWeightTagAdapter;
import com.calmedor.weightrecord.ui.adapter.InputWeightTagAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.me.SettingBean;
import com.calmedor.weightrecord.ui.me.SettingManager;
import com.calmedor.weightrecord.ui.sign.AddLabelActivity;
import com.calmedor.weightrecord.ui.sign.BodyPhotoGuideActivity;
import com.calmedor.weightrecord.ui.sign.EasyPhotosStyle;
import com.calmedor.weightrecord.ui.sign.MyCropActivity;
import com.calmedor.weightrecord.ui.sign.adapter.LabelTagAdapter;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.ClickFlowFlowLayout;
import com.calmedor.weightrecord.ui.view.CustomCoordinatorLayout;
import com.calmedor.weightrecord.ui.view.FadingEdgeRecyclerView;
import com.calmedor.weightrecord.ui.view.LoadingDialog;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.RoundRelativeLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridAdapter;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.FontUtil;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StringUtils;
import com.calmedor.weightrecord.util.ViewInflater;
import com.calmedor.weightrecord.util.log.DebugLogger;
import com.yalantis.ucrop.UCrop;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.DateUtil;
import com.yunmai.library.util.ToastUtil;
import library.common.util.NetworkUtil;

import io.reactivex.ObservableSource;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InputWeightMoreDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Only ACTION_ADD, the default, and ACTION_OPEN_SECOND_SCREEN change behaviour in the shown
     * code. Every value is passed back to the listener as it was received.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_REPLACE = 2;
    public static final int ACTION_MORE = 3;
    public static final int ACTION_FOURTH = 4;
    public static final int ACTION_OPEN_SECOND_SCREEN = 5;
    public static final int ACTION_SEVENTH = 7;
    public static final int ACTION_TENTH = 10;
    /**
     * Read from the "actionId" argument. It decides whether the dialog opens already collapsed and
     * which login tip type showVipTip passes, and it goes unchanged into every InputChangeListener
     * callback.
     */
    private int actionId = ACTION_ADD;
    private View rootView;
    TextView titleView;
    TextView subTitleView;
    private InputMethodManager inputMethodManager;
    private LinearLayout closeLayout;
    private RoundLinearLayout nextLayout;
    private LinearLayout yesLayout;
    /**
     * keyViews and keyIds are parallel arrays of 12 entries. initArguments fills keyViews[i] with
     * the view found for keyIds[i], so both arrays must keep the same length and order.
     */
    private View[] keyViews;
    private int[] keyIds;
    /**
     * The characters typed on the keypad. Every key handler edits this builder and then lets
     * applyInput trim it and copy it to numView. When it is empty, numView shows a faded default
     * value, and that value is read back as the weight.
     */
    private StringBuilder inputBuilder;
    private TextView numView;
    private TextView unitView;
    LinearLayout weightLayout;
    private AppCompatImageView dayPickIcon;
    ImageView weightIcon;
    View bgView;
    private FrameLayout numLayout;
    private String extraText;
    float scaleRatio;
    private String unitName;
    public static final int NO_VALUE = -1;
    /**
     * Digits kept after the decimal point. initArguments resolves it from the "decimalLength"
     * argument, then from the saved preference, then from the unit. showDecimalDialog can raise it
     * from 1 to 2 while the dialog is open.
     */
    private int decimalLength = 1;
    /**
     * Unit of the typed number as an EnumWeightUnit value. It comes from the "unit" argument, or
     * from the cached preference when that argument is 0 or missing. DensityUtils.convertWeight
     * uses it to turn typed values into stored ones.
     */
    private int unit;
    RelativeLayout topLayout;
    RoundRelativeLayout chooseTagLayout;
    /**
     * True while the app bar is fully collapsed, that is, while the second screen fills the
     * dialog. The offset listener in init keeps it in step with the scroll ratio.
     */
    boolean isExpanded = false;
    RelativeLayout fastAddLayout;
    CustomCoordinatorLayout coordinatorLayout;
    CollapsingToolbarLayout collapsingLayout;
    NestedScrollView scrollView;
    AppBarLayout appBarLayout;
    /**
     * Set by showVipTip so that the login tip does not open again on every offset callback while
     * the bar stays fully collapsed. It is cleared once the ratio drops below 1.
     */
    boolean loginTipShown = false;
    /**
     * Set when the note field is tapped before the second screen is showing. The offset listener
     * consumes it at ratio 1 to focus the field and open the soft keyboard only after the collapse
     * finishes.
     */
    boolean focusPending = false;
    LinearLayout secondScreenLayout;
    int screenHeight;
    ImageView arrowView;
    TextView tagNameView;
    TextView quickAddView;
    TextView timeValueView;
    private ImageView yesIcon;

    private int skinColor;
    /**
     * The record being saved. An id above 0 means an existing record, which turns on
     * delete-on-zero, the "补记" subtitle and the locked date. When no "editWeightChart" argument is
     * given, init creates an empty WeightChart. Weight, fat and the other values are written into
     * this object before saveWeightChart sends it.
     */
    private WeightChart editChart;
    TextView timeTextView;
    ConstraintLayout timeLayout;
    RelativeLayout line2Layout;
    TextView weightTextView;

    NineGridView photoGrid;
    /**
     * Photo entries for the grid: local file paths, "http" URLs and at most one trailing "res"
     * entry that refreshPhotos appends as the add tile. Any code that counts real photos has to
     * strip or allow for that trailing entry.
     */
    private List<String> photoUrls;
    AppCompatEditText inputEdit;
    FadingEdgeRecyclerView chooseRecycler;
    RelativeLayout addLabelsAlphaLayout;
    private LabelTagAdapter labelAdapter;
    View keyboardCover;
    RelativeLayout addLabelsLine;
    FadingEdgeRecyclerView horizontalTagRecycler;
    FadingEdgeRecyclerView quickAddRecycler;
    /**
     * True while the enter or exit animation runs. tryDismiss ignores close clicks during that
     * time, so a second close tap cannot start another exit animation.
     */
    private boolean dismissing;
    int statusBarHeight;
    int bottomBarHeight;
    TextView bodyFatText;
    ClickFlowFlowLayout labelFlowLayout;
    private InputWeightTagAdapter quickAdapter;
    private InputWeightTagAdapter tagAdapter;
    ChoosedWeightTagAdapter choosedAdapter;
    /**
     * Start of the selected day in epoch seconds. dateUnix holds the same day as the number from
     * DateUtils.toDateNum. showDateDialog changes both together, and queries use one or the other,
     * so they must always describe the same day.
     */
    private int dateZeroUnix;
    private TranslateAnimation shakeAnimation;
    private int dateUnix;
    AppCompatImageView addMoreLabelsIcon;
    GuidePopupWindow dialogHolder;
    LinearLayout inputLayout;
    private LoadingDialog loadDialog;
    /**
     * Of the charts loaded for the day and the latest chart, the one with the newest update time.
     * setWeightCharts and loadLatestChart both update it, taking only a newer updateTime.
     */
    private WeightChart lastUpdatedChart;
    /**
     * Wrappers for the selected day's stored records, which checkWeightJump compares against. It
     * is null until setWeightCharts runs and is cleared when the date changes, so an old day's
     * records are never used in the check.
     */
    private List<WeightChartItem> dayItems;
    int screenWidth;
    private ImageView cameraIcon;
    private WarmTipDialog warmTipDialog;
    private boolean photosChanged;
    final int MAX_PHOTO_COUNT = 9;
    private SettingBean settingBean;
    /**
     * Chosen tags. A type-1 tag (the single-choice weighing scene) is kept at index 0 and other
     * tags are appended. LabelsChangeEvent replaces the whole list object, and the adapters built
     * from it are rebuilt in refreshChosenTags.
     */
    private ArrayList<WeightTag> selectedTags = new ArrayList<>();
    /**
     * Tags offered for quick adding: fetched tags of type 1 or 2 whose names are not already
     * chosen. The quick row and the second-screen row share this one list.
     */
    private List<WeightTag> quickTags = new ArrayList<>();
    private InputChangeListener inputListener;
    /**
     * The record returned by queryChart for the end of the selected day. It is null until
     * loadLatestChart delivers it. checkWeightJump skips all checks while it is null, and
     * saveChart uses it to pick the bullet-comment delay.
     */
    private WeightChart latestChart;
    /**
     * 50 dp in pixels. It is computed once when the class loads, so it reads
     * MainApplication.mContext at that moment.
     */
    public static final int DEFAULT_HEIGHT = DensityUtil.dp2px(MainApplication.mContext, 50.0F);
    /**
     * Static, so the value is shared by every instance and read from outside. updateTagViews sets
     * it to 0 while tags are chosen and back to DEFAULT_HEIGHT otherwise, and onCreate resets it
     * for each new dialog.
     */
    public static int bottomHeight = DEFAULT_HEIGHT;


    private boolean checkWeightValid(boolean isSaved) {
        // The faded hint counts as the weight when nothing was typed, so confirming at once saves
        // the value passed in as "hintWeight".
        String str = numView.getText().toString();
        if (StringUtils.isEmpty(str)) {
            str = numView.getHint().toString();
        }

        if (TextUtils.isEmpty(str)) {
            Toast.makeText(getContext(), "请先输入体重", Toast.LENGTH_SHORT).show();
            return false;
        }
        float resultValue = Float.parseFloat(str);
        float saveValue = DensityUtils.convertWeight(unit, resultValue, 1);
        // For an existing record, a converted value of 0 or less is first re-read from the shown
        // text when nothing was typed, and a value of exactly 0 means delete. For example, typing
        // "0" while editing record 5 opens confirmDelete and saves nothing.
        if (editChart != null && editChart.getId() > 0 && saveValue <= 0) {
            if (TextUtils.isEmpty(inputBuilder.toString()) && StringUtils.isNotEmpty(numView.getText().toString())) {
                str = numView.getText().toString();
                resultValue = Float.parseFloat(str);
                saveValue = DensityUtils.convertWeight(unit, resultValue, 1);
            }
            if (saveValue == 0) {
                confirmDelete(editChart);
                return false;
            }
        }

        // Bounds are checked on the converted value: below 0.5 or above 150 shows a toast with the
        // limit in the user's unit and shakes the number, and nothing is saved.
        if (saveValue < 0.5f) {
            String displayMsg = DensityUtils.toDisplayWeight(0.5f) + EnumWeightUnit.get(unit).getName();
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.input_limit_min), displayMsg), Toast.LENGTH_SHORT).show();
            numView.startAnimation(shakeAnimation);
            unitView.startAnimation(shakeAnimation);
            return false;
        }

        if (saveValue > 150) {
            LogUtils.d("mira", "InputWeight setWeight maxWeight ");
            String displayMsg = DensityUtils.toDisplayWeight(150f) + EnumWeightUnit.get(unit).getName();
            Toast.makeText(getContext(), String.format(getResources().getString(R.string.input_limit_max), displayMsg), Toast.LENGTH_SHORT).show();
            numView.startAnimation(shakeAnimation);
            unitView.startAnimation(shakeAnimation);
            return false;
        }

        // checkWeightJump returns true when it has opened a confirmation dialog. The save then
        // continues from that dialog's confirm button instead of from here.
        if (checkWeightJump(resultValue, isSaved)) {
            return false;
        }

        return true;
    }

    private void saveWeight() {
        DebugLogger.logWarn("input str " + inputBuilder);
        //数据保存
        String str = numView.getText().toString();
        if (StringUtils.isEmpty(str)) {
            str = numView.getHint().toString();
        }
        // A parse failure leaves 0 here. checkWeightValid below reads the same text and decides
        // whether a save may happen at all.
        float resultValue = 0;
        try {
            resultValue = Float.parseFloat(str);
        } catch (Exception e) {

        }

        if (!checkWeightValid(false)) {
            return;
        }

        // The number is typed in the user's unit and stored in kilograms, as the jump dialog's
        // confirm path does.
        editChart.setWeight(DensityUtils.convertWeight(unit, resultValue, 2));
        saveWeightChart();
    }

    private void saveChart(InputWeightDialog.WeightInputData weightInputData) {
        //没有更新时间时使用当前时间
        boolean isEdit = weightInputData.getWeightChart() != null && weightInputData.getWeightChart().getUpdateTime() != null;

        if (!isEdit) {
            weightInputData.getWeightChart().setUpdateTime(new Date());
        }

        // The record time is the selected day's start plus the time elapsed since today's
        // midnight, so the record keeps the current clock time on the chosen day. For example,
        // picking yesterday at 14:30 gives yesterday 14:30.
        WeightRecordWriter.saveRecord(weightInputData, new Date(DateUtils.toDate(dateUnix).getTime() + System.currentTimeMillis() - DateUtils.getDayStartMillis(System.currentTimeMillis())));
        hideLoadDialog();
        dismiss();
        if (inputListener != null) {
            // The listener receives the day start, not the full record time, together with the
            // unchanged actionId.
            inputListener.onWeightSaved(weightInputData, new Date(dateZeroUnix * 1000L), actionId);
        }

        float targetValue = weightInputData.getWeight();

        // The bullet-comment refresh is delayed 3500 ms when there was no latest record or the new
        // weight differs from it. For an unchanged weight it plays at once. Nothing is posted
        // unless the setting has it switched on (value 1).
        int danmuTime = 0;
        if (latestChart == null || latestChart.getWeight() != targetValue) {
            danmuTime = 3500;
        }
        if (settingBean != null && settingBean.getIsOpenDanmu() == 1) {
            EventModels.PlayState event = new EventModels.PlayState(EventModels.PlayState.ACTION_PLAY);
            event.setRefreshData(true);
            event.setDelay(danmuTime);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 添加压缩后的图片路径
     */
    private void handleSelectedFiles(List<File> files) throws Exception {
        // Compressed files are added after the existing entries. refreshPhotos then moves the add
        // tile back to the end of the list.
        for (File file : files) {
            photoUrls.add(file.getAbsolutePath());
        }
        photosChanged = true;
        refreshPhotos();
    }

    /**
     * 设置体脂率显示
     *
     * @param bodyFat
     */
    private void applyBodyFat(Float bodyFat) {
        setBodyFat(bodyFat);
    }


    /**
     * Holds the dialog and its root view only weakly, so the database query started in
     * onViewCreated does not keep a closed dialog in memory. onNext stops when the list is empty
     * or either reference has been cleared.
     */
    private static class WeightChartObserver extends io.reactivex.observers.DisposableObserver<List<WeightChart>> {
        private WeakReference<InputWeightMoreDialog> dialogRef;
        private WeakReference<View> rootRef;

        WeightChartObserver(InputWeightMoreDialog inputWeightDialog, View rootView) {
            dialogRef = new WeakReference<>(inputWeightDialog);
            rootRef = new WeakReference<>(rootView);
        }

        @Override
        public void onNext(List<WeightChart> weightCharts) {
            if (weightCharts == null || weightCharts.size() == 0) {
                return;
            }
            if (dialogRef == null || dialogRef.get() == null || rootRef == null || rootRef.get() == null) {
                return;
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }


    /**
     * Camera and storage permissions that PermissionUtil checks before the picker opens. When they
     * still have to be requested, onRequestPermissionsResult continues the flow.
     */
    private String[] photoPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    /**
     * Builds a grid item for the add tile, using the same "res" entry that refreshPhotos appends
     * and the title "形体照".
     */
    private NineGridAdapter.PhotoGridData createAddPhotoItem() {
        NineGridAdapter.PhotoGridData item = new NineGridAdapter.PhotoGridData();
        item.setUrl("res:///2131231346");
        item.setTitle("形体照");
        return item;
    }


    /**
     * Opens the camera through EasyPhotos with a minimum file size of 102400 bytes. The last
     * captured photo is passed to MyCropActivity through a UCrop intent that writes a timestamped
     * JPEG into the cache directory. Request code 69 links this call to onActivityResult, which
     * compresses the crop and adds it to the grid.
     */
    private void takePhoto(Activity activity, DialogInterface dialog_, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog_, which);
        //拍照
        com.huantansheng.easyphotos.EasyPhotos.createCamera(this)
                .setFileProviderAuthority(activity.getPackageName() + ".fileprovider")
                .setMinFileSize(102400L)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                        // The result can arrive after the dialog's views or activity are gone, so
                        // each one is checked before the crop starts.
                        if (photoGrid != null && photoUrls != null) {
                            if (getActivity() == null) {
                                return;
                            }

                            UCrop.Options options = new UCrop.Options();
                            options.setShowCropGrid(false);
                            options.setShowCropFrame(true);
                            Intent intent = UCrop.of(resultPhotos.get(resultPhotos.size() - 1).uri, Uri.fromFile(new File(getActivity().getCacheDir(), "sign_" + System.currentTimeMillis() + ".jpg"))).withOptions(options).getIntent(getActivity());
                            intent.setClass(getActivity(), MyCropActivity.class);
                            startActivityForResult(intent, 69);
                        }
                    }
                });

        dialog_.dismiss();
    }

    private void setBodyFat(Float bodyFat) {
        // A null value from the body fat dialog keeps the current fat unchanged instead of
        // clearing it.
        if (bodyFat == null) {
            return;
        }

        setBodyFatValue(bodyFat);
    }


    private void ensureDialogReady() {
        if (getContext() != null && rootView == null) {

        }
    }

    private void updateTagViews(boolean needAnim) {
        if (line2Layout != null && quickAdapter != null && quickAdapter.getItemCount() == 0) {
            line2Layout.setVisibility(View.GONE);
            bottomHeight = DEFAULT_HEIGHT;
            return;
        }

        if (selectedTags != null && selectedTags.size() > 0) {
            if (line2Layout != null && line2Layout.getVisibility() != View.VISIBLE) {
                tagNameView.setVisibility(View.GONE);
                line2Layout.setVisibility(View.VISIBLE);
            }

            if (needAnim) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(quickAddRecycler, "translationY", DEFAULT_HEIGHT);
                animator.setDuration(300);
                animator.start();
            } else {
                quickAddRecycler.setTranslationY(DEFAULT_HEIGHT);
            }
            bottomHeight = 0;
        } else if (selectedTags != null && selectedTags.size() == 0) {
            if (line2Layout != null) {
                tagNameView.setVisibility(View.VISIBLE);
                line2Layout.setVisibility(View.GONE);
            }
            bottomHeight = DEFAULT_HEIGHT;
            if (needAnim) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(quickAddRecycler, "translationY", 0);
                animator.setDuration(300);
                animator.start();
            } else {
                quickAddRecycler.setTranslationY(0);
            }
        }
    }

    /**
     * 加载当天的体重记录
     */
    private void loadWeightTags() {
        // dateUnix is 0 only before initArguments has set it. In that case neither the day's
        // charts nor the latest chart are loaded.
        int userId = UserSession.getInstance().getUserId();
        if (dateUnix == 0) {
            return;
        }

        // Loads the selected day's records on an io thread and hands them to setWeightCharts on
        // the main thread, where the jump check can use them. Errors are ignored, which leaves
        // dayItems as it was.
        new DataCleaner().loadChartsByDate(userId, "" + dateUnix)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.observers.DisposableObserver<List<WeightChart>>() {
                    @Override
                    public void onNext(List<WeightChart> charts) {
                        setWeightCharts(charts);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        // Started right after the day query without waiting for it, so lastUpdatedChart can be set
        // by either result first.
        loadLatestChart();
    }

    /**
     * 最新记录的体重
     */
    private void loadLatestChart() {
        // Queries at the next day's midnight, dateZeroUnix + 86400 seconds. For a day starting at
        // 1 700 000 000 that is 1 700 086 400. When the context is gone nothing is emitted and
        // latestChart stays as it was.
        Observable.create((io.reactivex.ObservableOnSubscribe<WeightChart>) emitter -> {
            if (getContext() == null) {
                return;
            }
            WeightChart weightChart = DatabaseManager.getInstance(getContext()).queryChart(new Date((dateZeroUnix + 24 * 3600) * 1000L), null);
            emitter.onNext(weightChart);
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<WeightChart>() {
                    @Override
                    public void onNext(WeightChart chart) {
                        latestChart = chart;
                        // Takes the latest chart only when no chart is known yet or its update
                        // time is newer than the one kept.
                        if (lastUpdatedChart == null) {
                            lastUpdatedChart = latestChart;
                        } else if (latestChart.getUpdateTime() != null && latestChart.getUpdateTime().getTime() > lastUpdatedChart.getUpdateTime().getTime()) {
                            lastUpdatedChart = latestChart;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void refreshBodyFatView() {
        // "###.##" keeps at most two decimals and drops trailing zeros: 22.5 shows "22.5%", 22.456
        // shows "22.46%", and 0 or a null fat shows nothing.
        DecimalFormat decimalFormat = new DecimalFormat("###.##");
        float fatVal = editChart.getFat() == null ? 0 : editChart.getFat();
        bodyFatText.setText(fatVal <= 0 ? "" : decimalFormat.format(fatVal) + "%");
    }

    private void loadQuickTags() {
        // Both rows scroll horizontally with a 20 dp fading edge. The second-screen row is null
        // until init, so it is set up only when present.
        quickAddRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        quickAddRecycler.setFadingEdgeLength((int) DensityUtils.dpToPx(getContext(), 20));
        if (horizontalTagRecycler != null) {
            horizontalTagRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            horizontalTagRecycler.setFadingEdgeLength((int) DensityUtils.dpToPx(getContext(), 20));
        }


        // observeOn moves to the main thread before flatMap, so the filtering and all adapter and
        // view changes inside apply run on the main thread.
        new SignCardRefresher().fetchTags(1000).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new Function<List<WeightTag>, ObservableSource<List<WeightTag>>>() {
                    @Override
                    public ObservableSource<List<WeightTag>> apply(List<WeightTag> weightTags) throws Exception {
                        DebugLogger.logWarn("weightTags size " + weightTags.size());
                        List<WeightTag> tags = new ArrayList<>();

                        int size = weightTags.size();
                        for (int i = 0; i < size; i++) {
                            WeightTag tag = weightTags.get(i);
                            int selectedSize = selectedTags.size();
                            // Only types 1 and 2 are offered, and a tag is left out when a chosen
                            // tag has the same name. Names are compared exactly.
                            if (tag.getType() == 2 || tag.getType() == 1) {
                                boolean isAdded = false;
                                for (int j = 0; j < selectedSize; j++) {
                                    if (tag.getTagName().equals(selectedTags.get(j).getTagName())) {
                                        isAdded = true;
                                    }
                                }

                                if (!isAdded) {
                                    tags.add(tag);
                                }
                            }
                        }

                        quickTags.clear();
                        quickTags.addAll(tags);
                        // New adapters over the shared quickTags list replace the old ones on each
                        // load, and their listeners are attached again below.
                        quickAdapter = new InputWeightTagAdapter(R.layout.item_input_h_tag, 1000, quickTags);
                        quickAddRecycler.setAdapter(quickAdapter);
                        if (horizontalTagRecycler != null) {
                            tagAdapter = new InputWeightTagAdapter(R.layout.item_input_h_tag, 1000, quickTags);
                            horizontalTagRecycler.setAdapter(tagAdapter);
                            // For each chosen tag in order, the same name shows "不能重复添加", and two
                            // type-1 tags ask to replace the chosen one, since only one weighing
                            // scene may be chosen. The first chosen tag that matches decides, and
                            // only a tag with no match is added.
                            tagAdapter.setOnTagSelectListener(new InputWeightTagAdapter.TagSelectListener() {
                                @Override
                                public void onTagSelected(WeightTag tag, int position) {
                                    int selectedSize = selectedTags.size();
                                    for (int i = 0; i < selectedSize; i++) {
                                        if (selectedTags.get(i).getTagName().equals(tag.getTagName())) {
                                            ToastUtil.showToast("不能重复添加", getActivity());
                                            return;
                                        } else if (selectedTags.get(i).getType() == 1 && tag.getType() == 1) {
                                            confirmReplaceTag(tagAdapter, selectedTags.get(i), tag, position);
                                            return;
                                        }
                                    }

                                    //没有重复也没有冲突，直接添加
                                    addTag(tagAdapter, tag, position);
                                }
                            });
                        }

                        if (fastAddLayout != null) {
                            // The quick-add block on the second screen is shown only while there
                            // is at least one tag to offer.
                            if (tags.size() > 0) {
                                fastAddLayout.setVisibility(View.VISIBLE);
                            } else {
                                fastAddLayout.setVisibility(View.GONE);
                            }
                        }
                        // Refreshes the chosen tags without animation, so the quick row's offset
                        // is correct when the list first appears.
                        refreshChosenTags(false);

                        quickAdapter.setOnTagSelectListener(new InputWeightTagAdapter.TagSelectListener() {
                            @Override
                            public void onTagSelected(WeightTag tag, int position) {
                                int selectedSize = selectedTags.size();
                                for (int i = 0; i < selectedSize; i++) {
                                    if (selectedTags.get(i).getTagName().equals(tag.getTagName())) {
                                        ToastUtil.showToast("不能重复添加", getActivity());
                                        return;
                                    } else if (selectedTags.get(i).getType() == 1 && tag.getType() == 1) {
                                        confirmReplaceTag(quickAdapter, selectedTags.get(i), tag, position);
                                        return;
                                    }
                                }
                                DebugLogger.logWarn("item click " + position + " " + tag.getTagName());
                                addTag(quickAdapter, tag, position);
                            }
                        });
                        // The filtered list is passed on only so the subscriber can log its size.
                        // All UI work has already been done above.
                        return Observable.just(tags);
                    }
                }).subscribe(new io.reactivex.observers.DisposableObserver<List<WeightTag>>() {
            @Override
            public void onNext(List<WeightTag> weightTags) {
                DebugLogger.logWarn("weights size " + weightTags.size());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void refreshDateView() {

        // 非当天记录显示为补记
        if (editChart != null && editChart.getId() > 0) {
            // An existing record whose date and update time fall on different days is labelled
            // "补记". Otherwise the subtitle shows the period of its update time. New records show
            // no subtitle.
            if (!DateUtils.isSameDay(editChart.getTime(), editChart.getUpdateTime())) {
                subTitleView.setText("补记");
            } else {
                Calendar calUpdate = Calendar.getInstance();
                calUpdate.setTime(editChart.getUpdateTime());
                subTitleView.setText(DateUtils.formatPeriodTime(calUpdate));
            }
        } else {
            subTitleView.setText("");
        }

        if (timeValueView != null) {
            // Today shows "现在". Any other selected day is labelled by formatDateLabel.
            if (dateUnix != DateUtils.toDateNum(new Date())) {
                timeValueView.setText(formatDateLabel(dateUnix));
            } else {
                timeValueView.setText("现在");
            }
        }

        // The title always describes the day start held in dateZeroUnix, which must match
        // dateUnix.
        titleView.setText(DateUtils.formatDateWithLabel(getContext(), dateZeroUnix));
    }

    /**
     * Compares the day's time with today's midnight. Later than midnight but under 24 h gives
     * "现在". Up to 24 h before midnight (yesterday's midnight) gives "昨天", up to 48 h gives
     * "前天". Anything older is a formatted year-month-day.
     */
    private String formatDateLabel(long dateNum) {
        Calendar inputCal = Calendar.getInstance();
        inputCal.setTime(DateUtils.toDate((int) dateNum));

        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);
        todayCal.set(Calendar.MILLISECOND, 0);

        // A positive delta under 24 hours means the day lies after today's midnight and before the
        // next one.
        long delta = inputCal.getTimeInMillis() - todayCal.getTimeInMillis();
        if (delta > 0 && delta < 24 * 60 * 60 * 1000L) {
            return "现在";
        }

        if (todayCal.getTimeInMillis() - inputCal.getTimeInMillis() <= 24 * 60 * 60 * 1000L) {
            return "昨天";
        }

        if (todayCal.getTimeInMillis() - inputCal.getTimeInMillis() <= 2 * 24 * 60 * 60 * 1000L) {
            return "前天";
        }

        return DateUtil.format(inputCal.getTime(), EnumDateFormatter.DATE_YEAR_MONTH_DAY.getFormatter());
    }

    /**
     * Rebuilds the chosen-tag views from selectedTags. A flow layout on the second screen and a
     * horizontal list on the first each get a new adapter, both opening AddLabelActivity with
     * request code 1000, or the login tip when logged out. Then every adapter is refreshed and
     * updateTagViews places the quick row.
     */
    private void refreshChosenTags(boolean needAnim) {
        if (selectedTags != null && selectedTags.size() > 0) {
            // The flow layout, add line and add icon are second-screen views, null until init, so
            // they are only touched when present.
            if (labelFlowLayout != null) {
                labelFlowLayout.setVisibility(View.VISIBLE);
                addLabelsLine.setVisibility(View.GONE);
                addMoreLabelsIcon.setVisibility(View.VISIBLE);

                labelAdapter = new LabelTagAdapter(getActivity(), selectedTags);
                labelAdapter.setTextColor(0xffe9e9e9);
                labelAdapter.setCloseable(true);
                labelAdapter.setBorderColor(0xffe9e9e9);
                labelFlowLayout.setAdapter(labelAdapter);

                labelAdapter.setOnItemClickListener((parent, view, position, id) -> {
                    com.bytedance.applog.tracker.Tracker.onItemClick(parent, view, position, id);
                    if (!UserSession.getInstance().isLoggedIn()) {
                        showVipTip();
                        return;
                    }
                    AddLabelActivity.to(getActivity(), selectedTags, 1000);
                });
            }

            chooseRecycler.setVisibility(View.VISIBLE);
            chooseRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            chooseRecycler.setFadingEdgeLength((int) DensityUtils.dpToPx(getContext(), 20));
            choosedAdapter = new ChoosedWeightTagAdapter(R.layout.item_choosed_tag, selectedTags);

            choosedAdapter.setOnTagSelectListener(new ChoosedWeightTagAdapter.ChoosedWeightTagSelectListener() {
                @Override
                public void onTagSelect(WeightTag tag, int positon) {
                    if (!UserSession.getInstance().isLoggedIn()) {
                        showVipTip();
                        return;
                    }
                    AddLabelActivity.to(ActivityStack.getInstance().getCurrentActivity(), selectedTags, 1000);
                }
            });
            chooseRecycler.setAdapter(choosedAdapter);
            chooseTagLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the chooser's space in the layout while no tag is
            // chosen.
            chooseTagLayout.setVisibility(View.INVISIBLE);
            if (labelFlowLayout != null) {
                labelFlowLayout.setVisibility(View.GONE);
                addLabelsLine.setVisibility(View.VISIBLE);
                addMoreLabelsIcon.setVisibility(View.GONE);
            }
        }

        // Only the empty case acts. The block is hidden when nothing is left to offer, and the
        // visible case is handled in loadQuickTags.
        if (quickTags != null && quickTags.size() > 0) {
        } else {
            if (fastAddLayout != null) {
                fastAddLayout.setVisibility(View.GONE);
            }
        }

        if (choosedAdapter != null) {
            choosedAdapter.notifyDataSetChanged();
        }

        if (quickAdapter != null) {
            quickAdapter.notifyDataSetChanged();
        }

        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
        updateTagViews(needAnim);
    }

    private void init() {

        // The shake animation must exist before any bounds check in checkWeightValid can start it.
        initShakeAnimation();

        weightIcon = rootView.findViewById(R.id.imageView_w);
        numLayout = rootView.findViewById(R.id.num_view_layout);
        timeValueView = rootView.findViewById(R.id.time_value_tv);
        // skinColor was read in initArguments, which always runs before init.
        nextLayout.setFillColor(skinColor, true);
        weightIcon.setColorFilter(skinColor);

        View statusBarView = rootView.findViewById(R.id.status_bar_view);
        // A spacer the height of the status bar keeps the second screen below it, because the
        // window is drawn full-screen.
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        lp.height = statusBarHeight;
        statusBarView.setLayoutParams(lp);

        View bottomBarView = rootView.findViewById(R.id.bottom_view);
        // The navigation-bar spacer keeps its layout height when no bar height is known.
        if (bottomBarHeight > 0) {
            ViewGroup.LayoutParams lp2 = bottomBarView.getLayoutParams();
            lp2.height = bottomBarHeight;
            bottomBarView.setLayoutParams(lp2);
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (appBarLayout == null || appBarLayout.getTotalScrollRange() == 0) {
                    return;
                }

                // ratio runs from 0 with the bar expanded (keypad screen) to 1 with it fully
                // collapsed (second screen). rate measures the same offset against 50 dp. At an
                // offset of -25 dp, rate is 0.5 and the camera icon is half transparent. Past 50
                // dp the icon is hidden and the note hint changes.
                float ratio = Math.abs((float) verticalOffset / (Float.valueOf(appBarLayout.getTotalScrollRange())));
                float rate = Math.abs((float) verticalOffset / (DensityUtils.dpToPxFloat(getContext(), 50)));

                cameraIcon.setAlpha(1 - rate);

                if (rate > 1) {
                    inputEdit.setHint(ColorUtil.getString(R.string.hint_sign_input));
                    cameraIcon.setVisibility(View.GONE);
                } else if (rate < 1) {
                    cameraIcon.setVisibility(View.VISIBLE);
                    inputEdit.setHint(ColorUtil.getString(R.string.hint_camera_input));
                }

                keyboardCover.setAlpha(ratio);

                // Cubic fades cross over quickly. At ratio 0.5 the weight summary and the keypad
                // header both have alpha 0.125, so neither shows strongly mid-scroll.
                weightLayout.setAlpha(ratio * ratio * ratio);
                nextLayout.setAlpha(weightLayout.getAlpha());

                yesLayout.setAlpha((1 - ratio) * (1 - ratio) * (1 - ratio));

                subTitleView.setAlpha(yesLayout.getAlpha());
                titleView.setAlpha(yesLayout.getAlpha());
                dayPickIcon.setAlpha(yesLayout.getAlpha());

                // At alpha 0 the title and day icon are removed, so they cannot take clicks while
                // invisible.
                if (yesLayout.getAlpha() == 0) {
                    titleView.setVisibility(View.GONE);
                    dayPickIcon.setVisibility(View.GONE);
                } else {
                    if (titleView.getVisibility() == View.GONE) {
                        titleView.setVisibility(View.VISIBLE);
                        dayPickIcon.setVisibility(View.VISIBLE);
                    }
                }

                if (getActivity() != null) {
                    // The status bar icons are dark only when the collapsed second screen is
                    // showing. When fully expanded, the inner scroll view is reset to its top.
                    if (ratio == 0) {
                        ImmersionBar.with(InputWeightMoreDialog.this)
                                .statusBarDarkFont(false)
                                .init();
                        scrollView.scrollTo(0, 0);
                    } else if (ratio == 1.f) {
                        ImmersionBar.with(InputWeightMoreDialog.this)
                                .statusBarDarkFont(true)
                                .init();
                    }
                }


                coordinatorLayout.setOffsetY(-ratio * appBarLayout.getHeight());

                // 展开为第二屏
                if (ratio >= 1f && !loginTipShown) {
                    isExpanded = true;
                    if (!UserSession.getInstance().isLoggedIn()) {
                        showVipTip();
                        return;
                    }
                }

                // The note field can take focus only on the second screen. On the keypad screen it
                // takes a click instead, and onClick uses that click to collapse the bar.
                if (ratio >= 1f) {
                    isExpanded = true;
                    inputEdit.setFocusable(true);
                    inputEdit.setClickable(false);
                    inputEdit.setFocusableInTouchMode(true);
                } else {
                    inputEdit.setFocusable(false);
                    inputEdit.setClickable(true);
                    isExpanded = false;
                    loginTipShown = false;
                }

                if (inputEdit != null) {
                    // Away from full collapse the keyboard is closed and focus cleared. Focus
                    // requested by a tap is granted once the collapse completes.
                    if (ratio != 1) {
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                        inputEdit.clearFocus();
                    } else if (focusPending) {
                        focusPending = false;
                        inputEdit.requestFocus();
                        inputMethodManager.showSoftInput(inputEdit, 0);
                    }
                }
            }
        });

        tagNameView = rootView.findViewById(R.id.tv_weight_tag_name);
        quickAddView = rootView.findViewById(R.id.textView_quick_add);
        addLabelsAlphaLayout = rootView.findViewById(R.id.relativeLayout_add_labels_alpha);

        inputEdit = rootView.findViewById(R.id.text_input_et);
        weightTextView = rootView.findViewById(R.id.textView_w);

        weightLayout = rootView.findViewById(R.id.linearLayout_weight);
        // A tap on the weight summary while expanded returns to the keypad, as handled in onClick.
        weightLayout.setOnClickListener(this);
        secondScreenLayout = rootView.findViewById(R.id.linearLayout_second_screen);
        keyboardCover = rootView.findViewById(R.id.view_keyboard_cover);

        timeTextView = rootView.findViewById(R.id.time_text_tv);
        bodyFatText = rootView.findViewById(R.id.tv_body_fat);
        timeLayout = rootView.findViewById(R.id.time_ll);
        rootView.findViewById(R.id.ll_body_fat).setOnClickListener(this);
        // This listener is set before loadEditChart, because setOnClickListener makes a view
        // clickable again and would undo the lock on an existing record's date.
        rootView.findViewById(R.id.time_ll).setOnClickListener(this);

        addMoreLabelsIcon = rootView.findViewById(R.id.imageButton_to_add_more_labels);
        addMoreLabelsIcon.setOnClickListener(this);
        addLabelsLine = rootView.findViewById(R.id.linearLayout_add_labels_line);
        addLabelsLine.setOnClickListener(this);

        inputEdit.setOnClickListener(this);
        rootView.findViewById(R.id.linearLayout_guide_photo).setOnClickListener(this);

        labelFlowLayout = rootView.findViewById(R.id.label_flow_layout);
        fastAddLayout = rootView.findViewById(R.id.fast_add_tag_layout);
        horizontalTagRecycler = rootView.findViewById(R.id.tag_horizontal_rv);

        photoGrid = rootView.findViewById(R.id.photo_grid_layout);

        cameraIcon = rootView.findViewById(R.id.iv_camera);

        line2Layout = rootView.findViewById(R.id.relativeLayout_line_2);

        chooseTagLayout.setOnClickListener(this);
        chooseRecycler.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        quickAddRecycler.setOnClickListener(this);

        inputLayout = rootView.findViewById(R.id.inputLl);
        updateWeightText();
        // Tried again here because initArguments ran before this view was found. Until init,
        // weightTextView is null and the earlier call did nothing.
        scaleRatio = 0.8F;

        inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // A new record starts with no photos. An existing one takes its images JSON, and a missing
        // or unparsable value gives an empty list.
        if (editChart == null) {
            photoUrls = new ArrayList<>();
            editChart = new WeightChart();
        } else {
            photoUrls = JSON.parseArray(editChart.getImages(), String.class);
            if (photoUrls == null) {
                photoUrls = new ArrayList<>();
            }
        }


        // Tags from the edited record must be in selectedTags before loadQuickTags runs, so they
        // are filtered out of the quick list.
        loadEditChart();

        loadQuickTags();
        refreshPhotos();
        bindClickListeners();
        refreshDateView();

        // Read last, and read again on login events. saveChart and saveDecimalLength depend on it.
        settingBean = SettingManager.getInstance().getLocalSetting();

    }

    private void loadEditChart() {
        // Applies only to stored records. New records keep the date picker and start with no tags.
        if (timeValueView == null || editChart == null || editChart.getId() <= 0) {
            return;
        }

        timeTextView.setTextColor(0xffd2d2d2);
        timeValueView.setTextColor(0xffd2d2d2);

        // The date of an existing record cannot be changed, so the time row is greyed and made
        // unclickable.
        timeLayout.setClickable(false);
        inputEdit.setText(editChart.getText());
        // Stored labels come back as chosen tags with the type-1 tag moved to the front. When no
        // label list is stored, a non-empty legacy tag name becomes a single type-1 tag.
        List<WeightLabel> weightLabels = JSON.parseArray(editChart.getLabels(), WeightLabel.class);

        if (weightLabels != null && weightLabels.size() > 0) {
            WeightTag tag;
            int size = weightLabels.size();
            for (int i = 0; i < size; i++) {
                WeightLabel label = weightLabels.get(i);
                tag = new WeightTag();
                tag.setType(label.getType());
                tag.setTagName(label.getName());

                if (label.getType() == 1) {
                    selectedTags.add(0, tag);
                } else {
                    selectedTags.add(tag);
                }
            }
        }
        else if (StringUtils.isNotEmpty(editChart.getTagName())) {
            WeightTag tag = new WeightTag();
            tag.setType(1);
            tag.setTagName(editChart.getTagName());
            selectedTags.add(tag);
        }
    }

    private void bindClickListeners() {
        collapsingLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        numLayout.setOnClickListener(this);
        yesLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);

        View view = rootView.findViewById(R.id.key_del);
        // A long press on delete clears all typed digits at once.
        view.setOnLongClickListener(this::onKeyDelLongClick);
    }

    private void initArguments() {
        // A fresh builder for each creation of the view, so digits never carry over into a
        // reopened dialog.
        inputBuilder = new StringBuilder();
        Bundle arguments = getArguments();
        float currentValue = 0;
        if (arguments != null) {
            actionId = arguments.getInt("actionId", ACTION_ADD);
            // The key is read exactly as spelled. showBodyFatDialog passes the same spelling on to
            // InputBodyFatDialog.
            dateZeroUnix = arguments.getInt("dateZeoUnix", 0);
            currentValue = arguments.getFloat("hintWeight", 0f);
            if (arguments.get("editWeightChart") != null) {
                editChart = (WeightChart) arguments.get("editWeightChart");
            }
        }

        // Without a date argument the dialog records for today.
        if (dateZeroUnix == 0) {
            dateZeroUnix = DateUtils.getDayStartUnix(System.currentTimeMillis());
        }

        dateUnix = DateUtils.toDateNum(new Date(dateZeroUnix * 1000L));

        bgView = rootView.findViewById(R.id.bgView);
        titleView = rootView.findViewById(R.id.key_title);
        dayPickIcon = rootView.findViewById(R.id.iv_day_select);

        numView = rootView.findViewById(R.id.num_tv);
        unitView = rootView.findViewById(R.id.unit_tv);

        closeLayout = rootView.findViewById(R.id.img_close);

        yesLayout = rootView.findViewById(R.id.yes_rl);
        nextLayout = rootView.findViewById(com.xindear.lite.R.id.next_ll);
        yesIcon = rootView.findViewById(R.id.yes_iv);

        dayPickIcon.setColorFilter(getActivity().getResources().getColor(R.color.black));

        titleView.setOnClickListener(this);

        // Digit keys 0 to 9, then dot and delete, all sent to onClick and given the app's number
        // font.
        keyViews = new View[12];
        keyIds = new int[]{R.id.key_zero, R.id.key_one, R.id.key_two, R.id.key_third, R.id.key_four, R.id.key_five,
                R.id.key_six, R.id.key_seven, R.id.key_eight, R.id.key_nine, R.id.key_dot, R.id.key_del};

        unit = arguments != null ? arguments.getInt("unit", 0) : 0;
        if (unit == 0) {
            unit = UserPreferences.getCachedWeightUnit();
        }

        Typeface typeface = FontUtil.getTypeface(getContext());

        for (int i = 0; i < keyViews.length; i++) {
            keyViews[i] = rootView.findViewById(keyIds[i]);
            keyViews[i].setOnClickListener(this);
            if (keyViews[i] instanceof TextView) {
                ((TextView) keyViews[i]).setTypeface(typeface);
            }
        }

        numView.setTypeface(typeface);

        // With the argument and the preference both 0, kilograms default to two decimals and other
        // units to one.
        decimalLength = arguments != null ? arguments.getInt("decimalLength", 0) : 0;
        if (decimalLength == 0) {
            decimalLength = UserPreferences.getWeightDecimal();
        }

        if (decimalLength == 0) {
            if (unit == EnumWeightUnit.UNIT_KG.getVal()) {
                decimalLength = 2;
            } else {
                decimalLength = 1;
            }
        }

        yesLayout.setVisibility(View.VISIBLE);

        subTitleView = rootView.findViewById(R.id.key_sub_title);

        // The "hintWeight" value is shown faded as the starting figure. It is also what
        // checkWeightValid reads when nothing is typed.
        numView.setText(String.valueOf(DensityUtils.formatWeight(Float.valueOf(DensityUtils.toDisplayWeight(currentValue)), decimalLength)));
        numView.setAlpha(0.3f);


        // Screen and bar sizes are measured only once per instance. onActivityCreated also uses
        // them for the window margin.
        if (screenWidth == 0) {
            bottomBarHeight = ImmersionBar.getNavigationBarHeight(this);
            statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
            int[] screenSize = DensityUtils.getScreenSize();
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
        }

        topLayout = rootView.findViewById(R.id.relativeLayout_top);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;
        topLayout.setLayoutParams(lp);

        collapsingLayout = rootView.findViewById(R.id.collapsing_layout);
        coordinatorLayout = rootView.findViewById(R.id.relativeLayout_dialog_contain);

        scrollView = rootView.findViewById(R.id.scroll_view);
        appBarLayout = rootView.findViewById(R.id.app_bar);

        // Posted so it runs after layout, when the app bar's height is known. The collapsing area
        // fills the screen minus the navigation bar, the app bar and 50 dp. For example 2340 - 126
        // - 800 - 150 = 1264 px. The scroll view fills the screen minus both bars and 59 dp.
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                if (collapsingLayout == null || getActivity() == null) {
                    return;
                }

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) collapsingLayout.getLayoutParams();
                layoutParams.height = screenHeight - bottomBarHeight - appBarLayout.getHeight() - DEFAULT_HEIGHT;
                collapsingLayout.setLayoutParams(layoutParams);

                ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                layoutParams2.height = screenHeight - bottomBarHeight - statusBarHeight - DensityUtil.dp2px(getContext(), 59.0F);
                scrollView.setLayoutParams(layoutParams2);

                // Set here, after the heights are fixed, so opening collapsed for
                // ACTION_OPEN_SECOND_SCREEN uses the final scroll range.
                updateAppBarState();
            }
        });

        skinColor = (SkinManager.getInstance(getActivity()).getCurrentSkin()).getSkinColor();

        refreshDateView();

        quickAddRecycler = rootView.findViewById(R.id.recyclerView_quick_add);

        chooseRecycler = rootView.findViewById(R.id.recyclerView_choose);
        arrowView = rootView.findViewById(R.id.imageView_arrow);
        chooseTagLayout = rootView.findViewById(R.id.choose_tag_rl);

        yesIcon.setColorFilter(skinColor);

        // First load, before the second screen exists, so only the quick row gets an adapter. init
        // loads again once the second-screen row is present.
        loadQuickTags();

        unitName = EnumWeightUnit.get(unit).getName();
        unitView.setText(unitName);


        // Loads the day's charts and the latest chart for the jump check.
        loadWeightTags();
    }

    private void updateAppBarState() {
        if (actionId == ACTION_OPEN_SECOND_SCREEN) {
            // Both calls skip animation so the dialog simply opens in that state.
            appBarLayout.setExpanded(false, false);
        } else {
            appBarLayout.setExpanded(true, false);
        }
    }

    private boolean onKeyDelLongClick(View view) {
        inputBuilder.setLength(0);
        applyInput(inputBuilder, true);
        // Returning false leaves the long press unconsumed, so the key's click handler can still
        // run on release. With the builder already empty it only applies the empty text again.
        return false;
    }


    /**
     * 从输入中更新体重显示
     *
     * @return 弹出小数位确认框时返回 false
     */
    private boolean applyInput(StringBuilder stringBuilder, boolean isDel) {
        String str = stringBuilder.toString();
        if (TextUtils.isEmpty(str)) {
            str = "";
        }

        // A trailing dot stays as typed. Otherwise the decimals are cut to decimalLength. With
        // decimalLength 2, "65.432" becomes "65.43". With decimalLength 1, a second decimal such
        // as "65.43" opens the decimal dialog instead, returns false and leaves the builder
        // unchanged.
        if (str.contains(".")) {
            if (str.charAt(str.length() - 1) != '.') {
                int index = str.indexOf(".");
                int len = str.length() - index;
                if (len > decimalLength + 1) {
                    len = decimalLength + 1;
                    if (decimalLength == 1 && len == 2) {
                        showDecimalDialog(str, isDel);
                        return false;
                    }
                }

                str = str.substring(0, index + len);
            }
        }
        LogUtils.d("mira", "InputWeight setWeight 保留2位 = " + str);
        // A typed value above 150 after conversion loses the character just typed and returns
        // without changing the display. Typing "0" after "150" keeps "150". Deletions skip this
        // check.
        if (!TextUtils.isEmpty(str) && DensityUtils.convertWeight(unit, Float.parseFloat(str), 2) > 150 && !isDel){
            LogUtils.d("mira", "InputWeight setWeight maxWeight ");
            inputBuilder.deleteCharAt(inputBuilder.length() - 1);
            return true;
        }
        // str was copied out before the builder is cleared. stringBuilder can be inputBuilder
        // itself, so clearing first would lose the text.
        inputBuilder.setLength(0);
        inputBuilder.append(str);

        // Clearing every digit brings back the faded zero, formatted to decimalLength places.
        if (TextUtils.isEmpty(str)) {
            numView.setText(String.valueOf(DensityUtils.formatWeight(Float.valueOf(DensityUtils.toDisplayWeight(0)), decimalLength)));
            numView.setAlpha(0.3f);
        } else {
            numView.setAlpha(1);
            numView.setText(str);
        }

        if (inputListener != null) {
            // The listener sees every accepted change with the trimmed text.
            inputListener.onTextChanged(str, actionId);
        }
        return true;
    }

    @SuppressLint("SetTextI18n")
    private void updateWeightText() {
        if (weightTextView == null) {
            return;
        }
        // -1 marks a parse failure. It and 0 both show "输入体重" instead of a number.
        float val = -1;
        try {
            String str = numView.getText().toString();
            if (StringUtils.isEmpty(str)) {
                str = numView.getHint().toString();
            }

            val = Float.parseFloat(str);
        } catch (Exception e) {

        }

        if (val != -1 && val != 0) {

            DecimalFormat decimalFormat;
            // One or two fixed decimals followed by the unit name. 65.4 with one decimal gives
            // "65.4" plus the unit, and 0.5 gives ".5" because the pattern has no integer digit.
            if (decimalLength == 1) {
                decimalFormat = new DecimalFormat(".0");
            } else {
                decimalFormat = new DecimalFormat(".00");
            }
            weightTextView.setText(decimalFormat.format(val) + unitName);
        } else {
            weightTextView.setText("输入体重");
        }
    }

    //体脂率输入弹框
    private void showBodyFatDialog() {
        InputBodyFatDialog inputBodyFatDialog = new InputBodyFatDialog();

        Bundle bundle = new Bundle();
        // Passes the selected day's start in seconds and the current fat, 0 when none is set.
        // applyBodyFat receives the result.
        bundle.putInt("dateZeoUnix", (int) (DateUtils.toDate(dateUnix).getTime() / 1000L));
        bundle.putFloat("bodyFat", editChart.getFat() == null ? 0 : editChart.getFat());
        inputBodyFatDialog.setArguments(bundle);

        inputBodyFatDialog.setCallback(this::applyBodyFat);
        inputBodyFatDialog.show(getActivity().getSupportFragmentManager(), "showBodyFatDialog");
    }

    private void refreshInput() {
        // The summary text is refreshed only when applyInput did not open the decimal dialog, so
        // it never shows a value that is still being confirmed.
        if (applyInput(inputBuilder, false)) {
            updateWeightText();
        }
    }

    private void showDecimalDialog(final String str, boolean isDel) {
        if (str == null) {
            return;
        }
        // Not cancelable, so the user must pick one of the two buttons. "取消" keeps decimalLength
        // digits after the dot: with "65.43" and 1 digit the builder becomes "65.4". "确定" switches
        // to two decimals, stores that in the settings, applies the text again and posts
        // DecimalLengthChangeEvent.
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext(), "检测到您输了第二位小数，是否将体重数值设置为保留两位小数？\n(可在设置-偏好设置中随时修改)")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        inputBuilder.setLength(0);
                        inputBuilder.append(str, 0, str.indexOf(".") + decimalLength + 1);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        decimalLength = 2;

                        saveDecimalLength(str, isDel);

                        applyInput(new StringBuilder(str), isDel);
                        EventBus.getDefault().post(new EventModels.DecimalLengthChangeEvent());
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 检查体重跳变
     *
     * @param weight 体重
     * @return true 表示有错误, false表示没有数据错误
     */
    private boolean checkWeightJump(float weight, boolean isSaved) {
        // No check is possible without the latest record. Without an activity the confirmation
        // dialog cannot be shown.
        if (latestChart == null || getActivity() == null) {
            return false;
        }

        String error = null;
        float weightValue = DensityUtils.convertWeight(unit, weight, 2);

        //同一天
        if (dayItems != null) {
            final int size = dayItems.size();
            for (int i = 0; i < size; i++) {
                WeightChart item = dayItems.get(i).getWeightChart();
                // Both limits must be exceeded: more than 10 in absolute terms and more than 10%
                // of the new weight. New 60 against 72 differs by 12 and 0.2, so it warns. New 120
                // against 131 differs by 11 but only about 0.092, so it does not.
                if (item != null && (Math.abs(item.getWeight() - weightValue) > 10 && Math.abs((item.getWeight() - weightValue) / weightValue) > 0.1f)) {
                    error = "本次体重与当天其他体重相差较大，请确认是否输入正确。\n\n如存在错误体重，可以长按对应日期的柱状条进行删除。";
                    break;
                }
            }
        }

        //和历史相比
        if (error == null && Math.abs(DateUtils.daysBetween(DateUtils.toDate(dateUnix), DateUtils.toDate(latestChart.getDateNum()))) <= 7
                && Math.abs(latestChart.getWeight() - weightValue) > 10 && Math.abs((latestChart.getWeight() - weightValue) / weightValue) > 0.1f) {
            error = "本次体重与上次体重(" + DensityUtils.toDisplayWeight(latestChart.getWeight()) + EnumWeightUnit.get(unit).getName() + ")相差较大，请确认是否输入正确。";
        }

        if (error != null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity(), error);
            builder.setMessageColor(0xff666666);
            Dialog alertDialog = builder.setNegativeButton("返回检查", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    com.bytedance.applog.tracker.Tracker.onClick(dialog, i);
                    dialog.dismiss();
                }
            })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            com.bytedance.applog.tracker.Tracker.onClick(dialog, i);
                            // Confirming saves the converted weight straight away and closes this
                            // dialog too. Without this, a flagged weight could never be saved.
                            editChart.setWeight(weightValue);
                            saveWeightChart();
                            dialog.dismiss();
                            InputWeightMoreDialog.this.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();

            WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
            // A strong dim of 0.8 sets the warning apart from this dialog, whose own window has no
            // dim.
            params.dimAmount = 0.8F;
            alertDialog.getWindow().setAttributes(params);
            alertDialog.show();
            return true;
        }

        return false;
    }

    /**
     * 整理当天的体重记录
     */
    private void setWeightCharts(List<WeightChart> weightCharts) {
        // An empty result keeps dayItems as it was. After a date change that is null, so no
        // same-day check runs.
        if (weightCharts == null || weightCharts.size() == 0) {
            return;
        }

        final int size = weightCharts.size();
        this.dayItems = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            WeightChartItem item = new WeightChartItem();
            item.setType(WeightChartItem.TYPE_EXISTING_RECORD);
            item.setWeightChart(weightCharts.get(i));

            if (lastUpdatedChart == null) {
                lastUpdatedChart = item.getWeightChart();
            } else if (item.getWeightChart().getUpdateTime() != null && item.getWeightChart().getUpdateTime().getTime() > lastUpdatedChart.getUpdateTime().getTime()) {
                lastUpdatedChart = item.getWeightChart();
            }

            // The record being edited is marked and its stored weight shown in numView, so an
            // untouched confirm resaves the same value.
            if (editChart != null && editChart.getId() == weightCharts.get(i).getId()) {
                item.setSelected(true);
                item.setInputWeight(editChart.getWeight());
                numView.setText("" + DensityUtils.toDisplayWeight(editChart.getWeight()));
            }
            dayItems.add(item);
        }

        updateWeightText();
    }

    private void saveWeightChart() {
        // Builds the save request from editChart, the note text, the chosen tags and the photos.
        int id = editChart.getId();
        boolean isEdit = id > 0;
        InputWeightDialog.WeightInputData inputData = new InputWeightDialog.WeightInputData();
        inputData.setWeightChart(editChart);
        inputData.setEdit(isEdit);
        inputData.setTagId(editChart.getTagId() == null ? 0 : editChart.getTagId().intValue());
        inputData.setWeight(editChart.getWeight());
        inputData.setText(inputEdit.getText().toString());

        if (selectedTags != null) {
            int size = selectedTags.size();
            List<WeightLabel> labels = new ArrayList<>();
            String tagName = null;
            for (int i = 0; i < size; i++) {
                WeightTag tag = selectedTags.get(i);
                // The name of the last type-1 tag is stored as the record's tag name. Each tag
                // also becomes a label, saved as JSON only when at least one exists.
                if (tag.getType() == 1) {
                    tagName = tag.getTagName();
                }
                WeightLabel label = new WeightLabel();
                label.setName(tag.getTagName());
                label.setType(tag.getType());
                label.setLastTime(tag.getLastTime());
                labels.add(label);
            }
            inputData.setTagName(tagName);
            if (labels.size() > 0) {
                inputData.setLabels(JSON.toJSONString(labels));
            }
            // Tag usage is saved in the background, and its result is not awaited.
            new WeightTagRepository().saveTags(getActivity(), selectedTags).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

        List<String> uploadedUrls = new ArrayList<>();
        if (photoUrls != null && photoUrls.size() > 0) {
            inputData.setImages(JSON.toJSONString(photoUrls));
            List<String> localPaths = new ArrayList<>();
            for (String path : photoUrls) {
                // Entries that start with neither "res" nor "http" are local files waiting for
                // upload. "http" entries are already uploaded. The "res" add tile is dropped from
                // both lists.
                if (!path.startsWith("res") && !path.startsWith("http")) {
                    localPaths.add(path);
                    continue;
                }
                if (path.startsWith("http")) {
                    uploadedUrls.add(path);
                }
            }

            // 有本地图片时先上传再保存
            if (localPaths.size() > 0) {
                showLoadDialog(true);
                ImageUploader.getInstance(getActivity()).upload(localPaths, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> urls) {
                        // A result count that differs from the number of files still saves, but
                        // keeps only the images that were already uploaded before.
                        if (urls.size() != localPaths.size()) {
                            hideLoadDialog();
                            Toast.makeText(getActivity(), getString(R.string.something_wrong_network_error), Toast.LENGTH_SHORT).show();
                            inputData.setImages(uploadedUrls.size() == 0 ? null : JSON.toJSONString(uploadedUrls));
                            saveChart(inputData);
                            return;
                        }
                        uploadedUrls.addAll(urls);
                        inputData.setImages(JSON.toJSONString(uploadedUrls));
                        saveChart(inputData);
                    }

                    @Override
                    public void onError(String err) {
                        // On upload failure nothing is saved and the dialog stays open. The toast
                        // tells whether the network is missing or the request failed.
                        hideLoadDialog();
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            Toast.makeText(getActivity(), getString(R.string.something_wrong_no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.something_wrong_network_error), Toast.LENGTH_SHORT).show();
                        }
                        hideLoadDialog();
                    }
                });
                return;
            }
        }

        // With no local files, only the uploaded URLs are stored, or no images at all.
        if (uploadedUrls.size() == 0) {
            inputData.setImages(null);
        } else {
            inputData.setImages(JSON.toJSONString(uploadedUrls));
        }
        saveChart(inputData);
    }

    private void setBodyFatValue(Float bodyFat) {
        // A null fat is stored as 0, which refreshBodyFatView then shows as an empty field.
        Float fat = bodyFat == null ? 0.0F : bodyFat.floatValue();
        editChart.setFat(fat.floatValue());
        refreshBodyFatView();
    }

    private void confirmDelete(WeightChart chart) {
        if (chart == null) {
            return;
        }


        // Not cancelable. "删除" starts the delete and closes the prompt without waiting for it. A
        // success shows a toast and notifies listeners with weight -1 and the record's time.
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext(), "是否删除此体重？")
                .setNegativeButton("不删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        new DataCleaner().deleteChart(chart)
                                .subscribe(new ApiObserver<Boolean>(MainApplication.mContext) {
                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            Toast.makeText(MainApplication.mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                            ChangeListenerManager.getInstance().notifyWeightChanged(-1.0F, chart.getTime(), chart);
                                        }
                                    }
                                });
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * A tip already on screen is not shown twice; only the flag is set. The tip type is 20 for
     * ACTION_OPEN_SECOND_SCREEN and 17 otherwise. The flag is set before the activity check, so
     * the expansion path does not retry while the activity is gone.
     */
    private void showVipTip() {
        if (warmTipDialog != null && warmTipDialog.getDialog() != null && warmTipDialog.getDialog().isShowing()) {
            loginTipShown = true;
            return;
        }
        if (warmTipDialog == null) {
            warmTipDialog = new WarmTipDialog();
        }

        Bundle bundle = new Bundle();

        loginTipShown = true;
        if (getActivity() == null) {
            return;
        }
        if (actionId == ACTION_OPEN_SECOND_SCREEN) {
            bundle.putInt("type", WarmTipDialog.TYPE_BODY_PHOTO_LOGIN);
        } else {
            bundle.putInt("type", WarmTipDialog.TYPE_ADVANCED_LOGIN);
        }

        warmTipDialog.setArguments(bundle);
        warmTipDialog.setAsyncListener(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean result) {
                if (!result) {
                    appBarLayout.setExpanded(true, true);
                } else {
                    showLoadDialog(true);
                }
            }
        });
        warmTipDialog.show(getChildFragmentManager(), "WarmTipDialog");
    }

    private void refreshPhotos() {
        // Both are set up in init, so nothing happens before the second screen exists.
        if (photoGrid == null || photoUrls == null) {
            return;
        }


        // Keeps exactly one add tile at the end. Any trailing tile is removed first and added back
        // while at most 8 photos remain. With 3 photos the grid gets 4 entries. With 9 photos it
        // gets no tile.
        if (photoUrls != null && photoUrls.size() > 0) {
            if (photoUrls.get(photoUrls.size() - 1).startsWith("res")) {
                photoUrls.remove(photoUrls.size() - 1);
            }
        }

        if (photoUrls.size() <= 8) {
            photoUrls.add("res:///2131231346");
        }

        photoGrid.setIsShowTitle(true);
        photoGrid.setVisibility(View.VISIBLE);
        photoGrid.setUrlList((ArrayList<String>) photoUrls);

        photoGrid.setOnCLickAddPhoto(new NineGridView.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                // Adding photos needs login. When permissions are missing, PermissionUtil requests
                // them and onRequestPermissionsResult opens the picker.
                if (!UserSession.getInstance().isLoggedIn()){
                    return;
                }
                if (com.huantansheng.easyphotos.utils.permission.PermissionUtil.checkAndRequestPermissionsInFragment(InputWeightMoreDialog.this, photoPermissions())) {
                    showPhotoPicker();
                }
            }
        });
    }

    /**
     * Asks before swapping one type-1 tag for another. "是" removes the old tag and adds the new
     * one through addTag, which checks login again. "否" changes nothing.
     */
    private void confirmReplaceTag(InputWeightTagAdapter adapter, WeightTag weightTag, WeightTag tag, int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(getActivity(), "称重场景为单选，是否将 " + weightTag.getTagName() + " 替换为 " + tag.getTagName() + " ？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        dialog.dismiss();
                        selectedTags.remove(weightTag);
                        addTag(adapter, tag, position);
                    }
                });
        builder.setCancelable(false);
        builder.create().show();
    }

    private void addTag(InputWeightTagAdapter adapter, WeightTag inputTagItem, int position) {

        // Choosing tags needs login. When logged out, the tip opens and the tag stays in the quick
        // list.
        if (!UserSession.getInstance().isLoggedIn()) {
            showVipTip();
            return;
        }
        // The tag leaves the adapter at its position, so it disappears from the offered row. A
        // negative position skips that step.
        if (position >= 0) {
            adapter.remove(position);
        }

        // Stamps the choice time in epoch seconds, which is saved with the label.
        inputTagItem.setLastTime((int) (System.currentTimeMillis() / 1000));
        if (inputTagItem.getType() == 1) {
            selectedTags.add(0, inputTagItem);
        } else {
            selectedTags.add(inputTagItem);
        }
        refreshChosenTags(true);
    }


    private void showDateDialog() {
        // After a date is picked, both date fields are updated together, the photos are flagged as
        // changed, and the day's records and the latest record are cleared and loaded again. That
        // keeps the jump check from comparing against the old day.
        AddBodyGirthDateDialogFragment addBodyGirthDateDialogFragment = new AddBodyGirthDateDialogFragment();
        addBodyGirthDateDialogFragment.show(getActivity().getSupportFragmentManager(), "AddBodyGirthDateDialogFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("eventTime", (int) (DateUtils.toDate(dateUnix).getTime() / 1000L));
        addBodyGirthDateDialogFragment.setArguments(bundle);
        addBodyGirthDateDialogFragment.setOnDateSelectListener(new AddBodyGirthDateDialogFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date d) {
                if (timeLayout == null) {
                    return;
                }
                photosChanged = true;
                dateUnix = DateUtils.toDateNum(d);
                dateZeroUnix = DateUtils.getDayStartUnix(d.getTime());

                refreshDateView();
                dayItems = null;
                latestChart = null;
                loadWeightTags();
            }

            @Override
            public void onDismiss() {

            }
        });

    }

    private void initShakeAnimation() {
        // Moves between -5 dp and +5 dp for 150 ms, repeated 6 times in reverse mode. That is 7
        // passes, about 1050 ms, ending back at rest.
        shakeAnimation = new TranslateAnimation(DensityUtils.dpToPx(-5.0F),
                DensityUtils.dpToPx(5.0F), 0, 0);
        shakeAnimation.setFillAfter(false);
        shakeAnimation.setDuration(150);
        shakeAnimation.setRepeatCount(6);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
    }

    @Override
    public void dismiss() {
        // Without an activity the exit animation cannot load, so the call does nothing.
        if (getActivity() == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.input_weight_dialog_anim_out);

        coordinatorLayout.startAnimation(animation);
        // The flag holds from the start of the exit animation until its end, so tryDismiss ignores
        // close taps meanwhile.
        dismissing = true;

        if (dialogHolder != null) {
            dialogHolder.dismiss();
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                try {
                    // The real dismiss runs only after the slide-out ends. An exception from it is
                    // swallowed so onDismissed still reaches the listener.
                    InputWeightMoreDialog.super.dismiss();
                } catch (Exception e) {

                }
                if (inputListener != null) {
                    inputListener.onDismissed(actionId);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }


    public void hideLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 保存小数位设置
     */
    public void saveDecimalLength(final String str, boolean isDel) {
        // Loads the settings when init has not run yet, writes the new decimal count and updates
        // the stored setting. The update's result is not used.
        if (settingBean == null) {
            settingBean = SettingManager.getInstance().getLocalSetting();
        }

        settingBean.setDecimalLength(decimalLength);
        SettingManager.getInstance().updateSetting(settingBean)
                .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    private void onInputChanged(StringBuilder stringBuilder) {

    }

    public void setInputListener(InputChangeListener listener) {
        this.inputListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is transparent, full width and height, aligned to the bottom and not dimmed.
        // Its vertical margin is the navigation bar height as a fraction of the screen height, for
        // example 126 / 2340 ≈ 0.054.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= 22) {
            window.setElevation(0);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.verticalMargin = (float) bottomBarHeight / screenHeight;
        lp.width = -1;
        lp.height = -1;
        lp.dimAmount = 0;
        window.setAttributes(lp);

        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(true)
                .navigationBarColorInt(Color.BLACK)
                .init();

        // onCreate has already registered, and EventBus throws when one subscriber registers
        // twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Wraps one stored record of the selected day for checkWeightJump. setWeightCharts fills it
     * with type 2 and marks the edited record as selected.
     */
    public static class WeightChartItem {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_EXISTING_RECORD = 2;
        public int type;
        public int time;
        public boolean selected;
        public boolean showFloat;
        public WeightChart weightChart;
        /**
         * -1 means no weight has been entered for this entry.
         */
        public float inputWeight = -1;

        public float getInputWeight() {
            return inputWeight;
        }

        public int getTime() {
            return time;
        }

        public int getType() {
            return type;
        }

        public WeightChart getWeightChart() {
            return weightChart;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isShowFloat() {
            return showFloat;
        }

        public void setInputWeight(float inputWeight) {
            this.inputWeight = inputWeight;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setShowFloat(boolean showFloat) {
            this.showFloat = showFloat;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWeightChart(WeightChart weightChart) {
            this.weightChart = weightChart;
        }
    }

    /**
     * Callbacks to the host: every accepted change of the typed text, the end of the exit
     * animation, and a finished save with the day start. Each one also passes the actionId.
     */
    public interface InputChangeListener {
        void onTextChanged(String newText, int actionId);

        void onDismissed(int actionId);

        void onWeightSaved(InputWeightDialog.WeightInputData weightInputData, Date date, int actionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, and the grid keeps its add tile.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 69) {
            Uri output = UCrop.getOutput(data);
            // The add tile is removed before the compressed crop is appended, and
            // handleSelectedFiles adds it back afterwards.
            if (photoUrls.size() > 0 && photoUrls.get(photoUrls.size() - 1).startsWith("res")) {
                photoUrls.remove(photoUrls.size() - 1);
            }

            File dir = new File(AppConstants.IMAGE_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Luban compresses the cropped image into the image directory on an io thread. On
            // failure the grid is refreshed so the tile returns, a toast is shown, and the stream
            // ends empty, so no file is added.
            Flowable.just(output)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(uri -> top.zibin.luban.Luban.with(MainApplication.mContext).setTargetDir(AppConstants.IMAGE_DIR).load(uri).get())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(throwable -> {
                        refreshPhotos();
                        Toast.makeText(MainApplication.mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
                    })
                    .onErrorResumeNext(Flowable.empty())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(files -> handleSelectedFiles(files));

        }
    }

    @Override
    public void onClick(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        DebugLogger.logWarn("onClick view id " + rootView.getId());
        // Keypad keys edit inputBuilder and call refreshInput. Actions that must not reach the
        // trailing log after the switch return directly. Cases that break fall through to that
        // log.
        switch (view.getId()) {
            case R.id.key_dot:
                // An empty builder gets "0." so the number never starts with a dot. A second dot
                // is ignored, yet the text is still applied again.
                if (TextUtils.isEmpty(inputBuilder)) {
                    inputBuilder.append("0.");
                } else if (!inputBuilder.toString().contains(".")) {
                    inputBuilder.append(".");
                }
                refreshInput();
                break;

            case R.id.key_zero:
                // A lone "0" takes no further zero, which prevents "00". A zero after other digits
                // is accepted.
                if (inputBuilder.toString().equals("0")) {
                    return;
                }
                inputBuilder.append("0");
                refreshInput();
                break;

            case R.id.collapsing_layout:
            case R.id.img_close:
                tryDismiss();
                return;
            case R.id.key_del:
                // Deleting on an empty builder only applies the empty text again. Otherwise the
                // last character goes and the display and summary are updated.
                if (TextUtils.isEmpty(inputBuilder)) {
                    inputBuilder.setLength(0);
                    applyInput(inputBuilder, true);
                    return;
                }
                inputBuilder.deleteCharAt(inputBuilder.length() - 1);
                applyInput(inputBuilder, true);
                updateWeightText();
                onInputChanged(inputBuilder);
                return;
            case R.id.key_one:
                inputBuilder.append("1");
                refreshInput();
                break;

            case R.id.yes_rl:
            case com.xindear.lite.R.id.next_ll:
                // ClickFilter blocks rapid repeat taps on the confirm keys, so one press cannot
                // start two saves.
                if (!ClickFilter.allowClick(com.xindear.lite.R.id.next_ll)) {
                    return;
                }
                //标记体重引导已完成
                MmkvHelper.putBoolean("KEY_GUIDE_COMPLETE_WEIGHT", true);
                saveWeight();
                return;
            case R.id.key_two:
                inputBuilder.append("2");
                refreshInput();
                break;
            case R.id.key_third:
                inputBuilder.append("3");
                refreshInput();
                break;
            case R.id.key_four:
                inputBuilder.append("4");
                refreshInput();
                break;
            case R.id.key_five:
                inputBuilder.append("5");
                refreshInput();
                break;
            case R.id.key_six:
                inputBuilder.append("6");
                refreshInput();
                break;
            case R.id.key_seven:
                inputBuilder.append("7");
                refreshInput();
                break;
            case R.id.key_eight:
                inputBuilder.append("8");
                refreshInput();
                break;
            case R.id.key_nine:
                inputBuilder.append("9");
                refreshInput();
                break;
            case R.id.time_ll:
                if (!UserSession.getInstance().isLoggedIn()) {
                    return;
                }
                if (!ClickGuard.canClick()) {
                    break;
                }
                EventTracker.track("c_more_time");
                showDateDialog();
                // 继续执行 key_title 的处理
            case R.id.key_title:
                if (!UserSession.getInstance().isLoggedIn()) {
                    return;
                }
                if (!ClickGuard.canClick()) {
                    break;
                }
                EventTracker.track("c_more_time");
                showDateDialog();
                break;
            case R.id.num_view_layout:
                return;
            case R.id.text_input_et:
                // A tap on the note field while on the keypad screen collapses the bar with
                // animation. focusPending makes the offset listener focus the field once the
                // collapse completes.
                if (!isExpanded) {
                    focusPending = true;
                    appBarLayout.setExpanded(false, true);
                }
                return;


            case R.id.imageButton_to_add_more_labels:
            case R.id.linearLayout_add_labels_line:
                if (!UserSession.getInstance().isLoggedIn()) {
                    showVipTip();
                    return;
                }
                AddLabelActivity.to(getActivity(), selectedTags, 1000);
                break;

            case R.id.choose_tag_rl:
            case R.id.imageView_arrow:
            case R.id.recyclerView_choose:
            case R.id.recyclerView_quick_add:
                if (!UserSession.getInstance().isLoggedIn()) {
                    showVipTip();
                } else {
                    AddLabelActivity.to(getActivity(), selectedTags, 1000);
                }
                break;
            case R.id.linearLayout_weight:
                // On the second screen, a tap on the weight summary closes the keyboard and
                // expands back to the keypad.
                if (isExpanded) {
                    if (this.inputMethodManager != null && inputEdit != null) {
                        this.inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                        inputEdit.clearFocus();
                    }
                    appBarLayout.setExpanded(true, true);
                }
                break;
            case R.id.linearLayout_guide_photo:
                // Photo guide, body fat and date changes need login. When logged out they do
                // nothing.
                if (!UserSession.getInstance().isLoggedIn()) {
                    return;
                }
                BodyPhotoGuideActivity.open(getActivity());
                break;
            case R.id.ll_body_fat:
                if (!UserSession.getInstance().isLoggedIn()) {
                    return;
                }
                if (!ClickGuard.canClick()) {
                    break;
                }
                showBodyFatDialog();
                break;

            default:
                break;
        }

        LogUtils.d("mira", "InputWeight setWeight before = " + inputBuilder.toString());
        onInputChanged(inputBuilder);
        LogUtils.d("mira", "InputWeight setWeight after = " + inputBuilder.toString());
    }

    public void tryDismiss() {
        // Close requests during an animation are dropped, so the exit animation starts only once.
        if (dismissing) {
            return;
        }
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for login, tag and image events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        // bottomHeight is static and may still hold 0 from an earlier dialog, so each new instance
        // resets it.
        bottomHeight = DEFAULT_HEIGHT;
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ACTION_OPEN_SECOND_SCREEN skips the enter animation and builds the second screen
        // synchronously. Other actions inflate it asynchronously after the animation ends, and
        // init runs then, so second-screen views are null until that point.
        // The no-title feature has to be requested before the dialog content is set (DialogFragment
        // sets it right after onCreateView). After that, Android does not accept it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.input_weight_dialog2, null);

        // Runs after the root layout is inflated, because it looks up views in rootView.
        initArguments();

        if (getActivity() != null && actionId != ACTION_OPEN_SECOND_SCREEN) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.input_weight_dialog_anim_in);
            coordinatorLayout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;

                    // The second screen is inflated off the main thread after the slide-in ends.
                    // The callback checks the activity again, because the dialog may have closed
                    // meanwhile.
                    new ViewInflater(getActivity()).inflate(R.layout.layout_input_secound, null, new ViewInflater.OnLayoutLoadedListener() {
                        @Override
                        public void onLayoutLoaded(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                            if (getActivity() == null) {
                                return;
                            }
                            // Existing children are removed first, so the second-screen layout is
                            // never added twice.
                            scrollView.removeAllViews();
                            scrollView.addView(view);

                            init();
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Set after the listener is attached and cleared when the slide-in ends, so close taps
            // during the enter animation are ignored. The background fades in over 300 ms
            // alongside it.
            dismissing = true;
            bgView.setAlpha(0f);
            bgView.animate().alpha(1f).setDuration(300).start();

        } else {
            // The collapsed start needs the second screen at once, so it is inflated and wired
            // synchronously.
            scrollView.removeAllViews();
            scrollView.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_input_secound, null));

            init();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events stop once the views are gone. onActivityCreated registers again if the views are
        // recreated.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results go to EasyPhotos' helper. A grant opens the picker, and a denial
        // shows a toast that depends on whether the user can still be asked.
        com.huantansheng.easyphotos.utils.permission.PermissionUtil.onPermissionResult(getActivity(), permissions, grantResults, new com.huantansheng.easyphotos.utils.permission.PermissionUtil.PermissionCallBack() {
            @Override
            public void onFailed() {
                Toast.makeText(getActivity(),
                        R.string.permissions_die_easy_photos,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onShouldShow() {
                Toast.makeText(getActivity(),
                        R.string.permissions_again_easy_photos,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                //成功，进入选择图片环节
                showPhotoPicker();
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Queries records for the current date, not the selected one, through the weakly
        // referencing observer.
        int dateNum = DateUtil.getCurrentDateNum();

        new DataCleaner()
                .getDao(MainApplication.mContext, WeightChartDao.class)
                .queryByUser(UserSession.getInstance().getUserId(), "" + dateNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new WeightChartObserver(this, view));
    }

    /**
     * 登录状态变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusEvent(EventModels.UserStatusEvent loginStatusEvent) {
        // Status 10 reloads settings, tags and the day's records after 1000 ms, once the second
        // screen exists, and hides the loading dialog. Statuses 3, 8 and 9 hide the loading dialog
        // and expand back to the keypad. Any other status is ignored.
        switch (loginStatusEvent.getStatus()) {
            case 10:
                ActivityStack.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || appBarLayout == null || photoGrid == null) {
                            return;
                        }
                        hideLoadDialog();
                        settingBean = SettingManager.getInstance().getLocalSetting();
                        loadQuickTags();
                        loadWeightTags();
                    }
                }, 1000);
                break;
            case 3:
            case 8:
            case 9:
                hideLoadDialog();
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onDeleteImageEvent(EventModels.PositionEvent event) {
        if (photoGrid == null) {
            return;
        }
        int position = event.getPosition();
        if (photoUrls == null) {
            return;
        }

        // A position past the end is ignored. The add tile comes back when at most 8 entries
        // remain and the last one is not already the tile.
        if (position >= photoUrls.size()) {
            return;
        }

        photoUrls.remove(position);

        if (photoUrls.size() <= 8 && !photoUrls.get(photoUrls.size() - 1).startsWith("res")) {
            photoUrls.add("res:///2131231346");
        }

        photoGrid.removeItem(position);
        photosChanged = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListEvent(LabelsChangeEvent event) {
        // The event's list becomes the chosen list itself. The chosen views are rebuilt from it,
        // and the quick list is fetched again so newly chosen tags drop out of it.
        selectedTags = event.tags;
        refreshChosenTags(true);
        loadQuickTags();
    }

    public void showLoadDialog(boolean isBack) {
        // The loading dialog is built once, so isBack takes effect only on the first call. A
        // failure to show it is caught and does not propagate.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog.Builder(getActivity()).createDialog(isBack);
        }

        try {
            loadDialog.show();
        } catch (Exception e) {
            String message = "" + e.toString();
        }
    }

    public void showPhotoPicker() {
        // Uses the current top activity for the action sheet and does nothing when it is missing
        // or finishing.
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // photoUrls normally includes the add tile. With 9 entries the picker opens only when the
        // last one is that tile, meaning 8 photos. Above 9 it does not open.
        int maxCount = 9 - photoUrls.size();
        if (maxCount <= 0) {
            if (9 != photoUrls.size()) {
                return;
            } else {
                if (!photoUrls.get(photoUrls.size() - 1).startsWith("res")) {
                    return;
                }
            }
        }

        ActionSheetDialog.ActionSheetDialogBuilder builder = new ActionSheetDialog.ActionSheetDialogBuilder(activity)
                .addAlbumItem(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        // Album limit: 9 - size + 1 allows for the add tile. With 3 photos plus
                        // the tile (4 entries) up to 6 more can be picked. An empty list allows 9.
                        com.huantansheng.easyphotos.EasyPhotos.createAlbum(InputWeightMoreDialog.this, false, new EasyPhotosStyle())
                                .setCount(photoUrls.size() != 0 ? 9 - photoUrls.size() + 1 : 9)
                                .setPuzzleMenu(false)
                                .setMinFileSize(102400L)
                                .start(new SelectCallback() {
                                    @Override
                                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginal) {
                                        if (photoUrls == null || photoGrid == null) {
                                            return;
                                        }

                                        // The tile is removed before new files are appended, and
                                        // refreshPhotos restores it after the compressed files
                                        // arrive.
                                        if (photoUrls.size() > 0 && photoUrls.get(photoUrls.size() - 1).startsWith("res")) {
                                            photoUrls.remove(photoUrls.size() - 1);
                                        }

                                        List<String> original = new ArrayList<>();

                                        for (Photo photo : resultPhotos) {
                                            if (photo != null) {
                                                original.add(photo.path);
                                            }
                                        }

                                        File dir = new File(AppConstants.IMAGE_DIR);
                                        if (!dir.exists()) {
                                            dir.mkdirs();
                                        }

                                        if (getActivity() == null) {
                                            return;
                                        }

                                        // Compression runs on an io thread. Errors restore the
                                        // grid, show a toast and end the stream empty, so only a
                                        // successful batch is appended.
                                        Flowable.just(original)
                                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                                .map(paths -> top.zibin.luban.Luban.with(getActivity().getApplicationContext())
                                                        .setTargetDir(AppConstants.IMAGE_DIR)
                                                        .load(original).get())
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .doOnError(throwable -> {
                                                    throwable.printStackTrace();
                                                    refreshPhotos();
                                                    Toast.makeText(MainApplication.mContext, "图片处理失败", Toast.LENGTH_SHORT).show();
                                                })
                                                .onErrorResumeNext(Flowable.empty())
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(files -> {
                                                    for (File file : (List<File>) files) {
                                                        photoUrls.add(file.getAbsolutePath());
                                                    }

                                                    photosChanged = true;
                                                    refreshPhotos();
                                                });
                                    }
                                });

                        dialog.dismiss();

                    }
                })
                .addCameraItem((dialog, which) -> takePhoto(activity, dialog, which)).addCancelItem((dialog, which) -> {
                    com.bytedance.applog.tracker.Tracker.onClick(dialog, which);

                    dialog.dismiss();
                });
        builder.show();
    }

    /**
     * The public no-argument constructor lets the fragment manager recreate the dialog. Its
     * settings come back through the arguments bundle.
     */
    public InputWeightMoreDialog() {
    }
}
