/*
 * Records one exercise sign card with photos, free text, an event time and labels. onCreate either
 * fills the views from a SignCard passed in the intent, or creates a fresh card and looks up a
 * card already stored for the current day (loadCardForDate, then refreshData, then populateViews).
 * Saving runs fillSignCard, which copies the screen state into signCard, then syncExistingCard,
 * which queries the card's day again, then submitSign, which uploads local photos through
 * ImageUploader before saveCard creates or updates the card; an edit whose input is empty deletes
 * the card instead. imagePaths is shared by the photo grid, both pickers, the deletion event and
 * submitSign, and ends with a "res" placeholder entry while fewer than nine photos are present.
 * EventBus delivers label, login and photo-deletion events between the registration in onCreate
 * and the unregistration in onDestroy.
 */
package com.calmedor.weightrecord.ui.sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ly.fastdevelop.utils.ScreenUtils;
import com.ly.fastdevelop.utils.TimeUtils;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.analytics.AnalyticsTracker;
import com.calmedor.weightrecord.common.bean.WeightLabel;
import com.calmedor.weightrecord.common.event.LabelsChangeEvent;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.component.EventTracker;
import com.calmedor.weightrecord.db.SignCard;
import com.calmedor.weightrecord.db.SignCardStore;
import com.calmedor.weightrecord.db.WeightTag;
import com.calmedor.weightrecord.diet.DietRepository;
import com.calmedor.weightrecord.diet.WeightTagRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.ActionSheetDialog;
import com.calmedor.weightrecord.ui.dialog.AddSignDateDialogFragment;
import com.calmedor.weightrecord.ui.dialog.ConfirmDialog;
import com.calmedor.weightrecord.ui.dialog.InputWeightMoreDialog;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.ui.sign.activity.NewExerciseSignActivity;
import com.calmedor.weightrecord.ui.sign.adapter.LabelTagAdapter;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.ClickFlowFlowLayout;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridView;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.util.DensityUtil;
import com.calmedor.weightrecord.util.StatusBarUtils;
import com.calmedor.weightrecord.util.StringUtils;
import com.yalantis.ucrop.UCrop;
import com.yunmai.library.util.DataCallback;
import com.yunmai.library.util.DateUtil;
import com.yunmai.library.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.Flowable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import library.util.net.NetworkUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the touch listener of the text input, so that text which overflows the box can be
 * scrolled inside the scrolling parent.
 */
public class ExercisePicSignActivity extends BaseMVPActivity implements View.OnTouchListener {
    public static final int REQUEST_CODE = 1010;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.nine_grid_layout)
    NineGridView nineGridLayout;


    @BindView(R.id.text_input_et)
    AppCompatEditText textInputEt;


    @BindView(R.id.time_text_tv)
    TextView timeTextTv;

    @BindView(R.id.time_value_tv)
    TextView timeValueTv;


    @BindView(R.id.time_ll)
    LinearLayout timeLl;


    @BindView(R.id.time_icon_iv)
    ImageView timeIconIv;

    @BindView(R.id.tv_weight_tag_name)
    TextView tvWeightTagName;

    @BindView(R.id.tv_weight_tag)
    TextView tvWeightTag;

    @BindView(R.id.label_flow_layout)
    ClickFlowFlowLayout labelFlowLayout;
    /**
     * Save button container; its fill colour switches between grey and the skin colour in
     * updateSubmitButton and populateViews.
     */
    @BindView(com.xindear.lite.R.id.next_ll)
    RoundLinearLayout nextLl;
    @BindView(com.xindear.lite.R.id.sure_tv)
    TextView tvSure;


    /**
     * Chooses update over create in submitSign, and keeps the save button active on empty input.
     * It is read from the intent and switched on when loadCardForDate or syncExistingCard finds a
     * stored card for the day.
     */
    private boolean isEditModel;
    private int eventTime;

    /**
     * Epoch seconds of the chosen event time; 0 means none chosen, and fillSignCard then leaves
     * the card's own time untouched.
     */
    long eventTimeSeconds = 0;

    /**
     * Set by text edits, photo changes, date picks and exercise results; back navigation uses it
     * to decide whether to ask before leaving.
     */
    private boolean didChanged;
    /**
     * Card type, 2001 when the intent carries none; passed to every day query and to the label
     * editor.
     */
    private int signType;
    /**
     * Labels shown in the flow layout. LabelsChangeEvent replaces the whole list, while
     * refreshData only appends to it.
     */
    private ArrayList<WeightTag> weightTags = new ArrayList<>();
    /**
     * The card being edited. fillSignCard writes screen state into it, and populateViews reads it
     * back into fields and views.
     */
    private SignCard signCard;

    private DietRepository signCardService = new DietRepository();

    /**
     * Comes from the result with request code 1001 or from the card's exercises JSON; fillSignCard
     * serializes it only when it is non-empty.
     */
    private List<SignCard.UserSignCardExercise> exercises = new ArrayList<>();

    public static final int MAX_PHOTO_COUNT = 9;

    /**
     * Holds local absolute paths, http URLs and, while fewer than MAX_PHOTO_COUNT photos exist,
     * one trailing placeholder that starts with "res". Only updatePhotoGrid and onDeletePhotoEvent
     * add the placeholder; code that appends photos removes it first.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Written into the card's duration by fillSignCard; submitSign then replaces that value
     * through calculateTotals.
     */
    int durationMinutes = 30;

    private String satiety = "刚好合适";

    private InputWeightMoreDialog weightInputDialog;

    /**
     * Kept in a field so onDestroy can dispose of a save that is still running.
     */
    private ApiObserver<SignCard> saveObserver;
    /**
     * When true, back navigation hands the card to NewExerciseSignActivity instead of leaving, and
     * onCreate skips the lookup of today's card.
     */
    private boolean fromHomeAdd = false;
    String cardName;

    /**
     * The scroll range is the height of the text layout minus the inner height of the box.
     * Example: layout 600 px, box 400 px with 20 px padding top and bottom gives inner 360 and
     * range 240, and scrollY 0 gives 0 < 239, so true. Text shorter than the box gives a negative
     * range, and both tests then fail for scrollY 0.
     */
    private boolean canEditTextScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * Takes the local day of the card's event time as a window from midnight to the next midnight
     * in epoch seconds, loads that user's cards of this type in the window on the io scheduler,
     * and continues on the main thread with submitSign. The event time must already be set, which
     * prepareAndSync ensures by calling fillSignCard first.
     */
    private void syncExistingCard(int signType) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(signCard.getEventTime() * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared, but the division by 1000 drops them. Example: an event at
        // 14:30 gives startTime at 00:00:00 of that day, and endTime one calendar day later, which
        // adding DATE keeps correct on days that are not 24 hours long.
        int startTime = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(Calendar.DATE, 1);
        int endTime = (int) (calendar.getTimeInMillis() / 1000);

        signCardService.getDao(getApplicationContext(), SignCardStore.class)
                .querySignCards(UserSession.getInstance().getUserId(), startTime, endTime, signType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<List<SignCard>>() {
                    @Override
                    public void onNext(List<SignCard> signCards) {
                        if (signCards != null && signCards.size() > 0) {
                            // The stored ids and creation time are adopted only when this card has
                            // no local id yet. Edit mode is switched on whenever any card exists
                            // for that day.
                            if (signCard.getLocalId() == 0) {
                                signCard.setId(signCards.get(0).getId());
                                signCard.setLocalId(signCards.get(0).getLocalId());
                                signCard.setCreateTime(signCards.get(0).getCreateTime());
                            }
                            isEditModel = true;
                        }
                        // Runs whether or not a card was found; if none was found, isEditModel
                        // keeps its previous value.
                        submitSign(isEditModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed query the loading dialog is hidden and nothing is saved, so
                        // the user can tap save again.
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    /**
     * Uses the same day window as syncExistingCard, but adopts the first stored card as a whole
     * instead of copying only its ids. refreshData runs even when the day has no card, so the new
     * card's views are filled either way.
     */
    private void loadCardForDate(int signType, int checkEventTime, boolean needSyncCard) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(checkEventTime * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int startTime = (int) (calendar.getTimeInMillis() / 1000);

        calendar.add(Calendar.DATE, 1);
        int endTime = (int) (calendar.getTimeInMillis() / 1000);

        signCardService.getDao(getApplicationContext(), SignCardStore.class)
                .querySignCards(UserSession.getInstance().getUserId(), startTime, endTime, signType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.observers.DisposableObserver<List<SignCard>>() {
                    @Override
                    public void onNext(List<SignCard> signCards) {
                        if (signCards != null && signCards.size() > 0) {
                            // When several cards fall on the same day, only the first in the
                            // returned order is edited.
                            signCard = signCards.get(0);
                            isEditModel = true;
                        }
                        refreshData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        hideLoadDialog();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The order matters: fillSignCard settles signCard's event time, and syncExistingCard builds
     * its day window from that time.
     */
    private void prepareAndSync() {
        fillSignCard();
        syncExistingCard(signType);
    }

    /**
     * An edit with nothing left to save deletes the stored card. Otherwise totals are recomputed
     * and photos are split: "res" entries are dropped, http entries are kept as URLs, and every
     * other entry is treated as a local file to upload. Example: one remote URL, one local path
     * and the placeholder give urls with one entry and paths with one entry, and saveCard runs
     * after the upload adds the new URL.
     */
    private void submitSign(boolean isEdit) {
        if (isEdit && isInputEmpty()) {
            // Deletion is keyed by both the server id and the local id. A true result posts
            // ScrollPositionEvent and finishes; a false result only hides the dialog and leaves
            // the screen open.
            signCardService.deleteSignCard(signCard.getId(), signCard.getLocalId()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Boolean>(this) {
                @Override
                public void onNext(Boolean aBoolean) {
                    hideLoadDialog();
                    if (aBoolean) {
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
        if (!isEdit) {
            // Only new cards get a fresh creation time; an existing card keeps the one
            // syncExistingCard copied from the store.
            signCard.setCreateTime((int) (System.currentTimeMillis() / 1000));
        }
        // Overwrites the duration that fillSignCard took from durationMinutes with the sum over
        // the exercises.
        calculateTotals();
        if (!isEdit) {
            EventTracker.onEvent("c_record_save");
            logSaveClick(signCard);

        }
        showLoadDialog(true);
        // Final so the upload callback can append to it. Remote URLs come first in loop order, and
        // uploaded URLs are added after them.
        final List<String> urls = new ArrayList<>();
        //如果有本地图片则先上传，再保存图片地址
        if (imagePaths != null && imagePaths.size() > 0) {
            List<String> paths = new ArrayList<>();
            for (String path : imagePaths) {
                if (path.startsWith("res") || path.startsWith("http")) {
                    if (path.startsWith("http")) {
                        urls.add(path);
                    }
                } else {
                    paths.add(path);
                }
            }
            if (paths.size() > 0) {
                ImageUploader.getInstance(this).uploadImages(paths, new ImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(ArrayList<String> complete) {
                        urls.addAll(complete);
                        if (urls.size() > 0) {
                            signCard.setImages(JSON.toJSONString(urls));
                        }
                        saveCard(isEdit);
                    }

                    @Override
                    public void onError(String err) {
                        // The message depends on whether any network is available. The dialog is
                        // hidden and no save starts, so the user can try again.
                        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong_no_network), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong_network_error), Toast.LENGTH_SHORT).show();
                        }
                        hideLoadDialog();
                    }
                });
            } else {
                if (urls.size() == 0) {
                    // With no local files and no remote URLs, for example only the placeholder,
                    // the card is saved without images.
                    signCard.setImages(null);
                } else {
                    signCard.setImages(JSON.toJSONString(urls));
                }
                saveCard(isEdit);
            }
        } else {
            // No entries at all also clears the images, even if fillSignCard set them earlier.
            signCard.setImages(null);
            saveCard(isEdit);
        }



    }

    /**
     * Same path as createNewCard but without stamping a new creation time; syncExistingCard
     * recovers the stored ids.
     */
    private void submitEdit() {
        prepareAndSync();
    }



    /**
     * Returns the local midnight of the given instant in epoch seconds. Example: an instant at
     * 09:15:30.250 becomes 00:00:00.000 of the same day.
     */
    private int getDayStartSeconds(int epochSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(epochSeconds * 1000L);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /**
     * Compares the event with today's local midnight. From midnight to midnight plus 24 hours it
     * shows only HH:mm. Less than 24 hours before midnight it adds the "昨天" prefix, less than 48
     * hours the "前天" prefix, and older events show yyyy/MM/dd HH:mm. Example: yesterday at 21:05
     * is 2 h 55 min before midnight, so it shows "昨天 21:05". The 48-hour constant, 172,800,000 ms,
     * still fits in an int.
     */
    private String formatEventTime(long eventTimeSeconds) {

        Calendar eventTimeCalendar = Calendar.getInstance();
        eventTimeCalendar.setTimeInMillis(eventTimeSeconds * 1000L);

        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.set(Calendar.HOUR_OF_DAY, 0);
        nowCalendar.set(Calendar.MINUTE, 0);
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);


        if (eventTimeCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis() >= 0 &&
                eventTimeCalendar.getTimeInMillis() - nowCalendar.getTimeInMillis() < (1000 * 60 * 60 * 24)) {
            return DensityUtil.padZero(eventTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.padZero(eventTimeCalendar.get(Calendar.MINUTE));
        } else if (nowCalendar.getTimeInMillis() - eventTimeCalendar.getTimeInMillis() < (1000 * 60 * 60 * 24)) {
            return "昨天" + " " + DensityUtil.padZero(eventTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.padZero(eventTimeCalendar.get(Calendar.MINUTE));
        } else if (nowCalendar.getTimeInMillis() - eventTimeCalendar.getTimeInMillis() < (1000 * 60 * 60 * 24 * 2)) {
            return "前天" + " " + DensityUtil.padZero(eventTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + DensityUtil.padZero(eventTimeCalendar.get(Calendar.MINUTE));
        }

        return DateUtil.formatDate(eventTimeCalendar.getTime(), "yyyy/MM/dd")
                + " " + DensityUtil.padZero(eventTimeCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + DensityUtil.padZero(eventTimeCalendar.get(Calendar.MINUTE));
    }





    /**
     * Clears calory and duration, then sums them over the exercises JSON. Entries with a null
     * value are skipped, so both totals stay null when no exercise supplies one. Duration is kept
     * as a string, parsed as a float on each step and finally rounded. Example: minutes 20 and 15
     * give a sum of 35 and a duration of "35". A null exercises field leaves both totals null.
     */
    private void calculateTotals() {
        signCard.setCalory(null);
        signCard.setDuration(null);
        if (signCard.getExercises() != null) {
            List<SignCard.UserSignCardExercise> sportList = JSON.parseArray(signCard.getExercises(), SignCard.UserSignCardExercise.class);
            for (SignCard.UserSignCardExercise us : sportList) {
                if (us.getCalory() != null) {
                    if (signCard.getCalory() != null) {
                        signCard.setCalory(signCard.getCalory() + us.getCalory());
                    } else {
                        signCard.setCalory(us.getCalory());
                    }
                }
                if (us.getMinute() != null) {
                    if (signCard.getDuration() != null) {
                        signCard.setDuration(String.valueOf(Float.valueOf(signCard.getDuration()) +
                                us.getMinute()));
                    } else {
                        signCard.setDuration(String.valueOf(us.getMinute()));
                    }
                }

            }
        }
        if (signCard.getDuration() != null) {
            signCard.setDuration(String.valueOf(Math.round(Float.valueOf(signCard.getDuration()))));
        }

    }

    /**
     * All three conditions must hold: the exercises JSON counts as an empty array, the text is
     * blank after trimming, and the photo list holds no real photo.
     */
    private boolean isInputEmpty() {
        return StringUtils.isEmptyArray((signCard.getExercises()))
                && TextUtils.isEmpty(textInputEt.getText().toString().trim())
                && hasOnlyPlaceholderPhotos();
    }

    /**
     * Counts the "res" entries; the result stays true for a null or empty list or one made only of
     * placeholders. Example: a local path plus the placeholder gives 2 entries but 1 placeholder,
     * so false.
     */
    private boolean hasOnlyPlaceholderPhotos() {
        boolean hasOnlyPlaceholder = true;
        if (imagePaths != null && imagePaths.size()>0){
            int selectIg = 0;
            for (String url : imagePaths){
                if (url.startsWith("res")){
                    selectIg++;
                }
            }
            if ( imagePaths.size() != selectIg){
                hasOnlyPlaceholder =  false;
            }

        }
        return hasOnlyPlaceholder;
    }


    /**
     * Luban's get() compresses synchronously and writes into IMAGE_DIR, so callers must run it off
     * the main thread, as onActivityResult does on the io scheduler.
     */
    private List compressPhoto(Uri imageUri) throws Exception {
        return top.zibin.luban.Luban.with(getApplicationContext())
                .setTargetDir(AppConstants.IMAGE_DIR)
                .load(imageUri).get();
    }

    /**
     * The caller removed the placeholder before compressing; updatePhotoGrid puts it back after
     * the new files are appended.
     */
    private void onPhotosCompressed(List list) throws Exception {
        for (File file : (List<File>)list) {
            imagePaths.add(file.getAbsolutePath());
        }
        didChanged = true;
        updateSubmitButton();
        updatePhotoGrid();
    }

    /**
     * Runs from a delayed handler post, so it checks that the bound views still exist and the
     * activity is not finishing before hiding the dialog and refilling the views.
     */
    private void reloadAfterLogin() {
        if (tvSure == null || isFinishing()) {
            return;
        }
        hideLoadDialog();
        populateViews();
    }


    private void onLabelItemClick(AdapterView<?> parent, View view, int position, long id) {
        com.bytedance.applog.tracker.Tracker.onItemClick(parent, view, position, id);
        AddLabelActivity.to(this, weightTags, signType);
    }

    /**
     * Leaves without saving.
     */
    private void onDiscardClick(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
        dialog.dismiss();
        finish();
    }

    /**
     * Saves through the same path as an edit, whether or not isEditModel is set; syncExistingCard
     * decides between update and create from what the store holds for the day.
     */
    private void onSaveClick(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
        dialog.dismiss();
        prepareAndSync();
    }

    /**
     * Opens the camera with a minimum file size of 100 * 1024 bytes, then sends the last captured
     * photo to UCrop with a cache file named with the current time as output. The intent is
     * retargeted to MyCropActivity and uses request code 69, which onActivityResult compresses and
     * appends.
     */
    private void onTakePhotoClick(DialogInterface dialog, int which) {
        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
        com.huantansheng.easyphotos.EasyPhotos.createCamera(this)
                .setFileProviderAuthority(getPackageName() + ".fileprovider")
                .setMinFileSize(100 * 1024)
                .start(new com.huantansheng.easyphotos.callback.SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalImage) {
                        // The callback can arrive after the activity was destroyed and its views
                        // unbound, and then it does nothing.
                        if (imagePaths == null || nineGridLayout == null){
                            return;
                        }
                        UCrop.Options options = new UCrop.Options();
                        options.setShowCropGrid(false);
                        options.setShowCropFrame(true);
                        Intent uCropIntent = UCrop.of(resultPhotos.get(resultPhotos.size() - 1).uri, Uri.fromFile(new File(getCacheDir(), "sign_" + System.currentTimeMillis() + ".jpg")))
                                .withOptions(options)
                                .getIntent(ExercisePicSignActivity.this);
                        uCropIntent.setClass(ExercisePicSignActivity.this, MyCropActivity.class);
                        startActivityForResult(uCropIntent, 69);

                    }

                });
        dialog.dismiss();
    }

    /**
     * Grey fill and grey text while there is nothing to save on a new card; otherwise the current
     * skin colour with white text. Called after every text, photo or deletion change so the button
     * follows the input.
     */
    private void updateSubmitButton() {

       int skinColor =  SkinManager.getInstance(this).getCurrentSkin().getSkinColor();

        if (isInputEmpty() && !isEditModel) {
            if (isInputEmpty()) {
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
     * Without a chosen time the label keeps whatever text it already shows.
     */
    private void updateTimeText() {
        if (eventTimeSeconds <= 0) {
            return;
        }

        timeValueTv.setText(formatEventTime(eventTimeSeconds));
    }

    /**
     * With labels, the flow layout wraps its content and the two hint texts are hidden. Without
     * labels, the flow layout becomes INVISIBLE, so it still takes space, at a fixed 50 dp height,
     * which keeps the row height steady. A new adapter is built on each call, so the view shows
     * the current weightTags list.
     */
    private void updateLabelViews() {
        if (weightTags != null && weightTags.size() > 0) {
            labelFlowLayout.setVisibility(View.VISIBLE);
            tvWeightTagName.setVisibility(View.GONE);
            tvWeightTag.setVisibility(View.GONE);

            android.view.ViewGroup.LayoutParams layoutParams = labelFlowLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            labelFlowLayout.setLayoutParams(layoutParams);

            LabelTagAdapter labelTagAdapter = new LabelTagAdapter(this, weightTags);
            labelTagAdapter.setBackgroundColor(-1447447);
            labelFlowLayout.setAdapter(labelTagAdapter);

            labelFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tapping any tag opens the label editor with the whole current list.
                    AddLabelActivity.to(ExercisePicSignActivity.this, weightTags, signType);
                    return false;
                }
            });

            labelTagAdapter.setOnItemClickListener((parent, view, position, id) -> onLabelItemClick(parent, view, position, id));

        } else {
            labelFlowLayout.setVisibility(View.INVISIBLE);
            tvWeightTagName.setVisibility(View.VISIBLE);
            tvWeightTag.setVisibility(View.VISIBLE);
            android.view.ViewGroup.LayoutParams layoutParams = labelFlowLayout.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(this, 50.0F);
            labelFlowLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fires the save_click analytics event; submitSign calls it only for new cards.
     */
    private void logSaveClick(SignCard signCard) {
        AnalyticsTracker.INSTANCE.trackEventQuiet("save_click");
    }

    /**
     * The observer is stored so onDestroy can dispose of it. Success posts SignCardSelectEvent
     * with the edit flag and the returned card, sets result 1 and finishes; failure hides the
     * dialog and leaves the screen open.
     */
    private void saveCard(boolean isEdit) {
        saveObserver = new ApiObserver<SignCard>(this) {
            @Override
            public void onNext(SignCard value) {
                hideLoadDialog();
                EventBus.getDefault().post(new EventModels.SignCardSelectEvent(isEdit, value));
                setResult(1);
                finish();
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
        if (isEdit) {
            signCardService.updateSignCardWithUpload(signCard)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(saveObserver);
        } else {
            signCardService.createSignCardWithUpload(signCard)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(saveObserver);
        }
    }


    /**
     * Stamps the creation time before the shared save path; submitSign stamps it again for a card
     * that is still new.
     */
    private void createNewCard() {
        if (signCard == null) {
            signCard = new SignCard();
        }
        signCard.setCreateTime((int) (System.currentTimeMillis() / 1000));
        prepareAndSync();
    }

    /**
     * Copies screen state into signCard. Exercises and images are overwritten only when their
     * lists are non-empty, so earlier values remain otherwise. At this point images still hold
     * local paths and the placeholder; submitSign replaces them with URLs before saving.
     */
    private void fillSignCard() {
        if (signCard == null) {
            signCard = new SignCard();
        }
        signCard.setUserSignCardQuestions(null);
        signCard.setUserId(UserSession.getInstance().getUserId());
        signCard.setCardType(signType);
        signCard.setCardName(cardName);
        if (eventTimeSeconds > 0) {
            // Narrowed to int because the card stores its event time in int seconds.
            signCard.setEventTime((int) eventTimeSeconds);
        }
        if (signCard.getEventTime() <= 0) {
            signCard.setEventTime((int) (System.currentTimeMillis() / 1000));
        }
        // The event time is multiplied as a long. isToday is computed after the fallback above,
        // so an unset time counts as today.
        boolean isToday = DateUtils.isSameDay(new Date(signCard.getEventTime() * 1000L), new Date());
        if (isToday){
            signCard.setAfterthought(0);
        }else {
            signCard.setAfterthought(1);
        }
        // The card's duration comes from this field here, and calculateTotals replaces it later
        // during submitSign.
        signCard.setDuration(durationMinutes+"");
        if (exercises != null && exercises.size() > 0) {
            signCard.setExercises(JSON.toJSONString(exercises));
        }
        if (imagePaths != null && imagePaths.size() > 0) {
            signCard.setImages(JSON.toJSONString(imagePaths));
        }
        if (StringUtils.isBlank(textInputEt.getText().toString())) {
            signCard.setText(null);
        } else {
            signCard.setText(textInputEt.getText().toString().trim());
        }
        // Each label is converted to WeightLabel with the current user id and stored as JSON. The
        // tags are also saved through WeightTagRepository on the io scheduler, and that result is
        // not observed.
        if (weightTags != null && weightTags.size() > 0) {
            int count = weightTags.size();
            List<WeightLabel> weightLabels = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                WeightTag weightTag = weightTags.get(i);
                WeightLabel weightLabel = new WeightLabel();
                weightLabel.setName(weightTag.getTagName());
                weightLabel.setType(weightTag.getType());
                weightLabel.setUserid(UserSession.getInstance().getUserId());
                weightLabels.add(weightLabel);

            }
            if (weightLabels.size() > 0) {
                signCard.setLabels(JSON.toJSONString(weightLabels));
            }

            WeightTagRepository weightTagRepository = new WeightTagRepository();
            weightTagRepository.saveTags(this, weightTags).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
        }

    }

    /**
     * Not shown once the activity is finishing. "不保存" discards and finishes, and "保存" goes through
     * prepareAndSync.
     */
    private void showLeaveConfirmDialog() {
        if (isFinishing()) {
            return;
        }
        new ConfirmDialog.Builder(this, "返回前是否保存已添加的数据？")
                .setNegativeButton("不保存", (dialog, which) -> onDiscardClick(dialog, which))
                .setPositiveButton("保存", (dialog, which) -> onSaveClick(dialog, which))
                .setCancelable(true).setTitle("温馨提示").create()
                .show();
    }

    /**
     * Fills fields and views from signCard. Exercises and imagePaths are cleared before reloading
     * when signCard carries them.
     */
    private void populateViews() {
        // The button colour is set here directly, using the same rule as updateSubmitButton.
        int skinColor =  SkinManager.getInstance(this).getCurrentSkin().getSkinColor();
        titleTv.setText("记录" + cardName);
        if (!isEditModel) {
            if (isInputEmpty()) {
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
        timeTextTv.setText("运动时间");


        textInputEt.setHint(ColorUtil.getString(R.string.hint_sign_input));
        if (signCard != null){
            String photoJson = signCard.getImages();

            // Duration and satiety are read from the card so that a later fillSignCard writes the
            // same duration back.
            durationMinutes  = TimeUtils.toInt(signCard.getDuration());
            satiety = signCard.getSatiety();
            if (!TextUtils.isEmpty(signCard.getExercises())) {
                List<SignCard.UserSignCardExercise> exerciseList = JSON.parseArray(signCard.getExercises(), SignCard.UserSignCardExercise.class);
                if (exerciseList != null && exerciseList.size() > 0) {
                    exercises.clear();
                    exercises.addAll(exerciseList);
                }

            }
            if (!TextUtils.isEmpty(photoJson)) {
                imagePaths.clear();
                List<String> urlList = JSON.parseArray(photoJson,String.class);
                if (urlList != null && urlList.size() > 0){
                    imagePaths.addAll(urlList);
                }
                // updatePhotoGrid runs again below; the second call first strips the trailing
                // placeholder, so the list never ends up with two.
                updatePhotoGrid();


            }

            // Both time fields are taken from the card, so updateTimeText shows the stored time.
            eventTime = signCard.getEventTime();
            eventTimeSeconds = signCard.getEventTime();

            if (signCard.getText() != null){
                textInputEt.setText(signCard.getText());
            }
            textInputEt.clearFocus();
        }
        // Also runs when the card has no photos, so the add-photo placeholder is always present.
        updatePhotoGrid();
        updateTimeText();
    }

    /**
     * Keeps a single placeholder at the end, present only while at most MAX_PHOTO_COUNT - 1 real
     * photos exist. Example: 8 real paths get the placeholder and reach 9 entries, while 9 real
     * paths get none. The cast is valid because imagePaths is only cleared and added to, never
     * reassigned.
     */
    private void updatePhotoGrid() {
        if (nineGridLayout == null) {
            return;
        }
        if (imagePaths != null && imagePaths.size() > 0 && imagePaths.get(imagePaths.size() - 1).startsWith("res")) {
            imagePaths.remove(imagePaths.size() - 1);
        }

        // 未满时在末尾追加"添加图片"占位项
        if (imagePaths.size() <= MAX_PHOTO_COUNT - 1) {
            imagePaths.add("res:///2131231346");
        }
        nineGridLayout.setIsShowTitle(true);
        nineGridLayout.setVisibility(View.VISIBLE);
        nineGridLayout.setUrlList((ArrayList)imagePaths);
    }

    /**
     * show only commits a fragment transaction, which the FragmentManager carries out later, so
     * arguments set right after it are in place before the dialog reads them.
     */
    private void showDatePicker() {
        AddSignDateDialogFragment dialogFragment = new AddSignDateDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "AddSignDateDialogFragment");
        Bundle bundle = new Bundle();
        if (eventTimeSeconds > 0) {
            bundle.putLong("eventTime", eventTimeSeconds);
        } else {
            // With no time chosen, now is stored, so the picker opens on the current time and
            // later saves use it.
            eventTimeSeconds = System.currentTimeMillis() / 1000;
            bundle.putLong("eventTime", eventTimeSeconds);
        }
        dialogFragment.setArguments(bundle);

        dialogFragment.setOnDateSelectListener(new AddSignDateDialogFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(Date selectDay) {
                // The pick can arrive after the views are unbound, and then it is ignored.
                if (timeLl == null){
                    return;
                }
                didChanged = true;
                eventTimeSeconds = selectDay.getTime() / 1000;
                eventTime = (int) eventTimeSeconds;
                // Writing the time into signCard here as well keeps it right even before
                // fillSignCard runs.
                signCard.setEventTime(eventTime);
                updateTimeText();
            }

            @Override
            public void onDismiss() {
                if (timeLl == null){
                    return;
                }
            }
        });
    }

    /**
     * Appends the card's labels to weightTags, so callers that reuse the activity must clear the
     * list first, as onNewIntent does. Labels are shown before the rest of the views are filled.
     */
    private void refreshData() {
        if (signCard.getLabels() != null) {
            List<WeightLabel> weightLabels = JSON.parseArray(signCard.getLabels(), WeightLabel.class);
            if (weightLabels != null && weightLabels.size() > 0) {
                int count = weightLabels.size();
                for (int i = 0; i < count; i++) {
                    WeightLabel weightLabel = weightLabels.get(i);
                    WeightTag weightTag = new WeightTag();
                    weightTag.setType(weightLabel.getType());
                    weightTag.setTagName(weightLabel.getName());
                    weightTags.add(weightTag);
                }

            }
        }
        updateLabelViews();
        populateViews();
    }


    /**
     * Declining finishes the activity. Accepting shows the loading dialog, which
     * onLoginStatusEvent later closes, with status 10 leading to reloadAfterLogin and 3, 8 or 9 to
     * finish.
     */
    private void showLoginTipDialog() {

        WarmTipDialog warmTipDialog = new WarmTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", WarmTipDialog.TYPE_USE_RECORD_LOGIN);
        warmTipDialog.setArguments(bundle);
        warmTipDialog.show(getSupportFragmentManager(), "WarmTipDialog");
        warmTipDialog.setAsyncListener(new DataCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean) {
                if (!aBoolean) {
                    finish();
                } else {
                    showLoadDialog(true);
                }
            }
        });
    }


    /**
     * SINGLE_TOP together with CLEAR_TOP reuses an instance already in the task and removes the
     * activities above it, so such a launch arrives in onNewIntent rather than onCreate. The card
     * travels as a Serializable extra.
     */
    public static void to(Context context, int signType, SignCard signCard, boolean fromHomeAdd, boolean isEditModel, boolean didChanged) {
        Intent intent = new Intent(context, ExercisePicSignActivity.class);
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == 1001) {
                // Replaces the exercises list with the returned one; fillSignCard serializes it on
                // the next save.
                exercises = (List<SignCard.UserSignCardExercise>) data.getSerializableExtra("result");
                didChanged = true;

            }

            if (requestCode == 69) {
                Uri resultUri = UCrop.getOutput(data);
                // The placeholder is removed before compression; onPhotosCompressed, or
                // updatePhotoGrid on error, adds it back.
                if (imagePaths.size() > 0 && imagePaths.get(imagePaths.size() - 1).startsWith("res")) {
                    imagePaths.remove(imagePaths.size() - 1);
                }
                File compressedImagesFile = new File(AppConstants.IMAGE_DIR);
                if (!compressedImagesFile.exists()) {
                    compressedImagesFile.mkdirs();
                }
                // The map step ignores its input and compresses resultUri. doOnError shows the
                // toast and restores the grid, and onErrorResumeNext ends the stream empty, so the
                // subscriber, which has no error handler, never gets the error.
                Flowable.just(resultUri)
                        .observeOn(io.reactivex.schedulers.Schedulers.io()) // 在IO线程进行压缩操作，不会阻塞主线程
                        .map(selectList -> compressPhoto(resultUri))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程接收Luban压缩成功的返回值
                        .doOnError(throwable -> {
                            throwable.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            updatePhotoGrid();
                        })
                        .onErrorResumeNext(Flowable.empty())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程接收Luban压缩成功的返回值
                        .subscribe(files -> {
                            onPhotosCompressed(files);
                        });
            }


        }

    }

    @Override
    public void onBackPressed() {
        // Coming from the home screen, the current state is packed into the card and handed back
        // to NewExerciseSignActivity with the change flag. Otherwise an edit asks before leaving
        // only if something changed, and a new card asks only if something changed and the input
        // is not empty.
        if (fromHomeAdd) {
            fillSignCard();
            NewExerciseSignActivity.toActivity(this, signCard, fromHomeAdd, didChanged);
            finish();

        } else {
            if (isEditModel) {
                if (didChanged) {
                    showLeaveConfirmDialog();
                }else {
                    super.onBackPressed();
                }
            } else {
                if (didChanged && !isInputEmpty()) {
                    showLeaveConfirmDialog();
                } else {
                    super.onBackPressed();
                }
            }
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        needRestartApp = false;
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        // Type 2001 is used when the launcher passes no signType.
        signType = getIntent().getIntExtra("signType", 2001);
        fromHomeAdd = getIntent().getBooleanExtra("fromHomeAdd", false);
        isEditModel = getIntent().getBooleanExtra("isEditModel", false);
        didChanged = getIntent().getBooleanExtra("didChanged", false);
        cardName = CardTypeHelper.CardTypeChecker.getCardName(signType);
        // Views are used right after super.onCreate, so they must already be bound when it
        // returns.
        nineGridLayout.setOnCLickAddPhoto(new NineGridView.AddPhotoListener() {
            @Override
            public void onAddPhoto() {
                textInputEt.clearFocus();

                showTakePhotoDialog();


            }
        });


        // For a passed card, its time and labels are taken over, the labels are turned into tags,
        // and the views are filled. isEditModel keeps the value from the intent.
        if (getIntent().getSerializableExtra("signCard") != null){
            signCard= (SignCard) getIntent().getSerializableExtra("signCard");
            eventTimeSeconds = signCard.getEventTime();
            List<WeightLabel> weightLabels = JSON.parseArray(signCard.getLabels(),WeightLabel.class);
            if (weightLabels != null && weightLabels.size() > 0){
                int count = weightLabels.size();
                for (int i = 0 ; i < count ; i ++){
                    WeightLabel weightLabel = weightLabels.get(i);
                    WeightTag weightTag = new WeightTag();
                    weightTag.setType(weightLabel.getType());
                    weightTag.setTagName(weightLabel.getName());
                    weightTags.add(weightTag);
                }
            }
            populateViews();
            //label
            updateLabelViews();
        }else {
            // A fresh card gets the type, name, default satiety and the current time. Unless it
            // came from the home screen, today's stored card is looked up and, if found, takes its
            // place in edit mode.
            signCard = new SignCard();
            signCard.setCardType(signType);
            signCard.setCardName(cardName);
            signCard.setSatiety("刚好合适");
            eventTime = (int) (System.currentTimeMillis() / 1000);
            signCard.setEventTime(eventTime);
            if (!fromHomeAdd ) {
                loadCardForDate(signType, (int) (System.currentTimeMillis() / 1000), false);
            }
        }

        // Registration is checked first so that a second register call for the same subscriber is
        // never made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        textInputEt.setOnTouchListener(this);
        // The watcher keeps the text passed to beforeTextChanged and warns once it reaches 140
        // characters; nothing here shortens the input.
        textInputEt.addTextChangedListener(new TextWatcher() {
            CharSequence value;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                value = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (value != null && value.length() > 139) {
                    Toast.makeText(getApplicationContext(), "最多输入140个字", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text change marks the card changed and recolours the save button.
                didChanged = true;
                updateSubmitButton();

            }
        });

        // A user who is not logged in is asked first; the choice decides whether the screen stays
        // open.
        if (!UserSession.getInstance().isLoggedIn()){
            showLoginTipDialog();
        }
    }

    /**
     * Uses EventBus's default posting thread and removes the photo at the given position. When the
     * list drops to MAX_PHOTO_COUNT - 1 or fewer and does not end in a placeholder, one is
     * appended. Example: deleting one of 9 real photos leaves 8 and adds the placeholder.
     * Positions past the end of the list are ignored.
     */
    @Subscribe
    public void onDeletePhotoEvent(EventModels.PositionEvent positionEvent) {
        if (nineGridLayout == null) {
            return;
        }
        int position = positionEvent.getPosition();
        if (imagePaths != null && position < imagePaths.size()) {
            imagePaths.remove(position);
            if (imagePaths.size() <= MAX_PHOTO_COUNT - 1 && !imagePaths.get(imagePaths.size() - 1).startsWith("res")) {
                imagePaths.add("res:///2131231346");
            }
            nineGridLayout.removeImage(position);
            didChanged = true;
        }
        updateSubmitButton();
    }

    /**
     * Disposing of the pending save keeps its callbacks from touching a destroyed activity;
     * unregistering pairs with the registration in onCreate.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelsChange(LabelsChangeEvent labelsChangeEvent) {
        // Takes over the event's list itself, so later changes to that list show in this screen
        // too.
        weightTags = labelsChangeEvent.tags;
        updateLabelViews();
    }

    /**
     * Statuses 3, 8 and 9 close the screen. Status 10 reloads the views after 1000 ms through the
     * activity stack's shared handler, and reloadAfterLogin checks that the screen is still alive.
     * Every other status is ignored.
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
                ActivityStack.getInstance().getHandler().postDelayed(() -> {
                    reloadAfterLogin();
                }, 1000);
                break;
            default:
                break;
        }
    }



    /**
     * The same instance is reused. The lists are cleared because refreshData appends labels and
     * populateViews keeps old exercises when the card has none. isEditModel is not re-read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The card is replaced only when the new intent carries one; the flags are always read
        // again and fall back to false.
        if (intent.getSerializableExtra("signCard") != null) {
            signCard = (SignCard) intent.getSerializableExtra("signCard");
        }
        fromHomeAdd = intent.getBooleanExtra("fromHomeAdd", false);
        didChanged = intent.getBooleanExtra("didChanged", false);
        weightTags.clear();
        exercises.clear();
        refreshData();
    }

    /**
     * While the text can scroll, the parent is told not to intercept, so drags scroll the text;
     * ACTION_UP releases this. Returning false lets the EditText still handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.text_input_et) {
            if (canEditTextScroll((EditText) textInputEt)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The annotation lists ids by number, and the switch matches the named resource constants.
     */
    @OnClick({2131296818, 2131297324, 2131297868, 2131296535, 2131297221})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Follows the same branches as onBackPressed.
            case com.xindear.lite.R.id.id_left_layout:
                if (fromHomeAdd) {
                    fillSignCard();
                    NewExerciseSignActivity.toActivity(this, signCard, fromHomeAdd, didChanged);
                    finish();

                } else {
                    if (isEditModel) {
                        if (didChanged) {
                            showLeaveConfirmDialog();
                        }else {
                            super.onBackPressed();
                        }
                    } else {
                        if (didChanged && !isInputEmpty()) {
                            showLeaveConfirmDialog();
                        } else {
                            super.onBackPressed();
                        }
                    }
                }
                break;

            case com.xindear.lite.R.id.next_ll://保存

                // ClickFilter is checked with this id and 300; a rejected tap returns here, so
                // repeated taps cannot start a second save through this path.
                if (!ClickFilter.isValidClick(com.xindear.lite.R.id.next_ll, 300)) {
                    return;
                }

                // A new card with empty input shows a message and saves nothing. In edit mode an
                // empty save reaches submitSign, which deletes the card.
                if (isInputEmpty() && !isEditModel) {
                    ToastUtil.show("请添加记录后再保存。", MainApplication.mContext);
                    return;
                }
                if (isEditModel) {
                    submitEdit();

                } else {
                    createNewCard();
                }
                break;

            case R.id.time_ll://时间
                textInputEt.clearFocus();
                showDatePicker();
                break;
            case R.id.ll_weight_tag://标签
                AddLabelActivity.to(this,weightTags,signType);
                break;
            case R.id.nine_grid_layout:
            // Tapping the grid or the content area drops focus and hides the keyboard.
            case R.id.content_ll:
                textInputEt.clearFocus();
                DensityUtils.hideKeyboard(textInputEt);
                break;



        }
    }

    /**
     * The sheet is attached to the top activity of the stack and is skipped while that activity is
     * finishing. It also returns when nine real photos are present; nine entries ending in the
     * placeholder mean eight real photos, and adding one is still allowed.
     */
    public void showTakePhotoDialog() {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (MAX_PHOTO_COUNT - imagePaths.size() <= 0 && !(MAX_PHOTO_COUNT == imagePaths.size() && imagePaths.get(imagePaths.size() - 1).startsWith("res"))) {
            return;
        }

        new ActionSheetDialog.ActionSheetDialogBuilder(activity).setAlbumListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                        // The count allowed is the free slots: with the placeholder present, size
                        // includes it, so 3 real photos plus the placeholder give 9 - 4 + 1 = 6.
                        // An empty list allows 9.
                        com.huantansheng.easyphotos.EasyPhotos.createAlbum(ExercisePicSignActivity.this, false, new EasyPhotosStyle())
                                .setCount(imagePaths.size() != 0 ? MAX_PHOTO_COUNT - imagePaths.size() + 1 : MAX_PHOTO_COUNT)
                                .setPuzzleMenu(false)
                                .setMinFileSize(100 * 1024)
                                .start(new com.huantansheng.easyphotos.callback.SelectCallback() {
                                    @Override
                                    public void onResult(ArrayList<Photo> resultPhotos, boolean isOriginalImage) {
                                        if (imagePaths == null || nineGridLayout == null){
                                            return;
                                        }
                                        // The placeholder is removed before compressed files are
                                        // appended; updatePhotoGrid adds it back after them.
                                        if (imagePaths.size() > 0 && imagePaths.get(imagePaths.size() - 1).startsWith("res")) {
                                            imagePaths.remove(imagePaths.size() - 1);
                                        }
                                        List<String> list = new ArrayList<>();
                                        for (Photo photo : resultPhotos) {
                                            if (photo != null) {
                                                list.add(photo.path);
                                            }
                                        }
                                        // The target directory is created so that Luban can write
                                        // the compressed files into it.
                                        File compressedImagesFile = new File(AppConstants.IMAGE_DIR);
                                        if (!compressedImagesFile.exists()) {
                                            compressedImagesFile.mkdirs();
                                        }
                                        Flowable.just(list)
                                                .observeOn(io.reactivex.schedulers.Schedulers.io()) // 在IO线程进行压缩操作，不会阻塞主线程
                                                .map(selectList -> top.zibin.luban.Luban.with(getApplicationContext())
                                                        .setTargetDir(AppConstants.IMAGE_DIR)
                                                        .load(list).get())
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程接收Luban压缩成功的返回值
                                                .doOnError(throwable -> {
                                                    throwable.printStackTrace();
                                                    Toast.makeText(getApplicationContext(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                                    updatePhotoGrid();
                                                })
                                                .onErrorResumeNext(Flowable.empty())
                                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程接收Luban压缩成功的返回值
                                                .subscribe(files -> {
                                                    // Compressed files are appended in the order the
                                                    // album returned them, then the grid and button are
                                                    // refreshed.
                                                    for (File file : (List<File>) files) {
                                                        imagePaths.add(file.getAbsolutePath());
                                                    }
                                                    didChanged = true;
                                                    updateSubmitButton();
                                                    updatePhotoGrid();

                                                });
                                    }

                                });
                        dialog.dismiss();

                    }
                }).setCameraListener((dialog, which) -> onTakePhotoClick(dialog, which)).setCancelListener((dialog, which) -> {
                    com.bytedance.applog.tracker.Tracker.onClick(dialog, which);
                    dialog.dismiss();
                })
                .show();

    }

    @Override
    public BasePresenter createPresenter() {
        // This screen works without a presenter, so none is created.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_exercise_pic_sign;
    }


}
