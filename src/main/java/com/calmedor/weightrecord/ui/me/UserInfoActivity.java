/*
 * Shows the session user's profile and lets the user change one field at a time. Each editor
 * builds an updateUserProfile observable. That editor is the nickname box or the sex, year or
 * height dialog. The observable has only that editor's own argument set and every other argument
 * null. save runs the observable on the io scheduler and handles the result on the main thread.
 * After a success or a failure, save redraws the screen from UserSession, so the fields show what
 * the session holds, not what was typed.
 */
package com.calmedor.weightrecord.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.basemvp.YmBasicActivity;
import com.calmedor.weightrecord.common.EventModels;
import com.calmedor.weightrecord.db.UserBaseModel;
import com.calmedor.weightrecord.diet.UserRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.view.CommonTitleLayout;
import com.calmedor.weightrecord.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import library.image.model.ImageUrl;

/**
 * The logged-in user's profile: avatar, nickname, sex, birth year and height. Each change is saved
 * through UserRepository.updateUserProfile (local user first, then the server) and announced as
 * ProcessStatusEvent(5), on which the other screens redraw target and BMI.
 */
public class UserInfoActivity extends YmBasicActivity {

    private ImageView avatarIv;
    private EditText nicknameEt;
    private TextView sexTv;
    private TextView birthYearTv;
    private TextView heightTv;

    /**
     * Takes no extras; everything the screen shows is read from UserSession.
     */
    public static void to(Activity context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        CommonTitleLayout titleLayout = findViewById(R.id.id_title_layout);
        titleLayout.setTitle(getString(R.string.user_info_title));
        // Only a click whose view id is the left layout finishes the screen; clicks with any other
        // id are ignored.
        titleLayout.setOnClickListener(v -> {
            if (v.getId() == R.id.id_left_layout) {
                finish();
            }
        });
        avatarIv = findViewById(R.id.img_avatar);
        nicknameEt = findViewById(R.id.et_nickname);
        sexTv = findViewById(R.id.tv_sex);
        birthYearTv = findViewById(R.id.tv_birth_year);
        heightTv = findViewById(R.id.tv_height);

        // The nickname is saved on the keyboard's done action and again when the box loses focus.
        // Returning false leaves the action unconsumed, so the editor's default done handling
        // still runs.
        nicknameEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveNickname();
            }
            return false;
        });
        nicknameEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                saveNickname();
            }
        });
        findViewById(R.id.ll_sex).setOnClickListener(v -> showSexDialog());
        findViewById(R.id.ll_birth_year).setOnClickListener(v -> showYearDialog());
        findViewById(R.id.ll_height).setOnClickListener(v -> showHeightDialog());
        showUser();
    }

    /**
     * With no session user nothing is redrawn. A null or 0 sex shows as empty text, and so does a
     * year or height that is null or not above 0. Sex 1 shows the male string and any other value
     * the female string. For example, year 1990 gives "1990年" and height 170 gives "170cm".
     */
    private void showUser() {
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user == null) {
            return;
        }
        if (StringUtils.isNotEmpty(user.getAvatarUrl())) {
            Glide.with(this).load(new ImageUrl(user.getAvatarUrl())).into(avatarIv);
        } else {
            avatarIv.setImageResource(R.drawable.ic_default_head);
        }
        // The nickname is left alone while the box has focus, so a redraw after another field's
        // save does not overwrite text being typed.
        if (!nicknameEt.hasFocus()) {
            nicknameEt.setText(user.getNickName());
        }
        Integer sex = user.getSex();
        sexTv.setText(sex == null || sex == 0 ? "" : getString(sex == 1 ? R.string.user_info_male : R.string.user_info_female));
        birthYearTv.setText(user.getYear() == null || user.getYear() <= 0 ? "" : user.getYear() + "年");
        heightTv.setText(user.getHeight() == null || user.getHeight() <= 0 ? "" : user.getHeight() + "cm");
    }

    /**
     * The typed name is trimmed and sent only when it is non-empty, a user is signed in and it
     * differs from the stored name. For example, "  Ann " against a stored "Ann" sends nothing.
     */
    private void saveNickname() {
        String nickname = nicknameEt.getText().toString().trim();
        UserBaseModel user = UserSession.getInstance().getUser();
        if (nickname.isEmpty() || user == null || nickname.equals(user.getNickName())) {
            return;
        }
        save(new UserRepository().updateUserProfile(null, null, nickname, null, null, null));
    }

    /**
     * The dialog starts at the stored sex when there is one. The chosen sex is passed as the
     * fourth argument of updateUserProfile.
     */
    private void showSexDialog() {
        SexDialogFragment dialog = new SexDialogFragment();
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user != null && user.getSex() != null) {
            dialog.setSex(user.getSex());
        }
        dialog.setResultListener(sex -> save(new UserRepository().updateUserProfile(null, null, null, sex, null, null)));
        dialog.show(getSupportFragmentManager(), "SexDialogFragment");
    }

    /**
     * Only a stored year above 0 is preselected. The chosen year is the fifth argument.
     */
    private void showYearDialog() {
        YearDialogFragment dialog = new YearDialogFragment();
        UserBaseModel user = UserSession.getInstance().getUser();
        if (user != null && user.getYear() != null && user.getYear() > 0) {
            dialog.setYear(user.getYear());
        }
        dialog.setCallback(year -> save(new UserRepository().updateUserProfile(null, null, null, null, year, null)));
        dialog.show(getSupportFragmentManager(), "YearDialogFragment");
    }

    /**
     * The height dialog falls back to 160 when the session height is not above 0. The chosen
     * height is the second argument.
     */
    private void showHeightDialog() {
        NewHeightDialogFragment dialog = new NewHeightDialogFragment();
        dialog.show(getSupportFragmentManager(), "NewHeightDialogFragment");
        int height = UserSession.getInstance().getHeight();
        dialog.setDefaultHeight(height > 0 ? height : 160);
        dialog.setHeightCallback(h -> save(new UserRepository().updateUserProfile(null, h, null, null, null, null)));
    }

    /**
     * onNext posts ProcessStatusEvent(5) and then redraws. onError only redraws, so a failed
     * change shows the value still held in the session. The isFinishing checks keep a late result
     * from redrawing a screen that is closing.
     */
    private void save(Observable<Boolean> update) {
        update.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean saved) {
                        EventBus.getDefault().post(new EventModels.ProcessStatusEvent(5));
                        if (!isFinishing()) {
                            showUser();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isFinishing()) {
                            showUser();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
