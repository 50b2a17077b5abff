/*
 * Shows one day's records (selected by dateTime) in a RecyclerView, lets the user choose which
 * categories appear, and exports that view as an image to the gallery or to a share target. The
 * constructor inflates the layout, binds views, makes the window full-screen and undimmed, then
 * calls initView. initView picks an adapter by type, checks and hides the category boxes from the
 * day's unfiltered card list, fills the list once with refreshData, and only then attaches the
 * checkbox listeners. Each checkbox change rebuilds the adapter data through refreshData. A share
 * click is throttled, refused when contentLength is above 30, gated on storage permissions, then
 * dispatched by platform code to a method that saves mHeadLayout to filePath and passes that file
 * on.
 */
package com.calmedor.weightrecord.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.ly.fastdevelop.utils.ScreenUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.media.UMImage;
import com.calmedor.weightrecord.common.AppConstants;
import com.calmedor.weightrecord.component.ClickFilter;
import com.calmedor.weightrecord.db.BodyGirth;
import com.calmedor.weightrecord.login.share.DayShareManager;
import com.calmedor.weightrecord.login.share.MainShareManager;
import com.calmedor.weightrecord.ui.adapter.DayDetailAdapter;
import com.calmedor.weightrecord.ui.adapter.SignCardAdapter;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.sign.DayItemGroup;
import com.calmedor.weightrecord.ui.sign.SignDataManager;
import com.calmedor.weightrecord.ui.sign.SignCardItem;
import com.calmedor.weightrecord.ui.skin.SkinManager;
import com.calmedor.weightrecord.ui.view.RoundLinearLayout;
import com.calmedor.weightrecord.util.ViewImageSaver;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.CardTypeHelper;
import com.calmedor.weightrecord.util.AppInstallUtils;
import com.xindear.lite.R;
import com.yunmai.library.util.ToastUtil;
import com.yunmai.library.util.DataCallback;

import java.util.ArrayList;
import java.util.List;

public class ShareDayInfoDialog extends Dialog {
    private String fileName = "shareDayPic.jpg";
    /**
     * Every export writes to this one fixed path, so each save or share overwrites the previous
     * image; the share managers are handed the same path rather than the path reported by the
     * saver.
     */
    private String filePath = AppConstants.IMAGE_DIR + fileName;
    float scale;

    @BindView(R.id.layout_wechat)
    LinearLayout layoutWechat;
    @BindView(R.id.layout_wechat_circle)
    LinearLayout layoutWechatCircle;
    @BindView(R.id.layout_download)
    LinearLayout layoutDownload;
    @BindView(com.calmedor.weightrecord.R.id.ll_share_type)
    RoundLinearLayout llShareType;
    @BindView(R.id.bg_view)
    RelativeLayout bgView;

    private Bitmap shareBitmap;

    @BindView(com.calmedor.weightrecord.R.id.head_layout)
    RecyclerView mHeadLayout;

    private MainShareManager shareManager;
    private Unbinder unbinder;

    /**
     * The has* flags are set only by initView from the day's unfiltered card list; a false flag
     * means that category's checkbox is hidden for the life of the dialog.
     */
    int skinColor;
    boolean hasWeight = false;
    boolean hasDiet = false;
    boolean hasExercise = false;
    boolean hasBodyGirth = false;

    /**
     * Day key passed to SignDataManager; changing it via setDateTime affects only later
     * refreshData calls, since nothing here rebuilds the list at that point.
     */
    private int dateTime;

    private int type = 0;   // 1 使用打卡卡片列表，其它使用日详情

    /**
     * Raw type because it holds either adapter: refreshData feeds it SignCardItem objects when
     * type is 1 and DayItemGroup objects otherwise.
     */
    BaseMultiItemQuickAdapter adapter;

    @BindView(com.calmedor.weightrecord.R.id.diet_cb)
    CheckBox dietCb;

    @BindView(com.calmedor.weightrecord.R.id.exercise_cb)
    CheckBox exerciseCb;

    @BindView(com.calmedor.weightrecord.R.id.weight_cb)
    CheckBox weightCb;

    @BindView(com.calmedor.weightrecord.R.id.body_girth_cb)
    CheckBox bodyGirthCb;

    private View contentView;

    /**
     * Recomputed on every refreshData from the filtered list, before the framing items are added;
     * shareWithPermission refuses to share when it exceeds 30.
     */
    private int contentLength;

    public ShareDayInfoDialog(@NonNull Context context, int dateTime, int type) {
        super(context, com.calmedor.weightrecord.R.style.dialogTabCenter);

        // Inflated without a parent and bound before setContentView; binding works against
        // contentView itself, and the window attributes below decide the final size.
        contentView = LayoutInflater.from(context).inflate(com.calmedor.weightrecord.R.layout.dialog_share_day_info, null);

        this.dateTime = dateTime;
        this.type = type;

        unbinder = ButterKnife.bind(this, contentView);

        Window dialogWindow = getWindow();
        // A transparent background, zero decor padding, MATCH_PARENT in both directions and zero
        // dim make the dialog cover the screen, with the layout drawing everything visible.
        dialogWindow.setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.gravity = Gravity.BOTTOM;

        dialogWindow.setAttributes(lp);

        dialogWindow.setDimAmount(0f);

        setContentView(contentView);
        // 4.4 以下全屏，以上使用透明状态栏
        if (Build.VERSION.SDK_INT < 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Must run after binding, because initView reads and writes the bound checkboxes and
        // mHeadLayout.
        initView();
    }

    /**
     * Codes match those passed by onViewClicked: 0, 1 and 4 share to chat apps, 5 to a microblog
     * app, 3 saves to the gallery; any code outside 0–5 does nothing.
     */
    private void shareToPlatform(int platform) {
        switch (platform) {
            case 0:
                shareToWechat();
                break;
            case 1:
                shareToWechatCircle();
                break;
            case 2:
                shareToOther();
                break;
            case 3:
                saveToGallery();
                break;
            case 4:
                shareToQq();
                break;
            case 5:
                shareToSina();
                break;

        }
    }

    /**
     * Called from the listeners after the box has already changed, so an unchecked box that was
     * the last one checked makes this return false.
     */
    private boolean hasAnyChecked() {
        boolean isChecked = false;
        isChecked = weightCb.isChecked() || dietCb.isChecked() || exerciseCb.isChecked() || bodyGirthCb.isChecked();
        return isChecked;
    }

    public void onRefresh() {
    }

    /**
     * Rebuilds the adapter data from the current checkbox states. The filtered share list is
     * fetched and measured first. When type is 1 it is framed directly with a type-108 item
     * carrying the date at the front and a type-109 item at the end. Otherwise the cards are
     * regrouped into per-category DayItemGroup buckets before framing.
     */
    private void refreshData() {

        boolean isWeight = weightCb.isChecked();
        boolean isDiet = dietCb.isChecked();
        boolean isSport = exerciseCb.isChecked();
        boolean isBodyGirth = bodyGirthCb.isChecked();

        List<SignCardItem> list = SignDataManager.getInstance(currentActivity()).getShareCardList(dateTime, true, isWeight, isDiet, isSport, isBodyGirth);
        // Measured before the 108 and 109 framing items are added, so those never count toward the
        // 30 limit.
        contentLength = SignDataManager.getInstance(currentActivity()).getContentLength(list);
        if (type == 1) {
            SignCardItem cardItem = new SignCardItem();
            cardItem.setDateTime(dateTime);
            cardItem.setItemType(108);
            list.add(0, cardItem);

            SignCardItem endCardItem = new SignCardItem();
            endCardItem.setItemType(109);
            list.add(endCardItem);

            adapter.setNewData(list);
        } else {

            List<DayItemGroup> data = new ArrayList<>();

            DayItemGroup weightGroup = new DayItemGroup();
            weightGroup.setItemType(1000);
            DayItemGroup girthGroup = new DayItemGroup();
            girthGroup.setItemType(3002);
            DayItemGroup dietGroup = new DayItemGroup();
            dietGroup.setItemType(1004);
            DayItemGroup exerciseGroup = new DayItemGroup();
            exerciseGroup.setItemType(2001);

            // Sorts each card into a bucket: weights by type 1000, girths by 3002, exercise by
            // CardTypeHelper, and diet by types 1001–1007; a card matching none of these is
            // dropped from the share image.
            for (int i = 0; i < list.size(); i++) {
                SignCardItem item = list.get(i);
                switch (item.getItemType()) {
                    case 1000:  //体重
                        weightGroup.getWeights().add(item.getWeight());
                        break;
                    case 3002:     //围度
                        BodyGirth bodyGirth = item.getBodyGirth();
                        // Copies the card's status onto the BodyGirth object before grouping,
                        // mutating the object returned by getBodyGirth.
                        bodyGirth.setBodyGirthStatus(item.getBodyGirthStatus());
                        girthGroup.getBodyGirths().add(bodyGirth);
                        break;
                    default:
                        if (CardTypeHelper.CardTypeChecker.isExerciseType(item.getItemType())) {
                            exerciseGroup.getSignCards().add(item.getSignCard());
                        } else if (item.getItemType() == 1004
                                || item.getItemType() == 1001
                                || item.getItemType() == 1002
                                || item.getItemType() == 1003
                                || item.getItemType() == 1005
                                || item.getItemType() == 1006
                                || item.getItemType() == 1007) {
                            dietGroup.getSignCards().add(item.getSignCard());
                        }
                        break;
                }
            }

            // Only non-empty groups are added, always in the order weight, diet, exercise, girth,
            // whatever order the cards arrived in. Example: one exercise card followed by one
            // weight card yields [108, weight, exercise, 109].
            if (weightGroup.getWeights().size() > 0) {
                data.add(weightGroup);
            }

            if (dietGroup.getSignCards().size() > 0) {
                data.add(dietGroup);
            }

            if (exerciseGroup.getSignCards().size() > 0) {
                data.add(exerciseGroup);
            }

            if (girthGroup.getBodyGirths().size() > 0) {
                data.add(girthGroup);
            }

            DayItemGroup dayItemGroup = new DayItemGroup();
            dayItemGroup.setDateTime(dateTime);
            dayItemGroup.setItemType(108);
            data.add(0, dayItemGroup);

            DayItemGroup endItem = new DayItemGroup();
            endItem.setItemType(109);
            data.add(endItem);

            adapter.setNewData(data);
        }
    }

    /**
     * The top of ActivityStack, which need not be this dialog's own context; data lookups,
     * adapters and share managers all use it.
     */
    private Activity currentActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    private void initView() {

        shareManager = new MainShareManager(currentActivity(), filePath, "", null, UMImage.CompressStyle.QUALITY);
        skinColor = SkinManager.getInstance(getContext()).getCurrentSkin().getSkinColor();
        ScreenUtil.init(currentActivity());

        // type 1 renders raw sign cards; any other value renders grouped day details. Both are put
        // into share mode.
        if (type == 1) {
            adapter = new SignCardAdapter(new ArrayList<>(), currentActivity(), mHeadLayout, 1003);

            ((SignCardAdapter) adapter).setShareMode(true);
        } else {
            adapter = new DayDetailAdapter(new ArrayList<>(), currentActivity());
            ((DayDetailAdapter) adapter).setShareMode(true);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(currentActivity());
        mHeadLayout.setLayoutManager(layoutManager);
        mHeadLayout.setAdapter(adapter);
        // Unfiltered list, used only to discover which categories the day has. Diet is recognised
        // here by types 1001–1004, a narrower set than refreshData groups.
        List<SignCardItem> list = SignDataManager.getInstance(currentActivity()).getCardList(dateTime, true);
        for (int i = 0; i < list.size(); i++) {
            int itemType = list.get(i).getItemType();
            switch (itemType) {
                case 1000:

                    hasWeight = true;
                    // setListeners has not run yet, so these setChecked calls do not trigger
                    // refreshData or the empty-selection check.
                    weightCb.setChecked(true);
                    break;
                case 3002:

                    hasBodyGirth = true;
                    bodyGirthCb.setChecked(true);
                    break;
                default:
                    if (CardTypeHelper.CardTypeChecker.isExerciseType(itemType)) {
                        hasExercise = true;
                        exerciseCb.setChecked(true);
                    } else if (itemType == 1004 || itemType == 1001 || itemType == 1002 || itemType == 1003) {
                        hasDiet = true;
                        dietCb.setChecked(true);
                    }
                    break;
            }
        }

        // A category the day lacks is hidden, so the user can never toggle it on.
        if (!hasDiet) {
            dietCb.setChecked(false);
            dietCb.setVisibility(View.GONE);
        }

        if (!hasWeight) {
            weightCb.setClickable(false);
            weightCb.setVisibility(View.GONE);
        }
        if (!hasExercise) {
            exerciseCb.setClickable(false);
            exerciseCb.setVisibility(View.GONE);
        }
        if (!hasBodyGirth) {
            bodyGirthCb.setClickable(false);
            bodyGirthCb.setVisibility(View.GONE);
        }

        // Fills the list once with the initial selection; setListeners must come after this and
        // after the checks above, or each setChecked would rebuild the list again.
        refreshData();
        mHeadLayout.setBackgroundColor(skinColor);
        onRefresh();
        setListeners();
    }

    /**
     * All four listeners behave alike: they log the change, forbid unchecking the last checked
     * box, and otherwise rebuild the list. The veto calls setChecked(true), which re-enters the
     * same listener with isChecked true. That nested call runs refreshData with the unchanged
     * selection before the outer call returns.
     */
    private void setListeners() {
        dietCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
                // Example: only the diet box is checked and the user unchecks it; hasAnyChecked is
                // false, so the box is re-checked and a toast says the shared content may not be
                // empty.
                if (!isChecked && !hasAnyChecked()) {
                    dietCb.setChecked(true);
                    ToastUtil.show("分享内容不允许为空，不能取消啦！~", getContext());
                    return;
                }
                refreshData();
            }
        });

        exerciseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
                if (!isChecked && !hasAnyChecked()) {
                    exerciseCb.setChecked(true);
                    ToastUtil.show("分享内容不允许为空，不能取消啦！~", getContext());
                    return;
                }
                refreshData();
            }
        });

        weightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
                if (!isChecked && !hasAnyChecked()) {
                    weightCb.setChecked(true);
                    ToastUtil.show("分享内容不允许为空，不能取消啦！~", getContext());
                    return;
                }
                refreshData();
            }
        });

        bodyGirthCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                com.bytedance.applog.tracker.Tracker.onCheckedChanged(buttonView, isChecked);
                if (!isChecked && !hasAnyChecked()) {
                    bodyGirthCb.setChecked(true);
                    ToastUtil.show("分享内容不允许为空，不能取消啦！~", getContext());
                    return;
                }
                refreshData();
            }
        });
    }

    /**
     * The length check runs before any permission prompt: a contentLength of 31 shows a toast and
     * stops, while 30 proceeds. RxPermissions emits true only when every requested permission is
     * granted. Errors and completion are ignored.
     */
    private void shareWithPermission(final int platform) {

        if(contentLength > 30){

            ToastUtil.show("记录内容过长，无法分享，请缩短内容模块再来分享吧！",getContext());
            return;
        }

        new RxPermissions(ActivityStack.getInstance().getTopActivity())
                .request(getPermissions())
                .subscribe(new io.reactivex.observers.DisposableObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (contentView == null) {
                            return;
                        }
                        if (!aBoolean) {
                            Toast.makeText(getContext(), com.calmedor.weightrecord.R.string.permissions_again_easy_photos, Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // The dialog is dismissed as soon as the platform method returns.
                            shareToPlatform(platform);
                            dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * content_ll and share_sv close the dialog. Each share target also passes ClickFilter with a
     * 2000 ms window keyed by view id, on top of the binding's debouncing, before the length and
     * permission steps run.
     */
    @OnClick({com.calmedor.weightrecord.R.id.content_ll, com.calmedor.weightrecord.R.id.share_sv, R.id.layout_wechat, R.id.layout_wechat_circle, R.id.layout_download, R.id.layout_qq, R.id.layout_sina})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_sina:
                if (ClickFilter.isValidClick(view.getId(), 2000))
                    shareWithPermission(5);
                break;
            case com.calmedor.weightrecord.R.id.content_ll:
            case com.calmedor.weightrecord.R.id.share_sv:
                dismiss();
                break;
            case R.id.layout_download:
                if (ClickFilter.isValidClick(view.getId(), 2000))
                    shareWithPermission(3);
                break;
            case R.id.layout_wechat:
                if (ClickFilter.isValidClick(view.getId(), 2000))
                    shareWithPermission(0);
                break;
            case R.id.layout_wechat_circle:
                if (ClickFilter.isValidClick(view.getId(), 2000))
                    shareWithPermission(1);
                break;
            case R.id.layout_qq:
                if (ClickFilter.isValidClick(view.getId(), 2000))
                    shareWithPermission(4);
                break;
            default:
                break;
        }
    }

    protected void saveToGallery() {
        // The RecyclerView is captured as currently shown, so only the checked categories appear
        // in the saved image. Errors from the media store insert are printed, and a failure toast
        // shows instead.
        new ViewImageSaver().saveViewAsImage(mHeadLayout, filePath, new DataCallback<String>() {
            @Override
            public void done(String object) {
                try {
                    // Copies the saved file into the media store under fileName; a null result
                    // shows the failure toast.
                    String url = MediaStore.Images.Media.insertImage(currentActivity().getContentResolver(), object, fileName, null);
                    currentActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + object)));
                    Toast.makeText(getContext(), url != null ? "照片已保存" : "照片保存失败", Toast.LENGTH_LONG).show();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Each share method follows the same path: check that the target app is installed, save
     * mHeadLayout to filePath, then build a DayShareManager on that file in the saver's callback.
     * When the app is missing, only a toast is shown.
     */
    protected void shareToQq() {
        if (AppInstallUtils.isQqInstalled(getContext())) {
            new ViewImageSaver().saveViewAsImage(mHeadLayout, filePath, new DataCallback<String>() {
                @Override
                public void done(String object) {
                    DayShareManager dayShareManager = new DayShareManager(ActivityStack.getInstance().getTopActivity(), filePath, "", UMImage.CompressStyle.QUALITY);
                    dayShareManager.shareQq();
                }
            });
        } else {
            Toast.makeText(getContext(), ColorUtil.getString(com.calmedor.weightrecord.R.string.no_weixin_message_share), Toast.LENGTH_LONG).show();
        }
    }

    protected void shareToWechat() {
        if (AppInstallUtils.isWeChatInstalled(getContext())) {
            new ViewImageSaver().saveViewAsImage(mHeadLayout, filePath, new DataCallback<String>() {
                @Override
                public void done(String object) {

                    DayShareManager dayShareManager = new DayShareManager(ActivityStack.getInstance().getTopActivity(), filePath, "", UMImage.CompressStyle.QUALITY);
                    dayShareManager.shareWechat();
                }
            });
        } else {
            Toast.makeText(getContext(), ColorUtil.getString(com.calmedor.weightrecord.R.string.no_weixin_message_share), Toast.LENGTH_LONG).show();
        }
    }

    protected void shareToWechatCircle() {
        if (AppInstallUtils.isWeChatInstalled(getContext())) {
            new ViewImageSaver().saveViewAsImage(mHeadLayout, filePath, new DataCallback<String>() {
                @Override
                public void done(String objects) {
                    DayShareManager dayShareManager = new DayShareManager(ActivityStack.getInstance().getTopActivity(), filePath, "", UMImage.CompressStyle.QUALITY);
                    dayShareManager.shareWechatCircle();
                }
            });
        } else {
            Toast.makeText(getContext(), ColorUtil.getString(com.calmedor.weightrecord.R.string.no_weixin_message_share), Toast.LENGTH_LONG).show();
        }
    }

    protected void shareToSina() {
        if (AppInstallUtils.isWeiboInstalled(getContext())) {
            new ViewImageSaver().saveViewAsImage(mHeadLayout, filePath, new DataCallback<String>() {
                @Override
                public void done(String objects) {
                    DayShareManager dayShareManager = new DayShareManager(ActivityStack.getInstance().getTopActivity(), filePath, "", UMImage.CompressStyle.QUALITY);
                    dayShareManager.shareSina();
                }
            });
        } else {
            Toast.makeText(getContext(), ColorUtil.getString(com.calmedor.weightrecord.R.string.no_weixin_message_share), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both storage permissions are requested together, so the share proceeds only when the user
     * grants both.
     */
    protected String[] getPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        return permissions;
    }

    protected void shareToOther() {
    }

}
