/*
 * Shows a bottom-anchored dialog with a three-column skin grid and applies the chosen skin.
 * onCreateView inflates the layout and calls initData, which builds one entry per built-in skin
 * from SkinManager's arrays and, when AppInstallUtils or a logged-in session allows it, puts a
 * custom entry at position 0. A tap on a built-in skin marks it in the adapter, sends it to the
 * server first when a user is logged in, and then calls applySkin. applySkin stores the skin
 * through SkinManager, notifies ChangeListenerManager and closes the dialog after a delay. A tap
 * on the custom entry leads instead to a tip dialog or to CustomSkinActivity.
 */
package com.calmedor.weightrecord.ui.skin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.calmedor.weightrecord.MainApplication;
import com.calmedor.weightrecord.R;
import com.calmedor.weightrecord.common.http.ApiObserver;
import com.calmedor.weightrecord.common.http.ApiService;
import com.calmedor.weightrecord.common.http.HttpResponse;
import com.calmedor.weightrecord.component.DensityUtils;
import com.calmedor.weightrecord.db.ChangeListenerManager;
import com.calmedor.weightrecord.db.DbHelper;
import com.calmedor.weightrecord.diet.BaseRepository;
import com.calmedor.weightrecord.login.UserSession;
import com.calmedor.weightrecord.ui.base.ActivityStack;
import com.calmedor.weightrecord.ui.dialog.BaseDialogFragment;
import com.calmedor.weightrecord.ui.dialog.WarmTipDialog;
import com.calmedor.weightrecord.util.AppInstallUtils;
import com.calmedor.weightrecord.util.ColorUtil;
import com.calmedor.weightrecord.util.MmkvHelper;
import com.calmedor.weightrecord.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinSelectDialogFragment extends BaseDialogFragment implements SkinListAdapter.OnSkinSelectListener {

    private View rootView;
    RecyclerView recyclerView;
    private FrameLayout closeButton;
    private SkinListAdapter adapter;
    private List<SkinBean> skinBeans;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the dialog exists: the window gets a transparent background, then is set to
        // full width, 478 dp tall and pinned to the bottom.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dpToPx(478.0F);
        window.setAttributes(lp);
        getDialog().getWindow().setWindowAnimations(R.style.input_weight_dialog_anim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the content is set (window features can't be requested after that);
        // DialogFragment sets the dialog's content right after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_select_skin, container, true);
        initData();
        return rootView;
    }

    @Override
    public void onSkinSelected(int position, SkinBean skinBean) {
        if (getActivity() == null) {
            return;
        }

        if (skinBean.getSkinId() == SkinBean.CUSTOM_ID) {
            // 如果 已经显示过红点  那么自定义中心主题红点隐藏
            DbHelper.setCustomSkinRedNodeShown();
            // A custom entry is only ever inserted at position 0, so that cell is redrawn without
            // its red dot.
            adapter.notifyItemChanged(0);

            // Guests get the custom-skin tip dialog and logged-in users go to CustomSkinActivity;
            // either way this dialog closes and no skin is applied here.
            if (!UserSession.getInstance().isLoggedIn()) {
                WarmTipDialog dialog = new WarmTipDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("type", WarmTipDialog.TYPE_CUSTOM_SKIN);
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "WarmTipDialog");
                dismiss();
            } else {
                CustomSkinActivity.to(getActivity());
                dismiss();
            }
            return;
        }

        adapter.setSelectedIndex(position);
        if (UserSession.getInstance().isLoggedIn()) {
            if (getActivity() == null) {
                return;
            }
            BaseRepository repository = new BaseRepository() {};
            // The color is sent as #RRGGBB: the mask drops the alpha byte, so 0xFF3A8DFF becomes
            // #3A8DFF. The id is sent plus one, so built-in id 0 is sent as 1. The request runs on
            // the io scheduler and its result is handled on the main thread.
            repository.getService(ApiService.class).updateSkin(skinBean.getBlur(),skinBean.getBrightness(),null,
                    String.format("#%06X", 0xFFFFFF & skinBean.getSkinColor()),skinBean.getSkinId()+1,skinBean.getSkinImage(),UserSession.getInstance().getUserId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<HttpResponse>(MainApplication.mContext) {
                        @Override
                        public void onNext(HttpResponse httpResponse) {
                            applySkin(skinBean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // super.onError runs ApiObserver's own error handling before the local
                            // fallback.
                            super.onError(e);
                            // 请求失败时仍然在本地应用皮肤
                            applySkin(skinBean);
                        }
                    });
        } else {
            applySkin(skinBean);
        }
    }



    /**
     * Does nothing once the fragment has no activity. The custom skin being replaced is kept under
     * KEY_LAST_CUSTOM_SKIN so initData can offer it again. Listeners are notified at once, while
     * dismiss is posted through ActivityStack to run 500 ms later.
     */
    public void applySkin(SkinBean skinBean){
        if (getActivity() == null) {
            return;
        }

        // 保存当前自定义皮肤到缓存
        SkinBean currentSkin = SkinManager.getInstance(getActivity()).getCurrentSkin();
        if (currentSkin != null && currentSkin.getSkinId() == SkinBean.CUSTOM_ID) {
            MmkvHelper.putString("KEY_LAST_CUSTOM_SKIN", JSON.toJSONString(currentSkin));
        }
        SkinManager.getInstance(getActivity()).saveSkin(skinBean);

        ActivityStack.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 500L);
        ChangeListenerManager.getInstance().notifyChanged();
    }

    private void onCloseClick(View view) {
        com.bytedance.applog.tracker.Tracker.onClick(view);
        dismiss();
    }

    private void initData() {
        recyclerView = rootView.findViewById(R.id.recycleView);
        adapter = new SkinListAdapter(getContext());
        closeButton = rootView.findViewById(R.id.img_close);
        // Uses three columns, which SkinDividerDecoration handles through its GridLayoutManager
        // branch.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.addItemDecoration(new SkinDividerDecoration(getResources().getDrawable(R.drawable.shape_recycle_item_decoration)));

        closeButton.setOnClickListener(this::onCloseClick);

        skinBeans = new ArrayList<>();
        String[] themeNames = SkinManager.skinNames;
        SkinBean currentSkin = SkinManager.getInstance(getActivity()).getCurrentSkin();

        SkinBean tmpSkinBean;
        // skinNames, themeColorRes, themeDrawables and previewDrawables are read in parallel by
        // the same index, bounded only by the length of skinNames; the index becomes the skin id.
        for (int index = 0; index < themeNames.length; index++) {
            tmpSkinBean = new SkinBean();
            tmpSkinBean.setSkinId(index);
            tmpSkinBean.setSkinName(themeNames[index]);
            tmpSkinBean.setSkinColor(ColorUtil.getColor(SkinManager.themeColorRes[index]));
            tmpSkinBean.setSkinThemeDrawable(SkinManager.themeDrawables[index]);
            tmpSkinBean.setSkinPreviewDrawable(SkinManager.previewDrawables[index]);
            skinBeans.add(tmpSkinBean);
        }

        // 如果当前使用的是自定义的皮肤，那么应该把 item 改为自定义皮肤的 item
        if (AppInstallUtils.isWeightRecordInstalled(getActivity()) || UserSession.getInstance().isLoggedIn()) {
            if (currentSkin.getSkinId() == SkinBean.CUSTOM_ID) {
                skinBeans.add(0, currentSkin);
            } else {
                // Builds a blank custom entry with the first theme color and no name or image set,
                // so the adapter falls back to the not-set picture and the fixed label.
                SkinBean skinBean = new SkinBean();
                skinBean.setSkinColor(SkinManager.themeColors[0]);
                skinBean.setSkinId(SkinBean.CUSTOM_ID);

                // 登录用户恢复上次保存的自定义皮肤
                if (UserSession.getInstance().isLoggedIn()){
                    String skinString =  MmkvHelper.getString("KEY_LAST_CUSTOM_SKIN");
                    if (StringUtils.isNotEmpty(skinString)) {
                        // The restored bean replaces the blank one entirely and takes its id from
                        // the saved JSON; applySkin saves only skins whose id was the custom id.
                        skinBean = JSON.parseObject(skinString, SkinBean.class);
                        skinBean.setSkinName("自定义");
                    }
                }
                skinBeans.add(0, skinBean);

            }
        }

        adapter.setOnSelectListener(this);

        // Selection uses the current skin's id; for a custom skin that is the custom id, which
        // matches the entry prepended above when one was added.
        adapter.setSkinBeans(skinBeans, currentSkin.getSkinId());
        recyclerView.setAdapter(adapter);
    }


}
