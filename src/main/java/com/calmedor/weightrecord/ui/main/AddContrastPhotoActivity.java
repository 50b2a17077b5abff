/*
 * Manages the body photos of one day. It loads the stored photos for the user and day, appends
 * photos returned by a separate camera screen, and drops any photo whose delete mark is tapped. On
 * save it uploads the new ones and writes all changes in one chain. urls holds the stored URLs
 * first and the new local paths after them; stored matches its leading part and types its trailing
 * part. The delete handler and save depend on that split. Changing the date reloads from storage
 * and discards unsaved picks and removals.
 */
package com.calmedor.weightrecord.ui.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.BaseMVPActivity;
import com.calmedor.weightrecord.basemvp.BasePresenter;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.common.upload.ImageUploader;
import com.calmedor.weightrecord.db.ContrastPhotoBean;
import com.calmedor.weightrecord.db.ContrastPhotoDao;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.dialog.CommonWarmTipDialog;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.ui.view.nine.NineGridAdapter;
import com.calmedor.weightrecord.ui.view.nine.WeightPhotoGridView;
import com.calmedor.weightrecord.util.DateUtils;
import com.calmedor.weightrecord.ui.contrast.AddContrastPhotoActivity3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The body (contrast) photos of one day, at most nine: photos are added from the camera screen, removed
 * with their delete mark, and on saving the new ones are uploaded and stored with the uploaded
 * URL, the removed ones deleted. Views are bound by the committed AddContrastPhotoActivity_ViewBinding.
 */
public class AddContrastPhotoActivity extends BaseMVPActivity<BasePresenter> {

    private static final String KEY_DATE_NUM = "dateNum";
    /**
     * Checked both when a photo comes back and when deciding whether to show the add cell.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Matched in onActivityResult to accept only the camera screen's result.
     */
    private static final int REQUEST_PHOTO = 1;

    FrameLayout idLeftLayout;
    TextView app_title_tv;
    WeightPhotoGridView photoGridView;
    RoundLinearLayout llSave;
    TextView tvSure;

    private int dateNum;
    /** What the grid shows: the stored photos' URLs, then the new photos' local paths. */
    private final ArrayList<String> urls = new ArrayList<>();
    /** The stored photos, in the order of the first entries of urls. */
    private final List<ContrastPhotoBean> stored = new ArrayList<>();
    /**
     * Stored photos removed since the last load. save deletes them, and loadPhotos clears them.
     */
    private final List<ContrastPhotoBean> removed = new ArrayList<>();
    /** The poses of the new photos, in the order of the last entries of urls. */
    private final List<String> types = new ArrayList<>();

    /** From the "+" sheet: today's photos, sliding in. */
    public static void toAnim(Activity activity) {
        activity.startActivity(new Intent(activity, AddContrastPhotoActivity.class));
        activity.overridePendingTransition(R.anim.plans_in_from_bottom, R.anim.plans_stay);
    }

    /** The photos of the day dateNum (yyyyMMdd). */
    public static void to(Activity activity, int dateNum) {
        Intent intent = new Intent(activity, AddContrastPhotoActivity.class);
        intent.putExtra(KEY_DATE_NUM, dateNum);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_contrast_photos;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        // Registered so delete marks arrive as PositionEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // No extra, as from toAnim, means today.
        dateNum = getIntent().getIntExtra(KEY_DATE_NUM, DateUtils.toDateNum(new Date()));
        llSave.setSolidColor(SkinManager.getInstance(this).getCurrentSkin().getSkinColor());
        tvSure.setText(R.string.plans_girth_save);
        // Tapping the add cell opens the camera screen.
        photoGridView.setOnCLickAddPhoto(this::pickPhotos);
        showDate();
        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The empty anonymous BaseRepository only gives access to getDao; each call builds a new one.
     */
    private ContrastPhotoDao dao() {
        return new BaseRepository() {
        }.getDao(this, ContrastPhotoDao.class);
    }

    /** Shows the stored photos of the day (new photos picked so far are dropped). */
    private void loadPhotos() {
        // A failed query reaches the empty onError, leaving the lists and the grid as they were.
        dao().getContrastPhotos(UserSession.getInstance().getUserId(), dateNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<ContrastPhotoBean>>() {
                    @Override
                    public void onNext(List<ContrastPhotoBean> photos) {
                        // All four lists are reset together, so the stored/new split starts over
                        // with no new photos.
                        stored.clear();
                        stored.addAll(photos);
                        removed.clear();
                        urls.clear();
                        types.clear();
                        for (ContrastPhotoBean photo : photos) {
                            urls.add(photo.getImgUrl());
                        }
                        showPhotos();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /** The grid shows the photos, then (below nine) the add cell, which the grid itself does not add. */
    private void showPhotos() {
        // A copy is passed so the add cell never enters urls. For example, eight photos give nine
        // cells; nine photos give nine cells and no add cell.
        ArrayList<String> cells = new ArrayList<>(urls);
        if (cells.size() < MAX_PHOTOS) {
            cells.add(NineGridAdapter.RES_PREFIX + R.drawable.views_ic_add_photo);
        }
        photoGridView.setUrlList(cells);
    }

    private void showDate() {
        app_title_tv.setText(dateNum == DateUtils.toDateNum(new Date()) ? getString(R.string.plans_girth_today)
                : DateUtils.formatYearMonthDayNum(dateNum));
    }

    /** The camera screen (pose overlays, flash/lens, or an album image) returns one photo and its pose. */
    private void pickPhotos() {
        // The camera screen receives the latest stored photo, or an empty bean when none are
        // stored.
        ContrastPhotoBean last = stored.isEmpty() ? new ContrastPhotoBean() : stored.get(stored.size() - 1);
        startActivityForResult(new Intent(this, AddContrastPhotoActivity3.class).putExtra("contrastPhotoBean", last), REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is dropped if it is cancelled, carries no data, or nine photos are already
        // shown.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null && urls.size() < MAX_PHOTOS) {
            // The path goes after the stored entries and its pose to types, keeping the new part
            // of urls aligned with types.
            urls.add(data.getStringExtra("pic"));
            types.add(data.getStringExtra("type"));
            showPhotos();
        }
    }

    /** The delete mark of the photo at position. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPositionEvent(EventModels.PositionEvent event) {
        int position = event.getPosition();
        if (position < 0 || position >= urls.size()) {
            return;
        }
        // For example, with 3 stored and 2 new photos, position 1 moves stored photo 1 to removed,
        // and position 4 removes types entry 1 (4 - 3).
        if (position < stored.size()) {
            removed.add(stored.remove(position));
        } else {
            types.remove(position - stored.size());
        }
        // Removing the same position from urls keeps it aligned with stored and types.
        urls.remove(position);
        showPhotos();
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
            new CommonWarmTipDialog().setContent(getString(R.string.plans_photo_tip))
                    .setMode(1).show(getSupportFragmentManager(), "photoTip");
        }
    }

    private void chooseDate() {
        Calendar day = DateUtils.toCalendar(dateNum);
        DatePickerDialog dialog = new DatePickerDialog(this, (picker, year, month, dayOfMonth) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, dayOfMonth);
            dateNum = DateUtils.toDateNum(chosen.getTime());
            showDate();
            // The new day's stored photos replace everything, discarding unsaved picks and
            // removals.
            loadPhotos();
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Capping at now keeps days after today out of reach.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void save() {
        // The new photos are the entries after the stored ones. With 3 stored and 2 new, that is
        // subList(3, 5), two paths. The copy keeps later changes to urls out of the list being
        // uploaded.
        final List<String> added = new ArrayList<>(urls.subList(stored.size(), urls.size()));
        llSave.setEnabled(false);
        // With nothing new, only the removals are written.
        if (added.isEmpty()) {
            store(new ArrayList<>());
            return;
        }
        // Both callbacks switch to the main thread with runOnUiThread before touching views or
        // lists.
        ImageUploader.getInstance(this).upload(added, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(ArrayList<String> uploaded) {
                // store pairs uploaded.get(i) with types.get(i), so it relies on the URLs coming
                // back in the order of added.
                runOnUiThread(() -> store(uploaded));
            }

            @Override
            public void onError(String err) {
                runOnUiThread(() -> {
                    llSave.setEnabled(true);
                    Toast.makeText(AddContrastPhotoActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /** Stores the uploaded photos, deletes the removed ones, then closes. */
    private void store(List<String> uploaded) {
        // All photos saved in this batch share one creation time, in seconds, which is also posted
        // in the event.
        final int createTime = (int) (System.currentTimeMillis() / 1000);
        List<Observable<Boolean>> writes = new ArrayList<>();
        for (int i = 0; i < uploaded.size(); i++) {
            String url = uploaded.get(i);
            ContrastPhotoBean photo = new ContrastPhotoBean();
            photo.setBodyType(types.get(i));
            photo.setUserId(UserSession.getInstance().getUserId());
            photo.setCreateTime(createTime);
            photo.setDateNum(dateNum);
            photo.setImgUrl(url);
            writes.add(dao().savePhoto(photo));
        }
        // The deletes are queued after the saves, so they run last.
        for (ContrastPhotoBean photo : removed) {
            writes.add(dao().deletePhoto(photo));
        }
        // The first uploaded URL, or null when only removals were written.
        final String first = uploaded.isEmpty() ? null : uploaded.get(0);
        // concat runs the writes one after another, and toList emits once after all of them, so
        // onNext fires a single time and any failure goes to onError. With no writes at all,
        // toList emits an empty list, so the event is still posted and the screen closes.
        Observable.concat(writes).toList().toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<Boolean>>() {
                    @Override
                    public void onNext(List<Boolean> results) {
                        EventBus.getDefault().post(new EventModels.ContrastPhotoEvent(createTime, first));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The lists are left as they were, so pressing save again repeats the
                        // whole upload and write.
                        llSave.setEnabled(true);
                        Toast.makeText(AddContrastPhotoActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
